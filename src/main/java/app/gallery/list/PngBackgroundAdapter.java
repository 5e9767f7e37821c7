/*
 * BackgroundAdapter variant that keeps the parent's layout and its prime, selected and download
 * badges. It attaches PngBackgroundClickListener and checks the pref for the display name with
 * jpeg rewritten to png. Only onBindViewHolder is overridden.
 */
package app.gallery.list;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import app.colorpicker.ItemViewHolder;
import app.colorpicker.PhotoItem2;

public final class PngBackgroundAdapter extends BackgroundAdapter {

    public PngBackgroundAdapter(FragmentActivity activity) { super(activity); }

    @Override
    public final void onBindViewHolder(ItemViewHolder holder, int position) {
        PhotoItem2 item = items.get(position);

        if (item != null) {
            if (imageLoader != null) {
                imageLoader.load(item.path).fit().into(holder.image, null);

                holder.image.setOnClickListener(new PngBackgroundClickListener(this, holder, item));

                // The prime badge shows only when retryCount is 0 and the item's index is
                // non-zero.
                if (app.colorpicker.AppState.retryCount == 0) {
                    holder.primeIcon.setVisibility(item.index == 0 ? View.INVISIBLE : View.VISIBLE);
                } else {
                    holder.primeIcon.setVisibility(View.INVISIBLE);
                }

                holder.selectedIcon.setVisibility(position == selectedPosition ? View.VISIBLE : View.INVISIBLE);
                holder.downloadIcon.setVisibility(position == selectedPosition ? View.INVISIBLE : View.VISIBLE);

                if (fileChecker != null) {
                    // Worked example: photo.jpeg is checked as photo.png, and a found pref hides
                    // the download icon even on an unselected row.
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
