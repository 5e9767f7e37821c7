/*
 * Handles the yes button of the background-task dialog. It maps the checked radio button to a
 * PendingAction, stores that as the clicked view's tag, and passes the view to the dialog's host
 * listener.
 */
package app.fragments;

import android.view.View;
import android.widget.RadioGroup;

import com.brironix.enjoyphoto.R;

import app.colorpicker.PendingAction;

public final class BgFeatureClickListener
        implements View.OnClickListener {
    public final AppDialogFragment dialogFragment;
    public final RadioGroup radioGroup;

    public BgFeatureClickListener
            (AppDialogFragment dialogFragment, RadioGroup radioGroup) {
        this.dialogFragment = dialogFragment;
        this.radioGroup = radioGroup;
    }

    @Override
    public final void onClick(View v) {
        // After detach, or without a radio group, the click is dropped.
        if (dialogFragment.dialogListener == null || radioGroup == null)
            return;

        PendingAction pendingAction = null;
        // When no button is checked, or the id matches none of the three, the tag is set to null
        // and the click is still forwarded.
        int id = radioGroup.getCheckedRadioButtonId();
        if (id == R.id.remove_bg_button)
            pendingAction = PendingAction.REMOVE_BG;
        else if (id == R.id.edit_your_work_button)
            pendingAction = PendingAction.EDIT_YOUR_WORK;
        else if (id == R.id.apply_new_bg_button)
            pendingAction = PendingAction.GET_NEW_BG;

        v.setTag(pendingAction);
        dialogFragment.dialogListener.processToClickOnView(v);
    }
}
