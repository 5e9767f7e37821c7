/*
 * Stand-in for Google Play Billing (served only from Google Maven, not here), under the shortened
 * names the app uses. There is no store: nothing is owned and nothing can be bought.
 * c_2 = BillingClientStateListener: a = onBillingSetupFinished, b = onBillingServiceDisconnected.
 */
package e2;

public interface c_2 {
    void a(e_2 billingResult);

    void b();
}
