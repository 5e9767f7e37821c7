/*
 * Handles a purchase query for the billing listener. Only when a is 0 does it store the VIP state,
 * 1 for a non-empty list and 0 for an empty one, and then reload it.
 */
package app.ui.click;

import com.brironix.baseclasses.BaseActivity;

import java.util.List;

import app.billing.PurchaseQueryCallback;

public final class SubscriptionListener implements PurchaseQueryCallback {
    public final BaseActivity.BillingListener owner;

    @Override
    public final void onPurchasesQueried(e2.e_2 billingResult, List list) {
        BaseActivity.BillingListener listener = this.owner;
        int i = billingResult.a;
        if (i == 0) {
            listener.activity.saveVipState(list.size() > 0 ? 1 : 0);
            listener.activity.loadVipState();
        }
    }

    public SubscriptionListener(BaseActivity.BillingListener listener) {
        this.owner = listener;
    }
}
