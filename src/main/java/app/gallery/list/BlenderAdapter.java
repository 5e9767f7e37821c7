/*
 * BackgroundAdapter variant for blender thumbnails, with its own row layout and click listener.
 * Binding follows the parent except for the pref check, where jpeg in the display name becomes jpg
 * or png depending on the adapter's selectionType. Taps go to BlenderClickListener.
 */
package app.gallery.list;

import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.colorpicker.ItemViewHolder;
import app.colorpicker.PhotoItem2;
import com.brironix.enjoyphoto.R;

public final class BlenderAdapter extends BackgroundAdapter {
    public BlenderAdapter(FragmentActivity activity) { super(activity); }

    @Override
    public final ItemViewHolder inflateHolder(ViewGroup parent) {
        View view = inflater.inflate(R.layout.list_blender_item_no_txt, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateHolder(parent);
    }

    @Override
    public final void onBindViewHolder(ItemViewHolder holder, int position) {
        PhotoItem2 item = items.get(position);

        if (item != null) {
            if (imageLoader != null) {
                imageLoader.load(item.path).fit().into(holder.image, null);

                // A new listener is built on every bind, so it holds the item now shown in this
                // recycled holder.
                holder.image.setOnClickListener(new BlenderClickListener(this, holder, item));

                if (app.colorpicker.AppState.retryCount == 0) {
                    holder.primeIcon.setVisibility(item.index == 0 ? View.INVISIBLE : View.VISIBLE);
                } else {
                    holder.primeIcon.setVisibility(View.INVISIBLE);
                }

                holder.selectedIcon.setVisibility(position == selectedPosition ? View.VISIBLE : View.INVISIBLE);
                holder.downloadIcon.setVisibility(position == selectedPosition ? View.INVISIBLE : View.VISIBLE);

                if (fileChecker != null) {
                    // Selection types 91, 95, 97, 98 and 99 keep their files as jpg, all others as png
                    String name = item.displayName.replace("jpeg", selectionType == 91
                            || selectionType == 95
                            || selectionType == 97
                            || selectionType == 98
                            || selectionType == 99

                            ? "jpg" : "png");

                    // Worked example: displayName a.jpeg with selectionType 95 is looked up as
                    // a.jpg, and with selectionType 60 as a.png. String.replace swaps every
                    // occurrence, and a name without jpeg is looked up unchanged.
                    String fileName = fileChecker.getPref(name);
                    if (fileName != null) {
                        holder.downloadIcon.setVisibility(View.INVISIBLE);
                    }
                }
            }
        }
    }
}
