package app.colorpicker;

import com.brironix.baseclasses.BaseActivity;

import app.ui.click.FilterImageView;

public final class SelectableItem extends RotationGestureBase {


    public final SelectionListener listener;
    public boolean selected;

    public SelectableItem(BaseActivity context, FilterImageView.FilterLayer listener) {
        super(context);
        this.listener = listener;
    }

    public interface SelectionListener {

    }

    public static class DefaultListener implements SelectionListener {
    }
}
