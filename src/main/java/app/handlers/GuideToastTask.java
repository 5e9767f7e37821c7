/*
 * Runs on BGChangerActivity and builds a centered, short toast from a custom layout after the
 * second level is opened. The toast needs the context held by InfoToast's contextRef. When that
 * context is gone the toast is skipped, although the second level has already been opened.
 */
package app.handlers;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import app.editor.InfoToast;
import com.brironix.enjoyphoto.BGChangerActivity;
import com.brironix.enjoyphoto.R;

/** Opens the background tool's second level and shows the edit guide toast. */
public final class GuideToastTask implements Runnable {
    public final BGChangerActivity activity;

    public GuideToastTask(BGChangerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // The background tool button sits in top_nav on tablets and in bottom_nav otherwise. If
        // the button is missing, opening is skipped; 52 is passed through unchanged.
        View button = activity.findViewInFragment(
                activity.isTablet ? R.id.top_nav : R.id.bottom_nav,
                R.id.tool_bg_button);
        if (button != null) {
            activity.openSecondLevel(button, 52);
        }
        InfoToast infoToast = new InfoToast(activity);
        String message = activity.getString(R.string.edit_your_work_guide_text);
        Context context = infoToast.contextRef.get();
        if (context != null) {
            // The context must be an Activity for this cast. The layout is inflated with no parent
            // and is not attached, because the toast takes it as its view.
            View layout = ((Activity) context).getLayoutInflater()
                    .inflate(R.layout.toast_layout_edit_your_work_guide, null, false);
            TextView label = (Button) layout.findViewById(R.id.btn_toast);
            // Without the btn_toast view no toast is shown.
            if (label != null) {
                label.setText(message);
                Toast toast = new Toast(context);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.setDuration(Toast.LENGTH_SHORT);
                toast.setView(layout);
                toast.show();
            }
        }
    }
}
