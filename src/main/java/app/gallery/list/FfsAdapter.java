/*
 * BackgroundAdapter variant with its own row layout and FfsClickListener. Its bind sets no prime
 * badge, and it checks the pref for the display name with jpeg replaced by png, hiding the
 * download icon when that pref is present.
 */
package app.gallery.list;

import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.colorpicker.ItemViewHolder;
import app.colorpicker.PhotoItem2;
import com.brironix.enjoyphoto.R;

public final class FfsAdapter extends BackgroundAdapter {

    public FfsAdapter(FragmentActivity activity) { super(activity); }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateHolder(parent);
    }

    @Override
    public final ItemViewHolder inflateHolder(ViewGroup parent) {
        View view = inflater.inflate(R.layout.list_ffs_item_no_txt, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public final void onBindViewHolder(ItemViewHolder holder, int position) {
        PhotoItem2 item = items.get(position);

        if (item != null) {
            if (imageLoader != null) {
                imageLoader.load(item.path).fit().into(holder.image, null);

                holder.image.setOnClickListener(new FfsClickListener(this, holder, item));
                // primeIcon is not set in this bind, so its visibility is whatever the inflated
                // layout gives it.
                holder.selectedIcon.setVisibility(position == selectedPosition ? View.VISIBLE : View.INVISIBLE);
                holder.downloadIcon.setVisibility(position == selectedPosition ? View.INVISIBLE : View.VISIBLE);

                if (fileChecker != null) {
                    // For example, bg.jpeg is always looked up as bg.png, whatever the
                    // selectionType.
                    String name = item.displayName.replace("jpeg", "png");
                    String fileName = fileChecker.getPref(name);
                    if (fileName != null) {
                        holder.downloadIcon.setVisibility(View.INVISIBLE);
                    }
                }
            }
        }
    }
}
