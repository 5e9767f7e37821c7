/*
 * A sticker that can be rotated, scaled, mirrored and given an optional white border. loadIcons
 * decodes the delete, flip and resize handles plus two icons for the border state. While dragging,
 * onDraw centers each handle on the point that interpolateArray returns for one corner: top-left,
 * top-right, bottom-right or bottom-left. notifyAction toggles the border, announces the new state
 * in a toast and redraws.
 */
package app.editor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;

import com.brironix.baseclasses.BaseActivity;
import com.brironix.enjoyphoto.R;

import app.colorpicker.ServiceLoaderUtil;
import app.colorpicker.SmoothPaint;

public final class RotatableSticker extends ResizableStickerView
{
   /**
    * onDraw picks between this and borderAllIcon by whiteBorder. The toggle handle is drawn only
    * when both are loaded.
    */
   public Bitmap borderNoneIcon;
    public Bitmap borderAllIcon;
    public RotatableSticker(BaseActivity baseActivity, int layerIndex) {
        super(baseActivity, layerIndex);
    }


    @Override
    public final void loadIcons()
    {
        try
        {
            // One catch covers the whole block, so an exception stops the remaining assignments.
            // onDraw's null checks on each icon cover any icon left unset.
            this.deleteIcon = BitmapFactory.decodeResource(getResources(), R.drawable.delete_sticker);

            this.flipIcon = BitmapFactory.decodeResource(getResources(), R.drawable.flip_circle);
            this.borderAllIcon = BitmapFactory.decodeResource(getResources(), R.drawable.border_all_circle);
            this.borderNoneIcon = BitmapFactory.decodeResource(getResources(), R.drawable.border_none_circle);
            this.resizeIcon = BitmapFactory.decodeResource(getResources(), R.drawable.rezie_circle);
            this.iconMatrix = new Matrix();
            this.iconPaint = new SmoothPaint();
            this.iconWidth = this.deleteIcon.getWidth();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    @Override
    public final void notifyAction(int index) {
        // Every call flips the flag, so two calls restore the original state. The message is
        // chosen after the flip, so it names the new state.
        this.whiteBorder = !this.whiteBorder;
        Context ctx = getContext();
        // Without a context, the flag still toggles and the view still redraws. Only the toast is
        // skipped.
        if(ctx != null) {
            InfoToast toast = new InfoToast(ctx);
            String msg = ctx.getResources().getString(R.string.no_border);
            if (this.whiteBorder) {
                msg = ctx.getResources().getString(R.string.with_a_white_border);

            }

            toast.showInfo(msg);
        }
        invalidate();

    }

    @Override
    public final void onDraw(final Canvas canvas)
    {
        if (bitmap == null || bitmap.isRecycled())
        {
            return;
        }
        canvas.save();
        // The canvas calls apply to the bitmap in reverse order: it is mirrored by
        // hScaleX/hScaleY, then zoomed, then rotated about its center, and finally moved to
        // posX/posY.
        canvas.translate(posX, posY);
        canvas.rotate(rotateDegree, bitmapWidth / 2.0f, bitmapHeight / 2.0f);
        canvas.scale(scaleFactor, scaleFactor, bitmapWidth / 2.0f, bitmapHeight / 2.0f);
        canvas.scale(hScaleX, hScaleY, bitmapWidth / 2.0f, bitmapHeight / 2.0f);
        canvas.drawBitmap(bitmap, matrix, paint);
        if (dragging)
        {
            this.borderPaint.setColor(Color.WHITE);
            // Dividing by the zoom keeps the drag outline 3 pixels wide on screen. For example, at
            // scale 2 it is 1.5 local units, which become 3 pixels.
            this.borderPaint.setStrokeWidth(3.0f / scaleFactor);
        }
        else if (!this.whiteBorder)
        {
            // With the border off, the rectangle is still drawn, but in a transparent color.
            this.borderPaint.setColor(Color.TRANSPARENT);
        }
        else
        {
            this.borderPaint.setColor(Color.WHITE);
            // This width is in bitmap units, so the white border thickens and thins with the zoom.
            this.borderPaint.setStrokeWidth(15.0f);
        }
        canvas.drawRect(0.0f, 0.0f, bitmapWidth, bitmapHeight, this.borderPaint);
        // Restoring before the handles draws them unrotated and at their own pixel size, whatever
        // the sticker's transform.
        canvas.restore();
        if (dragging)
        {
            if (deleteIcon != null && !deleteIcon.isRecycled())
            {
               // Passes the top-left corner. The first two entries of the result are used as the
               // delete handle's center.
               iconCenters = ServiceLoaderUtil.interpolateArray(bitmapHeight, 2.0f, posY, rotateDegree, this.scaleFactor, this.posX, posY, this.posX + bitmapWidth / 2.0f);
                canvas.save();
                // Subtracting half the icon size centers it on the computed point, not at its
                // top-left corner.
                canvas.translate(iconCenters[0] - deleteIcon.getWidth() / 2.0f, iconCenters[1] - deleteIcon.getHeight() / 2.0f);
                canvas.drawBitmap(this.deleteIcon, iconMatrix, iconPaint);
                canvas.restore();
            }

            if (this.flipIcon != null && !this.flipIcon.isRecycled())
            {
                // The top-right corner places the flip handle.
                iconCenters = ServiceLoaderUtil.interpolateArray(bitmapHeight, 2.0f, posY, rotateDegree, this.scaleFactor, this.posX + this.bitmapWidth, posY, this.posX + this.bitmapWidth / 2.0f);
                canvas.save();
                canvas.translate(iconCenters[0] - this.flipIcon.getWidth() / 2.0f, iconCenters[1] - this.flipIcon.getHeight() / 2.0f);
                canvas.drawBitmap(this.flipIcon, iconMatrix, iconPaint);
                canvas.restore();
            }


            if (this.resizeIcon != null && !this.resizeIcon.isRecycled())
            {
                // The bottom-right corner places the resize handle.
                iconCenters = ServiceLoaderUtil.interpolateArray(bitmapHeight, 2.0f, posY, rotateDegree, this.scaleFactor, this.posX + this.bitmapWidth, this.posY + this.bitmapHeight, this.posX + this.bitmapWidth / 2.0f);
                canvas.save();
                canvas.translate(iconCenters[0] - this.resizeIcon.getWidth() / 2.0f, iconCenters[1] - this.resizeIcon.getHeight() / 2.0f);
                canvas.drawBitmap(this.resizeIcon, this.iconMatrix, this.iconPaint);
                canvas.restore();
            }

            if (this.borderAllIcon != null && !this.borderAllIcon.isRecycled()
                    && borderNoneIcon != null && !borderNoneIcon.isRecycled())
            {
                // The bottom-left corner places the border toggle. Both border icons share this
                // offset, so they must be the same size to line up.
                iconCenters = ServiceLoaderUtil.interpolateArray(bitmapHeight, 2.0f, posY, rotateDegree, this.scaleFactor, this.posX, this.posY+this.bitmapHeight, this.posX + this.bitmapWidth/2.0f);
                canvas.save();
                canvas.translate(iconCenters[0] - this.borderAllIcon.getWidth() / 2.0f, iconCenters[1] - this.borderAllIcon.getHeight()/2.0f);

                // Shows the icon for the current state, so the handle reflects the result of the
                // last notifyAction.
                Bitmap currentBorderBitmap = (this.whiteBorder) ? this.borderAllIcon:this.borderNoneIcon ;
                canvas.drawBitmap(currentBorderBitmap, iconMatrix, iconPaint);
                canvas.restore();
            }


        }
    }
}
