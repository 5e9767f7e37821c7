/*
 * Click handler for GridSuperFrameAdapter cells. It stores the tapped cell's current adapter
 * position as the selection, reports item.path, selectionType and that position to the adapter's
 * listener, then calls onSelectionChanged.
 */
package app.gallery.list;

import android.view.View;

import app.colorpicker.ItemViewHolder;
import app.colorpicker.PhotoItem2;

public final class GridSuperFrameClickListener implements View.OnClickListener {

    public final GridSuperFrameAdapter adapter;
    public final ItemViewHolder holder;
    public final PhotoItem2 item;

    public GridSuperFrameClickListener(GridSuperFrameAdapter adapter, ItemViewHolder holder, PhotoItem2 item) {
        this.adapter = adapter;
        this.holder = holder;
        this.item = item;
    }

    @Override
    public final void onClick(View v) {
        // Read when the tap happens, so inserts or removals after binding do not leave a stale
        // index.
        adapter.selectedPosition = holder.getAdapterPosition();
        adapter.listener.onItemClick(item.path, adapter.selectionType, adapter.selectedPosition);
        adapter.onSelectionChanged();
    }
}
