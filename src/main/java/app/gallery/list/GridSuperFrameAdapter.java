/*
 * Grid adapter for super-frame thumbnails, built on ImageAdapter from a Context rather than a
 * FragmentActivity. Each bind loads item.path through the ImageDownloader's Picasso instance, and
 * marks selectedPosition with both a background drawable and the selected icon. It hides the
 * download icon when fileChecker finds a pref for the display name. Taps go to
 * GridSuperFrameClickListener, which updates the selection and calls onSelectionChanged.
 */
package app.gallery.list;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.colorpicker.ImageDownloader;
import app.colorpicker.ItemViewHolder;
import app.colorpicker.PhotoItem2;
import app.colorpicker.PrefsReader;
import com.squareup.picasso.Picasso;
import com.brironix.baseclasses.ImageAdapter;
import com.brironix.enjoyphoto.R;

public final class GridSuperFrameAdapter extends ImageAdapter {

    public Picasso imageLoader;
    public PrefsReader fileChecker;

    public GridSuperFrameAdapter(Context context) {
        super(context);
        imageLoader = new ImageDownloader(context).downloader;
        fileChecker = new PrefsReader(context);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // There is no inflateHolder hook here; the layout is inflated inline.
        final View view = inflater.inflate(R.layout.grid_super_frames_item_no_txt, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public final void onBindViewHolder(ItemViewHolder holder, int position) {
        final PhotoItem2 item = items.get(position);

        if (item != null) {
            if (imageLoader != null) {
                imageLoader.load(item.path).fit().into(holder.image, null);

                holder.image.setOnClickListener(new GridSuperFrameClickListener(this, holder, item));
                // Both the background and the icon are set on every bind. For example, with
                // selectedPosition 2, cell 2 gets selected_item_bg and cells 0, 1 and 3 get
                // default_item_bg.
                holder.image.setBackgroundResource(position == selectedPosition ? R.drawable.selected_item_bg : R.drawable.default_item_bg);
                // Unlike SuperFrameAdapter, downloadIcon does not follow the selection. It is shown
                // on every row and hidden when a pref exists, so a recycled row keeps no old state.
                holder.selectedIcon.setVisibility(position == selectedPosition ? View.VISIBLE : View.INVISIBLE);
                holder.downloadIcon.setVisibility(View.VISIBLE);

                if (fileChecker != null) {
                    // The raw display name is the key, with no jpeg rewrite.
                    String name = fileChecker.getPref(item.displayName);
                    if (name != null) {
                        holder.downloadIcon.setVisibility(View.INVISIBLE);
                    }
                }
            }
        }
    }
}
