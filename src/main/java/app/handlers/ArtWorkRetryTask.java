/*
 * Runnable that checks connectivity for ArtWorkActivity and shows its internet dialog when the
 * network is down; with a working network it does nothing.
 */
package app.handlers;

import com.brironix.enjoyphoto.ArtWorkActivity;

public final class ArtWorkRetryTask implements Runnable {

    public final ArtWorkActivity activity;

    public ArtWorkRetryTask(ArtWorkActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.isNetworkUnavailable()) {
            activity.showInternetDialog();
        }
    }
}
