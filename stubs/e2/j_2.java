/*
 * Stand-in for Google Play Billing (served only from Google Maven, not here), under the shortened
 * names the app uses. There is no store: nothing is owned and nothing can be bought.
 * j_2 = QueryPurchasesParams; a = productType ("subs").
 */
package e2;

public final class j_2 {
    public String a;
}
