/*
 * Shrinks the current layer's scaleFactor by 0.05 per tap, redraws it, and clears the fade
 * animation 500 ms after starting it.
 */
package app.ui.click;

import android.os.Handler;
import android.view.View;

import com.brironix.baseclasses.BaseActivity;

import app.colorpicker.AppUtils;
import app.editor.StickerView;

public final class ZoomOutClickListener implements View.OnClickListener {
    public final BaseActivity activity;

    @Override
    public final void onClick(View view) {
        AppUtils.startFadeInAnimation(activity, view);
        StickerView stickerView = activity.getCurrentLayer();
        if (stickerView != null) {
            // No lower bound is applied: 1.0 becomes 0.95, and twenty taps from 1.0 bring it to
            // about 0.
            stickerView.scaleFactor += -0.05f;
            stickerView.invalidate();
        }
        Handler handler = new Handler();
        handler.postDelayed(view::clearAnimation, 500);
    }

    public ZoomOutClickListener(BaseActivity activity) {
        this.activity = activity;
    }
}
