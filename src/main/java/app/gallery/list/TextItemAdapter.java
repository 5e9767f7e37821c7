/*
 * Base text-row adapter on ImageAdapter. It inflates a list row through the overridable
 * inflateHolder hook, runs the parent's binding, then writes the item's label and colours it to
 * mark selectedPosition. ArtworkAdapter extends it and swaps the layout, while AssetListAdapter
 * extends it and replaces the binding.
 */
package app.gallery.list;

import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.colorpicker.ItemViewHolder;
import app.colorpicker.PhotoItem2;
import androidx.core.content.ContextCompat;
import com.brironix.baseclasses.ImageAdapter;
import com.brironix.enjoyphoto.R;

public class TextItemAdapter extends ImageAdapter {

    public TextItemAdapter(FragmentActivity activity) { super(activity); }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateHolder(parent);
    }

    /**
     * Subclasses override this to change the row layout, because onCreateViewHolder always calls
     * it.
     */
    public ItemViewHolder inflateHolder(ViewGroup parent) {
        View view = inflater.inflate(R.layout.list_item, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        // The parent's binding runs first, so any title text or colour it sets is overwritten
        // below.
        super.onBindViewHolder(holder, position);

        PhotoItem2 item = items.get(position);
        if (item != null) {
            holder.title.setText(item.label);
            // The selected row gets positive_button and all others get white_color. Both cases are
            // set so that recycled rows are reset.
            holder.title.setTextColor(ContextCompat.getColor(holder.title.getContext(), position == selectedPosition ? R.color.positive_button : R.color.white_color));
        }
    }
}
