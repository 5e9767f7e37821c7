/*
 * Click handler for a ChosenPhotoAdapter image. It stores the tapped row's current adapter
 * position as the selection and passes it with selectionType and a null path to the adapter's
 * listener.
 */
package app.gallery.list;

import android.view.View;

import app.colorpicker.ItemViewHolder;

public final class ChosenPhotoClickListener implements View.OnClickListener {

    public final ChosenPhotoAdapter adapter;
    public final ItemViewHolder holder;

    public ChosenPhotoClickListener(ChosenPhotoAdapter adapter, ItemViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public final void onClick(View v) {
        adapter.selectedPosition = holder.getAdapterPosition();
        adapter.listener.onItemClick(null, adapter.selectionType, adapter.selectedPosition);
    }
}
