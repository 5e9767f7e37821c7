/*
 * Grid of photo thumbnails backed by UriListAdapter's uri list. Each cell loads its Uri with
 * Picasso, cropped to the cell, and a tap hands that Uri and the adapter's selectionType to the
 * listener.
 */
package app.gallery.list;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import app.colorpicker.ItemViewHolder;
import com.brironix.enjoyphoto.R;

/**
 * The photo grid of one folder: a tap adds that photo through onPhotoAdded.
 */
public final class ImageAdapter extends UriListAdapter {

    public ImageAdapter(Context context) {
        super(context);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateHolder(parent);
    }

    @Override
    public final ItemViewHolder inflateHolder(ViewGroup parent) {
        View view = inflater.inflate(R.layout.grid_item_photo, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public final void onBindViewHolder(ItemViewHolder holder, int position) {
        // Declared final so that the click listener created below can capture it.
        final Uri item = uris.get(position);

        if (item != null) {
            // fit waits for the view's size and centerCrop fills the cell; no callback is passed,
            // so failed loads are not reported.
            Picasso.get().load(item).fit().centerCrop().into(holder.image, null);
            holder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reports the Uri itself, not the position. selectionType is read at tap time,
                    // so a later change also applies to rows already bound.
                    listener.onPhotoAdded(selectionType, item);
                }
            });
        }
    }
}
