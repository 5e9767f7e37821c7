/*
 * Stand-in for Google Play Billing (served only from Google Maven, not here), under the shortened
 * names the app uses. There is no store: nothing is owned and nothing can be bought.
 * b_2 = BillingClient: k = isReady, m = startConnection, l = launchBillingFlow, and
 * queryPurchasesAsync / queryProductDetails.
 */
package e2;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import app.billing.PurchaseQueryCallback;
import app.billing.PurchaseUpdateCallback;

public final class b_2 {
    /**
     * Product ids the user owns. Empty, so every query answers unpaid; only a test may add one.
     */
    public static final List<String> purchases = new ArrayList<>();

    public final Context context;
    public final PurchaseUpdateCallback listener;
    public boolean ready = false;

    public b_2(boolean enablePendingPurchases, Context context, PurchaseUpdateCallback listener) {
        this.context = context;
        this.listener = listener;
    }

    public boolean k() {
        return ready;
    }

    public void m(c_2 stateListener) {
        ready = true;
        stateListener.a(new e_2(0));
    }

    /**
     * Answers with the owned products of the asked type; -1 (service disconnected) before m.
     */
    public void queryPurchasesAsync(j_2 params, PurchaseQueryCallback callback) {
        if (!ready) {
            callback.onPurchasesQueried(new e_2(-1), new ArrayList<>());
            return;
        }
        callback.onPurchasesQueried(new e_2(0), new ArrayList<>(purchases));
    }

    /**
     * There is no catalogue, so no product is found.
     */
    public ArrayList<f_2> queryProductDetails(i_2 params) {
        return new ArrayList<>();
    }

    /**
     * There is no store to pay in: 3 (billing unavailable), and no purchase follows.
     */
    public e_2 l(Activity activity, d_2 params) {
        return new e_2(3);
    }
}
