/*
 * Draws an image through a contrast filter into the view's bitmap, then clears one stored shape
 * out of it with a CLEAR-mode paint. The shape comes from storeParams: type 0 is a circle, 1 a
 * rectangle and 2 a polygon parsed from its text, while any other type clears nothing. storeParams
 * and canvas must both be set before drawStoredShape runs. WeakRedrawTask loads the source bitmap
 * and calls drawStoredShape only while the view is still reachable and not released. onDraw shows
 * the result panned and zoomed about the bitmap centre.
 */
package app.editor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import app.cache.BitmapLoadTask;
import app.colorpicker.ImageFilters;
import app.colorpicker.SmoothPaint;
import app.colorpicker.TransformParams;

import com.brironix.baseclasses.BaseActivity;

import java.lang.ref.WeakReference;

/**
 * MaskView : displays an image and clears a stored shape (circle, rectangle or polygon) out of it
 */
public final class MaskView extends ScaledImageItem {
    /**
     * drawStoredShape draws through this canvas; release sets it to null, and WeakRedrawTask uses
     * that null as its sign that the view was released.
     */
    public Canvas canvas;
    public SmoothPaint clearPaint, filterPaint;
    public TransformParams storeParams;


    public MaskView(Context context) {
        super(context);
        clearPaint=new SmoothPaint();
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

        filterPaint=new SmoothPaint();
        filterPaint.setColorFilter(new ColorMatrixColorFilter(ImageFilters.contrastMatrix(25F)));
    }

    public final void drawStoredShape(Bitmap originalBitmap){
        // Clears the previous result first, so transparent parts of originalBitmap don't leave an
        // earlier image or shape showing through.
        bitmap.eraseColor(Color.TRANSPARENT);
        canvas.drawBitmap(originalBitmap,0,0,filterPaint);

        int x,y;
        int oldX = 0, oldY = 0;

        int type= storeParams.type ;
        switch (type) {
            case 0:
                // The circle's centre comes from x and y, and its radius is read from the color
                // field.
                canvas.drawCircle(storeParams.x, storeParams.y, storeParams.color, clearPaint);
                break;
            case 1:
                // The rectangle's left, top, right and bottom edges are read from scale, rotation,
                // alpha and shadow.
                canvas.drawRect(storeParams.scale, storeParams.rotation, storeParams.alpha, storeParams.shadow, clearPaint);
                break;
            case 2:
                // polygon whose points are stored in the text as "XxY" parts separated by "_"
                Path shapePath = new Path();
                String parts[] = storeParams.text.split("_");
                // Parts 0 and 1 and the last part are skipped. For example,
                // "a_b_10x20_30x40_50x20_z" gives the points (10,20), (30,40) and (50,20). With
                // fewer than four parts no point is added, and a part without an "x" or with a
                // non-number throws.
                for (int i = 2; i < parts.length - 1; i++) {
                    String xy[] = parts[i].split("x");
                    x = Integer.parseInt(xy[0]);
                    y = Integer.parseInt(xy[1]);

                    if (i == 2) {
                        shapePath.moveTo(x, y);
                        oldX = x;
                        oldY = y;
                    } else {
                        shapePath.lineTo(x, y);
                    }
                }
                // Closes the outline by drawing a line back to the first point.
                shapePath.lineTo(oldX, oldY);
                canvas.drawPath(shapePath, clearPaint);

        }
        invalidate();
    }

    //Releases the paints, canvas and stored shape held by this view
    @Override
    public final void release() {
        super.release();
        filterPaint=null;
        clearPaint=null;
        canvas=null;
        storeParams=null;
    }

    public void setStoreParams(TransformParams params){
        this.storeParams =params;
    }

    @Override
    public final void onDraw(Canvas canvas) {
        if(bitmap!=null && !bitmap.isRecycled() && paint !=null){
            canvas.translate(posX, posY);
            canvas.scale(scaleFactor,scaleFactor,bitmapWidth/2.0F,bitmapHeight/2.0F);
            canvas.drawBitmap(bitmap,0,0, paint);
        }
    }

    public static final class WeakRedrawTask extends BitmapLoadTask {
        /**
         * A weak reference lets the view be collected while loading is pending; if it is gone or
         * released (no canvas), the loaded bitmap is just not drawn.
         */
        public WeakReference<MaskView> viewRef;

        public WeakRedrawTask(BaseActivity mActivity,MaskView view) {
            super(mActivity, 1);
            viewRef = new WeakReference<>(view);
        }

        @Override
        public final void onPostExecute() {
            // Nothing is drawn when loading produced no bitmap.
            if(bitmap!=null) {
                MaskView view = viewRef.get();
                if(view != null && view.canvas != null) view.drawStoredShape(bitmap);
            }
        }
    }
}
