/*
 * Click handler for FfsAdapter rows. It writes the tapped row's current position to
 * selectedPosition, hands item.path, selectionType and that position to the adapter's listener,
 * then calls onSelectionChanged.
 */
package app.gallery.list;

import android.view.View;

import app.colorpicker.ItemViewHolder;
import app.colorpicker.PhotoItem2;

public final class FfsClickListener implements View.OnClickListener {

    public final FfsAdapter adapter;
    public final ItemViewHolder holder;
    public final PhotoItem2 item;

    public FfsClickListener(FfsAdapter adapter, ItemViewHolder holder, PhotoItem2 item) {
        this.adapter = adapter;
        this.holder = holder;
        this.item = item;
    }

    @Override
    public final void onClick(View v) {
        adapter.selectedPosition = holder.getAdapterPosition();
        adapter.listener.onItemClick(item.path, adapter.selectionType, adapter.selectedPosition);
        adapter.onSelectionChanged();
    }
}
