/*
 * Shows the user's goods orders as five tabs in a ViewPager, each an OrdersListFragment for the
 * same interest and role with a different status value (-1, then 1 to 4), titled from the title
 * array in the same order. The fragments are loaded from here: loadData runs on the first fragment
 * 500 ms after creation and on each selected page 300 ms after selection. The adapter writes the
 * instance the FragmentManager actually uses back into the shared list, so those loadData calls
 * reach the fragment on screen, including one restored after recreation.
 */
package com.zenvolio.app.module.shopping.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.zenvolio.app.R;
import com.zenvolio.app.module.shopping.fragment.OrdersListFragment;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.view.tabstrip.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的订单，商品订单页面
 */
public class GoodsOrdersActivity extends AppBarActivity
        implements ViewPager.OnPageChangeListener {

    /**
     * Indexed by page position, so it must keep the same length and order as the fragments list.
     */
    private static final String title[] = {"全部", "待付款", "待发货", "待收货", "待评价"};

    private ArrayList<OrdersListFragment> fragments;

    public static Intent newIntent(Activity activity, long interestId, long roleId) {
        Intent intent = new Intent(activity, GoodsOrdersActivity.class);
        intent.putExtra("intrest_id", interestId);
        intent.putExtra("role_id", roleId);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAppBarTitle("我的订单");

        setContentView(R.layout.activity_joined_activities);
        ViewPager viewPager = (ViewPager) findViewById(R.id.viewPager);
        PagerSlidingTabStrip tabStrip = (PagerSlidingTabStrip) findViewById(R.id.tabs);

        long roleId = getIntent().getLongExtra("role_id", -1);
        long interestId = getIntent().getLongExtra("intrest_id", -1);
        fragments = new ArrayList<>(5);
        // The first tab passes -1 and the others 1 to 4, each matching the title at the same
        // index.
        fragments.add(OrdersListFragment.newInstance(interestId, roleId, -1));
        fragments.add(OrdersListFragment.newInstance(interestId, roleId, 1));
        fragments.add(OrdersListFragment.newInstance(interestId, roleId, 2));
        fragments.add(OrdersListFragment.newInstance(interestId, roleId, 3));
        fragments.add(OrdersListFragment.newInstance(interestId, roleId, 4));

        FragmentAdapter adapter = new FragmentAdapter(getSupportFragmentManager(), fragments);
        // Setting the limit to the fragment count keeps all five pages alive once created, so
        // swiping does not destroy them.
        viewPager.setOffscreenPageLimit(fragments.size());
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(this);

        tabStrip.setViewPager(viewPager);
        tabStrip.setIndicatorColorResource(R.color.blue);
        tabStrip.setTextColor(getResources().getColor(R.color.blue));

        // The first page is shown without an onPageSelected call, so its load is started here.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                fragments.get(0).loadData();
            }
        }, 500);

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(final int position) {
        // Every selection, including a return to a tab already visited, calls loadData again.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                fragments.get(position).loadData();
            }
        }, 300);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    class FragmentAdapter extends FragmentPagerAdapter {

        private List<OrdersListFragment> ordersListFragments;

        public FragmentAdapter(FragmentManager fm, List<OrdersListFragment> ordersListFragments) {
            super(fm);
            this.ordersListFragments = ordersListFragments;
        }

        @Override
        public Fragment getItem(int position) {
            return ordersListFragments.get(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // super.instantiateItem can return a fragment the FragmentManager restored instead of
            // calling getItem; writing it back keeps fragments.get(position) pointing at the live
            // instance.
            OrdersListFragment fragment = (OrdersListFragment) super.instantiateItem(container, position);
            ordersListFragments.set(position, fragment);
            return fragment;
        }

        @Override
        public int getCount() {
            return ordersListFragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return GoodsOrdersActivity.title[position];
        }
    }

}
