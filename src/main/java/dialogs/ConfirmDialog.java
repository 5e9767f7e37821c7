/*
 * prepare builds a fresh AppDialogFragment holding type under "type" in its arguments, and show
 * attaches it through the manager. Calling show on an instance never prepared dereferences a null
 * dialogFragment. Calling prepare again replaces the fragment held.
 */
package dialogs;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import app.fragments.AppDialogFragment;

/**
 * Shows an AppDialogFragment of the given type under the tag "dialog_tag", which
 * BaseActivity.dismissDialogFragment looks for. prepare must run before show.
 */
public final class ConfirmDialog {
    public final FragmentManager manager;
    public final String type;
    public AppDialogFragment dialogFragment;

    public ConfirmDialog(FragmentManager manager, String type) {
        this.manager = manager;
        this.type = type;
    }

    public final void prepare() {
        dialogFragment = new AppDialogFragment();
        Bundle arguments = new Bundle();
        arguments.putString("type", type);
        dialogFragment.setArguments(arguments);
    }

    public final void show() {
        dialogFragment.show(manager, "dialog_tag");
    }
}
