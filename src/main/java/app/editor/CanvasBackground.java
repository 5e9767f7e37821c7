/*
 * Draws the editor backdrop as one rectangle filled by a shader paint. attachTo installs a
 * repeating tile over a default 1200 by 800 area. setBackgroundBitmap swaps in a clamped image,
 * sizes the area to it, and fits and centers it. onDraw applies the pan and zoom around the area's
 * center.
 */
package app.editor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Shader;

import com.brironix.baseclasses.BaseActivity;
import com.brironix.enjoyphoto.R;

import app.colorpicker.AppState;
import app.colorpicker.SmoothPaint;
import app.ui.click.FilterImageView;

public final class CanvasBackground  extends FilterImageView
{

    public SmoothPaint bgPaint = null;
    /**
     * Turns true only after setBackgroundBitmap accepts a bitmap. The default tile leaves it
     * false.
     */
    public boolean bgLoaded = false;

    public CanvasBackground(Context context)
    {
        super(context);
    }

    @Override
    public final void  attachTo(BaseActivity baseActivity)
    {
        super.attachTo(baseActivity);
        this.bgPaint =  new SmoothPaint();
        BitmapShader bitmapShader = new BitmapShader(BitmapFactory.decodeResource(getResources(), R.drawable.bg_repeat), Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        bgPaint.setShader(bitmapShader);
        // Gives the tile pattern an area to fill until a real bitmap replaces it.
        this.bitmapWidth = 1200;
        this.bitmapHeight = 800;
    }


    @Override
    public final void onDraw(Canvas canvas)
    {
        // Saving and restoring keeps the pan and zoom from leaking into later drawing on the
        // shared canvas.
        canvas.save();
        // bgPaint is null until attachTo runs, so earlier draws paint nothing.
        if (this.bgPaint != null)
        {
            canvas.translate(posX, posY);
            canvas.scale(scaleFactor, scaleFactor, bitmapWidth / 2.0f, bitmapHeight / 2.0f);
            canvas.drawRect(0.0f, 0.0f, bitmapWidth, bitmapHeight, this.bgPaint);
        }
        canvas.restore();
    }


    public final void setBackgroundBitmap(final Bitmap bitmap, int width, int height)
    {
        // A null or recycled bitmap is ignored, and the previous shader, size and scale stay as
        // they were.
        if ((bitmap == null) || (bitmap.isRecycled()))
        {
            return;
        }
        // The drawn rectangle equals the bitmap size, so the clamped shader shows the image once
        // with no repeats.
        BitmapShader bitmapShader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        this.bgPaint.setShader(bitmapShader);
        this.bitmapWidth = bitmap.getWidth();
        this.bitmapHeight = bitmap.getHeight();
        // Fits the bitmap to the width and to the height minus AppState.maxSize. For example, with
        // width 1080, height 1920, maxSize 400 and a 2000x1000 bitmap, it takes min(0.54, 1.52),
        // which is 0.54.
        this.scaleFactor = Math.min(width / (float)this.bitmapWidth, (height - AppState.maxSize) / (float)this.bitmapHeight);
        centerImage(width, height);
        this.bgLoaded = true;
        invalidate();
    }



    public SmoothPaint getBgPaint()
    {
        return this.bgPaint;
    }

}
