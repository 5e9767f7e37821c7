/*
 * Shows a photo with a processed bitmap drawn over it, both under the same pan and zoom.
 * overlayPaint, created in attachTo and set to null in release, controls the overlay alpha and
 * also decides whether the photo is drawn, so attachTo must run before drawing. getFinalBitmap
 * renders the same content at the bitmap's own size.
 */
package app.editor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import app.colorpicker.SmoothPaint;
import app.ui.click.FilterImageView;

import com.brironix.baseclasses.BaseActivity;

public final class ProcessedImageView extends FilterImageView {
    public Bitmap processedBitmap;
    public SmoothPaint overlayPaint;

    public ProcessedImageView(Context context) {
        super(context);
    }

    public Bitmap getBitmapForUpload(){
        // Returned unscaled only when both sides are under 512. A 1000x400 image is scaled to
        // 750x300, and a 600x300 image to 450x225.
        if(bitmapWidth< 512 && bitmapHeight< 512){
            //no need to resize
            return getmImage();
        }else{
            //resize to 3/4
            float rWidth= bitmapWidth*0.75F;
            float rHeight= bitmapHeight*0.75F;

            int newWidth= (int)rWidth;
            int newHeight= (int)rHeight;
            Bitmap bitmap;
            if(this.bitmap!=null && !this.bitmap.isRecycled()) {
                bitmap = Bitmap.createScaledBitmap(this.bitmap, newWidth, newHeight, true);
                return bitmap;
            }
        }

        // Also reached when a large image's bitmap is missing or recycled.
        return null;
    }

    public Bitmap getFinalBitmap() {
        Bitmap bitmapResult = Bitmap.createBitmap(bitmapWidth, bitmapHeight,
                Bitmap.Config.ARGB_8888);
        Canvas tempCanvas = new Canvas(bitmapResult);
        // The inverse scale and negative translation cancel drawContent's translate and scale. For
        // a scale factor of 2, this scales by 0.5, so the content lands at 0,0 at full size.
        float factor = 1 / scaleFactor;

        tempCanvas.scale(factor, factor, bitmapWidth / 2F, bitmapHeight / 2F);
        tempCanvas.translate(-posX, -posY);

        tempCanvas.save();
        drawContent(tempCanvas);
        tempCanvas.restore();

        return bitmapResult;
    }

    private int getPhotoAlpha() {
        return overlayPaint.getAlpha();
    }

    public final void drawContent(Canvas canvas) {
        if (bitmap != null && !bitmap.isRecycled()) {
            canvas.translate(posX, posY);
            canvas.scale(scaleFactor, scaleFactor, bitmapWidth / 2F, bitmapHeight / 2F);
            // At overlay alpha 255 the photo is skipped. attachTo starts at 254, so it is drawn by
            // default.
            if (getPhotoAlpha() != 255) canvas.drawBitmap(bitmap, 0, 0, paint);
        }

        // When the photo bitmap is missing, no translate or scale was applied, so the overlay is
        // drawn without the pan and zoom.
        if (processedBitmap != null && !processedBitmap.isRecycled()) {
            canvas.drawBitmap(processedBitmap, 0, 0, overlayPaint);
        }
    }

    @Override
    public final void onDraw(Canvas canvas) {
        drawContent(canvas);
    }

    public void setPhotoAlpha(int alpha) {
        overlayPaint.setAlpha(alpha);
        invalidate();
    }

    public void setProcessedBitmap(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            if (bitmapWidth > 0 && bitmapHeight > 0) {
                // Scaled to the photo's size so the two line up. If that size is still 0, the
                // given bitmap is kept as is.
                bitmap = Bitmap.createScaledBitmap(bitmap, bitmapWidth, bitmapHeight, true);
            }

            this.processedBitmap = bitmap;
            invalidate();
        }
    }

    @Override
    public final void attachTo(BaseActivity mActivity) {
        super.attachTo(mActivity);
        overlayPaint = new SmoothPaint();
        overlayPaint.setAlpha(254);
    }


    //Releases the processed bitmap and the overlay paint held by this view
    @Override
    public final void release() {
        super.release();
        // The view owns processedBitmap and recycles it here, and if setProcessedBitmap did not
        // scale it, it is the caller's own bitmap.
        if (processedBitmap != null) {
            processedBitmap.recycle();
            processedBitmap = null;
        }

        overlayPaint = null;
        System.gc();
    }
}
