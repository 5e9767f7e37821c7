/*
 * Fits a bitmap into a view with its center on the view's center and the largest uniform scale
 * that fits.
 */
package app.editor;

import android.content.Context;

public class FitImageItem extends ScaledImageItem
{
    public FitImageItem(Context context)
    {
        super(context);
    }
    public final void fitToView(int width, int height)
    {
        posX = (width - bitmapWidth) / 2.0f;
        posY = (height - bitmapHeight) / 2.0f;
        // Example: a 2000x1000 bitmap in a 1000x1000 view gives scale min(0.5, 1), which is 0.5.
        scaleFactor = Math.min((float)width / (float)bitmapWidth, (float)height / (float)bitmapHeight);
    }

}
