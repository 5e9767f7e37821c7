/*
 * Draws a sticker bitmap with its position, rotation, scale and the extra hScaleX/hScaleY factors
 * applied about the bitmap centre. While the sticker is being dragged, it also draws an outline
 * and three corner icons. setStickerScale only changes the stored scale, which onDraw reads on the
 * next pass. Each icon centre comes from ServiceLoaderUtil.interpolateArray and is written into
 * the shared iconCenters field, which subclasses reuse for their own icons.
 */
package app.editor;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;

import app.colorpicker.ServiceLoaderUtil;

public class OpacityViewBase extends StickerView {
    public OpacityViewBase(Context context, int meshRatio) {
        super(context, meshRatio);
    }

    /**
     * Stores the scale without calling invalidate, so the change shows only when the view is next
     * drawn.
     */
    public void setStickerScale(float val) {
        this.scaleFactor = val;
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (this.bitmap != null && !this.bitmap.isRecycled()) {
            canvas.save();
            canvas.translate(this.posX, this.posY);
            canvas.rotate(this.rotateDegree, this.bitmapWidth / 2.0f, this.bitmapHeight / 2.0f);
            canvas.scale(this.scaleFactor, this.scaleFactor, this.bitmapWidth / 2.0f, this.bitmapHeight / 2.0f);
            canvas.scale(this.hScaleX, this.hScaleY, this.bitmapWidth / 2.0f, this.bitmapHeight / 2.0f);
            canvas.drawBitmap(this.bitmap, this.matrix, this.paint);
            if (this.dragging) {
                this.borderPaint.setColor(Color.WHITE);
                // The canvas is already scaled, so dividing by scaleFactor keeps the outline near
                // three pixels before hScaleX/hScaleY: at scale 2 the stroke is 1.5 units, drawn
                // as 3 pixels.
                this.borderPaint.setStrokeWidth(3.0f / this.scaleFactor);
            } else {
                // A transparent colour, so the rectangle is drawn but not seen.
                this.borderPaint.setColor(Color.TRANSPARENT);
            }
            canvas.drawRect(0.0f, 0.0f, this.bitmapWidth, this.bitmapHeight, this.borderPaint);
            // Restoring here means the icons below are drawn without the sticker's rotation and
            // scale, so they keep their own size and only their centres follow the corners.
            canvas.restore();
            if (this.dragging) {
                if (this.deleteIcon != null && !this.deleteIcon.isRecycled()) {
                    // The delete icon is placed from the top-left corner (posX, posY). Subtracting
                    // half the icon size puts the icon's middle on the computed point rather than
                    // its top-left.
                    this.iconCenters = ServiceLoaderUtil.interpolateArray(this.bitmapHeight, 2.0f, this.posY, this.rotateDegree, this.scaleFactor, this.posX, this.posY, this.posX + (this.bitmapWidth / 2.0f));
                    canvas.save();
                    canvas.translate(this.iconCenters[0] - (this.deleteIcon.getWidth() / 2.0f), this.iconCenters[1] - (this.deleteIcon.getHeight() / 2.0f));
                    canvas.drawBitmap(this.deleteIcon, this.iconMatrix, this.iconPaint);
                    canvas.restore();
                }
                if (this.flipIcon != null && !this.flipIcon.isRecycled()) {
                    // The flip icon is placed from the top-right corner (posX + bitmapWidth,
                    // posY).
                    this.iconCenters = ServiceLoaderUtil.interpolateArray(this.bitmapHeight, 2.0f, this.posY, this.rotateDegree, this.scaleFactor, this.posX + this.bitmapWidth, this.posY, this.posX + (this.bitmapWidth / 2.0f));
                    canvas.save();
                    canvas.translate(this.iconCenters[0] - (this.flipIcon.getWidth() / 2.0f), this.iconCenters[1] - (this.flipIcon.getHeight() / 2.0f));
                    canvas.drawBitmap(this.flipIcon, this.iconMatrix, this.iconPaint);
                    canvas.restore();
                }
                if (this.resizeIcon != null && !this.resizeIcon.isRecycled()) {
                    // The resize icon is placed from the bottom-right corner (posX + bitmapWidth,
                    // posY + bitmapHeight).
                    this.iconCenters = ServiceLoaderUtil.interpolateArray(this.bitmapHeight, 2.0f, this.posY, this.rotateDegree, this.scaleFactor, this.posX + this.bitmapWidth, this.posY + this.bitmapHeight, this.posX + (this.bitmapWidth / 2.0f));
                    canvas.save();
                    canvas.translate(this.iconCenters[0] - (this.resizeIcon.getWidth() / 2.0f), this.iconCenters[1] - (this.resizeIcon.getHeight() / 2.0f));
                    canvas.drawBitmap(this.resizeIcon, this.iconMatrix, this.iconPaint);
                    canvas.restore();
                }
            }
        }
    }
}
