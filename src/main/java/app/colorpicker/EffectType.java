/*
 * Lists the effect kinds: two named effects and a catch-all OTHER.
 */
package app.colorpicker;

public enum EffectType {
    EFFECT_MIRROR, EFFECT_REFLECTION, OTHER
}
