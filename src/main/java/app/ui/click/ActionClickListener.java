package app.ui.click;

import android.content.Intent;
import android.os.Handler;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.TextView;

import com.brironix.baseclasses.BaseActivity;
import com.brironix.enjoyphoto.MainActivity;
import com.brironix.enjoyphoto.VIPUpgradeActivity;

import app.colorpicker.AppUtils;
import app.editor.StickerView;
import app.textfield.PasswordToggleDelegate;

/**
 * Mode 0 rotates the current layer by -0.5. Mode 1 opens the VIP upgrade screen and needs a
 * MainActivity. Any other mode toggles password masking.
 */
public final class ActionClickListener implements View.OnClickListener {
    // Its type depends on mode: an activity for modes 0 and 1, a password toggle otherwise
    public final Object target;
    public final int mode;

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0:
                BaseActivity activity = (BaseActivity) this.target;
                AppUtils.startFadeInAnimation(activity, view);
                StickerView stickerView = activity.getCurrentLayer();
                if (stickerView != null) {
                    // Turns the opposite way to RotateRightClickListener, so 10.0 becomes 9.5.
                    stickerView.rotation += -0.5f;
                    stickerView.invalidate();
                }
                Handler handler = new Handler();
                handler.postDelayed(new androidx.activity.h_2(view, 1), 500);
                return;
            case 1:
                MainActivity mainActivity = (MainActivity) this.target;
                AppUtils.startFadeInAnimation(mainActivity, view);
                mainActivity.startActivity(new Intent(mainActivity, VIPUpgradeActivity.class));
                return;
            default:
                PasswordToggleDelegate passwordDialogFragment = (PasswordToggleDelegate) this.target;

                TextView textView = passwordDialogFragment.textField;
                // Without a text field, the tap does nothing.
                if (textView != null) {
                    // The caret position is read before the switch and put back after it.
                    int cursor = textView.getSelectionEnd();
                    // If password masking is on, it is turned off, since a null method shows plain
                    // text. Otherwise masking is applied.
                    passwordDialogFragment.textField.setTransformationMethod((passwordDialogFragment.textField != null && passwordDialogFragment.textField.getTransformationMethod() instanceof PasswordTransformationMethod) ? null : PasswordTransformationMethod.getInstance());
                    // A value of -1 means there was no selection, so nothing is restored.
                    if (cursor >= 0) {
                        passwordDialogFragment.textField.setSelection(cursor);
                    }
                    // Refreshed after the switch so the toggle reflects the new masking.
                    passwordDialogFragment.refreshToggleState();
                }

        }
    }

    public ActionClickListener(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }
}
