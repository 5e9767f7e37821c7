/*
 * Base adapter for downloadable background thumbnails. Each row loads item.path through a Picasso
 * instance taken from ImageDownloader, then sets badges for the prime state, the current selection
 * and whether a download icon is needed. BlenderAdapter, FfsAdapter and PngBackgroundAdapter
 * extend it, reusing imageLoader, fileChecker and the inflateHolder hook while changing the layout
 * or the pref name. Taps go to BackgroundClickListener, which writes selectedPosition back here.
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
import com.brironix.baseclasses.ImageAdapter;
import com.brironix.enjoyphoto.R;

public class BackgroundAdapter extends ImageAdapter {

    /**
     * Consulted by display name in onBindViewHolder; a non-null result hides the download icon.
     * When this field is null, that check is skipped.
     */
    public PrefsReader fileChecker;
    /**
     * When null, onBindViewHolder changes nothing on the row.
     */
    public Picasso imageLoader;

    public BackgroundAdapter(FragmentActivity activity) {
        super(activity);
        imageLoader = new ImageDownloader(activity).downloader;
        fileChecker = new PrefsReader(activity);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateHolder(parent);
    }

    public ItemViewHolder inflateHolder(ViewGroup parent) {
        View view = inflater.inflate(R.layout.list_new_bg_item_no_txt, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        PhotoItem2 item = items.get(position);

        if (item != null) {
            if (imageLoader != null) {
                // fit() scales the image to the ImageView's laid-out size before it is set into
                // the view.
                imageLoader.load(item.path).fit().into(holder.image, null);

                holder.image.setOnClickListener(new BackgroundClickListener(this, holder, item));

                if (app.colorpicker.AppState.retryCount == 0) {
                    holder.primeIcon.setVisibility(item.index == 0 ? View.INVISIBLE : View.VISIBLE);
                } else {
                    holder.primeIcon.setVisibility(View.INVISIBLE);
                }

                holder.selectedIcon.setVisibility(position == selectedPosition ? View.VISIBLE : View.INVISIBLE);
                // The download icon starts as the inverse of the selected icon, and the pref check
                // below can only hide it. For example, an unselected row whose pref exists ends
                // with both icons hidden.
                holder.downloadIcon.setVisibility(position == selectedPosition ? View.INVISIBLE : View.VISIBLE);

                if (fileChecker != null) {
                    // The raw display name is the key here, with no jpeg rewrite, unlike the
                    // subclasses.
                    String name = fileChecker.getPref(item.displayName);
                    if (name != null) {
                        holder.downloadIcon.setVisibility(View.INVISIBLE);
                    }
                }
            }
        }
    }

}
