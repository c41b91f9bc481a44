/*
 * Shows two tabs of recommendation lists, labelled by titles, each a RecommendListFragment given a
 * type argument of 1 or 4. A PagerSlidingTabStrip is bound to the ViewPager, and its colours
 * depend on whether the bind id is 1000. setResult(BusinessItem) returns an item to the caller as
 * JSON and closes the screen.
 */
package com.zenvolio.core.video.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zenvolio.core.R;
import com.zenvolio.core.activity.SuperActivity;
import com.zenvolio.core.fragment.SuperFragment;
import com.zenvolio.core.util.DeviceUtils;
import com.zenvolio.core.util.MyGsonUtils;
import com.zenvolio.core.video.bean.BusinessItem;
import com.zenvolio.core.video.fragment.RecommendListFragment;
import com.zenvolio.core.view.CustomViewPager;
import com.zenvolio.core.view.tabstrip.PagerSlidingTabStrip;

/**
 * 推荐列表
 */
public class RecommendListActivity extends SuperActivity {

    /**
     * The number of titles sets the tab count and the size of the fragment cache.
     */
    protected String[] titles = {"活动", "商品"};
    /**
     * Cache of created fragments, indexed by page position, so the adapter builds each page's
     * fragment at most once.
     */
    private SuperFragment[] baseFragments;

    private MyPagerAdapter pagerAdapter;
    private ViewPager viewPager;
    private PagerSlidingTabStrip pagerSlidingTabStrip;
    private ImageView ivBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_business_list);
        ivBack = (ImageView) findViewById(R.id.ivBack);
        ivBack.setOnClickListener(this);

        baseFragments = new SuperFragment[titles.length];
        pagerAdapter = new MyPagerAdapter(getSupportFragmentManager());
        viewPager = (CustomViewPager) rootView.findViewById(R.id.pager);
        // 3.33 dp is converted to pixels for the gap drawn between pages.
        viewPager.setPageMargin(DeviceUtils.dip2px(3.33f));
        viewPager.setPageMarginDrawable(R.color.item_interest_bg_normal);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(0);
        // ViewPager treats a limit below 1 as 1, so the neighbouring page is still created and
        // kept.
        viewPager.setOffscreenPageLimit(0);
        // The page-change callbacks here and on the tab strip are empty placeholders.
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
        pagerSlidingTabStrip.setViewPager(viewPager);

        View view = rootView.findViewById(R.id.barRl);
        // Bind id 1000 gets the app-bar colour scheme with dark tab text; every other id gets
        // white text on the layout's own background.
        if (getBindIid() == 1000L) {
            view.setBackgroundColor(getResources().getColor(R.color.appbar_color));
            // Without a changed status bar the root is painted dark; otherwise it uses the app-bar
            // colour.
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

    @Override
    public void onClick(View v) {
        // The back arrow closes the screen; other clicks go to SuperActivity's handler.
        if (v.getId() == R.id.ivBack) {
            finish();
        } else {
            super.onClick(v);
        }
    }

    /**
     * Serializes the item with Gson under the "data" extra and finishes with RESULT_OK, so the
     * starting activity receives it in onActivityResult.
     */
    public void setResult(BusinessItem data) {
        Intent intent = new Intent();
        intent.putExtra("data", MyGsonUtils.toJson(data));
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    private class MyPagerAdapter extends FragmentPagerAdapter {

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Left empty, so pages scrolled away are not detached as FragmentPagerAdapter normally
         * does; their fragments stay in the cache and the manager.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
        }

        @Override
        public SuperFragment getItem(int position) {
            Bundle b = new Bundle();
            // Creates a fragment only on first request: position 0 gets type 1 and position 1 gets
            // type 4.
            if (baseFragments[position] == null) {
                if (position == 0) {
                    baseFragments[position] = new RecommendListFragment();
                    b.putInt("type", 1);
                } else if (position == 1) {
                    baseFragments[position] = new RecommendListFragment();
                    b.putInt("type", 4);
                }
            }
            baseFragments[position].setArguments(b);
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
    }
}
