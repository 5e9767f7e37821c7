/*
 * Dialog handler that maps the tapped row index to a string resource and writes it into the
 * activity's edit view.
 */
package app.handlers;

import android.content.DialogInterface;

import com.brironix.enjoyphoto.R;
import com.brironix.enjoyphoto.TextActivity;
import com.brironix.views.MyEditText;

/**
 * Puts the stock text picked in the list dialog into the edit box; the preview follows it.
 */
public final class StandardTextSelectListener implements DialogInterface.OnClickListener {

    public final TextActivity activity;

    public StandardTextSelectListener(TextActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // which is the tapped row, so the dialog's list must come from this same array, or the
        // index may point at different text or past the end.
        String[] texts = activity.getResources().getStringArray(R.array.dialog_standard_text);
        MyEditText edit = activity.editTextRef != null ? activity.editTextRef.get() : null;
        // Nothing happens when the edit view reference is unset or cleared.
        if (edit != null) {
            edit.setText(texts[which]);
        }
    }
}
