/*
 * Runnable that ends a busy phase in BGChangerActivity. It raises the canvas background and then
 * the overlay to the top, hides the given layout, shows navigation and the gallery again, and
 * clears busy.
 */
package app.handlers;

import android.view.View;
import android.widget.RelativeLayout;

import com.brironix.baseclasses.BaseActivity;
import com.brironix.enjoyphoto.BGChangerActivity;

public final class BackgroundRevealTask implements Runnable {

    public final BGChangerActivity activity;
    public final RelativeLayout layout;

    public BackgroundRevealTask(BGChangerActivity activity, RelativeLayout layout) {
        this.activity = activity;
        this.layout = layout;
    }

    @Override
    public void run() {
        if (activity.canvasBackground != null) {
            activity.canvasBackground.bringToFront();
            BaseActivity.bringViewToFront(activity.canvasBackground);
        }
        // The overlay is raised after the canvas background, so it ends up above it; a null view
        // is skipped.
        if (activity.overlayLayout != null) {
            activity.overlayLayout.bringToFront();
            BaseActivity.bringViewToFront(activity.overlayLayout);
        }
        layout.setVisibility(View.GONE);
        activity.setNavVisible(true);
        activity.setGalleryVisible(true);
        // busy is cleared last, after every view has been restored.
        activity.busy = false;
    }
}
