/*
 * Shared base for the thumbnail lists. It holds the items by position, the inflater and the
 * listener, and routes RecyclerView's generic binding to a typed ItemViewHolder method. By default
 * that method binds an asset thumbnail whose taps go to FilterClickListener. Subclasses supply
 * holder creation and may override the typed binding, falling back to this one.
 */
package com.brironix.baseclasses;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import app.colorpicker.ItemViewHolder;
import app.colorpicker.PhotoItem2;
import app.ui.click.FilterClickListener;

import java.util.Hashtable;

/**
 * Base of the thumbnail lists. items is keyed by position; selectionType is the list's feature
 * code that every tap reports, and selectedPosition the highlighted row (-1 for none). The
 * context that creates the adapter is its listener.
 */
public abstract class ImageAdapter extends RecyclerView.Adapter {

    public LayoutInflater inflater;
    /**
     * Keyed by position, and getItemCount returns its size, so keys must run from 0 to size - 1.
     * For example, keys 0 and 2 give a size of 2: row 1 stays unbound, and key 2 is never shown.
     */
    public Hashtable<Integer, PhotoItem2> items = new Hashtable<>(1);
    public int selectionType;
    public int selectedPosition = -1;
    public String source;
    public Listener listener;

    public ImageAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        // The creating context must implement Listener, or the cast throws ClassCastException.
        listener = (Listener) context;
    }

    /**
     * Taps on a list row, and photos picked in the photo grid.
     */
    public interface Listener {
        void onItemClick(String path, int type, int position);

        void onPhotoAdded(int type, Uri uri);
    }

    public final void onSelectionChanged() {
        // Rebinds every row, which is how the selected mark moves after selectedPosition changes.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Final, so every subclass binds through the typed method, and holders must be
        // ItemViewHolder.
        onBindViewHolder((ItemViewHolder) holder, position);
    }

    /**
     * Binds an asset thumbnail (path is relative to the assets), its tap and the selected mark.
     */
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        PhotoItem2 item = items.get(position);
        if (item != null) {
            Picasso.get().load("file:///android_asset/" + item.path).into(holder.image, null);
            holder.image.setOnClickListener(new FilterClickListener(this, holder, item));
            holder.selectedIcon.setVisibility(position == selectedPosition ? View.VISIBLE : View.INVISIBLE);
        }
    }
}
