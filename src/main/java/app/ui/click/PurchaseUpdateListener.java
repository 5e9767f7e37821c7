package app.ui.click;

import java.util.List;

import app.billing.BillingResponse;
import app.billing.PurchaseUpdateCallback;

/**
 * Accepts purchase update callbacks and does nothing with them, whatever the result.
 */
public final class PurchaseUpdateListener implements PurchaseUpdateCallback {
    @Override
    public final void onPurchasesUpdated(BillingResponse billingResult, List list) {
        // Purchase updates are not handled here.
    }

    public PurchaseUpdateListener() {
    }
}
