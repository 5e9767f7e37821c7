/*
 * Handles the standard AppDialogFragment buttons. When the dialog's skip checkbox is showing, it
 * first saves the checked state in the app's private preferences, then passes the clicked view to
 * the host. After detach it does nothing at all.
 */
package app.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.CheckBox;

public final class SkipMessageClickListener
        implements View.OnClickListener {
    public final AppDialogFragment dialogFragment;
    public final CheckBox checkBox;

    public SkipMessageClickListener(AppDialogFragment dialogFragment, CheckBox checkBox) {
        this.dialogFragment = dialogFragment;
        this.checkBox = checkBox;
    }

    @Override
    public final void onClick(View v) {
        if (dialogFragment.dialogListener != null) {
            // A null or hidden checkbox saves nothing, so any earlier stored value stays.
            if (checkBox != null && checkBox.getVisibility() ==
                    View.VISIBLE) {
                //remember whether the message should be skipped
                String result = checkBox.isChecked() ? "true" : "false";
                SharedPreferences sharedPreferences =
                        dialogFragment.context.getSharedPreferences("com.brironix.enjoyphoto"
                                , Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                // Stored as the string "true" or "false", not as a boolean, so readers must use
                // getString.
                editor.putString("skipMessage", result);
                // apply writes in the background, so forwarding the click does not wait for the
                // disk.
                editor.apply();
            }

            dialogFragment.dialogListener.processToClickOnView(v);

        }
    }
}
