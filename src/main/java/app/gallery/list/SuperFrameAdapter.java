/*
 * List adapter for super-frame thumbnails built on FrameAdapterBase, holding its own
 * ImageDownloader Picasso instance and PrefsReader. Each bind loads item.path, attaches
 * SuperFrameClickListener, and marks the selected row with selected_item_bg and the selected icon.
 * The download icon shows only on unselected rows whose display name has no pref.
 */
package app.gallery.list;

import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.colorpicker.ImageDownloader;
import app.colorpicker.ItemViewHolder;
import app.colorpicker.PhotoItem2;
import app.colorpicker.PrefsReader;
import com.squareup.picasso.Picasso;
import com.brironix.enjoyphoto.R;

public final class SuperFrameAdapter extends FrameAdapterBase {

    public Picasso imageLoader;
    public PrefsReader fileChecker;

    public SuperFrameAdapter(FragmentActivity activity) {
        super(activity);
        imageLoader = new ImageDownloader(activity).downloader;
        fileChecker = new PrefsReader(activity);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateHolder(parent);
    }

    @Override
    public final ItemViewHolder inflateHolder(ViewGroup parent) {
        View view = inflater.inflate(R.layout.list_sf_item_no_txt, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public final void onBindViewHolder(ItemViewHolder holder, int position) {
        PhotoItem2 item = items.get(position);

        if (item != null) {
            if (imageLoader != null) {
                imageLoader.load(item.path).fit().into(holder.image, null);

                holder.image.setOnClickListener(new SuperFrameClickListener(this, holder, item));
                holder.image.setBackgroundResource(position == selectedPosition ? R.drawable.selected_item_bg : R.drawable.default_item_bg);
                holder.selectedIcon.setVisibility(position == selectedPosition ? View.VISIBLE : View.INVISIBLE);
                // The download icon is the inverse of the selected icon, then may be hidden below.
                // For example, with selectedPosition 1, row 1 shows only the selected icon, and
                // row 0 shows the download icon unless getPref returns non-null.
                holder.downloadIcon.setVisibility(position == selectedPosition ? View.INVISIBLE : View.VISIBLE);

                if (fileChecker != null) {
                    String name = fileChecker.getPref(item.displayName);
                    if (name != null) {
                        holder.downloadIcon.setVisibility(View.INVISIBLE);
                    }
                }
            }
        }
    }
}
