package app.handlers;

import com.brironix.enjoyphoto.VIPUpgradeActivity;

public final class VipPurchaseCallback {

    public final VIPUpgradeActivity activity;

    public VipPurchaseCallback(VIPUpgradeActivity activity) {
        this.activity = activity;
    }

    public void onPurchaseResult(e2.e_2 billingResult) {
        if (billingResult.a == 0) {
            activity.saveVipState(1);
            activity.loadVipState();
        }
    }
}
