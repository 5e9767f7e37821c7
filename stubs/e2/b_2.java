/*
 * Stand-in for Google Play Billing (served only from Google Maven, not here), under the shortened
 * names the app uses. The store lists the app's product but nothing is owned and nothing can be
 * bought, unless a test puts a product in purchases.
 * b_2 = BillingClient: k = isReady, m = startConnection, l = launchBillingFlow, and
 * queryPurchasesAsync / queryProductDetails.
 */
package e2;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.billing.PurchaseQueryCallback;
import app.billing.PurchaseUpdateCallback;

public final class b_2 {
    /**
     * Product ids the user owns. Empty, so every query answers unpaid; only a test may add one.
     */
    public static final List<String> purchases = new ArrayList<>();

    /**
     * The store's catalogue, "type/productId" to its price: the app's VIP subscription, with a
     * placeholder price.
     */
    public static final Map<String, String> catalogue = new HashMap<>(Collections.singletonMap("subs/enjoy_photo_vip", "$1.99"));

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
        // This stub connects at once and calls back before returning, whereas the real
        // startConnection binds to the store service and answers asynchronously.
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
        // The callback runs before this method returns, whereas the real query answers
        // asynchronously.
        callback.onPurchasesQueried(new e_2(0), new ArrayList<>(purchases));
    }

    /**
     * The asked products that the catalogue lists, each with one subscription offer of one price.
     */
    public ArrayList<f_2> queryProductDetails(i_2 params) {
        ArrayList<f_2> found = new ArrayList<>();
        for (i_2.b_2 product : params.a) {
            String price = catalogue.get(product.b + "/" + product.a);
            if (price == null) continue;
            f_2 details = new f_2();
            details.c = product.a;
            f_2.d_2 offer = new f_2.d_2();
            offer.a = "offer/" + product.a;
            f_2.b_2 phase = new f_2.b_2();
            phase.a = price;
            offer.b.a.add(phase);
            details.g.add(offer);
            found.add(details);
        }
        return found;
    }

    /**
     * There is no store to pay in: the flow answers 3 (billing unavailable) with no purchase, on
     * the main thread as the store does. Only a product a test has put in purchases comes back
     * bought (0).
     */
    public e_2 l(Activity activity, d_2 params) {
        String id = params.a.get(0).a.c;
        final e_2 result = new e_2(purchases.contains(id) ? 0 : 3);
        final ArrayList<String> bought = new ArrayList<>();
        if (result.a == 0) bought.add(id);
        new Handler(Looper.getMainLooper()).post(() -> listener.onPurchasesUpdated(result, bought));
        return result;
    }
}
