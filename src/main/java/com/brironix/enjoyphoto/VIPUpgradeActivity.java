/*
 * VIP purchase screen. onCreate builds the billing client with a purchase callback and a listener
 * that each receive this activity, and hooks the purchase button to PurchaseClickListener. Those
 * handlers fill selectedProduct and isPriceLoaded, then call showPrice.
 */
package com.brironix.enjoyphoto;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.brironix.baseclasses.BaseActivity;

import app.colorpicker.AppState;
import app.handlers.PurchaseClickListener;
import app.handlers.VipBillingListener;
import app.handlers.VipPurchaseCallback;

/**
 * The VIP subscription screen: connects the billing client, which looks up the VIP product
 * (VipBillingListener, ProductListHandler); the button buys it (PurchaseClickListener) and a
 * completed purchase stores the VIP state (VipPurchaseCallback).
 */
public class VIPUpgradeActivity extends BaseActivity {

    /** The VIP product found by the product query; null until then. */
    public e2.f_2 selectedProduct;
    /**
     * Gate that showPrice checks: the price view keeps its layout state until this is true.
     */
    public boolean isPriceLoaded = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip_upgrade);
        billingClient = new e2.b_2(true, this, new VipPurchaseCallback(this));
        billingClient.m(new VipBillingListener(this));
        View purchase = findViewById(R.id.purchase_button);
        if (purchase != null) {
            purchase.setOnClickListener(new PurchaseClickListener(this));
        }
    }

    /**
     * Called on the main thread once the price is known: shows it (ProductListHandler keeps it
     * in AppState.lastError).
     */
    public void showPrice() {
        // Must run on the main thread, because it changes views.
        TextView price = findViewById(R.id.vip_price);
        if (price != null && isPriceLoaded) {
            // AppState here is app.colorpicker.AppState, brought in by the import, not the
            // AppState of this package.
            price.setText(AppState.lastError);
            price.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBackAction() {
        finish();
    }
}
