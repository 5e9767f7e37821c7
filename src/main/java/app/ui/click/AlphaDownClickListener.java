package app.ui.click;

import android.os.Handler;
import android.view.View;

import com.brironix.baseclasses.BaseActivity;

import app.colorpicker.AppUtils;
import app.editor.StickerView;

/**
 * Moves the current layer up by 2 per tap.
 */
public final class AlphaDownClickListener implements View.OnClickListener {
    public final BaseActivity activity;

    @Override
    public final void onClick(View view) {
        AppUtils.startFadeInAnimation(activity, view);
        StickerView stickerView = activity.getCurrentLayer();
        if (stickerView != null) {
            // Subtracts 2 per tap, so 100 becomes 98. No bound is applied here.
            stickerView.posY += -2f;
            stickerView.invalidate();
        }
        new Handler().postDelayed(view::clearAnimation, 500);
    }

    public AlphaDownClickListener(BaseActivity activity) {
        this.activity = activity;
    }
}
