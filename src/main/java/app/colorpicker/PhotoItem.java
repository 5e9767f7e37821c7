/*
 * Mutable holder of a name, a Uri and an int kind, starting at 1.
 */
package app.colorpicker;

import android.net.Uri;

public final class PhotoItem {
	public String name = "";
	public Uri uri = null;
	public int kind = 1;
}
