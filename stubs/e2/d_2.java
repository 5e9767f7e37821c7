/*
 * Stand-in for Google Play Billing (served only from Google Maven, not here), under the shortened
 * names the app uses. There is no store: nothing is owned and nothing can be bought.
 * d_2 = BillingFlowParams: a_2 = its Builder (a = product list, a() = build), b_2 =
 * ProductDetailsParams and b_2.a_2 its Builder (a = product details, b = offer token).
 */
package e2;

import java.util.ArrayList;

public final class d_2 {
    public final ArrayList<b_2> a;

    public d_2(ArrayList<b_2> a) {
        this.a = a;
    }

    public static final class a_2 {
        public ArrayList<b_2> a;

        public d_2 a() {
            // This stub builds with no checks, whereas the real build throws when no product
            // details are given.
            return new d_2(a);
        }
    }

    public static final class b_2 {
        public final f_2 a;
        public final String b;

        public b_2(a_2 builder) {
            this.a = builder.a;
            this.b = builder.b;
        }

        public static final class a_2 {
            public f_2 a;
            public String b;
        }
    }
}
