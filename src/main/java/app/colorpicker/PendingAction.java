/*
 * Eight pending-action values: REMOVE_BG and GET_NEW_BG each with succeeded and failed forms, plus
 * EDIT_YOUR_WORK and NONE.
 */
package app.colorpicker;

public enum PendingAction {
    REMOVE_BG,
    EDIT_YOUR_WORK,
    GET_NEW_BG,
    REMOVE_BG_SUCCEEDED,
    GET_NEW_BG_SUCCEEDED,
    REMOVE_BG_FAILED,
    GET_NEW_BG_FAILED,
    NONE
}
