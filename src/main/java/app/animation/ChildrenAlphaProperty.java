/*
 * Animatable float property that fades all children of a ViewGroup together, remembering the value
 * in a tag on the group itself.
 */
package app.animation;

import android.util.Property;
import android.view.ViewGroup;

import com.brironix.enjoyphoto.R;

public final class ChildrenAlphaProperty extends Property {
    public static final ChildrenAlphaProperty INSTANCE = new ChildrenAlphaProperty();

    public ChildrenAlphaProperty() {
        super(Float.class, "childrenAlpha");
    }

    @Override
    public final Object get(Object view) {
        Float alpha = (Float) ((ViewGroup) view).getTag(R.id.mtrl_internal_children_alpha_tag);
        // A group never set through this property reads as fully opaque.
        return alpha == null ? Float.valueOf(1.0f) : alpha;
    }

    @Override
    public final void set(Object view, Object value) {
        ViewGroup viewGroup = (ViewGroup) view;
        float floatValue = ((Float) value).floatValue();
        // The tag is the only record of the value, and children added after this call keep their
        // own alpha.
        viewGroup.setTag(R.id.mtrl_internal_children_alpha_tag, Float.valueOf(floatValue));
        int childCount = viewGroup.getChildCount();
        for (int i = 0; i < childCount; i++) {
            viewGroup.getChildAt(i).setAlpha(floatValue);
        }
    }
}
