/*
 * Hosts a two-tab pager: tab 0 lists goods, tab 1 holds the goods already picked, and tab 1
 * carries a counter badge. The adapter fills the shared baseFragments array lazily. It also
 * records whatever fragment the FragmentManager hands back, so back handling and onActivityResult
 * can reach the tab-1 fragment. A goods item returned as JSON in the "obj" extra is parsed, the
 * pager jumps to tab 1, the item goes to that fragment and the badge count rises. Back and the
 * app-bar left button both hand closing to tab 1's fragment once it exists.
 */
package com.zenvolio.app.module.outdoors.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.zenvolio.app.R;
import com.zenvolio.app.module.outdoors.fragment.RecommendGoodsFragment;
import com.zenvolio.app.module.outdoors.fragment.SelectRecommendGoodsFragment;
import com.zenvolio.app.module.shopping.bean.BuyGoodsBean;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.fragment.SuperFragment;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.DeviceUtils;
import com.zenvolio.core.util.MyGsonUtils;
import com.zenvolio.core.view.CustomViewPager;
import com.zenvolio.core.view.tabstrip.PagerSlidingTabStrip;

public class SelectRecommendGoodsActivity extends AppBarActivity {

    /**
     * Request code that onActivityResult checks before reading a returned goods item.
     */
    public static int REQUEST_GOODS_CODE = 0X01;

    /**
     * The length of this array sets tabCount, the size of baseFragments and the adapter's
     * getCount, so each title needs a matching branch in getItem.
     */
    protected String[] titles = new String[]{"全部商品","已选择"};

    protected ViewPager viewPager;
    protected PagerSlidingTabStrip pagerSlidingTabStrip;
    protected Handler dealHandler = new Handler();
    /**
     * Indexed by tab position. An entry stays null until the adapter creates or restores that
     * fragment, which is why every reader checks for null first.
     */
    public SuperFragment[] baseFragments;
    private SelectRecommendGoodsAdapter adapter;
    protected int tabCount;
    /**
     * Number shown on the tab-1 badge: setCount replaces it and onActivityResult adds one per
     * returned item.
     */
    private int count;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_recommend_goods);
        tabCount = titles.length;
        // Must exist before init attaches the adapter, because getItem and instantiateItem write
        // into it.
        baseFragments = new SuperFragment[tabCount];
        adapter = new SelectRecommendGoodsAdapter(getSupportFragmentManager());

        setAppBarTitle("选择商品");
        init();
    }

    protected void init() {
        viewPager = (CustomViewPager) findViewById(R.id.pager);
        viewPager.setPageMargin(DeviceUtils.dip2px(3.33f));
        viewPager.setPageMarginDrawable(R.color.item_interest_bg_normal);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(0);
        viewPager.setOffscreenPageLimit(0);

        pagerSlidingTabStrip = (PagerSlidingTabStrip) findViewById(R.id.tabs);

        // Bound after the pager has its adapter, so the strip can read the tab titles through
        // getPageTitle.
        pagerSlidingTabStrip.setViewPager(viewPager);
        pagerSlidingTabStrip.setIndicatorColorResource(R.color.new_black);
        pagerSlidingTabStrip.setTextColor(getResources().getColor(R.color.new_black));
        pagerSlidingTabStrip.setUnSelTextColor(getResources().getColor(R.color.contact_color_tab));
        pagerSlidingTabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(final int position) {
                // Hiding is posted 100 ms later rather than done at once, so it runs after the
                // page change has been handled.
                dealHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        BaseUtils.hideKeyBoard(SelectRecommendGoodsActivity.this);
                    }
                },100);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Once tab 1's fragment exists, closing is left entirely to its onFinish and finish is not
        // called here; only before that does the activity finish directly.
        if(baseFragments[1] != null) {
            ((SelectRecommendGoodsFragment)baseFragments[1]).onFinish();
        } else {
            finish();
        }
    }

    @Override
    public void onAppBarLeftClick() {
        // Same rule as onBackPressed, applied to the toolbar's left button.
        if(baseFragments[1] != null) {
            ((SelectRecommendGoodsFragment)baseFragments[1]).onFinish();
        } else {
            finish();
        }
    }

    private class SelectRecommendGoodsAdapter extends FragmentPagerAdapter {

        public SelectRecommendGoodsAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public SuperFragment getItem(int position) {
            // A fragment is created only when its slot is empty, and only positions 0 and 1 are
            // mapped. A third title would make getCount return 3 while the array still has length
            // 2.
            if(baseFragments[position] == null) {
                if(position == 0) {
                    baseFragments[position] = new RecommendGoodsFragment();
                } else if(position == 1) {
                    baseFragments[position] = new SelectRecommendGoodsFragment();
                }
            }
            return baseFragments[position];
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The FragmentManager may return a fragment it restored instead of calling getItem.
            // Storing the returned object keeps baseFragments pointing at the live instance.
            Object fragment = super.instantiateItem(container, position);
            baseFragments[position] = (SuperFragment) fragment;
            return fragment;
        }

        /**
         * Because super is not called, fragments stay attached, and their baseFragments entries
         * stay valid for later casts.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Fragments are kept alive; nothing is destroyed.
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

    private void showRedDote() {
        // Values from 1 to 99 show as the number and anything larger shows "...", so 100 becomes
        // "...". Zero hides the badge, and a negative count leaves it unchanged.
        if(count > 0) {
            pagerSlidingTabStrip.getTip(1, count > 99 ? "..." : (count + ""));
        } else if(count == 0) {
            pagerSlidingTabStrip.setTipGone(1);
        }
    }

    /**
     * Replaces the counter and redraws the badge immediately.
     */
    public void setCount(int count) {
        this.count = count;
        showRedDote();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_GOODS_CODE) {
                if (data != null) {
                    if (data.hasExtra("obj")) {
                        String s = data.getStringExtra("obj");
                        // Parses the JSON string in the "obj" extra into the goods bean.
                        BuyGoodsBean buyGoodsBean = MyGsonUtils.fromJson(s, BuyGoodsBean.class);
                        // The pager switches to tab 1 first. The item is added and counted only if
                        // that fragment already exists in baseFragments.
                        viewPager.setCurrentItem(1);
                        if(baseFragments[1] != null && baseFragments[1] instanceof SelectRecommendGoodsFragment) {
                            ((SelectRecommendGoodsFragment)baseFragments[1]).addGoods(buyGoodsBean);
                            count++;
                            showRedDote();
                        }
                    }
                }
            }
        }
    }
}
