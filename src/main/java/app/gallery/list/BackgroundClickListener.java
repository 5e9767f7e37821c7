/*
 * Click handler for BackgroundAdapter rows. It stores the tapped row's current adapter position as
 * the selection, reports the item path and selectionType with it to the adapter's listener, then
 * calls onSelectionChanged.
 */
package app.gallery.list;

import android.view.View;

import app.colorpicker.ItemViewHolder;
import app.colorpicker.PhotoItem2;

public final class BackgroundClickListener implements View.OnClickListener {

    public final BackgroundAdapter adapter;
    public final ItemViewHolder holder;
    public final PhotoItem2 item;

    public BackgroundClickListener(BackgroundAdapter adapter, ItemViewHolder holder, PhotoItem2 item) {
        this.adapter = adapter;
        this.holder = holder;
        this.item = item;
    }

    @Override
    public final void onClick(View v) {
        // Read at tap time, so an earlier insert or removal does not leave a stale index.
        adapter.selectedPosition = holder.getAdapterPosition();
        adapter.listener.onItemClick(item.path, adapter.selectionType, adapter.selectedPosition);
        adapter.onSelectionChanged();
    }
}
