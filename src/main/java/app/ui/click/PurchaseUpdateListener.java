/*
 * A purchase-update callback that accepts each result and list it is given and ignores both.
 */
package app.ui.click;

import java.util.List;

import app.billing.PurchaseUpdateCallback;

public final class PurchaseUpdateListener implements PurchaseUpdateCallback {
    @Override
    public final void onPurchasesUpdated(e2.e_2 billingResult, List list) {
        // Purchase updates are not handled here.
    }

    public PurchaseUpdateListener() {
    }
}
