/*
 * Draws a sticker made of top, middle and bottom bitmaps stacked vertically. Only the middle is
 * stretched by mRatio about its own centre, and the outer parts move apart to stay attached.
 * onDraw and getBitmap both render through drawStack. getBitmap renders once into a new bitmap and
 * then calls release, which recycles all three parts.
 */
package app.editor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import app.ui.click.FilterImageView;

public final class ThreePartSticker extends FilterImageView {
    public Bitmap mTopBitmap;
    public Bitmap mMidBitmap;
    public Bitmap mBottomBitmap;
    public int mMidStart;
    public int mMidHeight;
    /**
     * Overlap in pixels between neighbouring parts. onDraw sets it to -2, or to -1 when mRatio is
     * exactly 1.
     */
    public float gap = -2.0f;
    public float mRatio = 1.0f;

    public ThreePartSticker(Context context) {
        super(context);
    }

    @Override
    public final void release() {
        if (this.mTopBitmap != null) {
            this.mTopBitmap.recycle();
            this.mTopBitmap = null;
        }
        if (this.mMidBitmap != null) {
            this.mMidBitmap.recycle();
            this.mMidBitmap = null;
        }
        if (this.mBottomBitmap != null) {
            this.mBottomBitmap.recycle();
            this.mBottomBitmap = null;
        }
        this.paint = null;
    }

    /**
     * All three bitmaps must be set; onDraw checks this but getBitmap does not. With a 100-pixel
     * middle and mRatio 1.5, the middle grows 25 pixels up and 25 down, so the top is drawn at y
     * -25 and the bottom 25 pixels lower than unstretched.
     */
    public final void drawStack(Canvas canvas) {
        canvas.translate(this.posX, this.posY);
        canvas.scale(this.scaleFactor, this.scaleFactor, this.bitmapWidth / 2.0f, this.bitmapHeight / 2.0f);
        canvas.drawBitmap(this.mTopBitmap, 0.0f, (this.mMidBitmap.getHeight() * (1.0f - this.mRatio)) / 2.0f, this.paint);
        canvas.save();
        // stretch only the middle part vertically
        canvas.scale(1.0f, this.mRatio, this.mTopBitmap.getWidth() / 2.0f, this.mTopBitmap.getHeight() + (this.mMidBitmap.getHeight() / 2.0f));
        canvas.drawBitmap(this.mMidBitmap, 0.0f, this.gap + this.mTopBitmap.getHeight(), this.paint);
        canvas.restore();
        canvas.drawBitmap(this.mBottomBitmap, 0.0f, (this.gap * 2.0f) + (((this.mMidBitmap.getHeight() * (this.mRatio - 1.0f)) / 2.0f) + (this.mTopBitmap.getHeight() + this.mMidBitmap.getHeight())), this.paint);
    }

    public Bitmap getBitmap() {
        this.posX = 0.0f;
        // This offset cancels the negative y of the top part. At mRatio 1.5 with a 100-pixel
        // middle it is 25 plus gap/2, so the top lands at gap/2.
        this.posY = (this.gap / 2.0f) + ((this.mMidBitmap.getHeight() * (this.mRatio - 1.0f)) / 2.0f);
        this.scaleFactor = 1.0f;
        // The height is the sum of the parts with the middle stretched, plus two gaps, minus one.
        // For example, top 40, middle 100, bottom 40, ratio 1.5 and gap -2 give 225.
        Bitmap result = Bitmap.createBitmap(this.mTopBitmap.getWidth(), (int) (((this.gap * 2.0f) + ((this.mMidBitmap.getHeight() * this.mRatio) + (this.mBottomBitmap.getHeight() + this.mTopBitmap.getHeight()))) - 1.0f), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawColor(Color.WHITE);
        drawStack(canvas);
        // After this the parts are recycled and paint is null, so no further drawing of the parts
        // is possible.
        release();
        return result;
    }

    public Bitmap getBottomBitmap() {
        return this.mBottomBitmap;
    }

    public int getMidHeight() {
        return this.mMidHeight;
    }

    public int getMidStart() {
        return this.mMidStart;
    }

    public Bitmap getMiddleBitmap() {
        return this.mMidBitmap;
    }

    public float getRatio() {
        return this.mRatio;
    }

    public Bitmap getTopBitmap() {
        return this.mTopBitmap;
    }

    @Override
    public final void onDraw(Canvas canvas) {
        if (!(this.mTopBitmap == null || this.mMidBitmap == null || this.mBottomBitmap == null)) {
            this.gap = -2.0f;
            if (mRatio == 1.0f) {
                this.gap = -1.0f;
            }
            drawStack(canvas);
        }
        setDrawingCacheEnabled(true);
    }

    public void setBottomBitmap(Bitmap bitmap) {
        this.mBottomBitmap = bitmap;
    }

    public void setMidHeight(int midHeight) {
        this.mMidHeight = midHeight;
    }

    public void setMidStart(int midStart) {
        this.mMidStart = midStart;
    }

    public void setMiddleBitmap(Bitmap bitmap) {
        this.mMidBitmap = bitmap;
    }

    /**
     * Only the ratio setter triggers a redraw; the bitmap setters rely on a later invalidate.
     */
    public void setRatio(float ratio) {
        this.mRatio = ratio;
        invalidate();
    }

    public void setTopBitmap(Bitmap bitmap) {
        this.mTopBitmap = bitmap;
    }
}
