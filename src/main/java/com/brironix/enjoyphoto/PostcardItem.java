/*
 * Plain data record that links one strip thumbnail to its image and postcard assets.
 */
package com.brironix.enjoyphoto;

/**
 * One thumbnail of a horizontal strip and the asset it stands for.
 */
public class PostcardItem {
	public int id;
	public int index;
	public String thumbPath;
	public String imagePath;
	public String postcardPath;
}
