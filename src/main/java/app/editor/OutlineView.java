/*
 * Draws the rounded-rect path of myRect with paint, shifted by posX/posY and scaled about the
 * bitmap centre without rotation; nothing is drawn while either myRect or paint is null.
 */
package app.editor;

import android.graphics.Canvas;
import android.graphics.Path;

import com.brironix.baseclasses.BaseActivity;

public final class OutlineView extends DashedRectItem {

    public OutlineView(BaseActivity a) {
        super(a);
    }

    @Override
    public final void onDraw(Canvas cv) {
        if (myRect == null || paint == null)
            return;
        Path path = myRect.toRoundRectPath(false);
        cv.translate(posX, posY);
        cv.scale(scaleFactor, scaleFactor, bitmapWidth / 2f, bitmapHeight / 2f);
        cv.drawPath(path, paint);
    }
}
