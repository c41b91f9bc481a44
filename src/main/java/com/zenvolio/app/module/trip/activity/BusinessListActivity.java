/*
 * Shows a back button, a tab strip and a swipeable pager with three list pages, one per entry in
 * titles. Each page is a BusinessListFragment that the adapter creates on first request and caches
 * in baseFragments, passing a "type" argument of 1, 2 or 3 that follows the tab position. The tab
 * strip and bar colours depend on whether the bound interest id is 1000. The public
 * setResult(BusinessItem) sends the given item back to the starting activity as JSON under "data"
 * with RESULT_OK, then closes the screen.
 */
package com.zenvolio.app.module.trip.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zenvolio.app.R;
import com.zenvolio.app.module.trip.fragment.BusinessListFragment;
import com.zenvolio.app.util.common.MyGsonUtils;
import com.zenvolio.core.activity.SuperActivity;
import com.zenvolio.core.fragment.SuperFragment;
import com.zenvolio.core.util.DeviceUtils;
import com.zenvolio.core.video.bean.BusinessItem;
import com.zenvolio.core.view.CustomViewPager;
import com.zenvolio.core.view.tabstrip.PagerSlidingTabStrip;

/**
 * 商家
 *
 */
public class BusinessListActivity extends SuperActivity {

    private PagerSlidingTabStrip pagerSlidingTabStrip;
    private ViewPager viewPager;
    private MyPagerAdapter pagerAdapter;
    /**
     * One slot per title, filled lazily by getItem, so each position reuses the same fragment
     * instance once it has been made.
     */
    private SuperFragment[] baseFragments;
    private ImageView ivBack;

    /**
     * Order matters: getItem maps index 0, 1 and 2 to types 1, 2 and 3, and getCount uses this
     * length. Any added title needs a matching branch in getItem, which only fills positions 0 to
     * 2.
     */
    protected String[] titles = new String[]{"活动", "俱乐部", "民宿"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_business_list);
        ivBack = (ImageView) findViewById(R.id.ivBack);
        ivBack.setOnClickListener(this);
        // Sized before the adapter is created, because getItem indexes this array.
        baseFragments = new SuperFragment[titles.length];
        pagerAdapter = new MyPagerAdapter(getSupportFragmentManager());
        viewPager = (CustomViewPager) rootView.findViewById(R.id.pager);
        // A 3.33 dp gap, converted to pixels, is drawn between pages using the given colour
        // resource.
        viewPager.setPageMargin(DeviceUtils.dip2px(3.33f));
        viewPager.setPageMarginDrawable(R.color.item_interest_bg_normal);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(0);
        // ViewPager treats any limit below 1 as 1, so a neighbour page on each side is still kept.
        viewPager.setOffscreenPageLimit(0);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        pagerSlidingTabStrip = (PagerSlidingTabStrip) rootView.findViewById(R.id.tabs);
        // Bound after setAdapter so the strip can read tab labels from getPageTitle.
        pagerSlidingTabStrip.setViewPager(viewPager);
        View bgLin = rootView.findViewById(R.id.barRl);
        // Interest id 1000 gets app-bar coloured chrome with dark tab text, and isChangeStatusBar
        // picks the root background. Every other id gets white text, with 50% white for unselected
        // tabs.
        if (getBindIid() == 1000L) {
            bgLin.setBackgroundColor(getResources().getColor(R.color.appbar_color));
            if (!isChangeStatusBar()) {
                rootView.setBackgroundColor(getResources().getColor(R.color.new_black));
            } else {
                rootView.setBackgroundColor(getResources().getColor(R.color.appbar_color));
            }

            pagerSlidingTabStrip.setIndicatorColorResource(R.color.new_black);
            pagerSlidingTabStrip.setTextColor(getResources().getColor(R.color.new_black));
            pagerSlidingTabStrip.setUnSelTextColor(getResources().getColor(R.color.contact_color_tab));
        } else {
            pagerSlidingTabStrip.setIndicatorColorResource(R.color.white);
            pagerSlidingTabStrip.setTextColor(getResources().getColor(R.color.white));
            pagerSlidingTabStrip.setUnSelTextColor(getResources().getColor(R.color.login_white_50));
        }
        pagerSlidingTabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private class MyPagerAdapter extends FragmentPagerAdapter {

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * A fresh Bundle is built on every call, but "type" is only put into it when the slot is
         * empty and a new fragment is made, for example position 2 gives type 3.
         */
        @Override
        public SuperFragment getItem(int position) {
            Bundle bundle = new Bundle();
            if (baseFragments[position] == null) {
                if (position == 0) {
                    baseFragments[position] = new BusinessListFragment();
                    bundle.putInt("type", 1);
                } else if (position == 1) {
                    baseFragments[position] = new BusinessListFragment();
                    bundle.putInt("type", 2);
                } else if (position == 2) {
                    baseFragments[position] = new BusinessListFragment();
                    bundle.putInt("type", 3);
                }
            }
            baseFragments[position].setArguments(bundle);
            return baseFragments[position];
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        /**
         * The empty override stops the base class from detaching fragments that leave the
         * offscreen range, so every page created stays attached.
         */
        @Override
        public void destroyItem(ViewGroup pager, int position, Object view) {
        }
    }

    @Override
    public void onClick(View v) {
        // The back icon closes the screen, and any other click is handled by SuperActivity.
        if (v.getId() == R.id.ivBack) {
            finish();
        } else {
            super.onClick(v);
        }
    }

    /**
     * Serialises the item with MyGsonUtils so the caller gets a JSON string under "data".
     */
    public void setResult(BusinessItem item) {
        Intent intent = new Intent();
        intent.putExtra("data", MyGsonUtils.toJson(item));
        setResult(Activity.RESULT_OK, intent);
        finish();
    }
}
