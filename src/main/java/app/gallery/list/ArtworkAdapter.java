/*
 * Lists artwork rows using the text-row binding inherited from TextItemAdapter, with its own row
 * layout and a prime badge on each row. onCreateViewHolder goes through inflateHolder, so the
 * layout is chosen in one overridable place.
 */
package app.gallery.list;

import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.colorpicker.ItemViewHolder;
import app.colorpicker.PhotoItem2;
import com.brironix.enjoyphoto.R;

public final class ArtworkAdapter extends TextItemAdapter {
    public ArtworkAdapter(FragmentActivity activity) { super(activity); }

    @Override
    public final ItemViewHolder inflateHolder(ViewGroup parent) {
        View view = inflater.inflate(R.layout.list_artwork_item, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateHolder(parent);
    }

    @Override
    public final void onBindViewHolder(ItemViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);

        PhotoItem2 item = items.get(position);
        if (item != null) {
            // The badge shows only when AppState.retryCount is 0 and item.index is non-zero. For
            // example, retryCount 0 with index 3 gives VISIBLE, while index 0 or any non-zero
            // retryCount gives INVISIBLE.
            holder.primeIcon.setVisibility(app.colorpicker.AppState.retryCount == 0 && item.index != 0 ? View.VISIBLE : View.INVISIBLE);
        }
    }
}
