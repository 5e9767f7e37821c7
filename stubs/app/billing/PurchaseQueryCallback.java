/*
 * Stand-in for Google Play Billing's PurchasesResponseListener (the library is not served here);
 * the billing client stand-in is e2.b_2.
 */
package app.billing;

import java.util.List;

public interface PurchaseQueryCallback {
    void onPurchasesQueried(e2.e_2 billingResult, List list);
}
