/*
 * Horizontal layout holding one full-width EditText created in code, with a hook that gives focus
 * back to it after it is cleared.
 */
package app.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * A search box: an edit text that a clear button empties (ClickDispatcher with a kind other than 0).
 */
public class SearchBoxView extends LinearLayout {

    public EditText editText;

    public SearchBoxView(Context context) {
        // Chains with null attributes, so both constructors build the same child.
        this(context, null);
    }

    public SearchBoxView(Context context, AttributeSet attrs) {
        super(context, attrs);
        editText = new EditText(context);
        addView(editText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Called after the text was cleared; the box keeps the focus for new input.
     */
    public void onTextCleared() {
        // The caller clears the text before calling this; the method only moves focus.
        editText.requestFocus();
    }
}
