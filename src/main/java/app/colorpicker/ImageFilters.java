/*
 * Static bitmap effects: a 3×3 convolution, a fisheye warp and a posterizer work on pixel arrays
 * or on single pixels, while the colour-matrix factories build ColorMatrix objects that
 * applyColorMatrix draws through a filtered shader. The frame, rounded-corner and shadow helpers
 * draw onto a fresh canvas instead. Every bitmap method returns a newly created Bitmap and only
 * reads its input, and no call depends on an earlier one. The two kernel arrays are instance
 * fields laid out for applyConvolution's 3×3 loop.
 */
package app.colorpicker;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;

public final class ImageFilters {

    /**
     * Convolves each pixel that has a full 3×3 neighbourhood with matrix, read row-major, divides
     * each channel sum by factor, adds offset and clamps to 0..255. The one-pixel border keeps its
     * original values, and so does every pixel of an image under 3 pixels wide or tall, because
     * result starts as a copy and the loops never reach those pixels. Alpha is copied from the
     * centre pixel. With sharpenKernel (weights sum 3) and factor 3, a flat area of 100 gives 300
     * / 3 = 100, so only edges change.
     */
    @SuppressWarnings("SuspiciousNameCombination")
    public static Bitmap applyConvolution(Bitmap bitmap, float[] matrix, float factor, int offset) {
        final int matrixWidth = 3;
        final int matrixHeight = 3;


        final int width = bitmap.getWidth();
        final int height = bitmap.getHeight();
        final int[] pixels = new int[width * height];
        int newPixel;
        int R, G, B;
        int position;
        int row;
        int mask;
        int pos;

        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);

        // Writes go to this copy while reads stay on pixels, so every output uses unfiltered
        // neighbours whatever the visiting order.
        int[] result = pixels.clone();


        // h walks x from 0 to width - 3 and w walks y from 0 to height - 3; each pair is the
        // top-left corner of the 3×3 window.
        for (int h = 0; h < (width - matrixWidth + 1); h++) {
            for (int w = 0; w < (height - matrixHeight + 1); w++) {

                R = G = B = 0;

                // Index of the window's centre pixel, one right and one down from the corner,
                // which is the pixel that receives the result.
                position = h + 1 + ((w + 1) * width);

                // columns outer, rows inner
                for (int j = 0; j < matrixWidth; j++) {
                    for (int i = 0; i < matrixHeight; i++) {
                        row = w + i;
                        // mask picks kernel entry (row i, column j), and pos is the matching
                        // source pixel at x = h + j, y = w + i.
                        mask = j + (i * matrixWidth);
                        pos = row * width + (h + j);

                        newPixel = pixels[pos];

                        // R, G and B are ints, so each += casts the float sum back to int,
                        // truncating toward zero at every step.
                        R += Color.red(newPixel) * matrix[mask];
                        G += Color.green(newPixel) * matrix[mask];
                        B += Color.blue(newPixel) * matrix[mask];
                    }
                }

                // A factor of 0 makes this infinite or NaN; the cast then gives Integer.MAX_VALUE,
                // MIN_VALUE or 0, which the clamp below turns into 255 or 0.
                R = (int) (R / factor + offset);


                if (R > 255) {
                    R = 255;
                } else if (R < 0) {
                    R = 0;
                }

                G = (int) (G / factor + offset);

                if (G > 255) {
                    G = 255;
                } else if (G < 0) {
                    G = 0;
                }

                B = (int) (B / factor + offset);

                if (B > 255) {
                    B = 255;
                } else if (B < 0) {
                    B = 0;
                }

                result[position] = Color.argb(Color.alpha(pixels[position]), R, G, B);
            }
        }

