/*
 * ActionCallback whose onAction does nothing when it is invoked.
 */
package app.handlers;

import app.callbacks.ActionCallback;

public final class MainActivityCallback implements ActionCallback {
    @Override
    public void onAction() {
        // no-op
    }
}
