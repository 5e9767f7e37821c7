/*
 * Helpers for ripple effects. They derive a ripple color from a ColorStateList, replace a null
 * color list with transparent, and decide whether a state set counts as active. They also build an
 * oval ripple drawable tinted with the theme's colorControlHighlight. The int arrays are state
 * sets passed to ColorStateList lookups.
 */
package app.ripple;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.RippleDrawable;
import android.os.Build;
import android.util.Log;
import android.util.TypedValue;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.graphics.ColorUtils;

import com.google.android.material.resources.MaterialAttributes;

import com.brironix.enjoyphoto.R;

public final class RippleUtils {

    public static final String TAG = RippleUtils.class.getSimpleName();

    public static final int[] PRESSED_STATE = {android.R.attr.state_pressed};
    public static final int[] FOCUSED_STATE = {android.R.attr.state_focused};
    public static final int[] SELECTED_PRESSED_STATE = {android.R.attr.state_selected, android.R.attr.state_pressed};
    public static final int[] SELECTED_STATE = {android.R.attr.state_selected};
    public static final int[] ENABLED_PRESSED_STATE = {android.R.attr.state_enabled, android.R.attr.state_pressed};


    /**
     * Takes the color for stateSet, falling back to the default color, then doubles its alpha up
     * to a cap of 255. For example, alpha 64 becomes 128 and alpha 200 becomes 255. A null
     * baseColor gives 0, which is fully transparent.
     */
    public static int getRippleColor(ColorStateList baseColor, int[] stateSet) {
        int pressedColor = 0;
        if (baseColor != null) {
            int defaultColor = baseColor.getDefaultColor();
            pressedColor = baseColor.getColorForState(stateSet, defaultColor);
        }
        return ColorUtils.setAlphaComponent(pressedColor, Math.min(Color.alpha(pressedColor) * 2, 255));
    }

    /**
     * A null list becomes a single transparent color, and any other list is returned as the same
     * instance. On API 22 to 27 it only logs a warning when the default color is transparent but
     * the enabled-pressed color is not.
     */
    public static ColorStateList sanitizeColor(ColorStateList color) {
        int sdk = Build.VERSION.SDK_INT;
        if (color == null) {
            return ColorStateList.valueOf(0);
        } else if (sdk >= Build.VERSION_CODES.LOLLIPOP_MR1 && sdk <= Build.VERSION_CODES.O_MR1) {
            int defaultColor = color.getDefaultColor();
            if (Color.alpha(defaultColor) == 0) {
                int enabledPressedColor = color.getColorForState(ENABLED_PRESSED_STATE, 0);
                if (Color.alpha(enabledPressedColor) != 0) {
                    Log.w(TAG, "Use a non-transparent color for the default color as it will be used to finish ripple animations.");
                }
            }
        }
        return color;
    }

    /**
     * Returns true only when the set contains state_enabled plus at least one of focused, pressed
     * or hovered. For example, {enabled, pressed} is active, but {pressed} alone is not.
     */
    public static boolean isActiveState(int[] state) {

        int enabledResult = 0;
        int interactionResult = 0;
        for (int s : state) {
            if (s == android.R.attr.state_enabled) {
                enabledResult = 1;
            } else if (s == android.R.attr.state_focused || s == android.R.attr.state_pressed || s == android.R.attr.state_hovered) {
                interactionResult = 1;
            }
        }
        return (enabledResult == 0 || (interactionResult == 0)) ? false : true;
    }

    public static final class RippleDrawableFactory {

        /**
         * The inset white oval is the content layer, and with a null mask the ripple is masked
         * against that content.
         */
        private static Drawable createInsetRipple(Context context, int inset) {
            Drawable inner = null;
            ColorStateList rippleColor = null;

            GradientDrawable circle = new GradientDrawable();
            circle.setColor(Color.WHITE);
            circle.setShape(GradientDrawable.OVAL);
            inner = new InsetDrawable(circle, inset, inset, inset, inset);

            ColorStateList colorStateList = ColorStateList.valueOf(0);
            TypedValue typedValue = MaterialAttributes.resolve(context, R.attr.colorControlHighlight);
            // A theme value that references a resource is loaded as a color state list, while an
            // inline color is wrapped directly. If the attribute does not resolve, the ripple
            // falls back to transparent.
            if (typedValue != null) {
                if (typedValue.resourceId != 0) {
                    rippleColor = AppCompatResources.getColorStateList(context, typedValue.resourceId);
                } else {
                    rippleColor = ColorStateList.valueOf(typedValue.data);
                }
            }
            ColorStateList defaultColor = rippleColor != null ? rippleColor : colorStateList;
            return new RippleDrawable(defaultColor, null, inner);
        }

        /**
         * insets is passed straight through as the inset, in pixels, on all four sides.
         */
        public static Drawable createRippleDrawable(Context context, int insets) {
            return createInsetRipple(context, insets);
        }
    }
}