        // The output takes the source bitmap's config.
        return Bitmap.createBitmap(result, width, height, bitmap.getConfig());
    }

    /**
     * Weights sum to 11 - 8 = 3, so factor 3 with offset 0 keeps flat areas at their original
     * brightness.
     */
    public float[] sharpenKernel = new float[]{0.0f, -2.0f, 0.0f,
            -2.0f, 11.0f, -2.0f,
            0.0f, -2.0f, 0.0f};


    /**
     * Weights sum to 9 - 8 = 1, so factor 1 with offset 0 leaves flat areas unchanged.
     */
    public float[] sharpenStrongKernel = new float[]{-1.0f, -1.0f, -1.0f,
            -1.0f, 9.0f, -1.0f,
            -1.0f, -1.0f, -1.0f};

    /**
     * Fills each pixel inside the inscribed ellipse with the colour from a point nearer the centre
     * along the same angle, which enlarges the middle; pixels outside the ellipse, in the corners,
     * keep their source colour.
     */
    public static Bitmap applyFisheye(Bitmap bitmap) {
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        int x1, y1;

        int[] result = pixels.clone();

        double ny;
        double nySquared;
        double nx;

        for (int y = 0; y < h; y++) {
            // ny and nx map pixel coordinates onto -1 up to just under 1, so r is 1 on the ellipse
            // that touches the image edges.
            ny = (2 * y / ((double) h) - 1);
            nySquared = ny * ny;

            for (int x = 0; x < w; x++) {
                nx = (2 * x / ((double) w) - 1);

                double r = Math.sqrt(nx * nx + nySquared);
                if (0.0 <= r && r <= 1.0) {
                    // nr is the source radius: r 0 gives 0, r 0.6 gives (1 - 0.8 + 0.6) / 2 = 0.4,
                    // and r 1 gives 1, so the centre is stretched while the rim stays in place.
                    double nr = (1.0 - Math.sqrt(1.0 - r * r) + r) / 2.0;
                    if (nr <= 1.0) {
                        double theta = Math.atan2(ny, nx);
                        // Converts the polar point back to pixel coordinates; the int cast
                        // truncates toward zero.
                        x1 = (int) ((nr * Math.cos(theta) + 1.0) * w / 2.0);
                        y1 = (int) ((nr * Math.sin(theta) + 1.0) * h / 2.0);

                        int i1 = x1 + y1 * w;
                        int i2 = x + y * w;

                        // Sources outside the pixel array are skipped, and the destination keeps
                        // its original colour.
                        if (i1 >= 0 && i1 < w * h) {
                            result[i2] = pixels[i1];
                        }
                    }
                }
            }
        }

        // The output is ARGB_8888 whatever the source config.
        return Bitmap.createBitmap(result, w, h, Bitmap.Config.ARGB_8888);
    }

    /**
     * Each colour row mixes all three input channels and then adds its last-column offset (-25,
     * -27, -31 on the 0..255 scale); the alpha row passes alpha through unchanged.
     */
    public static ColorMatrix sepiaMatrix() {
        float[] mat = new float[]{

                .686f, .5453f, .2237f, 0, -25,
                .1587f, .8856f, .2764f, 0, -27,
                .1186f, .20965f, .84594f, 0, -31,
                0, 0, 0, 1, 0
        };
        return new ColorMatrix(mat);
    }

    /**
     * Scales each colour channel by 1.25 and subtracts 40: 160 stays 160, 200 becomes 210 and 100
     * becomes 85, so values above 160 rise and values below it fall, and the colour filter clamps
     * the results to 0..255.
     */
    public static ColorMatrix brightenMatrix() {
        float[] mat = new float[]{1.25f, 0, 0, 0, -40, 0, 1.25f, 0, 0, -40, 0, 0, 1.25f, 0, -40, 0, 0, 0, 1, 0};
        return new ColorMatrix(mat);
    }


    /**
     * progress is a percentage change. 0 gives the identity. 50 gives scale 1.5 and shift 128 × (1
     * - 1.5) = -64, so 128 stays 128, 200 maps to 236 and 40 to -4, clamped to 0. -100 gives scale
     * 0 and shift 128, which turns every colour channel to mid grey.
     */
    public static ColorMatrix contrastMatrix(float progress) {

        progress = progress / 100 + 1;
        float beta = 128 * (1 - progress);
        float[] conMat = new float[]{progress, 0, 0, 0, beta, 0, progress, 0, 0, beta, 0, 0, progress, 0, beta, 0, 0, 0, 1, 0};
        return new ColorMatrix(conMat);
    }


    /**
     * No offsets; each output channel is a weighted sum of all three inputs, with row sums of
     * about 1.38, 1.19 and 0.92, so white maps to red and green clamped at 255 and blue at about
     * 235.
     */
    public static ColorMatrix warmthMatrix() {
        float[] mat = new float[]{

                0.3876f, 0.8090f, 0.1809f, 0, 0,
                0.3509f, 0.6789f, 0.1589f, 0, 0,
                0.2657f, 0.5299f, 0.1271f, 0, 0,
                0, 0, 0, 1, 0
        };
        return new ColorMatrix(mat);

    }

    /**
     * Diagonal gains above 1 with negative cross terms push the channels apart. Unlike the other
     * factories, the alpha row also mixes in R, G and B and adds 1, so output alpha depends on
     * colour.
     */
    public static ColorMatrix saturationMatrix() {
        float[] mat2 = new float[]{1.308f, -0.0620f, -0.0620f, 0f, 0f,
                -0.122f, 1.3780f, -0.1220f, 0f, 0f,
                -0.016f, -0.0160f, 1.4830f, 0f, 0f,
                -0.030f, 0.0500f, -0.0200f, 0.999f, 1f};

        return new ColorMatrix(mat2);
    }

    /**
     * Fills a new ARGB_8888 canvas of the source's size with a paint whose shader is the source
     * and whose colour filter is matrix, so every source pixel passes through the matrix once. The
     * REPEAT tiling never shows because the canvas matches the bitmap size.
     */
    public static Bitmap applyColorMatrix(Bitmap source, ColorMatrix matrix) {

        Paint paint = new SmoothPaint();
        BitmapShader shader = new BitmapShader(source, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        paint.setShader(shader);
        paint.setStyle(Paint.Style.FILL);

        paint.setColorFilter(new ColorMatrixColorFilter(matrix));

        Bitmap result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);

        Canvas thecanvas = new Canvas(result);
        thecanvas.drawPaint(paint);

        return result;
    }

    /**
     * Draws the original, then a stroke 100 pixels wide along the bitmap's edges. A stroke is
     * centred on its outline, so only the inner 50 pixels land inside the bitmap. A 1-pixel grey
     * line is then drawn on the same outline on top.
     */
    public static Bitmap addFrame(Bitmap original) {
        Bitmap copy = Bitmap.createBitmap(original.getWidth(), original.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(copy);
        Paint mPaint = new SmoothPaint();

        canvas.drawBitmap(original, 0, 0, mPaint);
        mPaint.setColor(Color.parseColor("#ff6347"));
        mPaint.setStrokeWidth(50 * 2);
        mPaint.setStyle(Paint.Style.STROKE);
        canvas.drawRect(0, 0, original.getWidth(), original.getHeight(), mPaint);

        mPaint.setStrokeWidth(1);
        mPaint.setColor(Color.GRAY);
        canvas.drawRect(0, 0, original.getWidth(), original.getHeight(), mPaint);

        return copy;
    }


    /**
     * Quantises each colour channel to three levels by adding 64, rounding down to a multiple of
     * 128 and subtracting 1: 0..63 becomes 0 after the clamp, 64..191 becomes 127 and 192..255
     * becomes 255. Alpha is kept, and the output uses the source config.
     */
    public static Bitmap posterize(Bitmap source){

        int width = source.getWidth();
        int height = source.getHeight();
        Bitmap bmOut = Bitmap.createBitmap(width, height, source.getConfig());

        for(int y=0; y < height; y++){
            for(int x=0; x < width; x++){

                int p = source.getPixel(x, y);

                int a = Color.alpha(p);

                int r = Color.red(p);
                r += 64;
                // -1 appears only when the rounded value is 0, and the next line clamps it.
                int r1 = r - r % 128 - 1;
                if(r1 < 0) r1 = 0;

                int g = Color.green(p);
                g += 64;
                int g1 = g - g % 128 - 1;
                if(g1 < 0) g1 = 0;


                int b = Color.blue(p);
                b += 64;
                int b1 = b - b % 128 - 1;
                if(b1 < 0) b1 = 0;

                bmOut.setPixel(x, y, Color.argb(a, r1, g1, b1));
            }
        }


        return bmOut;
    }

    /**
     * Paints the whole bitmap a fixed background colour, then fills a rectangle inset by margin on
     * every side, with 50-pixel corner radii, using the source as a shader. The shader is not
     * translated, so each pixel inside the shape comes from the same position in the source and
     * the margin strip shows only the background.
     */
    public static Bitmap roundCorners(Bitmap source, int margin) {
        Bitmap copy = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(copy);

        BitmapShader shader = new BitmapShader(source, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);

        canvas.drawColor(0xEBEBE1E1);

        Paint paint = new SmoothPaint();
        paint.setShader(shader);
        paint.setStyle(Paint.Style.FILL);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));

        RectF rect = new RectF(margin, margin, source.getWidth() - margin, source.getHeight() - margin);
        canvas.drawRoundRect(rect, 50, 50, paint);

        return copy;
    }


    /**
     * Example: frameSize 30 gives fifth 6, inset 12 and shadow 18. That means shadow blur 6, offset
     * (12, 12), and the source scaled into the rect from (12, 12) to (width - 24, height - 24).
     */
    public static Bitmap addShadowFrame(int frameSize, Bitmap source) {
        Paint paint = new SmoothPaint();
        Bitmap copy = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(copy);
        // White fills the frame area around the picture and behind the shadow.
        c.drawColor(Color.WHITE);

        // Integer division: a frameSize under 5 gives fifth 0 and inset 0, so all of frameSize
        // becomes shadow; for 4 the picture spans (0, 0) to (width - 4, height - 4).
        int fifth = frameSize / 5;
        int inset = fifth * 2;
        int shadow = frameSize - inset;

        paint.setShadowLayer((float) shadow / 3, (float) shadow * 2 / 3, (float) shadow * 2 / 3, 0xFF666666);

        Rect rec = new Rect(inset, inset, source.getWidth() - fifth - shadow, source.getHeight() - fifth - shadow);
        // The rectangle is drawn in the paint's default colour only to cast the shadow; the
        // picture drawn next covers the rectangle itself.
        c.drawRect(rec, paint);
        // Cleared first so the picture casts no second shadow.
        paint.clearShadowLayer();
        // The whole source is scaled into rec; both axes lose the same frameSize + fifth pixels,
        // so the aspect ratio is kept only for square sources.
        c.drawBitmap(source, new Rect(0, 0, source.getWidth(), source.getHeight()), rec, paint);
        return copy;
    }
}
