/*
 * A text sticker drawn from a prepared bitmap with the same move, rotate, zoom and mirror steps as
 * the other stickers. It stores the text, style index and color so the top-right handle can reopen
 * TextActivity with them. flipHorizontal is overridden to start that editor instead of mirroring.
 * The outline and the delete, edit and resize handles appear only while dragging.
 */
package app.editor;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;

import com.brironix.baseclasses.BaseActivity;
import com.brironix.enjoyphoto.R;
import com.brironix.enjoyphoto.TextActivity;

import app.colorpicker.ServiceLoaderUtil;
import app.colorpicker.SmoothPaint;

public final  class TextSticker extends OpacityViewBase
{



    /**
     * These values are only stored and handed to the editor. Nothing here redraws the bitmap when
     * they change.
     */
    public String text ="";
    public int textStyleIndex = 0;
    public int textColor = 0;
    public Bitmap editIcon;

    public TextSticker(BaseActivity baseActivity, int layerIndex)
    {
        super(baseActivity, layerIndex);
    }


    @Override
    public final void loadIcons()
    {
        try
        {
            this.deleteIcon = BitmapFactory.decodeResource(getResources(), R.drawable.delete_sticker);
            this.editIcon = BitmapFactory.decodeResource(getResources(), R.drawable.edit_circle);
            this.resizeIcon = BitmapFactory.decodeResource(getResources(), R.drawable.rezie_circle);
            this.iconMatrix = new Matrix();
            this.iconPaint = new SmoothPaint();
            // One catch covers the whole block, so an exception leaves the later fields unset.
            // onDraw checks each icon for null.
            this.iconWidth = this.deleteIcon.getWidth();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    @Override
    public final void flipHorizontal() {
        if(activity != null)
        {
            // Does nothing when there are no layers or the selected id has no layer.
            if ((activity.layers == null) || (activity.layers.size() <= 0) || (!activity.layers.containsKey(activity.selectedLayerId))) {
                return;
            }
            // Reads the selected layer, which need not be this instance. That layer must be a
            // TextSticker, or the cast throws.
            final TextSticker p = (TextSticker)activity.layers.get(activity.selectedLayerId);
            if (p != null) {
                String text = p.getText();
                int styleIndex = p.getTextStyleIndex();
                int textColor = p.getTextColor();
                Intent intent = new Intent(activity, TextActivity.class);
                // The extra keys are plain strings, so they must match the names used where the
                // intent is read.
                intent.putExtra("isEdit", true);
                intent.putExtra("text", text);
                intent.putExtra("color", textColor);
                intent.putExtra("styleIndex", styleIndex);
                activity.startActivity(intent);
            }
        }

    }






    @Override
    public final void onDraw(final Canvas canvas)
    {
        if (bitmap == null || bitmap.isRecycled())
        {
            return;
        }
        canvas.save();
        canvas.translate(posX, posY);
        canvas.rotate(rotateDegree, bitmapWidth / 2.0f, bitmapHeight / 2.0f);
        canvas.scale(scaleFactor, scaleFactor, bitmapWidth / 2.0f, bitmapHeight / 2.0f);
        canvas.scale(hScaleX, hScaleY, bitmapWidth / 2.0f, bitmapHeight / 2.0f);
        canvas.drawBitmap(bitmap, matrix, paint);
        if(dragging)
        {
            this.borderPaint.setColor(Color.WHITE);
            // Dividing by the zoom keeps the drag outline 3 pixels wide on screen.
            this.borderPaint.setStrokeWidth(3.0f / scaleFactor);
        }
        else
        {
            // Unlike RotatableSticker, there is no lasting border: outside dragging, the outline
            // is always transparent.
            this.borderPaint.setColor(Color.TRANSPARENT);
        }
        canvas.drawRect(0.0f, 0.0f, bitmapWidth, bitmapHeight, this.borderPaint);
        // Restoring before the handles keeps them unrotated and at their pixel size.
        canvas.restore();
        if (dragging)
        {
            if (deleteIcon != null && !deleteIcon.isRecycled())
            {
                // The top-left corner places the delete handle. The first two entries of the
                // result are used as its center.
                iconCenters = ServiceLoaderUtil.interpolateArray(bitmapHeight, 2.0f, posY, rotateDegree, this.scaleFactor, this.posX, posY, this.posX + bitmapWidth / 2.0f);
                canvas.save();
                canvas.translate(iconCenters[0] - deleteIcon.getWidth() / 2.0f, iconCenters[1] - deleteIcon.getHeight() / 2.0f);
                canvas.drawBitmap(this.deleteIcon, iconMatrix, iconPaint);
                canvas.restore();
            }

            if (this.editIcon != null && !this.editIcon.isRecycled())
            {
                // The top-right corner holds the edit handle, in the same spot as
                // RotatableSticker's flip handle.
                iconCenters = ServiceLoaderUtil.interpolateArray(bitmapHeight, 2.0f, posY, rotateDegree, this.scaleFactor, this.posX + this.bitmapWidth, posY, this.posX + this.bitmapWidth / 2.0f);
                canvas.save();
                canvas.translate(iconCenters[0] - this.editIcon.getWidth() / 2.0f, iconCenters[1] - this.editIcon.getHeight() / 2.0f);
                canvas.drawBitmap(this.editIcon, iconMatrix, iconPaint);
                canvas.restore();
            }
            if (this.resizeIcon != null && !this.resizeIcon.isRecycled())
            {

                // The bottom-right corner places the resize handle.
                iconCenters = ServiceLoaderUtil.interpolateArray(bitmapHeight, 2.0f, posY, rotateDegree, this.scaleFactor, this.posX + this.bitmapWidth, this.posY + bitmapHeight, this.posX + this.bitmapWidth / 2.0f);
                canvas.save();
                canvas.translate(iconCenters[0] - this.resizeIcon.getWidth() / 2.0f, iconCenters[1] - this.resizeIcon.getHeight() / 2.0f);
                canvas.drawBitmap(this.resizeIcon, iconMatrix, iconPaint);
                canvas.restore();
            }
        }
    }

    /**
     * Read by flipHorizontal to fill the editor intent, together with the style index and color.
     */
    public String getText()
    {
        return this.text;
    }
    public void setText(String text)
    {
        this.text = text;
    }

    public int getTextStyleIndex()
    {
        return  this.textStyleIndex;
    }

    public void setTextStyleIndex(int value)
    {
        this.textStyleIndex = value;
    }

    public int getTextColor()
    {
       return this.textColor;
    }
    public void setTextColor(int value)
    {
          this.textColor = value;
    }

}
