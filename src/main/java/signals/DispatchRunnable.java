/*
 * Runs one of three jobs, chosen by kind. Kind 0 pushes a pending item to the front of an upload
 * queue, kind 1 calls k on the target with the payload, and every other kind reads or creates an
 * app set ID in SharedPreferences and passes either the ID or the storage error to the completion.
 */
package signals;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.UUID;

import z3.cp0;
import z3.gw0;
import z3.p12;
import z3.qn1;
import z3.uy0;
import z3.wu0;

public final class DispatchRunnable implements Runnable {
    public DispatchRunnable(int kind, Object target, Object payload) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0 -> {
                UploadJob job = (UploadJob) this.target;
                uy0[] pending = (uy0[]) this.payload;
                // Needs at least one element in pending. A null first element does nothing.
                uy0 first = pending[0];
                if (first != null) {
                    qn1 queue = job.queue;
                    p12 entry = cp0.m(first);
                    // Locks on the queue object itself so the addFirst does not interleave with
                    // other code that locks on the same queue.
                    synchronized (queue) {
                        queue.a.addFirst(entry);
                    }
                }
            }
            case 1 -> ((wu0) this.target).k((gw0) this.payload);
            default -> {
                b4.g_2 store = (b4.g_2) this.target;
                k4.h_2 completion = (k4.h_2) this.payload;
                String appSetId = store.a.getSharedPreferences("app_set_id_storage", 0)
                        .getString("app_set_id", null);
                long lastUsed = store.a.getSharedPreferences("app_set_id_storage", 0)
                        .getLong("app_set_id_last_used_time", -1);
                long expiry;
                if (lastUsed != -1) {
                    // The ID is valid for 390 days after it was last used, so lastUsed 0 gives an
                    // expiry of 33,696,000,000 ms.
                    expiry = lastUsed + 390L * 24 * 60 * 60 * 1000;
                } else {
                    expiry = -1L;
                }
                try {
                    // A missing last-use time sets expiry to -1, and the current time is never at
                    // or below that, so a new ID is created.
                    if (appSetId != null && System.currentTimeMillis() <= expiry) {
                        b4.g_2.b(store.a);
                    } else {
                        appSetId = UUID.randomUUID().toString();
                        Context context = store.a;
                        // commit writes synchronously and returns false on failure, so the error
                        // is thrown here before the creation time is written.
                        if (!context.getSharedPreferences("app_set_id_storage", 0).edit().putString("app_set_id", appSetId).commit()) {
                            String packageName = String.valueOf(context.getPackageName());
                            Log.e("AppSet", packageName.length() != 0 ? "Failed to store app set ID generated for App ".concat(packageName) : new String("Failed to store app set ID generated for App "));
                            throw new b4.f_2("Failed to store the app set ID.");
                        }
                        b4.g_2.b(context);

                        Context creationContext = store.a;
                        SharedPreferences preferences = creationContext.getSharedPreferences("app_set_id_storage", 0);
                        long creationTime = System.currentTimeMillis();
                        if (!preferences.edit().putLong("app_set_id_creation_time", creationTime).commit()) {
                            String packageName = String.valueOf(creationContext.getPackageName());
                            Log.e("AppSet", packageName.length() != 0 ? "Failed to store app set ID creation time for App ".concat(packageName) : new String("Failed to store app set ID creation time for App "));
                            throw new b4.f_2("Failed to store the app set ID creation time.");
                        }
                    }
                } catch (b4.f_2 error) {
                    // A storage failure goes to completion.a.l, and the return keeps the result
                    // below from also being delivered.
                    completion.a.l(error);
                    return;
                }
                // Both the reused ID and the newly generated ID reach this point.
                l3.b_2 result = new l3.b_2(appSetId, 1);
                completion.a.m(result);
            }
        }


    }

    public final int kind;
    public final Object target;
    public final Object payload;
}
