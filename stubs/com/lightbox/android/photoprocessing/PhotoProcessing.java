/*
 * Stand-in for the Lightbox PhotoProcessing library, whose filters run in a native (JNI) library
 * that cannot load here. Plain Java per-pixel versions of the filters the app calls, by the ids of
 * its effect list: 10 vintage, 11 retro, 12 brilliant, 13 instant, 14 cooler, 15 twinkle,
 * 16 summer. Any other id returns the bitmap unchanged.
 */
package com.lightbox.android.photoprocessing;

import android.graphics.Bitmap;

public final class PhotoProcessing {

    // Filters the bitmap; works in place on a mutable bitmap, otherwise on a mutable copy.
    public static Bitmap a(int id, Bitmap bitmap) {
        if (id < 10 || id > 16) {
            return bitmap;
        }
        Bitmap result = bitmap.isMutable() ? bitmap : bitmap.copy(Bitmap.Config.ARGB_8888, true);
        int width = result.getWidth();
        int height = result.getHeight();
        int[] pixels = new int[width * height];
        result.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            float r = (p >> 16) & 0xff;
            float g = (p >> 8) & 0xff;
            float b = p & 0xff;
            float grey = 0.299f * r + 0.587f * g + 0.114f * b;
            float nr, ng, nb;
            switch (id) {
                case 10: // vintage: faded sepia
                    nr = 0.6f * (grey * 1.07f + 20) + 0.4f * r;
                    ng = 0.6f * (grey * 0.95f + 10) + 0.4f * g;
                    nb = 0.6f * (grey * 0.75f) + 0.4f * b;
                    nr = 30 + nr * 0.85f;
                    ng = 25 + ng * 0.85f;
                    nb = 20 + nb * 0.85f;
                    break;
                case 11: // retro: lifted blacks, warm greens, muted blues
                    nr = 40 + r * 0.85f;
                    ng = 30 + g * 0.88f;
                    nb = 50 + b * 0.65f;
                    break;
                case 12: // brilliant: more saturation and contrast
                    nr = contrast(grey + (r - grey) * 1.5f, 1.2f);
                    ng = contrast(grey + (g - grey) * 1.5f, 1.2f);
                    nb = contrast(grey + (b - grey) * 1.5f, 1.2f);
                    break;
                case 13: // instant: warm highlights, cyan shadows, slight fade
                    float light = grey / 255f;
                    nr = 15 + r * 0.9f + 20 * light - 10 * (1 - light);
                    ng = 15 + g * 0.9f + 8 * light + 5 * (1 - light);
                    nb = 15 + b * 0.9f - 15 * light + 15 * (1 - light);
                    break;
                case 14: // cooler: blue up, red down
                    nr = r * 0.85f;
                    ng = g * 0.97f + 5;
                    nb = b * 1.1f + 25;
                    break;
                case 15: // twinkle: brighter, glowing highlights
                    float boost = grey > 150 ? (grey - 150) * 0.6f : 0;
                    nr = r * 1.1f + 10 + boost;
                    ng = g * 1.1f + 10 + boost;
                    nb = b * 1.05f + 15 + boost;
                    break;
                default: // 16 summer: warm, bright and saturated
                    nr = grey + (r - grey) * 1.3f + 25;
                    ng = grey + (g - grey) * 1.3f + 12;
                    nb = grey + (b - grey) * 1.3f - 10;
                    break;
            }
            pixels[i] = (p & 0xff000000) | (clamp(nr) << 16) | (clamp(ng) << 8) | clamp(nb);
        }
        result.setPixels(pixels, 0, width, 0, 0, width, height);
        return result;
    }

    private static float contrast(float value, float factor) {
        return (value - 128) * factor + 128;
    }

    private static int clamp(float value) {
        return value < 0 ? 0 : value > 255 ? 255 : (int) value;
    }
}
