/*
 * Shows a tab strip over a ViewPager whose pages are HomeFragment instances, one per module
 * returned by a network request. onViewCreated pads the root for the status bar and finds the
 * views; onActivityCreated creates the adapter, starts the request with status 1, then attaches
 * the adapter and binds the tab strip. The request answers asynchronously: on success the module
 * list is replaced and both the adapter and the tab strip are told to refresh, so tab count and
 * titles come from the latest list. rootView, layoutInflater and activity are inherited from
 * SuperFragment.
 */
package com.zenvolio.app.module.base.homepage.fragment;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.VolleyError;
import com.zenvolio.app.R;
import com.zenvolio.app.config.Url;
import com.zenvolio.app.network.restful.api.request.homepage.SecHomePagesResponse;
import com.zenvolio.app.util.common.BaseUtils;
import com.zenvolio.core.fragment.SuperFragment;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.network.restful.api.request.account.HomeTopicModule;
import com.zenvolio.core.util.DeviceUtils;
import com.zenvolio.core.view.tabstrip.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

public class SecHomeFragments extends SuperFragment {
    private View layout;
    private ViewPager pager;
    private PagerSlidingTabStrip pagerSlidingTabStrip;
    /**
     * Created in onActivityCreated, before the request, so the success callback always has an
     * adapter to notify.
     */
    private PagerAdapter pagerAdapter;
    /**
     * Index of the selected tab, updated by the tab strip's page listener.
     */
    private int currentPosition;
    /**
     * Backs the adapter's count, titles and pages; starts empty, so the pager shows nothing until
     * a successful response arrives.
     */
    private List<HomeTopicModule> moduleArrayList= new ArrayList<>();
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = layoutInflater.inflate(R.layout.fragment_sec_homes, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // From KitKat on, the status-bar height is added to the existing top padding so content
        // starts below the status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int height = BaseUtils.getStatusBarHeight(getActivity());
            rootView.setPadding(rootView.getPaddingLeft(), rootView.getPaddingTop() + height,
                    rootView.getPaddingRight(), rootView.getPaddingBottom());
        }
        pager = (ViewPager) rootView.findViewById(R.id.viewPager);
        layout=rootView.findViewById(R.id.tab_layout);
        pagerSlidingTabStrip = (PagerSlidingTabStrip) rootView.findViewById(R.id.tabs);
        pagerSlidingTabStrip.setIndicatorColorResource(R.color.blue);
        pagerSlidingTabStrip.setTextColor(getResources().getColor(R.color.blue));
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        pagerAdapter = new PagerAdapter(getChildFragmentManager());
        pager.setPageMargin(DeviceUtils.dip2px(3.33f));
        pager.setPageMarginDrawable(R.color.item_interest_bg_normal);
        // The pager's adapter is set later in this method, before the asynchronous response can
        // refresh it.
        loadNetWorkData(1);
        // Uses the module count at this moment, which is still the pre-response list size.
        pager.setOffscreenPageLimit(pagerAdapter.getCount());
        pager.setAdapter(pagerAdapter);

        pagerSlidingTabStrip.setViewPager(pager);
        currentPosition = 0;
        pagerSlidingTabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageSelected(int arg0) {
                currentPosition = arg0;
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });
    }
    /**
     * Sends the bound iid and the given status; only a successful response changes the UI, and
     * errors go to the base listener only.
     */
    public void loadNetWorkData(int status) {

        ApiParam apiParam = new ApiParam();
        apiParam.setUrl(Url.SEC_HOME_ULR);
        apiParam.setResponseClazz(SecHomePagesResponse.class);
        apiParam.putParam("iid",activity.getBindIid());
        apiParam.putParam("status",status);
        ApiRequest apiRequest = new ApiRequest(apiParam, new MyResponseListener<SecHomePagesResponse>(activity) {
            @Override
            public void onResponse(SecHomePagesResponse response) {
                super.onResponse(response);
                if (response.isSuccess()){
                    // Swaps the whole list reference instead of merging, so the pages and tabs
                    // reflect only the newest response.
                    moduleArrayList = response.getT();
                    pagerAdapter.notifyDataSetChanged();
                    pagerSlidingTabStrip.notifyDataSetChanged();
                }
            }
        }, new MyResponseErrorListener(activity) {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                super.onErrorResponse(volleyError);
            }
        });
        executeRequest(apiRequest);
    }

    /**
     * Reads moduleArrayList on every call, so after a refresh it builds pages for the replaced
     * list.
     */
    class PagerAdapter extends FragmentStatePagerAdapter {

        public PagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Each page is created from the module's type.
            return HomeFragment.getnInstance(moduleArrayList.get(position).getType());
        }

        @Override
        public int getCount() {
            return moduleArrayList.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Tab titles are the module names, in list order.
            return moduleArrayList.get(position).getName();
        }
    }



}
