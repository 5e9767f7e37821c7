/*
 * Plain mutable record for one photo entry: label, thumbnail, source uri or path, kind, index,
 * transform values, display name and paint.
 */
package app.colorpicker;

import android.graphics.Bitmap;
import android.net.Uri;

public final class PhotoItem2 {
    public String label = "Item";

    public Bitmap thumbnail;
    public Uri uri = null;
    public String path;
    public int kind;

    public int index = 0;

    public float angle;
    public float scale;
    public float alpha;
    public String displayName;

    public SmoothPaint filter;
}
