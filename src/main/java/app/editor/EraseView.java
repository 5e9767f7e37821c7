package app.editor;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.view.MotionEvent;

import app.colorpicker.AppUtils;
import app.colorpicker.ServiceLoaderUtil;
import app.colorpicker.SmoothPaint;
import app.ui.click.FilterImageView;

import com.brironix.baseclasses.BaseActivity;
import com.brironix.enjoyphoto.R;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Erases parts of an image by punching transparent circles into a mask bitmap. Each finished
 * stroke is kept as a bitmap copy for undo and redo.
 */
public final class EraseView extends FilterImageView {
    public SmoothPaint backgroundPaint,clearPaint,fillPaint,strokePaint;
    public float touchX,touchY;

    public Path clipPath;
    public Canvas maskCanvas;
    public int radius;
    public boolean previewErase;

    public float minScale =1.0F;

    public ArrayList<Bitmap> undoBitmaps;
    public EraseListener listener = null;
    /**
     * Index of the current entry in undoBitmaps; -1 means nothing has been saved yet.
     */
    public int historyIndex;
    public int maxOffsetY,maxOffsetX;
    public int paddingY,minOffsetY;

    public EraseView(Context context) {
        super(context);

        radius=50;   // default size of eraser
        previewErase=false;
        backgroundPaint=null;fillPaint=null;clearPaint=null;
        undoBitmaps = new ArrayList<>();
        historyIndex=-1;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // Touches are ignored, and not consumed, unless this value is 52. onDraw uses the same
        // check to decide whether to draw the touch circle.
        if (AppUtils.screenMode != 52) {
            return false;
        }

        touchX=event.getX();
        touchY=event.getY();
        float inverse=1/scaleFactor;
        // xy is the erase centre on the mask. It is computed with the inverse zoom, and the mask
        // canvas is shifted by -posX/-posY around the draw.
        float[] xy= ServiceLoaderUtil.interpolateArray(bitmapHeight,2F,posY,0,inverse,touchX,touchY,bitmapWidth/2F+posX);
        if(maskCanvas!=null) {
            maskCanvas.save();
            maskCanvas.translate(-posX,-posY);
            // CLEAR makes the circle's pixels fully transparent. Radius here is in mask pixels,
            // while the on-screen outline uses radius*scaleFactor.
            maskCanvas.drawCircle(xy[0],xy[1],radius,clearPaint);
            maskCanvas.restore();
        }

        if(clipPath!=null) {
            clipPath.reset();
            clipPath.addCircle(touchX, touchY, radius * scaleFactor, Path.Direction.CW);

            // A snapshot is taken only when the finger lifts, so a whole stroke is one undo step,
            // while every move event still erases at once.
            if((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP){
                clipPath.reset();
                //saveState only when ACTION_UP called
                saveState();

                if(listener!=null)listener.onEraseComplete();
            }
        }

        invalidate();
        return true;
    }

    public Bitmap getBitmapForUpload(){
        if(bitmap!=null && !bitmap.isRecycled()) {
            return bitmap;
        }

        return null;
    }

    public Bitmap getBitmapToExport() {
        return getFullBitmap();
    }

    private float[] getXYAfterScaling(){
        float[] xy= ServiceLoaderUtil.interpolateArray(bitmapHeight,2F,posY,0,scaleFactor,posX,posY,bitmapWidth/2F+posX);
        return xy;
    }

    public int getUndoListSize() {return undoBitmaps.size();}

    /**
     * Crops to the rows and columns holding any pixel value other than 0. A fully transparent
     * bitmap finds no bounds and keeps its full size.
     */
    private Bitmap getFullBitmap() {
        if(bitmap!=null && !bitmap.isRecycled()) {
            Bitmap src = bitmap;

            int height = src.getHeight();
            int width = src.getWidth();
            int top = 0,bottom = height-1;
            int left = 0,right = width-1;

            int[] bitmapBuffer = new int[width];
            int[] bitmapAlphaValues = new int[width];
            // Fill bitmapAlphaValues with values for transparent pixels.
            Arrays.fill(bitmapAlphaValues, 0);

            // TOP: loop from top down to the first row that has non-transparent pixels.
            for (int yTop = 0; yTop < height; yTop++) {
                // Read a row of pixels into the buffer.
                src.getPixels(bitmapBuffer, 0, width, 0, yTop, width, 1);
                // Has this row got non-transparent pixels?
                if (!Arrays.equals(bitmapAlphaValues, bitmapBuffer)) {
                    // Store the offset to this row.
                    top = yTop;
                    // Exit loop.
                    break;
                }
            }

            // BOTTOM: loop from bottom up to the last row that has non-transparent pixels.
            for (int yBottom = height-1; yBottom > top; yBottom--) {
                // Read a row of pixels into the buffer.
                src.getPixels(bitmapBuffer, 0, width, 0, yBottom, width, 1);
                // Has this row got non-transparent pixels?
                if (!Arrays.equals(bitmapAlphaValues, bitmapBuffer)) {
                    bottom = yBottom;
                    break;
                }
            }


            int croppedHeight = bottom-top+1;

            // LEFT: loop from left to right to the first column that has non-transparent pixels.
            bitmapBuffer = new int[croppedHeight];
            bitmapAlphaValues = new int[croppedHeight];
            // Fill Alphavalues with values for transparent pixels.
            Arrays.fill(bitmapAlphaValues, 0);
            for (int xLeft = 0; xLeft < width; xLeft++) {
                // Read a column of pixels into the buffer.
                src.getPixels(bitmapBuffer, 0, 1, xLeft, top, 1, croppedHeight);
                // Has this column got non-transparent pixels?
                if (!Arrays.equals(bitmapAlphaValues, bitmapBuffer)) {
                    // Store the offset to this column.
                    left = xLeft;
                    // Exit loop.
                    break;
                }
            }

            // RIGHT: loop from right to left to the last column that has non-transparent pixels.
            Arrays.fill(bitmapAlphaValues, 0);
            for (int xRight = width-1; xRight > left; xRight--) {
                // Read a column of pixels into the buffer.
                src.getPixels(bitmapBuffer, 0, 1, xRight, top, 1, croppedHeight);
                // Has this column got non-transparent pixels?
                if (!Arrays.equals(bitmapAlphaValues, bitmapBuffer)) {
                    // Store the offset to this column.
                    right = xRight;
                    // Exit loop.
                    break;
                }
            }

            int croppedWidth = right-left+1;

            src = Bitmap.createBitmap(src, left, top, croppedWidth, croppedHeight);

            return src;
        }

        return null;
    }

    private Bitmap getHalfBitmap(){
        if(bitmap!=null && !bitmap.isRecycled()) {
            if(bitmapWidth>0 && bitmapHeight>0) {
                // Casting truncates: a width of 101 gives 50.
                int newWidth = (int) (bitmapWidth * 0.5F);
                int newHeight = (int) (bitmapHeight * 0.5F);
                return Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);
            }
        }

        return null;
    }

