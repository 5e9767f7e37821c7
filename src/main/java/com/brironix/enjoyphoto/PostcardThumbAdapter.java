/*
 * List adapter over a table keyed by position. getCount is the table's size and getView looks up
 * the same key, so keys must run 0..size-1. A missing key gives a framed but empty cell. Each cell
 * is an ImageView that Universal Image Loader fills from the app's assets.
 */
package com.brironix.enjoyphoto;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.Hashtable;

/**
 * Thumbnails of a horizontal strip: item i is table.get(i), shown from its asset; the item at
 * AppState.selectedIndex has the selected background.
 */
public class PostcardThumbAdapter extends BaseAdapter {
	private final Context context;
	private final Hashtable<Integer, PostcardItem> table;
	private DisplayImageOptions displayOptions;

	public PostcardThumbAdapter(Context context, Hashtable<Integer, PostcardItem> table) {
		this.context = context;
		this.table = table;
	}

	public void setDisplayOptions(DisplayImageOptions displayOptions) {
		this.displayOptions = displayOptions;
	}

	@Override
	public int getCount() {
		return table.size();
	}

	@Override
	public Object getItem(int position) {
		// Boxes position to an Integer key and returns null when that key is missing.
		return table.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled ImageView is reused, so padding, background and image are set again on every
		// call and no earlier row's state carries over.
		ImageView view = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(context);
		// The padding is 4dp in pixels: at density 2 it is 8 px on each side.
		int padding = (int) (4 * context.getResources().getDisplayMetrics().density);
		view.setPadding(padding, padding, padding, padding);
		// Only the row equal to AppState.selectedIndex at bind time is highlighted, so the strip
		// must be redrawn after the selection changes.
		view.setBackgroundResource(position == AppState.selectedIndex ? R.drawable.item_selected_bg : R.drawable.item_normal_bg);
		PostcardItem item = table.get(position);
		if (item != null) {
			com.nostra13.universalimageloader.core.ImageLoader.getInstance()
					.displayImage("assets://" + item.thumbPath, view, displayOptions);
		}
		return view;
	}
}
