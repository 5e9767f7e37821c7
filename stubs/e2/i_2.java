/*
 * Stand-in for Google Play Billing (served only from Google Maven, not here), under the shortened
 * names the app uses. There is no store: nothing is owned and nothing can be bought.
 * i_2 = QueryProductDetailsParams: a_2 = its Builder (a = product list), b_2 = Product and b_2.a_2
 * its Builder (a = product id, b = product type).
 */
package e2;

import java.util.List;

public final class i_2 {
    public final List<b_2> a;

    public i_2(a_2 builder) {
        this.a = builder.a;
    }

    public static final class a_2 {
        public List<b_2> a;
    }

    public static final class b_2 {
        public final String a;
        public final String b;

        public b_2(a_2 builder) {
            this.a = builder.a;
            this.b = builder.b;
        }

        public static final class a_2 {
            public String a;
            public String b;
        }
    }
}