    @Override
    public final void attachTo(BaseActivity mActivity){
        super.attachTo(mActivity);
        // The hosting activity must implement EraseListener, or this cast throws.
        this.listener= (EraseListener)mActivity;
        paint =new SmoothPaint();

        clipPath =new Path();

        strokePaint =new SmoothPaint();
        // Outline of the eraser circle
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(5F);
        strokePaint.setColor(Color.parseColor("#CDDADC"));

        fillPaint=new SmoothPaint();
        // Fill of the eraser circle
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(Color.parseColor("#E4F3F5"));

        clearPaint =new SmoothPaint();
        clearPaint.setAlpha(0);
        clearPaint.setStrokeJoin(Paint.Join.ROUND);
        clearPaint.setStrokeCap(Paint.Cap.ROUND);
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }

    private Bitmap getRedoBitmap() {
        historyIndex++ ;
        if(historyIndex < getUndoListSize() ) {

        } else {
            historyIndex=getUndoListSize()-1;
        }

        if(historyIndex< getUndoListSize()) {
            // A copy is returned so the stored entry survives when undo or redo later recycles the
            // current bitmap.
            Bitmap bitmap = undoBitmaps.get(historyIndex).copy(undoBitmaps.get(historyIndex).getConfig(), true);
            return bitmap;
        } else {
            return null;
        }
    }

