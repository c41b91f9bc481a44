/*
 * Hosts three record tabs, each a RunRecordFragment built with fromType 0, 1 or 2, in a ViewPager
 * tied to a tab strip, plus buttons that open the full record list or the pre-ride countdown. The
 * pager is set up in init 500 ms after creation. MyPagerAdapter creates fragments lazily and keeps
 * them in mFragments, so onResume and page changes can ask the shown fragment to refresh through
 * updateData(null). Leaving through the app bar or the back key stops the location service first.
 */
package com.zenvolio.app.module.running.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.zenvolio.app.R;
import com.zenvolio.app.module.map.service.LocationService;
import com.zenvolio.app.module.running.fragment.RunRecordFragment;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.fragment.SuperFragment;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.DeviceUtils;
import com.zenvolio.core.view.tabstrip.PagerSlidingTabStrip;

public class CyclingRecordActivity extends AppBarActivity {
	private View root_content;
	private View bottom_layout;
	private ViewPager viewPager;
	private PagerSlidingTabStrip tabs;
	private Handler handler = new Handler();
	/**
	 * One slot per tab, filled on demand by getItem; a slot stays null until the pager asks for
	 * that page.
	 */
	public SuperFragment[] mFragments = new SuperFragment[3];
	/**
	 * Set by the tab strip's page listener and read by onResume to refresh only the visible tab.
	 */
	private int mCurrentPagerIndex = 0;
	private long waitTime = 500;
	private long mRoleId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cyclingrecord);
		// Without a rid extra this is -1, which init treats like the current user's own view and
		// keeps the bottom buttons shown.
		mRoleId = getIntent().getLongExtra("rid", -1);
		initView();
		
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				init();
			}
		}, waitTime);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.run_record:
				// Starts the list without a role_id extra, so that screen falls back to the
				// current user's role.
				startActivity(new Intent(this, AllCyclingRecordActivity.class));
				break;
			case R.id.run_start:
				startActivity(new Intent(this, CountdownActivity.class));
				break;
			default:
				break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Before the delayed init has run, or before the pager has built the page, the slot is
		// null and nothing is refreshed.
		if (mFragments != null && mFragments.length > mCurrentPagerIndex && mFragments[mCurrentPagerIndex] != null) {
			SuperFragment fragment = mFragments[mCurrentPagerIndex];
			fragment.updateData(null);
		}
	}

	@Override
	public void onAppBarLeftClick() {
		// Stops the location service before the usual app bar handling.
		LocationService.stopLoactionService(this);
		super.onAppBarLeftClick();
	}

	private void initView() {
		root_content = findViewById(R.id.root_content);
		bottom_layout = findViewById(R.id.bottom_layout);
		viewPager = ((ViewPager) findViewById(R.id.viewPager));
		setAppBarTitle("骑行");
		findViewById(R.id.run_record).setOnClickListener(this);
		findViewById(R.id.run_start).setOnClickListener(this);
		tabs = ((PagerSlidingTabStrip) findViewById(R.id.tabs));
	}

	public class MyPagerAdapter extends FragmentPagerAdapter {

		/**
		 * Tab titles; their count sets the number of pages, matching the three slots in
		 * mFragments.
		 */
		private String[] TITLES = {"本周","本月", "年度"};

		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// Creates the fragment for a slot only once and keeps it for later lookups by index.
			if (mFragments[position] == null) {
				if (position == 0) {
					mFragments[position] = new RunRecordFragment();
					((RunRecordFragment) mFragments[0]).setFromType(0);
				} else if(position == 1){
					mFragments[position] = new RunRecordFragment();
					((RunRecordFragment) mFragments[1]).setFromType(1);

				}else {
					mFragments[position] = new RunRecordFragment();
					((RunRecordFragment) mFragments[2]).setFromType(2);
				}
			}
			return mFragments[position];
		}

		@Override
		public int getCount() {
			return TITLES.length;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return TITLES[position];
		}
	}

	private void init() {
		MyPagerAdapter mAdapter = new MyPagerAdapter(getSupportFragmentManager());

		viewPager.setPageMargin(DeviceUtils.dip2px(3.33f));
		viewPager.setPageMarginDrawable(R.color.item_interest_bg_normal);
		// Keeps one page on each side of the current one alive.
		viewPager.setOffscreenPageLimit(1);
		viewPager.setAdapter(mAdapter);
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

			public void onPageSelected(int position) {
				if (mFragments != null && mFragments.length > position) {
					SuperFragment fragment = mFragments[position];
					fragment.updateData(null);
				}
			}
		});
		// Only the current user's own records show the start/record buttons
		if (mRoleId > 0 && mRoleId != BaseApplication.getCurrentUserRole(bindIid).getId()) {
			bottom_layout.setVisibility(View.GONE);
		}else {
			bottom_layout.setVisibility(View.VISIBLE);
		}
		tabs.setIndicatorColorResource(R.color.blue);
		tabs.setTextColor(getResources().getColor(R.color.blue));
		tabs.setViewPager(viewPager);
		tabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				mCurrentPagerIndex = position;

				// Hides the keyboard 100 ms after a tab change.
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						BaseUtils.hideKeyBoard(CyclingRecordActivity.this);
					}
				}, 100);

				if (mFragments != null && mFragments.length > mCurrentPagerIndex && mFragments[mCurrentPagerIndex] != null) {
					SuperFragment fragment = mFragments[mCurrentPagerIndex];
					fragment.updateData(null);
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
	}

	@Override
	public void onBackPressed() {
		LocationService.stopLoactionService(this);
		// After stopping the location service, back closes the screen directly instead of using
		// the default back handling.
		finish();
	}
}
