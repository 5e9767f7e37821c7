/*
 * Stand-in for Google Play Billing (served only from Google Maven, not here), under the shortened
 * names the app uses. There is no store: nothing is owned and nothing can be bought.
 * f_2 = ProductDetails: c = productId, g = subscriptionOfferDetails, a() = one-time offer.
 * a_2 = OneTimePurchaseOfferDetails, b_2 = PricingPhase (a = formattedPrice), c_2 = PricingPhases
 * (a = list), d_2 = SubscriptionOfferDetails (a = offerToken, b = pricing phases).
 */
package e2;

import java.util.ArrayList;
import java.util.List;

public final class f_2 {
    public String c;
    public List<d_2> g = new ArrayList<>();
    public a_2 oneTimeOffer;

    public a_2 a() {
        return oneTimeOffer;
    }

    public static final class a_2 {
        public String a;
    }

    public static final class b_2 {
        public String a;
    }

    public static final class c_2 {
        public List<b_2> a = new ArrayList<>();
    }

    public static final class d_2 {
        public String a;
        public c_2 b = new c_2();
    }
}
