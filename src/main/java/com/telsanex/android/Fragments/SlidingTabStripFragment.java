/*
 * Hosts a tab strip bound to a ViewPager and fills the pager with one of two fixed tab sets,
 * chosen by the "MODE" argument. newInstance stores the mode and home URL in the arguments bundle;
 * onAttach caches that bundle, onCreateView copies its values into fields, and onViewCreated
 * styles the strip and picks the adapter. "main" gets five tabs and any other mode gets the
 * two-tab teaser set. Both adapters are inner classes, so they read homeUrl and getString from
 * this fragment, and the home tab receives the URL at the moment its page is built.
 */
package com.telsanex.android.Fragments;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telsanex.android.R;
import com.telsanex.android.Utils.TypeFaceUtils;
import com.astuetz.PagerSlidingTabStrip;

public class SlidingTabStripFragment  extends Fragment {

    public static final String TAG = SlidingTabStripFragment.class.getSimpleName();

    String homeUrl;
    /**
     * This default is used only when there is no arguments bundle; with a bundle it is overwritten
     * by whatever the "MODE" key holds.
     */
    private String mode = "teaser"; // or "main"
    private PagerSlidingTabStrip tabStrip;
    private Bundle arguments;

    public static SlidingTabStripFragment newInstance(String mode, String homeUrl) {
        SlidingTabStripFragment fragment = new SlidingTabStripFragment();
        Bundle args = new Bundle();
        args.putString("MODE", mode);
        args.putString("HOME_URL", homeUrl);
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The bundle is cached here so onCreateView can read it later.
        arguments = getArguments();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A retained instance keeps this fragment object, and its mode and homeUrl fields, across
        // activity re-creation, and onCreate is not called again for it.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Fields keep their defaults when the fragment was built without newInstance.
        if (arguments != null) {
            mode = arguments.getString("MODE");
            homeUrl = arguments.getString("HOME_URL");
        }
        // The view is not attached here because the fragment manager adds it to the container
        // itself.
        View v = inflater.inflate(R.layout.fragment_slidingtabstrip, container, false);

        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The layout must contain views with ids tabs and pager; the strip takes its indicator,
        // background and divider colors from resources.
        tabStrip = (PagerSlidingTabStrip) view.findViewById(R.id.tabs);
        tabStrip.setIndicatorColor(getResources().getColor(R.color.header_indicator));
        tabStrip.setBackgroundColor(getResources().getColor(R.color.header_background));
        tabStrip.setDividerColor(getResources().getColor(R.color.header_indicator));
        // Set text color to #fe0000
        tabStrip.setTextColor(Color.parseColor("#fe0000"));

        // Tab typeface and style, then refresh the tab styles
        tabStrip.setTypeface(TypeFaceUtils.getLightTypeface(), Typeface.NORMAL);


        ViewPager pager = (ViewPager) view.findViewById(R.id.pager);
        // Only the exact string "main" selects the five-tab set; "teaser" or any other value falls
        // to the else branch.
        if (mode.equals("main")) {
            MainPagerAdapter adapter = new MainPagerAdapter(getChildFragmentManager());
            pager.setAdapter(adapter);
            // A limit equal to the page count (5 here) keeps every other page's fragment alive, so
            // switching tabs does not rebuild them.
            pager.setOffscreenPageLimit(adapter.getCount()); // prevent reload
            // The strip reads its tab titles from the pager's adapter, so the adapter is set
            // first.
            tabStrip.setViewPager(pager);
        } else {
            TeaserPagerAdapter adapter = new TeaserPagerAdapter(getChildFragmentManager());
            pager.setAdapter(adapter);
            pager.setOffscreenPageLimit(adapter.getCount()); // prevent reload
            tabStrip.setViewPager(pager);
        }

    }

    /**
     * Five tabs whose titles array index matches the getItem case numbers; getCount comes from the
     * array length, so both must change together.
     */
    public class MainPagerAdapter extends FragmentPagerAdapter {

        @Override
        public CharSequence getPageTitle(int position) {
            // Valid positions are 0 to titles.length - 1; the pager only asks within getCount.
            return titles[position];
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        // Main View Tabs
        final String[] titles = {
                getString(R.string.app_name),
                getString(R.string.title_section2),
                getString(R.string.title_section3),
                getString(R.string.title_section4),
                getString(R.string.title_section5)};

        /**
         * The titles field initializer runs here, after super(fm), and calls getString on the
         * enclosing fragment, which is attached because the adapter is built in onViewCreated.
         */
        public MainPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Fragment f;
            switch (position) {
                case 0:
                    // homeUrl is read when the pager first builds this page, not when the adapter
                    // is constructed.
                    f = TabHomeFragment.newInstance(homeUrl);
                    break;
                case 1:
                    f = TabNewsFragment.newInstance();
                    break;
                case 2:
                    // The position value, 2, is passed through to the title list fragment.
                    f = TabTitleListFragment.newInstance(position);
                    break;
                case 3:
                    f = TabOPListFragment.newInstance();
                    break;
                case 4:
                    f = TabCreditFragment.newInstance();
                    break;
                default:
                    // Reached only if titles gains entries beyond the five cases above.
                    f = TabSampleFragment.newInstance(position);
                    break;
            }

            return f;
        }

    }

    /**
     * Two tabs: home at position 0 and credits at position 1, titled with the same title_section5
     * string as the main set's credit tab.
     */
    public class TeaserPagerAdapter extends FragmentPagerAdapter {

        @Override
        public CharSequence getPageTitle(int position) {

            return titles[position];
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        final String[] titles = {
                getString(R.string.app_name),
                getString(R.string.title_section5)};

        public TeaserPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {

            Fragment f;
            switch (position) {
                case 0:
                    f = TabHomeFragment.newInstance(homeUrl);
                    break;
                case 1:
                    f = TabCreditFragment.newInstance();
                    break;
                default:
                    // Reached only if titles grows past two entries.
                    f = TabSampleFragment.newInstance(position);
                    break;
            }

            return f;
        }
    }

}
