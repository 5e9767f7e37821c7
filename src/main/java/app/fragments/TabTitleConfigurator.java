/*
 * Names tabs for a TabLayoutMediator from two fixed titles. In TabsFragment mode 10 it shows the
 * featured text on tab 0 and the tools text on tab 1.
 */
package app.fragments;

import androidx.annotation.NonNull;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

public final class TabTitleConfigurator
        implements TabLayoutMediator.TabConfigurationStrategy {
    public final String firstTitle, secondTitle;

    public TabTitleConfigurator(String firstTitle, String secondTitle) {
        this.firstTitle = firstTitle;
        this.secondTitle = secondTitle;
    }

    @Override
    public final void onConfigureTab(@NonNull TabLayout.Tab
                                                           tab, int position) {

        // Position 1 gets firstTitle, and every other position, 0 included, gets secondTitle.
        if (position == 1)
            tab.setText(firstTitle);
        else
            tab.setText(secondTitle);
    }
}
