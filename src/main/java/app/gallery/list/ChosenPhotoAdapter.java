/*
 * Shows a grid of images from the inherited uris list. Each is loaded by Picasso into a
 * centre-cropped thumbnail with a delete icon. Both the image and the delete icon get listeners
 * that store the row's position in selectedPosition and report it to the adapter's listener with a
 * null path.
 */
package app.gallery.list;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.colorpicker.ItemViewHolder;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.brironix.enjoyphoto.R;

public final class ChosenPhotoAdapter extends UriListAdapter {

    public ChosenPhotoAdapter(Context context) {
        super(context);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateHolder(parent);
    }

    @Override
    public final ItemViewHolder inflateHolder(ViewGroup parent) {
        View view = inflater.inflate(R.layout.grid_item_chosen_photo, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public final void onBindViewHolder(ItemViewHolder holder, int position) {
        // A null entry leaves the row unbound, including its click listeners.
        Uri item = uris.get(position);

        if (item != null) {
            // The image is fitted to the view and centre-cropped before into().
            RequestCreator request = Picasso.get().load(item);
            request.fit();
            request.centerCrop();
            request.into(holder.image, null);
            // Both listeners are replaced on each bind so they refer to this holder. They read the
            // position only when tapped.
            holder.deleteIcon.setOnClickListener(new ChosenPhotoRemoveListener(this, holder));
            holder.image.setOnClickListener(new ChosenPhotoClickListener(this, holder));
        }
    }
}
