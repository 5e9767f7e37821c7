package app.gallery.list;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.colorpicker.ItemViewHolder;
import imaging.ImageLoader;
import imaging.ImageRequest;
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
        // Items come from uris, not items, so no PhotoItem2 data is involved.
        Uri item = uris.get(position);

        if (item != null) {
            // The request is built directly instead of through load. Circle crop and corner radius
            // 17 are set before into().
            ImageRequest request = new ImageRequest(ImageLoader.getInstance(), item);
            request.circleCrop = true;
            request.config.rounded = true;
            request.config.cornerRadius = 17;
            request.into(holder.image, null);
            // No selection state is drawn; both listeners only report the position.
            holder.deleteIcon.setOnClickListener(new ChosenPhotoRemoveListener(this, holder));
            holder.image.setOnClickListener(new ChosenPhotoClickListener(this, holder));
        }
    }
}
