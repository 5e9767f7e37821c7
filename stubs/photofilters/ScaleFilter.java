/*
 * Stand-in for the native image filter library ("NativeImageProcessor") that PhotoEffects loads,
 * which cannot load here. Plain Java per-pixel filters with the members the app calls.
 */
package photofilters;

/**
 * Scales each channel's distance from mid grey (contrast): 1 keeps the image, below 1 flattens it.
 */
public final class ScaleFilter extends PixelFilter {
    private final float scale;

    public ScaleFilter(float scale) {
        this.scale = scale;
    }

    @Override
    protected void filter(float[] rgb, int x, int y, int width, int height) {
        for (int c = 0; c < 3; c++) {
            rgb[c] = (rgb[c] - 128) * scale + 128;
        }
    }
}
