package app.ui.click;

import android.view.View;

import com.brironix.baseclasses.ImageAdapter;

import app.colorpicker.ItemViewHolder;
import app.colorpicker.PhotoItem2;

/**
 * Click handler for one filter thumbnail. It records the holder's position as selected, passes the
 * item's path, the list type and that position to the adapter's listener, and then redraws the
 * list.
 */
public final class FilterClickListener implements View.OnClickListener {
    @Override
    public final void onClick(View view) {
        host.selectedPosition = holder.getAdapterPosition();
        host.listener.onItemClick(item.path, host.selectionType, host.selectedPosition);
        host.onSelectionChanged();
    }

    public FilterClickListener(ImageAdapter host, ItemViewHolder holder, PhotoItem2 item) {
        this.host = host;
        this.holder = holder;
        this.item = item;
    }

    public final ImageAdapter host;
    public final ItemViewHolder holder;
    public final PhotoItem2 item;
}
