/*
 * Caches the views of one list row so an adapter can bind data without looking them up again. The
 * constructor resolves every child by id once, and the public fields are then read and written
 * freely during binding.
 */
package app.colorpicker;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brironix.enjoyphoto.R;

// ViewHolder class
public final class ItemViewHolder extends RecyclerView.ViewHolder {
    public ImageView image;
    public TextView title;
    public TextView subtitle;
    public ImageView selectedIcon;
    public ImageView primeIcon;


    public ImageView downloadIcon;
    public ImageView deleteIcon;


    /**
     * Each lookup returns null when the inflated row has no view with that id. That field then
     * stays null, so binding code must check it before use.
     */
    public ItemViewHolder(View itemView) {
        super(itemView);
        image = itemView.findViewById(R.id.img);
        title = itemView.findViewById(R.id.txt);
        subtitle = itemView.findViewById(R.id.txt2);
        selectedIcon = itemView.findViewById(R.id.selected);
        primeIcon = itemView.findViewById(R.id.prime_icon);
        downloadIcon = itemView.findViewById(R.id.download);
        deleteIcon = itemView.findViewById(R.id.delete);
    }
}
