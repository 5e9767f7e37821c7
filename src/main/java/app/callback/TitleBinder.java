/*
 * Pairs a title getter with a bind step that receives a Tab.
 */
package app.callback;

import app.tab.Tab;

public interface TitleBinder {
    String getTitle();

    void bind(Tab tab);
}
