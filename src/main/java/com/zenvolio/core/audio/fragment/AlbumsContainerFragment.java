/*
 * Hosts a two-tab pager of album screens and adjusts the host activity's app bar. onCreateView
 * reads the "showAppBar" argument, styles the app bar, fits the layout to the host activity, then
 * wires a ViewPager to a PagerSlidingTabStrip. PagerAdapter creates each child fragment the first
 * time it is asked for it and caches it in fragmentList. When a tab is selected, the tab strip's
 * listener records currentPagerIndex and asks that child to refresh. onHiddenChanged later uses
 * the same index to forward visibility changes to the current child.
 */
package com.zenvolio.core.audio.fragment;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.zenvolio.core.R;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.activity.BaseIndexActivity;
import com.zenvolio.core.database.bean.ArticleCommentNotify;
import com.zenvolio.core.fragment.SuperFragment;
import com.zenvolio.core.fragment.SuperTabListFragment;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.DeviceUtils;
import com.zenvolio.core.view.tabstrip.PagerSlidingTabStrip;

/**
 * 专辑列表Fragment(ViewPager)
 */
public class AlbumsContainerFragment extends SuperTabListFragment implements ViewPager.OnPageChangeListener {

    /**
     * Filled lazily by PagerAdapter.getItem; its length must be at least TAB_TITLES.length,
     * because getItem indexes it directly with the pager position.
     */
    private SuperFragment[] fragmentList =  new SuperFragment[2];//所有子Fragment

    /**
     * The length of this array is the page count the adapter reports, so adding a title also needs
     * a matching case in getItem and a larger fragmentList.
     */
    public String[] TAB_TITLES = new String[]{"推荐","分类"};

    private ViewPager pager;
    /**
     * With only two pages, an offscreen limit of 2 keeps both children alive, so switching tabs
     * does not rebuild either one.
     */
    private int pageLimit = 2;
    /**
     * Starts at 0, the first tab; it is written on tab selection and read by onHiddenChanged.
     */
    private int currentPagerIndex;
    private Handler dealHandler = new Handler();

    private boolean showAppBar = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.activity_albums_container,container,false);

        // With no arguments, or no "showAppBar" key, the flag stays false and the app bar is
        // styled as hidden.
        if(getArguments()!=null){
            showAppBar =  getArguments().getBoolean("showAppBar");
        }
        if(showAppBar){
            setNavigationBarShow();
        }else {
            setNavigationBarHidden();
        }

        pager = (ViewPager) rootView.findViewById(R.id.pager);

        // Inside a BaseIndexActivity on KitKat and later, the status bar height is added to the
        // existing top padding so the content starts below the status bar. In any other host, the
        // pager's bottom margin and the root's top margin are set to 0; the casts require a
        // RelativeLayout parent for the pager and FrameLayout params on the root.
        if(activity instanceof BaseIndexActivity){
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
                int statusBar = BaseUtils.getStatusBarHeight(getActivity());
                rootView.setPadding(rootView.getPaddingLeft(),rootView.getPaddingTop() + statusBar,rootView.getPaddingRight(),rootView.getPaddingBottom());
            }
        }else{
            ((RelativeLayout.LayoutParams)pager.getLayoutParams()).bottomMargin = 0;
            ((FrameLayout.LayoutParams)rootView.getLayoutParams()).topMargin = 0;
        }

        PagerAdapter adapter = new PagerAdapter(getChildFragmentManager());
        pager.setPageMargin(DeviceUtils.dip2px(3.33f));
        pager.setPageMarginDrawable(R.color.item_interest_bg_normal);
        pager.setOffscreenPageLimit(pageLimit);
        pager.setAdapter(adapter);
        // A no-op listener; the selection work is done in the listener given to the tab strip
        // below.
        pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener(){
            @Override
            public void onPageSelected(int position) {
            }
        });
        PagerSlidingTabStrip tabs = (PagerSlidingTabStrip) rootView.findViewById(R.id.tabs);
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
                currentPagerIndex = position;
                // Hides the soft keyboard 100 ms after the page change, on the main-thread
                // handler.
                dealHandler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        BaseUtils.hideKeyBoard(activity);

                    }
                }, 100);
                // Guards against an index past the array and against a page whose fragment has not
                // been created yet. Otherwise the selected child reloads, with null data.
                if(fragmentList!=null && fragmentList.length > currentPagerIndex && fragmentList[currentPagerIndex]!=null){
                    fragmentList[currentPagerIndex].updateData(null);
                }
            }
            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        return rootView;
    }


    /**
     * Casts activity to AppBarActivity, so the host must be one. On KitKat and later it sets a
     * background that covers only the status bar; on older versions it sets color 0, which is
     * fully transparent.
     */
    public void setNavigationBarHidden() {
        if (activity != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                ((AppBarActivity) activity).setAppBarBackgroundResource(R.drawable.appbar_bg_only_status_bar);
            } else {
                ((AppBarActivity) activity).setAppBarBackgroundColor(0);
            }
        }
    }

    /**
     * On KitKat and later this sets the title and paints the status bar tint and the app bar with
     * the same blue; older versions get a transparent app bar.
     */
    public void setNavigationBarShow() {
        if (activity != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                ((AppBarActivity) activity).setAppBarTitle("音频");
                int color = getResources().getColor(R.color.blue);
                activity.changeKitkatStatusBarTintColor(color);
                ((AppBarActivity) activity).setAppBarBackgroundColor(color);
            } else {
                ((AppBarActivity) activity).setAppBarBackgroundColor(0);
            }
        }
    }



    // 适配器，管理fragment的添加布局
    class PagerAdapter extends FragmentPagerAdapter {
        public PagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Creates the fragment for position 0 or 1 only on the first request and reuses the
            // cached instance afterwards.
            if (fragmentList[position] == null) {//取的时候才创建
                if (position == 0) {// 推荐
                    fragmentList[position] = new AlbumListFragment();
                } else if (position == 1) {// 分类
                    fragmentList[position] = new AlbumTypeListFragment();
                }
            }
            return fragmentList[position];
        }

        @Override
        public int getCount() {
            return TAB_TITLES.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return TAB_TITLES[position];
        }

    }//end class PagerAdapter

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        currentPagerIndex = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onAddComment(ArticleCommentNotify articleCommentNotify) {

    }

    @Override
    public void filterSearch(String content) {
    }

    @Override
    public void loadNetWorkData() {

    }

    @Override
    public void onItemClick(AdapterView<?> view, View view1, int i, long l) {

    }

    @Override
    public void reloadLocation(double latitude, double longitude) {

    }
    @Override
    public void onHiddenChanged(boolean hidden) {
        // Forwards only to the current child, and only if it exists; at index 0 before any tab
        // change, that is the first page.
        if(fragmentList[currentPagerIndex]!=null)
            fragmentList[currentPagerIndex].onHiddenChanged(hidden);
    }

}
