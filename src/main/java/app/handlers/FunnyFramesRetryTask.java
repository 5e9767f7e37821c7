/*
 * Runnable that shows FunnyFramesActivity's internet dialog when the network is unavailable and
 * otherwise does nothing.
 */
package app.handlers;

import com.brironix.enjoyphoto.FunnyFramesActivity;

public final class FunnyFramesRetryTask implements Runnable {

    public final FunnyFramesActivity activity;

    public FunnyFramesRetryTask(FunnyFramesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.isNetworkUnavailable()) {
            activity.showInternetDialog();
        }
    }
}
