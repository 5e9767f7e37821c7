/*
 * Mutable holder for type, position, color, shadow, scale, rotation, alpha and text.
 */
package app.colorpicker;

public final class TransformParams {
    public int type;
    public float x;
    public float y;
    public int color;
    public float shadow;
    public float scale;
    public float rotation;
    public float alpha;
    public String text;
}
