/*
 * Click handler for BlenderAdapter rows. It makes the tapped row the selection, sends item.path,
 * selectionType and the position to the adapter's listener, then calls onSelectionChanged so the
 * adapter can react.
 */
package app.gallery.list;

import android.view.View;

import app.colorpicker.ItemViewHolder;
import app.colorpicker.PhotoItem2;

public final class BlenderClickListener implements View.OnClickListener {

    public final BlenderAdapter adapter;
    public final ItemViewHolder holder;
    public final PhotoItem2 item;

    public BlenderClickListener(BlenderAdapter adapter, ItemViewHolder holder, PhotoItem2 item) {
        this.adapter = adapter;
        this.holder = holder;
        this.item = item;
    }

    @Override
    public final void onClick(View v) {
        // The row's position is taken when the tap happens, not when the row was bound.
        adapter.selectedPosition = holder.getAdapterPosition();
        adapter.listener.onItemClick(item.path, adapter.selectionType, adapter.selectedPosition);
        adapter.onSelectionChanged();
    }
}
