/*
 * Click listener on VIPUpgradeActivity that starts a purchase for selectedProduct. It wraps the
 * product and a token taken from the first element of its g list into params. Those params go into
 * a one-item list for the flow builder, and the result is handed with the activity to
 * billingClient.l. The activity is finished afterwards on every path.
 */
package app.handlers;

import android.view.View;

import app.colorpicker.AppUtils;
import com.brironix.enjoyphoto.VIPUpgradeActivity;

import java.util.ArrayList;

public final class PurchaseClickListener implements View.OnClickListener {

    public final VIPUpgradeActivity activity;

    public PurchaseClickListener(VIPUpgradeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        AppUtils.startFadeInAnimation(activity, v);
        e2.f_2 productDetails = activity.selectedProduct;
        if (productDetails != null) {
            try {
                e2.d_2.b_2.a_2 builder = new e2.d_2.b_2.a_2();
                builder.a = productDetails;
                if (productDetails.a() != null) {
                    builder.b = productDetails.a().a;
                }
                builder.b = ((e2.f_2.d_2) productDetails.g.get(0)).a;
                // A missing product or token throws here; the catch below prints the error, so no
                // flow is started.
                if (builder.a == null) throw new NullPointerException("ProductDetails is required for constructing ProductDetailsParams.");
                if (builder.b == null) throw new NullPointerException("offerToken is required for constructing ProductDetailsParams.");
                e2.d_2.b_2 productDetailsParams = new e2.d_2.b_2(builder);
                ArrayList<e2.d_2.b_2> productDetailsList = new ArrayList<>();
                productDetailsList.add(productDetailsParams);
                e2.d_2.a_2 flowBuilder = new e2.d_2.a_2();
                flowBuilder.a = productDetailsList;
                e2.d_2 building = flowBuilder.a();
                activity.billingClient.l(activity, building);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else {
            // When no product has been loaded yet, only a message is printed.
            System.out.println("ProductDetails Error");
        }
        // This line is reached the same way after success, after a caught exception, or when there
        // is no product.
        activity.finish();
    }
}
