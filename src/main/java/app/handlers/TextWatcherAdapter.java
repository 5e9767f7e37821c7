/*
 * Text watcher that mirrors each change of the edit text into the activity's preview; the before
 * and after hooks do nothing.
 */
package app.handlers;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

import com.brironix.enjoyphoto.TextActivity;

/**
 * Shows the typed text in the preview as it changes. Font and colour stay as they are.
 */
public final class TextWatcherAdapter implements TextWatcher {

    public final TextActivity activity;

    public TextWatcherAdapter(TextActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The preview is looked up on every change, so an unset or cleared reference just skips
        // the update.
        TextView preview = activity.previewRef != null ? activity.previewRef.get() : null;
        if (preview != null) {
            // s holds the whole text after the change, not only the inserted part.
            preview.setText(s);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
