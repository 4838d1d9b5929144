/*
 * Hosts three voucher tabs in a ViewPager: in-store vouchers, online vouchers and redemption
 * history. onCreate clears the saved history dates before building the pager. The pager adapter
 * lets only the current page's fragment reach onResume, which is where the in-store and history
 * fragments start their requests. Tab titles switch between bold and regular fonts as the
 * selection changes.
 */
package com.ixbevan.ioi.lms.ui.general;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ixbevan.ioi.lms.R;
import com.ixbevan.ioi.lms.common.ApplicationClass;
import com.google.android.material.tabs.TabLayout;

public class VoucherListActivity extends BaseActivity {
	private ViewPager viewPager;
	private TabLayout tabLayout;
	private LinearLayout mBack;
	/**
	 * Index of the selected page, updated by the page listener; at setup it is 0, so the first tab
	 * starts selected and bold.
	 */
	private int page = 0;
	private static Activity activity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_voucher_list);
		setDarkTextStatusBar();
		// activity is kept for the tab font lookups. The two calls after it clear the saved
		// history dates, so VoucherHistoryFragment.onResume falls back to its 90-days-to-today
		// default on each new visit.
		activity = this;
		((ApplicationClass) getApplicationContext()).setVcHistoryFromDate("");
		((ApplicationClass) activity.getApplicationContext()).setVcHistoryToDate("");
		setupViews();
	}
	private void setupViews(){
		mBack = findViewById(R.id.mBack);
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		tabLayout = findViewById(R.id.tabLayout);

		mBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		manageViewPager();
	}

	private void manageViewPager(){
		// BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT keeps every page but the current one below the
		// resumed state, so a fragment's onResume request runs when its tab becomes current rather
		// than when a neighbour is built.
		viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
			@Override
			public Fragment getItem(int position) {
				Bundle args = new Bundle();
				VoucherListFragment fragment = new VoucherListFragment();
				// Position 0 maps to VoucherListFragment, 1 to VoucherOnlineListFragment and 2 to
				// VoucherHistoryFragment; getCount limits positions to 0 through 2.
				switch(position){
					case 0:
						return fragment;
					case 1:
						return new VoucherOnlineListFragment();
					case 2:
						return new VoucherHistoryFragment();
				}
				fragment.setArguments(args);
				return fragment;
			}
			@Override
			public int getCount() {
				return 3;
			}
		});

		viewPager.setOffscreenPageLimit(0);
		setupTabLayout();

		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int i, float v, int i1) {}

			@Override
			public void onPageSelected(int i) {
				if(i == 0){
					page = 0;
				} else if (i == 1){
					page = 1;
				} else if (i == 2){
					page = 2;
				}
			}

			@Override
			public void onPageScrollStateChanged(int i) {}
		});
		viewPager.setCurrentItem(page);
	}

	private void setupTabLayout() {
		// setupWithViewPager creates one tab per pager page, which the three getTabAt calls below
		// depend on; the titles are set afterwards.
		tabLayout.setupWithViewPager(viewPager);
		final TabLayout.Tab tab1 = tabLayout.getTabAt(0);
		final TabLayout.Tab tab2 = tabLayout.getTabAt(1);
		final TabLayout.Tab tab3 = tabLayout.getTabAt(2);
		tab1.setText(getString(R.string.in_store_vouchers));
		tab2.setText(getString(R.string.ioi_shopz_vouchers));
		tab3.setText(getString(R.string.history));
		if (page == 0) {
			// The title view is reached by position. The code takes TabLayout's first child as the
			// row of tab views and each tab view's second child as its TextView, and the casts
			// rely on that layout.
			TextView tv = (TextView) ((LinearLayout) ((ViewGroup) tabLayout.getChildAt(0)).getChildAt(page)).getChildAt(1);
			Typeface font = ResourcesCompat.getFont(activity,R.font.montserrat_bold);
			tv.setTypeface(font);
		}
		tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
			@Override
			public void onTabSelected(TabLayout.Tab tab) {
				TextView tv = (TextView) ((LinearLayout) ((ViewGroup) tabLayout.getChildAt(0)).getChildAt(tab.getPosition())).getChildAt(1);
				Typeface font = ResourcesCompat.getFont(activity,R.font.montserrat_bold);
				tv.setTypeface(font);
			}

			@Override
			public void onTabUnselected(TabLayout.Tab tab) {
				TextView tv = (TextView) ((LinearLayout) ((ViewGroup) tabLayout.getChildAt(0)).getChildAt(tab.getPosition())).getChildAt(1);
				Typeface font = ResourcesCompat.getFont(activity,R.font.montserrat_regular);
				tv.setTypeface(font);
			}

			@Override
			public void onTabReselected(TabLayout.Tab tab) {
			}
		});
	}
}
