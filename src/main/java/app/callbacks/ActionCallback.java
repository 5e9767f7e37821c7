/*
 * Lets code pass on a single argument-less action to run later as onAction.
 */
package app.callbacks;

/**
 * A callback with one action and no result.
 */
public interface ActionCallback {
    void onAction();
}
