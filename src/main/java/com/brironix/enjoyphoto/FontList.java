/*
 * Builds a new list on each call: three built-in typefaces first, then three fonts given only by
 * asset path, which the caller must load itself.
 */
package com.brironix.enjoyphoto;

import android.graphics.Typeface;

import java.util.ArrayList;

/**
 * The fonts the postcard text editor offers, in the order of AppState.textStyleIndex.
 */
public class FontList {

	public ArrayList<FontItem> getFonts() {
		ArrayList<FontItem> fonts = new ArrayList<>();
		// The order is the index contract: 0 is Sans, 3 is Title and 5 is Jokerman, so inserting a
		// font here shifts every stored index after it.
		fonts.add(builtIn("Sans", Typeface.SANS_SERIF));
		fonts.add(builtIn("Serif", Typeface.SERIF));
		fonts.add(builtIn("Mono", Typeface.MONOSPACE));
		fonts.add(asset("Title", "fonts/title.ttf"));
		fonts.add(asset("Ravie", "fonts/RAVIE.TTF"));
		fonts.add(asset("Jokerman", "fonts/JOKERMAN.TTF"));
		return fonts;
	}

	private FontItem builtIn(String name, Typeface typeface) {
		FontItem item = new FontItem();
		item.name = name;
		item.hasTypeface = true;
		item.typeface = typeface;
		return item;
	}

	/**
	 * hasTypeface stays false and typeface null, so callers must create the typeface from
	 * assetPath.
	 */
	private FontItem asset(String name, String path) {
		FontItem item = new FontItem();
		item.name = name;
		item.assetPath = path;
		return item;
	}
}
