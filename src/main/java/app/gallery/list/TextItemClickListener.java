/*
 * Click handler for a TextDialogAdapter row. It forwards the position captured at bind time to the
 * adapter's TextSelectionListener and does not change any selection.
 */
package app.gallery.list;

import android.view.View;

public final class TextItemClickListener implements View.OnClickListener {

    public final TextDialogAdapter adapter;
    public final int position;

    public TextItemClickListener(TextDialogAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public final void onClick(View v) {
        adapter.listener.onTextSelected(position);
    }
}
