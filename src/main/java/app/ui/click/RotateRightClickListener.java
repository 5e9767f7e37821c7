/*
 * Click handler whose behaviour depends on mode; each path first plays the fade-in animation on
 * the clicked view. Mode 0 adds 0.5 to the current layer's rotateDegree and redraws it, the
 * opposite step to ActionClickListener mode 0, then clears the animation after 500 ms. Other modes
 * hand the click to MainActivity.onNavigationClick.
 */
package app.ui.click;

import android.os.Handler;
import android.view.View;

import com.brironix.baseclasses.BaseActivity;
import com.brironix.enjoyphoto.MainActivity;

import app.colorpicker.AppUtils;
import app.editor.StickerView;

public final class RotateRightClickListener implements View.OnClickListener {
    public final BaseActivity activity;
    public final int mode;

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0:
                AppUtils.startFadeInAnimation(activity, view);
                StickerView stickerView = activity.getCurrentLayer();
                if (stickerView != null) {
                    // The angle accumulates with no wrap, so 359.5 becomes 360.0 and then 360.5.
                    stickerView.rotateDegree += 0.5f;
                    stickerView.invalidate();
                }
                new Handler().postDelayed(view::clearAnimation, 500);
                return;
            default:
                MainActivity mainActivity = (MainActivity) this.activity;
                AppUtils.startFadeInAnimation(mainActivity, view);
                mainActivity.onNavigationClick(view);

        }
    }

    public RotateRightClickListener(BaseActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }
}
