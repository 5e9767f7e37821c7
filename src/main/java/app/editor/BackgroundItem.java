/*
 * Composes a square image in an off-screen ARGB bitmap: it fills it with a tiled drawable or a
 * solid color picked by backgroundIndex, lets the mask renderer draw over it, then paints the
 * result onto the view with pan and zoom. attachTo must run first, because it creates the buffer
 * bitmap and its canvas and fills the background list with asset drawables followed by twelve
 * parsed colors. setMaskRenderer must also be called before anything shows, since onDraw returns
 * early while the renderer is null. release clears the renderer's shapes and the list, and drops
 * both references.
 */
package app.editor;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.brironix.baseclasses.BaseActivity;

import app.colorpicker.AppState2;
import app.colorpicker.MaskRenderer;
import app.ui.click.FilterImageView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

public final  class BackgroundItem extends FilterImageView
{

    /**
     * Wraps the canvasSize-square bitmap created in attachTo, so every fill and mask drawing lands
     * in that bitmap.
     */
    public Canvas bufferCanvas = null;
    public MaskRenderer maskRenderer = null;
    public int backgroundIndex =0;
    /**
     * Holds Drawables first, then boxed Integer colors. onDraw casts indices 0 to 26 to
     * BitmapDrawable and unboxes indices above 26 as int, so the entries must sit on that side of
     * the split.
     */
    public ArrayList<Object> backgrounds = new ArrayList<>(1);
     public BackgroundItem(Context context)
    {
        super(context);
    }

    @Override
    public final void onDraw(Canvas canvas)
    {
        // Stops before touching bufferCanvas, so the view stays blank until a renderer is set.
        if(this.maskRenderer == null)return;

        // The buffer is never cleared. Each fill covers the whole square, and six-digit parsed
        // colors are opaque. An out-of-range index leaves the last frame's pixels.
        //fill background with the pattern
        if(backgroundIndex >= 0 && backgroundIndex <= 26)
        {
            BitmapDrawable drawable = (BitmapDrawable)this.backgrounds.get(backgroundIndex);
            // The bounds cover the whole square and both axes repeat, so a small pattern tiles
            // across it. For example, a 100px tile on a 1000px canvas gives a 10 by 10 grid.
            drawable.setBounds(0, 0, AppState2.canvasSize, AppState2.canvasSize);
            drawable.setTileModeX(android.graphics.Shader.TileMode.REPEAT);
            drawable.setTileModeY(android.graphics.Shader.TileMode.REPEAT);
            drawable.draw(bufferCanvas);
        }
        //fill background with the color
        else if((backgroundIndex > 26) && ((backgroundIndex <= (backgrounds.size()-1))))
        {

            // Unboxes the stored Integer color and floods the whole buffer with it.
            bufferCanvas.drawColor((int)backgrounds.get(backgroundIndex));
        }

        //draw mask into buffer bitmap
        this.maskRenderer.drawMask(bufferCanvas, false);


        // Pans first, then zooms about the square's center, so zooming keeps that center fixed
        // relative to the pan offset.
        canvas.translate(posX,posY);
        canvas.scale(scaleFactor, scaleFactor,AppState2.canvasSize/2.0f, AppState2.canvasSize/2.0f);

        //draw buffer bitmap
        if(bitmap != null && !bitmap.isRecycled())
        {
            canvas.drawBitmap(bitmap, 0, 0, paint);
        }
    }

    public  void setBackground(int value)
    {
        this.backgroundIndex = value;
    }

    public void setMaskRenderer(MaskRenderer maskRenderer)
    {
        this.maskRenderer = maskRenderer;
    }

    @Override
    public final void release() {
        super.release();
        this.bufferCanvas = null;
        // maskRenderer must still be set here, because its shapes are cleared.
        this.maskRenderer.shapes.clear();
         this.maskRenderer= null;
        this.backgrounds.clear();
        this.backgrounds =null;
    }

    @Override
    public final void  attachTo(BaseActivity baseActivity)
    {
        super.attachTo(baseActivity);
        // Picks a start index from 0 to 9, which always falls in the pattern range, and publishes
        // it through AppState2.selectedBackground.
        Random rand = new Random();
        bitmap = Bitmap.createBitmap(AppState2.canvasSize, AppState2.canvasSize, Bitmap.Config.ARGB_8888);
        bufferCanvas =  new Canvas(bitmap);
        this.backgroundIndex = rand.nextInt(10);
        AppState2.selectedBackground = backgroundIndex;

        AssetManager mgr = baseActivity.getAssets();
        try
        {
            // Lists the bare file names in the asset folder, which is why each one is opened again
            // with the folder prefix.
            String[] files = mgr.list("background");
            List<String> backFiles = null;
            if (files != null)
            {
                backFiles = Arrays.asList(files);
            }

            if (backFiles != null)
            {
                for (String file : backFiles)
                {
                    // try-with-resources closes each stream. An IOException on any file skips the
                    // remaining files, but the colors below are still appended after the catch.
                    try (InputStream in = baseActivity.getAssets().open("background/" + file))
                    {
                        Drawable drawable = Drawable.createFromStream(in, null);
                        backgrounds.add(drawable);
                    }
                }
            }
        }
        catch (IOException ex)
        {
            ex.printStackTrace();
        }

        // The colors go after the drawables, so their indices depend on how many asset files
        // loaded.
        backgrounds.add(Color.parseColor("#7079d8"));
        backgrounds.add(Color.parseColor("#d8f1f8"));
        backgrounds.add(Color.parseColor("#f8f0d9"));
        backgrounds.add(Color.parseColor("#e9f8d9"));

        backgrounds.add(Color.parseColor("#405960"));
        backgrounds.add(Color.parseColor("#613860"));
        backgrounds.add(Color.parseColor("#715031"));

        backgrounds.add(Color.parseColor("#788188"));
        backgrounds.add(Color.parseColor("#808978"));
        backgrounds.add(Color.parseColor("#706768"));

        backgrounds.add(Color.parseColor("#ffffff"));
        backgrounds.add(Color.parseColor("#00f8f8"));
    }
}
