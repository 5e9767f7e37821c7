/*
 * Adds an opacity level, applied as the paint's alpha, and a drag overlay icon to OpacityViewBase.
 * While dragging, onDraw places the icon centred on a point that
 * ServiceLoaderUtil.interpolateArray computes from position, rotation and scale. setMode 1
 * switches the paint to SCREEN blending.
 */
package app.editor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import app.colorpicker.ServiceLoaderUtil;

import com.brironix.enjoyphoto.R;

public final class OpacityView extends OpacityViewBase{
    public Bitmap overlayBitmap;
    /**
     * Starts fully opaque. setOpacity stores the value even when paint is null, but then it is not
     * applied to any paint.
     */
    public int opacity =255;

    public int getOpacity() {
        return opacity;
    }

    @Override
    public final void loadIcons(){
        try{
            super.loadIcons();
            overlayBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.opacity_circle);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public OpacityView(Context context, int id) {
        super(context, id);
    }

    @Override
    public final void onBottomLeftTapped(){
        if(activity!=null)activity.onViewChanged(viewId);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(bitmap!=null && !bitmap.isRecycled() && dragging && overlayBitmap != null && !overlayBitmap.isRecycled()){
            iconCenters= ServiceLoaderUtil.interpolateArray(bitmapHeight,2F,this.posY,this.rotateDegree,this.scaleFactor,this.posX,bitmapHeight+posY,bitmapWidth/2F+posX);

            canvas.save();
            // Shifts by half the icon's size, so the icon is centred on the computed point.
            canvas.translate(iconCenters[0]-overlayBitmap.getWidth()/2F,iconCenters[1]-overlayBitmap.getHeight()/2F);
            canvas.drawBitmap(overlayBitmap, iconMatrix, iconPaint);
            canvas.restore();
        }
    }

    public void setMode(int mode) {
        // Other modes leave the paint as it is, and SCREEN is never reset here.
        if (mode == 1) {
            if (paint != null) paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SCREEN));
        }
    }

    public void setOpacity(int opacity){
        this.opacity =opacity;
        if(paint !=null) {
            paint.setAlpha(this.opacity);
            invalidate();
        }
    }
}
