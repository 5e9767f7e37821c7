/*
 * Stand-in for the native image filter library ("NativeImageProcessor") that PhotoEffects loads,
 * which cannot load here. Plain Java per-pixel filters with the members the app calls.
 */
package photofilters;

import android.graphics.Bitmap;

/**
 * Base of the filters that change each pixel on its own; the colour channels are passed as
 * floats 0..255 and clamped afterwards, alpha is kept.
 */
public abstract class PixelFilter implements BitmapFilter {

    protected abstract void filter(float[] rgb, int x, int y, int width, int height);

    @Override
    public Bitmap apply(Bitmap bitmap) {
        Bitmap result = bitmap.isMutable() ? bitmap : bitmap.copy(Bitmap.Config.ARGB_8888, true);
        int width = result.getWidth();
        int height = result.getHeight();
        int[] pixels = new int[width * height];
        result.getPixels(pixels, 0, width, 0, 0, width, height);
        float[] rgb = new float[3];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int i = y * width + x;
                int p = pixels[i];
                rgb[0] = (p >> 16) & 0xff;
                rgb[1] = (p >> 8) & 0xff;
                rgb[2] = p & 0xff;
                filter(rgb, x, y, width, height);
                pixels[i] = (p & 0xff000000) | (clamp(rgb[0]) << 16) | (clamp(rgb[1]) << 8) | clamp(rgb[2]);
            }
        }
        result.setPixels(pixels, 0, width, 0, 0, width, height);
        return result;
    }

    static float grey(float[] rgb) {
        return 0.299f * rgb[0] + 0.587f * rgb[1] + 0.114f * rgb[2];
    }

    private static int clamp(float value) {
        return value < 0 ? 0 : value > 255 ? 255 : (int) value;
    }
}
