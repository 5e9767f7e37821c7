/*
 * Adds nothing to FitImageItem; it only passes the activity to it.
 */
package app.editor;

import com.brironix.baseclasses.BaseActivity;

public final class PlainStickerView extends FitImageItem {

    public PlainStickerView(BaseActivity activity) {
        super(activity);
    }

}
