/*
 * Maps tab positions to titles for TabLayoutMediator, which calls onConfigureTab once for each tab
 * as it builds them.
 */
package app.fragments;

import androidx.annotation.NonNull;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

/**
 * Titles the seven background tabs by position: positions 1 to 6 show the first six titles in
 * order, and position 0 shows the last one.
 */
public final class OpacityViewBase
        implements TabLayoutMediator.TabConfigurationStrategy {
    public final String[] titles;

    public OpacityViewBase(String first, String second, String third, String fourth,
                           String fifth, String sixth, String last) {
        // Stored shifted so that the index equals the tab position: position 0 reads last, and
        // position 3 reads third.
        this.titles = new String[]{last, first, second, third, fourth, fifth, sixth};
    }

    @Override
    public final void onConfigureTab(@NonNull TabLayout.Tab tab, int position) {
        // Positions outside 0..6 throw ArrayIndexOutOfBoundsException, so the pager may have at
        // most seven pages.
        tab.setText(titles[position]);
    }
}
