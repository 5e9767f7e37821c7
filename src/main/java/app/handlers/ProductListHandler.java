/*
 * Picks the VIP product out of a product details list for VIPUpgradeActivity. It stores the
 * product as selectedProduct and a nested field of it in AppState.lastError, then marks the price
 * as loaded and shows it on the main thread.
 */
package app.handlers;

import android.os.Handler;
import android.os.Looper;

import app.colorpicker.AppState;
import com.brironix.enjoyphoto.VIPUpgradeActivity;

import java.util.ArrayList;

public final class ProductListHandler {

    public final VIPUpgradeActivity activity;

    public ProductListHandler(VIPUpgradeActivity activity) {
        this.activity = activity;
    }

    public void handleProductDetails(ArrayList<e2.f_2> productDetailsList) {
        for (e2.f_2 productDetails : productDetailsList) {
            if (productDetails.c.equals("enjoy_photo_vip")) {
                // The first element is taken at each level, so an empty list throws here.
                AppState.lastError = ((e2.f_2.b_2) ((e2.f_2.d_2) productDetails.g.get(0)).b.a.get(0)).a;
                activity.selectedProduct = productDetails;
                Handler mainHandler = new Handler(Looper.getMainLooper());
                // The update is posted to the main looper, so isPriceLoaded and showPrice run on
                // the UI thread whatever thread calls this method.
                mainHandler.post(() -> {
                    activity.isPriceLoaded = true;
                    activity.showPrice();
                });
            }
        }
    }
}
