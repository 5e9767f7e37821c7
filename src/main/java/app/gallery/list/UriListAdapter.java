/*
 * Base for lists backed by a plain list of Uris. It keeps the inflater, the listener taken from
 * the creating context, and the selection fields. RecyclerView's generic binding is routed to a
 * typed ItemViewHolder method that subclasses implement, and the row count always follows uris.
 */
package app.gallery.list;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.colorpicker.ItemViewHolder;
import com.brironix.baseclasses.ImageAdapter.Listener;

import java.util.ArrayList;

/**
 * Base of the photo lists: one row per image Uri. Taps report selectionType and the row position
 * to the context that created the adapter.
 */
public abstract class UriListAdapter extends RecyclerView.Adapter {

    public LayoutInflater inflater;
    public ArrayList<Uri> uris = new ArrayList<>();
    public int selectionType;
    public int selectedPosition = -1;
    public Listener listener;

    public UriListAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        // The context must implement Listener, or this cast throws ClassCastException.
        listener = (Listener) context;
    }

    public abstract ItemViewHolder inflateHolder(ViewGroup parent);

    public abstract void onBindViewHolder(ItemViewHolder holder, int position);

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // This cast holds as long as subclasses create their holders through inflateHolder, which
        // returns ItemViewHolder.
        onBindViewHolder((ItemViewHolder) holder, position);
    }

    @Override
    public final int getItemCount() {
        // Rows come only from uris; after changing the list, the owner must call a notify method
        // for the view to update.
        return uris.size();
    }
}
