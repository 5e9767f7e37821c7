/*
 * Binds each background row either as a plain colour swatch or, for any other path, as an asset
 * thumbnail through the base binding. Both kinds of row report taps through FilterClickListener
 * and show the selected mark.
 */
package app.gallery.list;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import app.colorpicker.ItemViewHolder;
import app.colorpicker.PhotoItem2;
import app.ui.click.FilterClickListener;

/**
 * Background patterns from the assets followed by plain colours, whose path is "#rrggbb".
 */
public final class BackgroundColorAdapter extends FrameAdapterBase {

    public BackgroundColorAdapter(FragmentActivity activity) {
        super(activity);
    }

    @Override
    public final void onBindViewHolder(ItemViewHolder holder, int position) {
        PhotoItem2 item = items.get(position);

        // A path starting with "#" is parsed as a colour; Color.parseColor throws
        // IllegalArgumentException on text it cannot read, such as "#12".
        if (item != null && item.path.startsWith("#")) {
            holder.image.setImageDrawable(new ColorDrawable(Color.parseColor(item.path)));
            holder.image.setOnClickListener(new FilterClickListener(this, holder, item));
            holder.selectedIcon.setVisibility(position == selectedPosition ? View.VISIBLE : View.INVISIBLE);
        } else {
            // Null items also go to the base binding, which leaves the row unbound.
            super.onBindViewHolder(holder, position);
        }
    }
}
