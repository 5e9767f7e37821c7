/*
 * Builds a framed copy of a bitmap: addBorder makes a canvas 12 pixels larger in each dimension,
 * paints border strips from the tile bitmap hBitmap, then draws the source 6 pixels in from each
 * edge. hEdge and vEdge lay hBitmap tiles one by one along a row or column, using the shared
 * hPaint and hMatrix and the size fields that addBorder sets. hBitmap must be assigned before
 * addBorder runs; the edge methods also read bitmap and need addBorder to have created their paint
 * and matrix first.
 */
package app.colorpicker;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;

public final class FrameRenderer {
    public Matrix matrix = null;
    public Matrix hMatrix = null;
    public BitmapShader shader;
    public BitmapShader hShader;
    public SmoothPaint paint;
    public SmoothPaint hPaint;
    public Bitmap bitmap;
    public Bitmap hBitmap;
    public int dimension;
    public int hDimension;
    public boolean hEdges = false;
    public int frameType;

    /**
     * Returns a new ARGB_8888 bitmap; for a 100x80 input the result is 112x92, so hDimension
     * becomes 112 and dimension 92. The input is recycled at the end, so callers must not draw or
     * read it afterwards.
     */
    public final Bitmap addBorder(Bitmap bitmap)
    {
        Bitmap newBitmap = Bitmap.createBitmap(bitmap.getWidth() + (2 * 6), bitmap.getHeight() + (2 * 6), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(newBitmap);
        hDimension = bitmap.getWidth() + (2 * 6);
        dimension = bitmap.getHeight() + (2 * 6);
        // frameType is set to 1 here and not changed before the branches below, so on this path
        // the repeated-strip branches are the ones taken.
        frameType = 1;
        SmoothPaint mPaint = new SmoothPaint();
        paint = new SmoothPaint();
        matrix = new Matrix();
        paint.setStyle(Paint.Style.FILL);
        hPaint = new SmoothPaint();
        hMatrix = new Matrix();
        hPaint.setStyle(Paint.Style.FILL);
        if (frameType == 0)
        {
            paint.setStrokeWidth(this.bitmap.getHeight());
            shader = new BitmapShader(this.bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        }
        else if (frameType == 1)
        {
            paint.setStrokeWidth(hBitmap.getHeight());
            hPaint.setStrokeWidth(hBitmap.getHeight());
        }

        if (frameType == 0)
        {
            // tiled edges plus a rotated corner piece in each corner
            hEdge(canvas, this.bitmap.getWidth(), 0, false);
            hEdge(canvas, this.bitmap.getWidth(), dimension - hBitmap.getHeight(), true);
            vEdge(canvas, 0, this.bitmap.getHeight(), true);
            vEdge(canvas, hDimension - hBitmap.getHeight(), this.bitmap.getHeight(), false);
            matrix.setTranslate(0, 0);
            shader.setLocalMatrix(matrix);
            paint.setShader(shader);
            canvas.drawRect(0, 0, this.bitmap.getWidth(), this.bitmap.getHeight(), paint);
            matrix.setTranslate(hDimension - this.bitmap.getWidth(), 0);
            matrix.preRotate(90, this.bitmap.getWidth() / 2f, this.bitmap.getHeight() / 2f);
            shader.setLocalMatrix(matrix);
            paint.setShader(shader);
            canvas.drawRect(hDimension - this.bitmap.getWidth(), 0, hDimension, this.bitmap.getHeight(), paint);
            matrix.setTranslate(hDimension - this.bitmap.getWidth(), dimension - this.bitmap.getHeight());
            matrix.preRotate(180, this.bitmap.getWidth() / 2f, this.bitmap.getHeight() / 2f);
            shader.setLocalMatrix(matrix);
            paint.setShader(shader);
            canvas.drawRect(hDimension - this.bitmap.getWidth(), dimension - this.bitmap.getHeight(), hDimension, dimension, paint);
            matrix.setTranslate(0, dimension - this.bitmap.getHeight());
            matrix.preRotate(270, this.bitmap.getWidth() / 2f, this.bitmap.getHeight() / 2f);
            shader.setLocalMatrix(matrix);
            paint.setShader(shader);
            canvas.drawRect(0, dimension - this.bitmap.getHeight(), this.bitmap.getWidth(), dimension, paint);
        }
        else if(frameType == 1)
        {
            // repeated strips along the four sides
            paint.setStrokeWidth(hBitmap.getHeight());
            // REPEAT tiling lets one small hBitmap fill a strip of any length; the horizontal
            // strips are drawn before any local matrix is set, so they show the tile upright.
            shader = new BitmapShader(hBitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
            paint.setShader(shader);
            // With stroke width equal to the tile height, a line centred at half that height
            // covers rows 0 to the tile height; the end point past the right edge is simply
            // clipped by the canvas.
            canvas.drawLine(0, hBitmap.getHeight() / 2f, hDimension + hBitmap.getWidth() / 2f, hBitmap.getHeight() / 2f, paint);
            canvas.drawLine(0, dimension - hBitmap.getHeight() / 2f, hDimension + hBitmap.getWidth() / 2f, dimension - hBitmap.getHeight() / 2f, paint);

            paint.setStrokeWidth(hBitmap.getHeight());
            // Rotating the shared shader 90 degrees about the tile centre turns the pattern for
            // the left and right strips, which run from one tile height down to dimension minus
            // one tile height so they stay clear of the top and bottom strips.
            matrix.preRotate(90, hBitmap.getWidth() / 2f, hBitmap.getHeight() / 2f);
            shader.setLocalMatrix(matrix);
            paint.setShader(shader);
            canvas.drawLine(hBitmap.getHeight() / 2f, hBitmap.getHeight(), hBitmap.getHeight() / 2f, dimension - hBitmap.getHeight(), paint);
            canvas.drawLine(hDimension - hBitmap.getHeight() / 2f, hBitmap.getHeight(), hDimension - hBitmap.getHeight() / 2f, dimension - hBitmap.getHeight(), paint);
        }

        // source image sits inside the 6px border
        canvas.drawBitmap(bitmap, 6, 6, mPaint);
        // The source drawn over the strips hides all but their outer 6 pixels when the tile is
        // taller than 6; recycling has to come after that draw.
        bitmap.recycle();
        return newBitmap;
    }

    /**
     * Draws one column of hBitmap tiles, each turned 90 degrees (or -90 when rev is true) into a
     * strip as wide as the tile height, starting at y and stepping by the tile width.
     */
    public final void vEdge(Canvas canvas, float x, float y, boolean rev)
    {
        float width;
        float height;
        float size;
        width = hBitmap.getWidth();
        height = hBitmap.getHeight();
        size = Math.min(width, height);
        hPaint.setStrokeWidth(size);
        hShader = new BitmapShader(hBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        // The run ends at a fixed 966 when hEdges is set, otherwise at dimension, minus the height
        // of bitmap in both cases; a new tile starts only while i is more than 6 short of that
        // end.
        float len = hEdges ? 966 - this.bitmap.getHeight() : dimension - this.bitmap.getHeight();
        for (float i = y; i < len - 6; i += width)
        {
            // setTranslate resets hMatrix on each pass, so rotations don't build up; the
            // half-difference offset moves the rotated tile's centre onto the strip.
            hMatrix.setTranslate(x - (width - height) / 2, i + (width - height) / 2);
            hMatrix.preRotate(rev ? -90 : 90, width / 2, height / 2);
            hShader.setLocalMatrix(hMatrix);
            hPaint.setShader(hShader);
            float tileEnd = i + width;
            // A tile running past len has its rectangle extended to len + 12; with CLAMP tiling
            // the extra area repeats the tile's edge pixels.
            canvas.drawRect(x, i, x + height, (tileEnd > len ? len + 12 : tileEnd), hPaint);
        }
    }

    /**
     * Horizontal counterpart of vEdge: with a 40-pixel-wide tile, x = 20 and len = 200, tiles
     * start at 20, 60, 100, 140 and 180, and the last rectangle ends at 212 instead of 220.
     */
    public final void hEdge(Canvas canvas, float x, float y, boolean rev)
    {
        float width;
        float height;
        float size;
        width = hBitmap.getWidth();
        height = hBitmap.getHeight();
        size = Math.min(width, height);
        hPaint.setStrokeWidth(size);
        hShader = new BitmapShader(hBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        float len = hEdges ? 966 - this.bitmap.getWidth() : dimension - this.bitmap.getWidth();
        for (float i = x; i < len - 6; i += width)
        {
            hMatrix.setTranslate(i, y);
            // rev turns each tile 180 degrees about its centre, so the pattern faces the opposite
            // way from the unreversed row.
            if (rev)
                hMatrix.preRotate(180, width / 2, height / 2);
            hShader.setLocalMatrix(hMatrix);
            hPaint.setShader(hShader);
            float tileEnd = i + width;
            canvas.drawRect(i, y, (tileEnd > len ? len + 12 : tileEnd), y + height, hPaint);
        }
    }
}
