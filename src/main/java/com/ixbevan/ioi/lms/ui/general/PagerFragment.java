/*
 * Inflates a layout holding a ViewPager and a TabLayout, gives the pager an adapter that builds
 * one fragment per position and takes tab titles from the string array, then links the tabs to the
 * pager. The pager is kept in a static field so other code can switch tabs through setCurrentItem
 * without holding this fragment.
 */
package com.ixbevan.ioi.lms.ui.general;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.ixbevan.ioi.lms.R;

/**
 * The tabs of MainActivity: home, notifications, my QR and contact us, in the order of
 * R.array.nav_item_activity_titles. The adapter keeps the pager's default behaviour, so the tab
 * shown gets setUserVisibleHint(true), which MyQRFragment's PIN check waits for.
 */
public class PagerFragment extends Fragment {
    /**
     * Static, so it points at the most recently created pager; setCurrentItem ignores calls made
     * before onCreateView has run.
     */
    private static ViewPager viewPager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pager, container, false);
        viewPager = (ViewPager) view.findViewById(R.id.viewPager);
        TabLayout tabLayout = (TabLayout) view.findViewById(R.id.tabLayout);
        final String[] titles = getResources().getStringArray(R.array.nav_item_activity_titles);

        viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                switch (position) {
                    case 1:
                        return NotificationFragment.newInstance();
                    case 2:
                        return MyQRFragment.newInstance();
                    case 3:
                        return ContactUsFragment.newInstance();
                    // Position 0 and any position beyond 3 fall through to HomeFragment; getCount
                    // follows the array's length, so a longer array repeats the home tab.
                    default:
                        return HomeFragment.newInstance();
                }
            }

            @Override
            public int getCount() {
                return titles.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        });
        tabLayout.setupWithViewPager(viewPager);
        return view;
    }

    public static void setCurrentItem(int item) {
        if (viewPager != null)
            viewPager.setCurrentItem(item);
    }

    public void backToHome() {
        setCurrentItem(0);
    }
}
