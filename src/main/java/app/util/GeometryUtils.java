/*
 * A single pure float formula, shared by the animation helpers.
 */
package app.util;

/**
 * Small arithmetic helpers for animations and point transforms.
 */
public final class GeometryUtils {

    /**
     * (value - origin) * factor + offset: linear interpolation from origin towards value, or a
     * scale of value about origin.
     */
    public static float lerp(float value, float origin, float factor, float offset) {
        // Example: value 20, origin 10, factor 0.5 and offset 10 give 10 * 0.5 + 10 = 15.
        return (value - origin) * factor + offset;
    }
}
