/*
 * Hosts a ViewPager of feed tabs with a sliding tab strip on top. Tab 0 is a FeedListFragment with
 * source type 3, tab 1 is a FeedListFragment with source type 0, and tab 2 is a LiveListFragment.
 * PagerAdapter creates each tab fragment only when the pager first asks for it and caches it in
 * fragmentList. The other methods read that same array by index, so any entry may still be null.
 * When a tab is selected, the fragment remembers the index, hides the keyboard after 100 ms and
 * asks that tab to reload with updateData(null).
 */
package com.zenvolio.core.feed.fragment;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.zenvolio.core.R;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.activity.BaseIndexActivity;
import com.zenvolio.core.fragment.SuperFragment;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.DeviceUtils;
import com.zenvolio.core.video.fragment.LiveListFragment;
import com.zenvolio.core.view.tabstrip.PagerSlidingTabStrip;

public class FeedContainerFragment extends SuperFragment implements SuperFragment.ReLoadNotify {

    /**
     * Set only by the tab strip's page-selected callback. It stays 0 until the first selection,
     * and every method indexing fragmentList by it relies on that.
     */
    private int currentIndex;
    private ViewPager pager;
    private int tabCount = 3;
    private int pageLimit = 2;
    private String[] TAB_TITLES = new String[]{"最新", "关注", "直播"};
    private SuperFragment[] fragmentList = new SuperFragment[tabCount];
    private Handler dealHandler = new Handler();

    /**
     * Has an effect only if called before onCreateView, because the adapter, the tab count and the
     * offscreen limit are read there. A value of 2 drops the third title and shrinks the array to
     * two slots, so the pager reports two pages and never creates tab 2. Any other value leaves
     * three tabs.
     */
    public void setTabCount(int tabCount){
        if (tabCount == 2){
            this.pageLimit = 1;
            this.TAB_TITLES = new String[]{"最新", "关注"};
            fragmentList = new SuperFragment[tabCount];
        }else {
            this.tabCount = 3;
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setNavigationBarBackground();
        // Inflates with layoutInflater rather than the inflater argument.
        rootView = layoutInflater.inflate(R.layout.fragment_feed, container, false);
        pager = (ViewPager) rootView.findViewById(R.id.viewPager);
        // Inside BaseIndexActivity on KitKat or later, the status bar height is added to the top
        // padding; for example, 0 padding plus a 25 px status bar gives 25. In any other host, the
        // bottom and top margins are zeroed instead. The casts assume the pager sits in a
        // RelativeLayout and the root view in a FrameLayout.
        if (activity instanceof BaseIndexActivity) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                int statusBarHeight = BaseUtils.getStatusBarHeight(getActivity());
                rootView.setPadding(rootView.getPaddingLeft(), rootView.getPaddingTop() + statusBarHeight, rootView.getPaddingRight(), rootView.getPaddingBottom());

            }
        } else {
            ((RelativeLayout.LayoutParams) pager.getLayoutParams()).bottomMargin = 0;
            ((FrameLayout.LayoutParams) rootView.getLayoutParams()).topMargin = 0;
        }
        PagerAdapter adapter = new PagerAdapter(getChildFragmentManager());
        pager.setPageMargin(DeviceUtils.dip2px(3.33f));
        pager.setPageMarginDrawable(R.color.item_interest_bg_normal);
        // With three tabs, a limit of 2 keeps both non-visible pages alive from any position. With
        // two tabs it is 1.
        pager.setOffscreenPageLimit(pageLimit);
        pager.setAdapter(adapter);
        pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
            }
        });
        final PagerSlidingTabStrip tabs = (PagerSlidingTabStrip) rootView.findViewById(R.id.tabs);
        tabs.setIndicatorColorResource(R.color.white);
        tabs.setTextColor(getResources().getColor(R.color.white));
        tabs.setUnSelTextColor(getResources().getColor(R.color.login_white_50));
        tabs.setViewPager(pager);
        tabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                currentIndex=position;
                // Hiding the keyboard is delayed 100 ms, after the page switch has been handled.
                dealHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        BaseUtils.hideKeyBoard(activity);
                    }
                },100);
                // Checks both the bounds and null, because a tab's fragment exists only after the
                // pager has requested it.
                if (fragmentList != null && fragmentList.length > currentIndex) {
                    if(fragmentList[currentIndex]!=null) {
                        fragmentList[currentIndex].updateData(null);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        return rootView;
    }

    public void setNavigationBarBackground() {
        if (activity != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                ((AppBarActivity) activity).setAppBarBackgroundResource(R.drawable.appbar_bg_only_status_bar);
            } else {
                ((AppBarActivity) activity).setAppBarBackgroundColor(0);
            }
        }
    }

    /**
     * Returns null until the pager has created tab 0.
     */
    public FeedListFragment getLatestFragment(){
        return (FeedListFragment) fragmentList[0];
    }

    public FeedListFragment getCurrentFragment() {
        return (FeedListFragment) fragmentList[currentIndex];
    }

    public void setViewPagerIndex(int index) {
        if (pager != null)
            pager.setCurrentItem(index);
    }

    public void setViewPagerIndex(int index, boolean smoothScroll) {
        if (pager != null)
            pager.setCurrentItem(index, smoothScroll);
    }

    /**
     * Uses the pager's own current item, not currentIndex, and refreshes only FeedListFragment
     * tabs. A null entry or the live tab fails the instanceof check and is skipped. The pager must
     * already exist, so this needs onCreateView to have run first.
     */
    public void refresh() {
        int currentItem = pager.getCurrentItem();
        if (fragmentList[currentItem] instanceof FeedListFragment) {
            ((FeedListFragment) fragmentList[currentItem]).upToRefresh();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded only to the first two tabs, each after its own null check.
        if(fragmentList[0]!=null) {
            fragmentList[0].onActivityResult(requestCode, resultCode, data);
        }
        if (fragmentList[1]!=null){
            fragmentList[1].onActivityResult(requestCode,resultCode,data);
        }
    }

    @Override
    public void backParent(final SuperFragment fragment) {
        // Only the visible tab is reloaded, 500 ms after it reports back. A callback from any
        // other tab is ignored.
        if(fragment.equals(fragmentList[currentIndex])){
            dealHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    fragment.updateData(null);
                }
            },500);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Passes the hidden state only to the tab at currentIndex, if that tab exists.
        if (fragmentList[currentIndex]!=null){
            fragmentList[currentIndex].onHiddenChanged(hidden);
        }
    }

    /**
     * FragmentPagerAdapter calls getItem only for pages not already held by the child fragment
     * manager. The fragmentList check also keeps the same instance for every request at a
     * position.
     */
    class PagerAdapter extends FragmentPagerAdapter {
        public PagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            if (fragmentList[position] == null) {
                if (position==0) {
                    fragmentList[position] = new FeedListFragment();
                    ((FeedListFragment) fragmentList[0]).setSourceType(3);
                }else if(position==1){
                    fragmentList[position] = new FeedListFragment();
                    ((FeedListFragment) fragmentList[1]).setSourceType(0);
                }else if (position==2){
                    fragmentList[position] = new LiveListFragment();
                }
            }
            return fragmentList[position];
        }

        @Override
        public int getCount() {
            // The page count comes from the titles array, which setTabCount may shorten to two.
            return TAB_TITLES.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {

            return TAB_TITLES[position];
        }

    }
}
