package app.ui.click;

import android.os.Handler;
import android.view.View;

import com.brironix.baseclasses.BaseActivity;
import com.brironix.enjoyphoto.BGChangerActivity;

import app.colorpicker.AppUtils;
import app.editor.StickerView;

/**
 * Mode 0 moves the current layer down. Any other mode starts image picking and needs the
 * activity to be a BGChangerActivity.
 */
public final class AlphaUpClickListener implements View.OnClickListener {
    public final BaseActivity activity;
    public final int mode;

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0:
                AppUtils.startFadeInAnimation(activity, view);
                StickerView stickerView = activity.getCurrentLayer();
                if (stickerView != null) {
                    // Adds 2 per tap, so 98 becomes 100. No bound is applied here.
                    stickerView.posY += 2f;
                    stickerView.invalidate();
                }
                new Handler().postDelayed(view::clearAnimation, 500);
                return;
            default:
                BGChangerActivity bgChangerActivity = (BGChangerActivity) this.activity;
                AppUtils.startFadeInAnimation(bgChangerActivity, view);
                bgChangerActivity.pickImage(1001);
                // The fade animation is cleared 500 ms after the tap in both modes.
                new Handler().postDelayed(view::clearAnimation, 500);

        }
    }

    public AlphaUpClickListener(BaseActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }
}
