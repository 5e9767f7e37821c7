/*
 * Backs a list with a fixed array of titles: the count, item and id all come from the array
 * position, and each row is a white, padded TextView.
 */
package com.brironix.enjoyphoto;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * Rows of a filter list, one title each.
 */
public class FilterListAdapter extends BaseAdapter {
	private final Context context;
	private final float density;
	private final String[] titles;

	public FilterListAdapter(Context context, float density, String[] titles) {
		this.context = context;
		this.density = density;
		this.titles = titles;
	}

	@Override
	public int getCount() {
		return titles.length;
	}

	@Override
	public Object getItem(int position) {
		return titles[position];
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, since the titles never change while the adapter lives.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused only when it is a TextView; anything else gets a new one.
		TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
		// 12 density-independent pixels: at density 3 this is 36 px on every side.
		int padding = (int) (12 * density);
		row.setPadding(padding, padding, padding, padding);
		row.setTextColor(Color.WHITE);
		row.setText(titles[position]);
		return row;
	}
}
