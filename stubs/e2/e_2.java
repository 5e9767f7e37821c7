/*
 * Stand-in for Google Play Billing (served only from Google Maven, not here), under the shortened
 * names the app uses. There is no store: nothing is owned and nothing can be bought.
 * e_2 = BillingResult; a = responseCode (0 = OK).
 */
package e2;

public final class e_2 {
    public int a;

    public e_2(int a) {
        this.a = a;
    }
}
