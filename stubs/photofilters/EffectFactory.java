/*
 * Stand-in for the native image filter library ("NativeImageProcessor") that PhotoEffects loads,
 * which cannot load here. Plain Java per-pixel filters with the members the app calls.
 */
package photofilters;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Ready-made filter chains. The context of the vignette filters is not needed by this stand-in.
 */
public final class EffectFactory {

    // warm and crisp
    public static BitmapFilter getFilterOne() {
        return chain(new ScaleFilter(1.2f), new SaturationFilter(1.1f), new ToneFilter(1.08f, 1f, 0.9f, 0));
    }

    // cool and faded
    public static BitmapFilter getFilterTwo() {
        return chain(new SaturationFilter(0.8f), new ToneFilter(0.92f, 1f, 1.1f, 20));
    }

    // nearly black and white, hard
    public static BitmapFilter getFilterThree() {
        return chain(new SaturationFilter(0.3f), new ScaleFilter(1.3f));
    }

    // warm with dark corners
    public static BitmapFilter getFilterFour(Context context) {
        return chain(new ToneFilter(1.1f, 1f, 0.85f, 0), new VignetteFilter());
    }

    // green with dark corners
    public static BitmapFilter getFilterFive(Context context) {
        return chain(new ToneFilter(0.9f, 1.1f, 0.9f, 0), new VignetteFilter());
    }

    // rose with dark corners
    public static BitmapFilter getFilterSix(Context context) {
        return chain(new ToneFilter(1.1f, 0.9f, 1.05f, 0), new VignetteFilter());
    }

    // bright and colourful
    public static BitmapFilter getFilterSeven() {
        return chain(new ToneFilter(1f, 1f, 1f, 20), new SaturationFilter(1.4f));
    }

    private static BitmapFilter chain(final BitmapFilter... filters) {
        return new BitmapFilter() {
            @Override
            public Bitmap apply(Bitmap bitmap) {
                for (BitmapFilter filter : filters) {
                    bitmap = filter.apply(bitmap);
                }
                return bitmap;
            }
        };
    }

    // Multiplies each channel, then adds lift to all three.
    private static final class ToneFilter extends PixelFilter {
        private final float red, green, blue, lift;

        ToneFilter(float red, float green, float blue, float lift) {
            this.red = red;
            this.green = green;
            this.blue = blue;
            this.lift = lift;
        }

        @Override
        protected void filter(float[] rgb, int x, int y, int width, int height) {
            rgb[0] = rgb[0] * red + lift;
            rgb[1] = rgb[1] * green + lift;
            rgb[2] = rgb[2] * blue + lift;
        }
    }

    // Darkens towards the corners, down to 40% at the far corner.
    private static final class VignetteFilter extends PixelFilter {
        @Override
        protected void filter(float[] rgb, int x, int y, int width, int height) {
            float dx = (x - width / 2f) / (width / 2f);
            float dy = (y - height / 2f) / (height / 2f);
            float shade = 1f - 0.3f * (dx * dx + dy * dy);
            for (int c = 0; c < 3; c++) {
                rgb[c] *= shade;
            }
        }
    }
}
