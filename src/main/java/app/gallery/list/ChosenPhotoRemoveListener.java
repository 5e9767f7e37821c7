/*
 * Click handler for the delete icon of a ChosenPhotoAdapter row. It stores the row's current
 * adapter position in selectedPosition and reports it with selectionType and a null path.
 */
package app.gallery.list;

import android.view.View;

import app.colorpicker.ItemViewHolder;

public final class ChosenPhotoRemoveListener implements View.OnClickListener {

    public final ChosenPhotoAdapter adapter;
    public final ItemViewHolder holder;

    public ChosenPhotoRemoveListener(ChosenPhotoAdapter adapter, ItemViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public final void onClick(View v) {
        adapter.selectedPosition = holder.getAdapterPosition();
        adapter.listener.onItemClick(null, adapter.selectionType, adapter.selectedPosition);
    }
}
