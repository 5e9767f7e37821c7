/*
 * Stand-in for Sileria's Aniqroid HorzListView (a horizontal list of thumbnails), which no
 * package registry serves. It replaces it with the platform's Gallery, which already has the
 * members the older screens call: setAdapter, setOnItemClickListener, setSpacing.
 */
package com.sileria.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

@SuppressWarnings("deprecation")
public class HorzListView extends Gallery {

	public HorzListView(Context context) {
		super(context);
	}

	public HorzListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public HorzListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
