/*
 * Plain data holder with public fields; the first group describes a selectable font, the second a
 * placed magazine text.
 */
package com.brironix.enjoyphoto;

import android.graphics.Typeface;

/**
 * A font choice (postcard texts) or a cover text with its font and place (magazine, from
 * mag_data.xml).
 */
public class FontItem {
	public String name;
	/** True for a built-in typeface, false for a font file under assets. */
	public boolean hasTypeface;
	public Typeface typeface;
	/**
	 * Set only for items whose hasTypeface is false.
	 */
	public String assetPath;

	public int id;
	public String text;
	public int color;
	public float textSize;
	public int maxWidth;
	public String fontPath;
	public float x;
	public float y;
	/** Screen scale and top of the cover the text is placed on. */
	public float scale = 1f;
	public float offsetY;
}
