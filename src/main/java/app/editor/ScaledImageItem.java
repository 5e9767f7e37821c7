/*
 * Draws the bitmap at posX/posY, zoomed uniformly about its own center. It skips drawing when the
 * bitmap is missing or recycled or the paint is null.
 */
package app.editor;

import android.content.Context;
import android.graphics.Canvas;

import app.ui.click.FilterImageView;

public class ScaledImageItem extends FilterImageView
{


    public ScaledImageItem(final Context context) {
        super(context);
    }


    @Override
    public void onDraw(final Canvas canvas) {
        if (bitmap == null || bitmap.isRecycled() || paint == null) {
            return;
        }
        canvas.translate(posX, posY);
        // Because the zoom pivots on the bitmap's center, changing scaleFactor alone leaves that
        // center where it is on screen.
        canvas.scale(scaleFactor, scaleFactor, bitmapWidth / 2.0f, bitmapHeight / 2.0f);
        canvas.drawBitmap(bitmap, 0.0f, 0.0f, paint);
    }


}
