/*
 * Runnable that hides the given view with INVISIBLE, which keeps its layout space, and makes
 * FunnyFramesActivity's overlay visible. It then calls onMaskToggled, once the overlay is showing,
 * and finally clears busy.
 */
package app.handlers;

import android.view.View;

import com.brironix.enjoyphoto.FunnyFramesActivity;

public final class HideViewTask implements Runnable {

    public final FunnyFramesActivity activity;
    public final View view;

    public HideViewTask(FunnyFramesActivity activity, View view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void run() {
        view.setVisibility(View.INVISIBLE);
        activity.overlayLayout.setVisibility(View.VISIBLE);
        activity.onMaskToggled();
        activity.busy = false;
    }
}