    private Bitmap getUndoBitmap() {
        historyIndex-- ;
        if(historyIndex >= 0 ) {

        } else {
            // The index never goes below 0, so undoing at the first entry reloads that first
            // snapshot.
            historyIndex=0;
        }

        if(historyIndex< getUndoListSize()) {
            Bitmap bitmap = undoBitmaps.get(historyIndex).copy(undoBitmaps.get(historyIndex).getConfig(), true);
            return bitmap;
        } else {
            return null;
        }
    }

    //Resets the zoom limit and recycles the whole undo history, so nothing is saved yet

    @Override
    public final void release() {
        super.release();
        minScale=1;

        trimHistory(0);
        historyIndex=-1;

        System.gc();
    }

    public final void saveState(){
        if(bitmap!=null && !bitmap.isRecycled()) {
            try {
                // Moving forward and trimming first drops every redo entry past the current one,
                // so a new stroke after undo discards that branch.
                historyIndex = historyIndex + 1;
                trimHistory(historyIndex);
                undoBitmaps.add(bitmap.copy(bitmap.getConfig(), true));
            } catch (OutOfMemoryError err) {
                // On running out of memory, the entry at 1, if any, is dropped, keeping the first
                // snapshot at 0; the new entry is then the last one.
                if (getUndoListSize() > 1) {
                    undoBitmaps.get(1).recycle();
                    undoBitmaps.remove(1);
                }
                undoBitmaps.add(bitmap.copy(bitmap.getConfig(), true));
                historyIndex = getUndoListSize() - 1;
            }
        }
    }

    // Saves the unerased mask as history entry 0, the floor that undo returns to.
    public final void enterEditMode(){
        saveState();
    }

    // Tool 0 is no tool: the brush preview and the last touch circle are cleared.
    public final void selectTool(int tool){
        if(tool==0){
            previewErase=false;
            if(clipPath!=null)clipPath.reset();
        }
        invalidate();
    }

    public final void initMask(Bitmap bitmap){
        if(bitmap!=null && !bitmap.isRecycled()) {
            // The mask is always a new ARGB_8888 bitmap of bitmapWidth x bitmapHeight. The source
            // is drawn at 0,0 without scaling and is not kept or recycled here.
            this.bitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
            maskCanvas = new Canvas();
            maskCanvas.setBitmap(this.bitmap);  // Initial Mask before any erasing
            maskCanvas.drawColor(Color.TRANSPARENT);
            maskCanvas.drawBitmap(bitmap, 0, 0, paint);
        }
    }

    // Recycles and removes every history entry from startIndex onwards
    public final void trimHistory(int startIndex) {
        // Removing at the same index shifts the next entry into it, so the index is not advanced.
        // trimHistory(0) empties the history.
        while (startIndex < getUndoListSize()) {
            undoBitmaps.get(startIndex).recycle();
            undoBitmaps.remove(startIndex);
        }
    }

    public final void redo() {
        if (bitmap != null && !bitmap.isRecycled()) {
            // The current mask is recycled because initMask replaces this.bitmap with a new
            // bitmap.
            bitmap.recycle();
        }

        initMask(getRedoBitmap());
        invalidate();
    }

    @Override
    public final void onDraw(Canvas canvas) {
        // Pan and zoom stay inside save/restore, so the eraser circle below is drawn in view
        // coordinates.
        canvas.save();

        if (backgroundPaint != null) {
            canvas.translate(posX, posY);
            canvas.scale(scaleFactor, scaleFactor, bitmapWidth / 2F, bitmapHeight / 2F);
            canvas.drawRect(0, 0, bitmapWidth, bitmapHeight, backgroundPaint);
        }
        if (bitmap != null && !bitmap.isRecycled() && paint != null) {
            canvas.drawBitmap(bitmap, 0, 0, paint);
        }

        canvas.restore();

        if(previewErase){
            // While previewing, the circle sits at the view centre and is sized by the current
            // zoom.
            canvas.drawCircle(getWidth()/2F,getHeight()/2F,radius * scaleFactor, fillPaint);
            canvas.drawCircle(getWidth()/2F,getHeight()/2F,radius * scaleFactor, strokePaint);
        }else if(AppUtils.screenMode  == 52){
            canvas.drawPath(clipPath, fillPaint);
            canvas.drawPath(clipPath, strokePaint);
        }
    }

