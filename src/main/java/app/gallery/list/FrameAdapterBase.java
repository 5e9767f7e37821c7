/*
 * Asset thumbnail list whose holder creation goes through the overridable inflateHolder, while
 * binding is inherited unchanged from the base adapter's asset binding.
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
 * Asset thumbnails without a title (frames, backgrounds, stickers); the row is bound by
 * ImageAdapter. Subclasses swap the row layout through inflateHolder.
 */
public class FrameAdapterBase extends ImageAdapter {

    public FrameAdapterBase(FragmentActivity activity) {
        super(activity);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // All view types share one layout, so viewType is ignored.
        return inflateHolder(parent);
    }

    /**
     * Returns an ItemViewHolder, which is the type the base binding casts every holder to.
     */
    public ItemViewHolder inflateHolder(ViewGroup parent) {
        View view = inflater.inflate(R.layout.list_frame_item, parent, false);
        return new ItemViewHolder(view);
    }
}
