/*
 * Stand-in for the native image filter library ("NativeImageProcessor") that PhotoEffects loads,
 * which cannot load here. Plain Java per-pixel filters with the members the app calls.
 */
package photofilters;

/**
 * Scales each channel's distance from the pixel's grey: 0 gives grey, above 1 more colour.
 */
public final class SaturationFilter extends PixelFilter {
    private final float saturation;

    public SaturationFilter(float saturation) {
        this.saturation = saturation;
    }

    @Override
    protected void filter(float[] rgb, int x, int y, int width, int height) {
        float grey = grey(rgb);
        for (int c = 0; c < 3; c++) {
            rgb[c] = grey + (rgb[c] - grey) * saturation;
        }
    }
}
