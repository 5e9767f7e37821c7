/*
 * Three exit choices: DISCARD_SAVE, CANCEL_APPLY and BACK.
 */
package app.colorpicker;

public enum ExitAction {
    DISCARD_SAVE,
    CANCEL_APPLY,
    BACK
}
