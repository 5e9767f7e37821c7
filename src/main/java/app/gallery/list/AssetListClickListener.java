/*
 * Click handler for AssetListAdapter rows. It makes the tapped row the adapter's selection,
 * reports the item path, selectionType and new position to the adapter's listener, then calls
 * onSelectionChanged.
 */
package app.gallery.list;

import android.view.View;

import app.colorpicker.ItemViewHolder;
import app.colorpicker.PhotoItem2;

public final class AssetListClickListener implements View.OnClickListener {

    public final AssetListAdapter adapter;
    public final ItemViewHolder holder;
    public final PhotoItem2 item;

    public AssetListClickListener(AssetListAdapter adapter, ItemViewHolder holder, PhotoItem2 item) {
        this.adapter = adapter;
        this.holder = holder;
        this.item = item;
    }

    @Override
    public final void onClick(View v) {
        // The position is read at tap time rather than bind time, so it stays correct after
        // inserts or removals. It is RecyclerView.NO_POSITION (-1) while the row is being removed.
        adapter.selectedPosition = holder.getAdapterPosition();
        adapter.listener.onItemClick(item.path, adapter.selectionType, adapter.selectedPosition);
        adapter.onSelectionChanged();
    }
}
