/*
 * Binds rows whose images are read from the app's bundled assets by path through Picasso, and
 * marks the selected row with a highlight colour and an icon. Taps go to AssetListClickListener,
 * which updates this adapter's selectedPosition. This onBindViewHolder does not call super, so it
 * sets every row field itself.
 */
package app.gallery.list;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import app.colorpicker.ItemViewHolder;
import app.colorpicker.PhotoItem2;
import androidx.core.content.ContextCompat;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.brironix.enjoyphoto.R;

public final class AssetListAdapter extends TextItemAdapter {
    public AssetListAdapter(FragmentActivity activity) { super(activity); }

    @Override
    public final void onBindViewHolder(ItemViewHolder holder, int position) {
        PhotoItem2 item = items.get(position);

        if (item != null) {
            RequestCreator request = Picasso.get().load("file:///android_asset/" + item.path);
            request.into(holder.image, null);
            holder.image.setOnClickListener(new AssetListClickListener(this, holder, item));
            holder.title.setText(item.label);
            // Colour and icon are set in both the selected and unselected cases, so a recycled row
            // never keeps an earlier selection's look.
            holder.title.setTextColor(ContextCompat.getColor(holder.title.getContext(), position == selectedPosition ? R.color.positive_button : R.color.white_color));
            holder.selectedIcon.setVisibility(position == selectedPosition ? View.VISIBLE : View.INVISIBLE);
        }
    }
}
