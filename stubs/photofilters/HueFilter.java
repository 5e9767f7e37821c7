/*
 * Stand-in for the native image filter library ("NativeImageProcessor") that PhotoEffects loads,
 * which cannot load here. Plain Java per-pixel filters with the members the app calls.
 */
package photofilters;

/**
 * Turns the hue by the given degrees around the grey axis, keeping brightness.
 */
public final class HueFilter extends PixelFilter {
    private final float[] m = new float[9];

    public HueFilter(int degrees) {
        double radians = Math.toRadians(degrees);
        float c = (float) Math.cos(radians);
        float s = (float) Math.sin(radians);
        m[0] = 0.213f + 0.787f * c - 0.213f * s;
        m[1] = 0.715f - 0.715f * c - 0.715f * s;
        m[2] = 0.072f - 0.072f * c + 0.928f * s;
        m[3] = 0.213f - 0.213f * c + 0.143f * s;
        m[4] = 0.715f + 0.285f * c + 0.140f * s;
        m[5] = 0.072f - 0.072f * c - 0.283f * s;
        m[6] = 0.213f - 0.213f * c - 0.787f * s;
        m[7] = 0.715f - 0.715f * c + 0.715f * s;
        m[8] = 0.072f + 0.928f * c + 0.072f * s;
    }

    @Override
    protected void filter(float[] rgb, int x, int y, int width, int height) {
        float r = rgb[0], g = rgb[1], b = rgb[2];
        rgb[0] = m[0] * r + m[1] * g + m[2] * b;
        rgb[1] = m[3] * r + m[4] * g + m[5] * b;
        rgb[2] = m[6] * r + m[7] * g + m[8] * b;
    }
}
