/*
 * Click handler for rows of a FolderAdapter. It stores the tapped row's current adapter position,
 * then reports item.path, selectionType and that position to the adapter's listener. It does not
 * call onSelectionChanged.
 */
package app.gallery.list;

import android.view.View;

import app.colorpicker.ItemViewHolder;
import app.colorpicker.PhotoItem2;

public final class FeatureClickListener implements View.OnClickListener {

    public final FolderAdapter adapter;
    public final ItemViewHolder holder;
    public final PhotoItem2 item;

    public FeatureClickListener(FolderAdapter adapter, ItemViewHolder holder, PhotoItem2 item) {
        this.adapter = adapter;
        this.holder = holder;
        this.item = item;
    }

    @Override
    public final void onClick(View v) {
        adapter.selectedPosition = holder.getAdapterPosition();
        adapter.listener.onItemClick(item.path, adapter.selectionType, adapter.selectedPosition);
    }
}
