/*
 * Purchase update callback for VIPUpgradeActivity: on code 0 it saves VIP state 1 and then reloads
 * it. Other codes, and the purchase list itself, are ignored.
 */
package app.handlers;

import com.brironix.enjoyphoto.VIPUpgradeActivity;

import java.util.List;

import app.billing.PurchaseUpdateCallback;

public final class VipPurchaseCallback implements PurchaseUpdateCallback {

    public final VIPUpgradeActivity activity;

    public VipPurchaseCallback(VIPUpgradeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPurchasesUpdated(e2.e_2 billingResult, List list) {
        if (billingResult.a == 0) {
            activity.saveVipState(1);
            activity.loadVipState();
        }
    }
}
