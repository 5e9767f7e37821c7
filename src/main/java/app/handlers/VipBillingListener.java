/*
 * Billing listener for VIPUpgradeActivity. When a() reports code 0, it builds a query for one
 * subscription product and passes the returned details to a ProductListHandler, which selects the
 * product and shows its price. Other codes do nothing. b() gives billingClient.m a new listener of
 * this class.
 */
package app.handlers;

import com.brironix.enjoyphoto.VIPUpgradeActivity;

import java.util.ArrayList;

public final class VipBillingListener implements e2.c_2 {

    public final VIPUpgradeActivity activity;

    public VipBillingListener(VIPUpgradeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(e2.e_2 billingResult) {
        if (billingResult.a == 0) {
            e2.i_2.b_2.a_2 productBuilder = new e2.i_2.b_2.a_2();
            productBuilder.a = "enjoy_photo_vip";
            productBuilder.b = "subs";
            e2.i_2.b_2 productDetails = new e2.i_2.b_2(productBuilder);
            ArrayList<e2.i_2.b_2> skuList = new ArrayList<>();
            skuList.add(productDetails);
            e2.i_2.a_2 queryBuilder = new e2.i_2.a_2();
            // The list always holds exactly one "subs" product, so neither the empty check nor the
            // mixed-type check below can throw.
            if (skuList.isEmpty()) throw new IllegalArgumentException("Product list cannot be empty.");
            boolean containsInApp = false;
            boolean containsOnlySubs = false;
            for (e2.i_2.b_2 product : skuList) {
                // A list with both "inapp" and "subs" entries is rejected. Despite its name,
                // containsOnlySubs becomes true as soon as any entry is "subs".
                containsInApp |= product.b.equals("inapp");
                containsOnlySubs |= product.b.equals("subs");
            }
            if (containsInApp && containsOnlySubs) throw new IllegalArgumentException("All products should be of the same product type.");
            queryBuilder.a = skuList;
            e2.i_2 queryParams = new e2.i_2(queryBuilder);
            ProductListHandler responseListener = new ProductListHandler(activity);
            e2.b_2 bil = activity.billingClient;
            // An unready client reports an empty product list
            if (!bil.k()) { responseListener.handleProductDetails(new ArrayList<>()); return; }
            // The handler runs on this thread and posts its UI work to the main looper itself.
            responseListener.handleProductDetails(bil.queryProductDetails(queryParams));
        }
    }

    @Override
    public void b() {
        activity.billingClient.m(new VipBillingListener(activity));
    }
}
