/*
 * Binds one row for each folder item, taken by position from the inherited items table. The cover
 * is loaded with Picasso, and the row's text comes from the item's path and kind fields. Taps on
 * the whole row go to FeatureClickListener together with the holder and the item.
 */
package app.gallery.list;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import app.colorpicker.ItemViewHolder;
import app.colorpicker.PhotoItem2;
import com.brironix.baseclasses.ImageAdapter;
import com.brironix.enjoyphoto.R;

/**
 * The image folders: each row shows the folder's cover (uri), its name (path) and its image
 * count (kind).
 */
public final class FolderAdapter extends ImageAdapter {

    public FolderAdapter(Context context) {
        super(context);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.list_item_folder, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public final void onBindViewHolder(ItemViewHolder holder, int position) {
        PhotoItem2 item = items.get(position);

        if (item != null) {
            // fit() scales the image to the view's laid-out size and centerCrop fills the view by
            // cropping the excess; passing a null callback means load results are not reported.
            Picasso.get().load(item.uri).fit().centerCrop().into(holder.image, null);
            holder.title.setText(item.path);
            holder.subtitle.setText(String.valueOf(item.kind));
            // The whole row is clickable, not only the cover.
            holder.itemView.setOnClickListener(new FeatureClickListener(this, holder, item));
        }
    }
}