    @Override
    public void setBitmap(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmapWidth = bitmap.getWidth();
            bitmapHeight = bitmap.getHeight();
            // Tiled pattern drawn behind the image so erased areas show as transparent
            backgroundPaint = new SmoothPaint();
            Bitmap tile = BitmapFactory.decodeResource(getResources(), R.drawable.bg_repeat);
            backgroundPaint.setShader(new BitmapShader(tile, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
            // initMask copies the bitmap into a new mask, so the argument is not held by the view.
            initMask(bitmap);
            invalidate();
        }
    }

    public final void undo() {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }

        initMask(getUndoBitmap());
        invalidate();
    }

    public void setMoveH(int moveX) {
        // Panning only works while zoomed in past minScale, and each step is multiplied by the
        // zoom.
        if (scaleFactor <= minScale) {
            return;
        }

        float[] xy =getXYAfterScaling();
        if(moveX>0){
            //left
            if(xy[0]<=0) {
                posX+= moveX*scaleFactor;
            }
        }else if(moveX<0){
            //right
            if((xy[0]+bitmapWidth*scaleFactor)>= maxOffsetX){
                posX+= moveX*scaleFactor;
            }
        }

        invalidate();
    }

    public void setMoveV(int moveY) {
        if (scaleFactor <= minScale) {
            return;
        }

        float[] xy =getXYAfterScaling();
        if(moveY>0){
            //top
            if(xy[1]<=minOffsetY){
                posY+= moveY* scaleFactor;
            }
        }else if(moveY<0){
            //bottom
            if((xy[1]+ bitmapHeight*scaleFactor)>= maxOffsetY-paddingY*2){
                posY+= moveY* scaleFactor;
            }
        }

        invalidate();
    }

    public void setPreviewErase(boolean previewErase){
        this.previewErase = previewErase;
        invalidate();
    }

    public void setRadius(int radius){
        this.radius=radius;
        invalidate();
    }

    // Sets a bitmap whose background has been removed; smaller bitmaps are scaled to the view's bitmap size

    public void setRemovedBGBitmap(Bitmap removedBGBitmap){
        if(removedBGBitmap!=null && !removedBGBitmap.isRecycled() && bitmapWidth>0 && bitmapHeight>0) {
            // Scaling happens only when both sides are smaller. Otherwise the bitmap goes to
            // initMask as is and is cropped to the view's size.
            if(removedBGBitmap.getWidth()<bitmapWidth && removedBGBitmap.getHeight()<bitmapHeight) {
                removedBGBitmap =Bitmap.createScaledBitmap(removedBGBitmap,bitmapWidth ,bitmapHeight ,true);
            }
            initMask(removedBGBitmap);
            invalidate();
        }
    }

    //Changes the zoom by the given amount, clamped between minScale and 5; when zooming out
    //the image is shifted back towards the view bounds
    public void setZoomValue(float distance) {
        scaleFactor +=(distance);
        if(scaleFactor<minScale){
            scaleFactor =minScale;
        }

        if(scaleFactor >5){
            // If minScale exceeds 5, minScale wins. For example, minScale 6 gives 6.
            scaleFactor =Math.max(minScale,5F);
        }

        // When zooming out, each edge found past its limit nudges the image 200*scaleFactor back,
        // and opposite edges can both apply.
        if(distance<0){
            //apply the offsets
            float[] xy =getXYAfterScaling();

            if((xy[0]+ bitmapWidth*scaleFactor)<maxOffsetX){
                //right offset is reached
                posX+= 200*scaleFactor;
            }

            if(xy[0]>0){
                //left offset is reached
                posX-=200*scaleFactor;
            }

            if(xy[1]>minOffsetY){
                posY-=200*scaleFactor;
            }

            if((xy[1]+ bitmapHeight*scaleFactor)<maxOffsetY-paddingY*2){
                posY+= 200*scaleFactor;
            }
        }

        invalidate();
    }

    @Override
    public void setmScaleFactor(float scaleFactor) {
        // The starting zoom also becomes the lower bound for zooming and panning.
        this.scaleFactor = scaleFactor;
        this.minScale = scaleFactor;
    }

    // Implemented by the hosting activity to be told when an erase stroke ends
    public interface EraseListener {
        void onEraseComplete();
    }
}
