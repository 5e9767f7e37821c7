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
 * A tabbed second-layer panel. toolId 10 and 51 build a pager with titled tabs.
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

        FragmentActivity activity = h();

        // Without an activity, no adapter is set and setupViews is skipped, but the bare view is
        // still returned.
        if (activity != null) {
            // Any other toolId leaves the pager with no adapter and no tab titles.
            switch (this.toolId) {

                case 10:
                    String featuredText = n().getString(R.string.bottom_nav_photo_editor_sticker
                    );
                    String toolsText = n().getString(R.string.bottom_nav_tool);

                    viewPager.setAdapter(new SingleFeaturePagerAdapter(activity
                    ));

                    // Titles are passed as (tools, sticker), so tab 1 reads tools and tab 0
                    // sticker.
                    TabLayoutMediator tabLayoutMediator = new TabLayoutMediator
                            (tabLayout, viewPager, new TabTitleConfigurator(
                                    toolsText, featuredText));
                    tabLayoutMediator.a();
                    break;

                case 51:
                    final String funny = n().getString(R.string.
                            bg_changer_type_funny_bg_text);
                    final String travel = n().getString(R.string.
                            bg_changer_type_travel_text);
                    final String luxury = n().getString(R.string.
                            bg_changer_type_luxury_world_text);
                    final String animal = n().getString(R.string.
                            bg_changer_type_animal_text);
                    final String nature = n().getString(R.string.
                            bg_changer_type_nature_text);
                    final String colorful = n().getString(R.string.
                            bg_changer_type_colorful_world_text);
                    final String other = n().getString(R.string.
                            bg_changer_type_others_text);


                    viewPager.setAdapter(new FeaturePagerAdapter(
                            activity));

                    // OpacityViewBase receives the seven category titles with funny last, even
                    // though funny is read first.
                    TabLayoutMediator tabLayoutMediator1 = new TabLayoutMediator
                            (tabLayout, viewPager, new OpacityViewBase(travel, luxury,
                                    animal, nature, colorful, other, funny));
                    tabLayoutMediator1.a();
                    break;
            }

            setupViews(fragmentViewBase);
        }

        return fragmentViewBase;
    }

    /**
     * toolListener must be set before F() runs, because it is called here without a null check.
     */
    public final void F() {
        super.F();
        this.toolListener.onFragmentReady();
    }
}
