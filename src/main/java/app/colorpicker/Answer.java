/*
 * Two-valued answer type, with NO declared before YES.
 */
package app.colorpicker;

public enum Answer {
    NO,
    YES
}
