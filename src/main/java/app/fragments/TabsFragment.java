/*
 * Inflates the tab panel. For mode 10 or 51 it gives the ViewPager2 an adapter and links the
 * TabLayout to it through a TabLayoutMediator that names each tab. Mode 10 uses
 * TabTitleConfigurator with two titles, and mode 51 passes seven category titles to
 * OpacityViewBase. onResume tells toolListener the fragment is ready.
 */
package app.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.widget.ViewPager2;

import com.brironix.baseclasses.BaseFragment;
import com.brironix.enjoyphoto.R;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import app.gallery.list.FeaturePagerAdapter;
import app.gallery.list.SingleFeaturePagerAdapter;

/**
 * A tabbed second-layer panel. mode 10 and 51 build a pager with titled tabs.
 */
public class TabsFragment extends BaseFragment {

    @Override
    @NonNull
    public final View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                        @Nullable Bundle savedInstanceState) {

        View fragmentViewBase = inflater.inflate(R.layout.
                fragment_second_layer_tab, container, false);

        TabLayout tabLayout = fragmentViewBase.findViewById(R.id.tabLayout);
        final ViewPager2 viewPager = fragmentViewBase.findViewById(R.id.pager);

        FragmentActivity activity = getActivity();

        // Without an activity, no adapter is set and setupView is skipped, but the bare view is
        // still returned.
        if (activity != null) {
            // Any other mode leaves the pager with no adapter and no tab titles.
            switch (this.mode) {

                case 10:
                    String featuredText = getResources().getString(R.string.bottom_nav_photo_editor_sticker
                    );
                    String toolsText = getResources().getString(R.string.bottom_nav_tool);

                    // The adapter must be set before attach, because TabLayoutMediator.attach
                    // throws when the ViewPager2 has no adapter.
                    viewPager.setAdapter(new SingleFeaturePagerAdapter(activity
                    ));

                    // The tools text goes first and the featured text second. Since
                    // TabTitleConfigurator gives position 1 its first title, tab 0 reads featured
                    // and tab 1 reads tools.
                    TabLayoutMediator tabLayoutMediator = new TabLayoutMediator
                            (tabLayout, viewPager, new TabTitleConfigurator(
                                    toolsText, featuredText));
                    tabLayoutMediator.attach();
                    break;

                case 51:
                    // All seven titles are read up front. They reach OpacityViewBase in the order
                    // travel, luxury, animal, nature, colorful, other, funny, with funny last even
                    // though it is read first.
                    final String funny = getResources().getString(R.string.
                            bg_changer_type_funny_bg_text);
                    final String travel = getResources().getString(R.string.
                            bg_changer_type_travel_text);
                    final String luxury = getResources().getString(R.string.
                            bg_changer_type_luxury_world_text);
                    final String animal = getResources().getString(R.string.
                            bg_changer_type_animal_text);
                    final String nature = getResources().getString(R.string.
                            bg_changer_type_nature_text);
                    final String colorful = getResources().getString(R.string.
                            bg_changer_type_colorful_world_text);
                    final String other = getResources().getString(R.string.
                            bg_changer_type_others_text);


                    // As in mode 10, the adapter is set before the mediator attaches.
                    viewPager.setAdapter(new FeaturePagerAdapter(
                            activity));

                    TabLayoutMediator tabLayoutMediator1 = new TabLayoutMediator
                            (tabLayout, viewPager, new OpacityViewBase(travel, luxury,
                                    animal, nature, colorful, other, funny));
                    tabLayoutMediator1.attach();
                    break;
            }

            // Runs for every mode once an activity exists, including modes that left the pager
            // empty.
            setupView(fragmentViewBase);
        }

        return fragmentViewBase;
    }

    /**
     * toolListener must be set before onResume runs, because it is called here without a null
     * check.
     */
    @Override
    public final void onResume() {
        super.onResume();
        this.toolListener.onFragmentReady();
    }
}
