/*
 * Lists layout tiles whose count is fixed when the adapter is built, from the number of photos;
 * the list has no item data. Each tile is labelled with its number and styled by comparing its
 * position with selectedPosition. A tap stores the new position, reports it to the listener, and
 * rebinds the list so that the highlight moves.
 */
package app.gallery.list;

import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.colorpicker.ItemViewHolder;
import com.brironix.baseclasses.ImageAdapter;
import com.brironix.enjoyphoto.R;

/**
 * Numbered layout tiles, one per layout CornerPathBuilder has for the number of photos; the
 * selected tile gets the highlighted border. A tap reports the tile's position, the layout id
 * (there is no item path).
 */
public final class ColorBorderAdapter extends ImageAdapter {

    /**
     * Layouts for 0 to 5 photos: one full cell, then buildCornerPath, buildSmallPath, buildOutline
     * and buildAltOutline.
     */
    public static final int[] LAYOUTS = {0, 1, 4, 6, 22, 35};

    public int count;

    public ColorBorderAdapter(FragmentActivity activity, int photos) {
        super(activity);
        // photos must be 0 to 5; any other count throws ArrayIndexOutOfBoundsException. For
        // example, 3 photos give 6 tiles.
        this.count = LAYOUTS[photos];
    }

    @Override
    public final int getItemCount() {
        return count;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.list_item, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public final void onBindViewHolder(final ItemViewHolder holder, int position) {
        // Tiles are numbered from 1, while positions start at 0.
        holder.title.setText(String.valueOf(position + 1));
        holder.image.setBackgroundResource(position == selectedPosition ? R.drawable.selected_item_bg : R.drawable.default_item_bg);
        holder.selectedIcon.setVisibility(position == selectedPosition ? View.VISIBLE : View.INVISIBLE);
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getAdapterPosition reads the holder's position at the moment of the tap, not the
                // position captured when the tile was bound.
                selectedPosition = holder.getAdapterPosition();
                listener.onItemClick(null, selectionType, selectedPosition);
                // Rebinds every tile, so the border and the mark move from the old selection to
                // the new one.
                onSelectionChanged();
            }
        });
    }
}
