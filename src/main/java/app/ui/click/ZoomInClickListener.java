/*
 * Click handler whose behaviour depends on mode, each path beginning with the fade-in animation.
 * Mode 0 grows the current layer's scaleFactor by 0.05 per tap, redraws it, and then clears the
 * animation after 500 ms. Other modes need a MainActivity and forward the click to its
 * onNavigationClick.
 */
package app.ui.click;

import android.os.Handler;
import android.view.View;

import com.brironix.baseclasses.BaseActivity;
import com.brironix.enjoyphoto.MainActivity;

import app.colorpicker.AppUtils;
import app.editor.StickerView;

public final class ZoomInClickListener implements View.OnClickListener {
    public final BaseActivity activity;
    public final int mode;

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0:
                AppUtils.startFadeInAnimation(activity, view);
                StickerView stickerView = activity.getCurrentLayer();
                if (stickerView != null) {
                    // No upper bound is applied: 1.0 becomes 1.05, then 1.10.
                    stickerView.scaleFactor += 0.05f;
                    stickerView.invalidate();
                }
                Handler handler = new Handler();
                handler.postDelayed(view::clearAnimation, 500);
                return;
            default:
                MainActivity mainActivity = (MainActivity) this.activity;
                AppUtils.startFadeInAnimation(mainActivity, view);
                mainActivity.onNavigationClick(view);

        }
    }

    public ZoomInClickListener(BaseActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }
}
