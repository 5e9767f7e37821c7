/*
 * Five editing tools: EFFECT, STICKER, FRAME, BG and TALLER.
 */
package app.colorpicker;

public enum EditTool {
    EFFECT,
    STICKER,
    FRAME,
    BG,
    TALLER
}
