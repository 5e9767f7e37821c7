/*
 * Runnable that restyles the save button in the top_nav fragment from a status captured at
 * construction. Status 1 shows the VIP text and colour; any other value restores the normal save
 * text and the positive colour.
 */
package app.ui.click;

import android.widget.Button;

import com.brironix.baseclasses.BaseActivity;
import com.brironix.enjoyphoto.R;

import androidx.core.content.ContextCompat;

public final class SaveButtonUpdater implements Runnable {
    public final BaseActivity activity;
    public final int status;

    @Override
    public final void run() {
        BaseActivity baseActivity = this.activity;
        int i = this.status;
        Button button = (Button) baseActivity.findViewInFragment(R.id.top_nav, R.id.save_button);
        // If the button is not found, nothing changes.
        if (button != null) {
            if (i == 1) {
                button.setText(baseActivity.getString(R.string.vip_text));
                button.setTextColor(ContextCompat.getColor(baseActivity, R.color.vip_required_color));
                return;
            }
            button.setText(baseActivity.getString(R.string.top_nav_save));
            button.setTextColor(ContextCompat.getColor(baseActivity, R.color.positive_button));
        }
    }

    public SaveButtonUpdater(BaseActivity baseActivity, int i) {
        this.activity = baseActivity;
        this.status = i;
    }
}
