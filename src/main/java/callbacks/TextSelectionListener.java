/*
 * Reports a tapped list position as a single int.
 */
package callbacks;

/**
 * Told which text style was tapped in the text style list.
 */
public interface TextSelectionListener {
    void onTextSelected(int position);
}
