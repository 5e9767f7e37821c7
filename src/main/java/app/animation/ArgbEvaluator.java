/*
 * Interpolates packed ARGB colors for property animations: each color channel is decoded to 0..1,
 * raised to the power 2.2, blended by the animation fraction, then raised by 1/2.2 and repacked,
 * while alpha is blended without the power step.
 */
package app.animation;

import android.animation.TypeEvaluator;

import app.util.GeometryUtils;

public final class ArgbEvaluator implements TypeEvaluator {
    /**
     * Holds no state, so one shared instance can serve every animator.
     */
    public static final ArgbEvaluator INSTANCE = new ArgbEvaluator();

    // Blends the color channels in linear space (gamma 2.2), alpha directly
    @Override
    public final Object evaluate(float fraction, Object startValue, Object endValue) {
        // Both values must be boxed Integer colors; any other type fails the cast, and null fails
        // unboxing.
        int startInt = (Integer) startValue;
        int endInt = (Integer) endValue;
        float startA = ((startInt >> 24) & 255) / 255.0f;
        float startR = (float) Math.pow(((startInt >> 16) & 255) / 255.0f, 2.2d);
        float startG = (float) Math.pow(((startInt >> 8) & 255) / 255.0f, 2.2d);
        float startB = (float) Math.pow((startInt & 255) / 255.0f, 2.2d);
        float endR = (float) Math.pow(((endInt >> 16) & 255) / 255.0f, 2.2d);
        float endG = (float) Math.pow(((endInt >> 8) & 255) / 255.0f, 2.2d);
        float endB = (float) Math.pow((endInt & 255) / 255.0f, 2.2d);
        float alpha = GeometryUtils.lerp(((endInt >> 24) & 255) / 255.0f, startA, fraction, startA);
        float linearRed = GeometryUtils.lerp(endR, startR, fraction, startR);
        float linearGreen = GeometryUtils.lerp(endG, startG, fraction, startG);
        float linearBlue = GeometryUtils.lerp(endB, startB, fraction, startB);
        // The exponent is 1/2.2 and undoes the decode: channel 128 becomes 0.502, then about
        // 0.2196 in linear space, and a linear 0.2196 maps back to 128.
        float red = ((float) Math.pow(linearRed, 0.45454545454545453d)) * 255.0f;
        float green = ((float) Math.pow(linearGreen, 0.45454545454545453d)) * 255.0f;
        float blue = 255.0f * ((float) Math.pow(linearBlue, 0.45454545454545453d));
        return Math.round(alpha * 255.0f) << 24 | Math.round(red) << 16 | Math.round(green) << 8 | Math.round(blue);
    }
}
