/*
 * Shows a screen of orders split into four tabs, each an OutdoorOrdersListFragment built from the
 * bound iid, the current role's id and a page index from 0 to 3. The fragments list is shared with
 * the pager adapter, which swaps in whatever instance the FragmentManager actually attaches, so
 * later loadData calls reach the fragment on screen. Data loads on demand: the first tab 500 ms
 * after creation, and any tab 300 ms after it is selected.
 */
package com.zenvolio.app.module.outdoors.activity;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.zenvolio.app.R;
import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.module.outdoors.fragment.OutdoorOrdersListFragment;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.view.tabstrip.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

public class OutdoorOrderPageActivity extends AppBarActivity implements ViewPager.OnPageChangeListener{

    /**
     * Tab titles indexed by page position; getPageTitle reads it directly, so it needs one entry
     * per fragment.
     */
    private static final String[] title = {"全部","有效单","待支付","已取消"};

    /**
     * The same list object is handed to FragmentAdapter, whose instantiateItem overwrites entries,
     * so this list tracks the attached fragments.
     */
    private ArrayList<OutdoorOrdersListFragment> fragments;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAppBarTitle("订单");
        setContentView(R.layout.activity_joined_activities);
        ViewPager mViewPager = findViewById(R.id.viewPager);
        PagerSlidingTabStrip mTabs = findViewById(R.id.tabs);

        long rid = AppApplication.getCurrentUserRole(getBindIid()).getId();
        long iid = getBindIid();

        fragments = new ArrayList<>(4);
        fragments.add(OutdoorOrdersListFragment.newInstance(iid,rid,0));
        fragments.add(OutdoorOrdersListFragment.newInstance(iid,rid,1));
        fragments.add(OutdoorOrdersListFragment.newInstance(iid,rid,2));
        fragments.add(OutdoorOrdersListFragment.newInstance(iid,rid,3));
        FragmentAdapter fragmentAdapter = new FragmentAdapter(getSupportFragmentManager(),fragments);
        // A limit equal to the fragment count (4) keeps every page alive once created; loading is
        // still driven only by the delayed loadData calls.
        mViewPager.setOffscreenPageLimit(fragments.size());
        mViewPager.setAdapter(fragmentAdapter);
        mViewPager.addOnPageChangeListener(this);
        mTabs.setViewPager(mViewPager);

        mTabs.setIndicatorColorResource(R.color.blue);
        mTabs.setTextColor(getResources().getColor(R.color.blue));
        // ViewPager does not report the initial page through onPageSelected, so the first tab's
        // load is posted here separately.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                final OutdoorOrdersListFragment fragment = fragments.get(0);
                fragment.loadData();
            }
        },500);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(final int position) {
        // Every selection schedules a load, including returning to a tab that already loaded.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                final OutdoorOrdersListFragment fragment = fragments.get(position);
                fragment.loadData();
            }
        },300);

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Pager adapter over the shared fragment list; its count and titles follow the list and title
     * array by position.
     */
    class FragmentAdapter extends FragmentPagerAdapter {

        private List<OutdoorOrdersListFragment> ordersListFragments;

        public FragmentAdapter(FragmentManager fm, List<OutdoorOrdersListFragment> ordersListFragments) {
            super(fm);
            this.ordersListFragments = ordersListFragments;
        }

        @Override
        public android.support.v4.app.Fragment getItem(int position) {
            return ordersListFragments.get(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            OutdoorOrdersListFragment fragment = (OutdoorOrdersListFragment) super.instantiateItem(container, position);
            // After recreation the FragmentManager can hand back a restored fragment instead of
            // the one from getItem, so the list entry is replaced to keep loadData aimed at the
            // attached instance.
            ordersListFragments.set(position, fragment);
            return fragment;
        }

        @Override
        public int getCount() {
            return ordersListFragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return title[position];
        }
    }
}
