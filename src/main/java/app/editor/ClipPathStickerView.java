/*
 * A sticker that can clip its drawing to a circle, a rectangle or a polygon outline. setPathParams
 * rebuilds clipPath from a TransformParams, and onDraw and renderToBitmap clip to it only while
 * clipMode is Answer.YES. The clip is applied before any translate, so the path is in the canvas's
 * own coordinates. pathScale and offsetX/offsetY must be set before setPathParams, because circle
 * and polygon points are computed as value * pathScale - offset.
 */
package app.editor;

import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Path;

import com.brironix.baseclasses.BaseActivity;

import app.colorpicker.Answer;
import app.colorpicker.TransformParams;

public final class ClipPathStickerView extends StickerBaseView {
    public Answer clipMode = Answer.NO;
    public Path clipPath;
    public float offsetX, offsetY;
    public float pathScale;

    public ClipPathStickerView(BaseActivity activity, int viewId) {
        super(activity);
        this.viewId = viewId;
        // Starting with an empty path means the clip calls never receive null, even before
        // setPathParams has run.
        clipPath = new Path();
    }

    public void setClipMode(Answer mode) {
        clipMode = mode;
    }

    public void setPathParams(TransformParams params) {
        clipPath = new Path();
        switch (params.type) {
            // The centre comes from params.x and params.y and the radius from params.color, all
            // scaled. For example, x 100 with pathScale 0.5 and offsetX 20 gives a centre x of 30.
            case 0:
                // CIRCLE
                clipPath.addCircle(params.x * pathScale
                                - offsetX,
                        params.y * pathScale -
                                offsetY,
                        params.color * pathScale,
                        Path.Direction.CW);
                break;
            // The rectangle takes params.scale, rotation, alpha and shadow as left, top, right and
            // bottom exactly as they are, without pathScale or offsets.
            case 1:
                // RECT
                clipPath.addRect(params.scale, params.rotation,
                        params.alpha, params.shadow, Path.Direction.CW);
                break;
            case 2:
                int lastX = 0, lastY = 0;
                // The first two "_" tokens (type and size) and the last are skipped, and each token
                // between must be two integers joined by "x". E.g. "2_WxH_10x20_30x40_b" gives
                // (10,20) and (30,40). A bad number throws NumberFormatException.
                String[] pointArray = params.text
                        .split("_");
                for (int i = 2; i < pointArray.length - 1; i++) {
                    String[] tempArray = pointArray[i].split("x");
                    int x = Integer.parseInt(tempArray[0]);
                    int y = Integer.parseInt(tempArray[1]);
                    if (i == 2) {
                        clipPath.moveTo(
                                x * pathScale
                                        - offsetX,
                                y * pathScale
                                        - offsetY);
                        lastX = x;
                        lastY = y;
                    } else
                        clipPath.lineTo(
                                x
                                        * pathScale
                                        - offsetX,
                                y * pathScale
                                        - offsetY);
                }
                // The closing segment goes back to the first point, which is held in lastX and
                // lastY.
                clipPath.lineTo(
                        lastX * pathScale - offsetX,
                        lastY * pathScale
                                - offsetY);
        }
        // Any type other than 0, 1 or 2 leaves the path empty, so with clipping on nothing is
        // drawn.
        clipPath.close();
        invalidate();
    }

    @Override
    public final void onDraw(Canvas cv) {
        if (clipMode == Answer.YES)
            cv.clipPath(clipPath);
        super.onDraw(cv);
    }

    @Override
    public final Bitmap renderToBitmap(int border, float multiplier) {
        // render the sticker on a bitmap, sized to it
        Bitmap result = Bitmap.createBitmap((int) ((rect
                .width() + border) * multiplier), (int) ((rect
                .height() + border) * multiplier), Config.ARGB_8888);
        Canvas cv = new Canvas(result);
        // Unlike the base class, no white fill is drawn here, so the area outside the clip stays
        // transparent in the ARGB_8888 result.
        if (clipMode == Answer.YES)
            cv.clipPath(clipPath);
        cv.translate(posX, posY);
        cv.rotate(rotateDegree, bitmapWidth / 2f, bitmapHeight / 2f);
        cv.scale(scaleFactor, scaleFactor, bitmapWidth / 2f, bitmapHeight / 2f);
        cv.scale(hScaleX, hScaleY, bitmapWidth / 2f, bitmapHeight / 2f);
        cv.drawBitmap(bitmap, matrix, paint);
        System.gc();
        return result;
    }
}
