/*
 * run calls BlenderActivity.isNetworkUnavailable and shows the internet dialog only when it
 * returns true; online, it does nothing and nothing is retried. The activity is held by a strong
 * final reference for as long as the runnable is queued.
 */
package runnables;

import com.brironix.enjoyphoto.BlenderActivity;

/**
 * Posted by BlenderActivity one second after the photo is loaded: shows the internet dialog when
 * the device is offline, as FunnyFramesRetryTask and ArtWorkRetryTask do on their screens.
 */
public final class DeferredAction implements Runnable {

    public final BlenderActivity activity;
    /**
     * Which deferred action to run; 1 (the only value used) is the connection check.
     */
    public final int action;

    public DeferredAction(BlenderActivity activity, int action) {
        this.activity = activity;
        this.action = action;
    }

    @Override
    public void run() {
        if (activity.isNetworkUnavailable()) {
            activity.showInternetDialog();
        }
    }
}
