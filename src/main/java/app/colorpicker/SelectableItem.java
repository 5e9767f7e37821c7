/*
 * Represents an item that responds to rotation gestures through RotationGestureBase and can be
 * marked as pressed. It stores a selection listener for the item's lifetime; press() only sets the
 * selected flag.
 */
package app.colorpicker;

import com.brironix.baseclasses.BaseActivity;

import app.ui.click.FilterImageView;

public final class SelectableItem extends RotationGestureBase {


    public final SelectionListener listener;
    public boolean selected;

    public SelectableItem(BaseActivity context, FilterImageView.FilterLayer listener) {
        super(context);
        // The FilterImageView.FilterLayer passed in is kept as a SelectionListener, so that type
        // must implement the interface.
        this.listener = listener;
    }

    // Marks the item as pressed; the image view calls it after a tap, a double tap or a pan.
    public final void press() {
        selected = true;
    }

    public interface SelectionListener {

    }

    public static class DefaultListener implements SelectionListener {
    }
}
