/*
 * Mutable record filled by the parsers; which fields hold values depends on type and on the
 * screen.
 */
package com.brironix.enjoyphoto;

/**
 * Placement of a photo on a frame, cover or postcard, parsed from the info arrays and asset
 * names. Values are in pixels of the frame bitmap.
 */
public class ImageInfo {
	public int id;
	/**
	 * Selects which window fields below apply: 0 round, 1 rectangle, 2 collage text.
	 */
	public int type;
	public int width;
	public int height;
	/** Where the photo's centre goes. */
	public int centerX;
	public int centerY;
	/** Type 0: radius of the round window. */
	public int size;
	/** Type 1: the rectangular window. */
	public int frameX;
	public int frameY;
	public int frameWidth;
	public int frameHeight;
	/** Type 2: the whole info text. */
	public String collageInfo;
	public String fileName;
	/** Postcard: centre of the photo window and the side of the square it is fitted into. */
	public float offsetX;
	public float offsetY;
	public int frameSize;
}
