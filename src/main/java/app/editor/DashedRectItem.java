/*
 * Outlines a ShapeBounds as a dashed yellow path. It uses the same pan and canvasSize-centered
 * zoom as the other square layers, so the outline lines up with what they draw.
 */
package app.editor;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;

import com.brironix.baseclasses.BaseActivity;

import app.colorpicker.AppState2;
import app.colorpicker.ShapeBounds;
import app.ui.click.FilterImageView;

public class DashedRectItem extends FilterImageView
{

    /**
     * Stays null until setMyRect is called, and onDraw draws nothing until then.
     */
    public ShapeBounds myRect = null;

    public void setMyRect(final ShapeBounds myRect)
    {
        this.myRect = myRect;
    }

    public DashedRectItem(Context context) {
        super(context);
    }
    @Override
    public void onDraw(final Canvas canvas) {
        if (myRect == null || paint == null) {
            return;
        }
        // Rebuilds the path on every draw, so changes to myRect show on the next invalidate.
        final Path p = myRect.toRoundRectPath(false);

        canvas.translate(posX, posY);
        canvas.scale(scaleFactor, scaleFactor, AppState2.canvasSize / 2.0f, AppState2.canvasSize / 2.0f);

        canvas.drawPath(p, paint);
    }




    @Override
    public final void  attachTo(BaseActivity baseActivity) {
        super.attachTo(baseActivity);
        // Configures the inherited paint, so attachTo must run before drawing. Until then, a null
        // paint makes onDraw return early.
        this.paint.setStyle(Paint.Style.STROKE);
        this.paint.setColor(Color.YELLOW);
        // Draws 5 units on and 5 off, starting at phase 0. The units are scaled with the canvas,
        // so the dashes grow as you zoom in.
        DashPathEffect dpe = new DashPathEffect(new float[]{5, 5}, 0);
        this.paint.setPathEffect(dpe);
        this.paint.setStrokeWidth(3f);
    }

    @Override
    public final void release() {
        super.release();
        this.myRect = null;

    }
}
