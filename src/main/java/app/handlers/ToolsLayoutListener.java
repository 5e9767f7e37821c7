/*
 * Layout listener for BasicToolsActivity. Each time the toolChanged flag is set, it remeasures the
 * nav bars, recenters the photo and fills in a default bottom bar height.
 */
package app.handlers;

import android.view.View;

import app.colorpicker.AppState;
import com.brironix.enjoyphoto.BasicToolsActivity;

public final class ToolsLayoutListener implements View.OnLayoutChangeListener {

    public final BasicToolsActivity activity;

    public ToolsLayoutListener(BasicToolsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        if (activity.toolChanged) {
            // The nav heights are measured first, before the photo is recentered using shortSide
            // and longSide.
            activity.measureNavHeights();

            if (activity.photoView != null) {
                activity.photoView.centerImage(activity.shortSide, activity.longSide);
            }
            // -1 means the height is unset, so it takes AppState.maxSize.
            if (activity.bottomBarHeight == -1)
            {
                activity.bottomBarHeight = AppState.maxSize;
            }
            // The flag is cleared so that later layout passes do nothing until it is set again.
            activity.toolChanged = false;
        }
    }
}
