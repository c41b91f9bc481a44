/*
 * Shows the trips published for the bound interest and the "role_id" extra as cards in a
 * cover-flow pager, with the selected trip's title, and sometimes its creation time, shown above.
 * loadNetWorkData fetches the whole list in one request and sets beans. On the first response a
 * non-empty list builds the pager. Later responses replace beans and rebuild it through
 * updateFragment, which also shows the empty view when no trips are left. reMoveFragment removes
 * one trip and rebuilds. A blurred background from the "url" extra loads after every response,
 * whether the request succeeded or failed. A RESULT_OK result for request code 1000 triggers a
 * reload.
 */
package com.zenvolio.app.module.trip.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenvolio.app.R;
import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.config.Url;
import com.zenvolio.app.module.trip.bean.MyTripBean;
import com.zenvolio.app.module.trip.bean.response.MyTripListResponse;
import com.zenvolio.app.module.trip.fragment.TripCordFragment;
import com.zenvolio.app.util.common.DeviceUtils;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.image.glide.transformation.BlurTransformation;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.util.CommonTimeUtils;
import com.zenvolio.core.view.pagerView.CoverFlow;
import com.zenvolio.core.view.pagerView.PagerContainer;

import java.util.List;

/**
 * 我发布的轨迹列表
 */
public class MyPublishTripListActivity extends AppBarActivity implements AdapterView.OnItemClickListener {
    /**
     * Every request asks for this page, which stays 1, with a page size of 10000.
     */
    private int pageNumber = 1;
    /**
     * Taken from the "role_id" extra, defaulting to 0, and sent as "rid".
     */
    private long rid;
    private ImageView bgId;
    private String url;
    private View emptyView;
    private ViewPager viewPager;
    private TextView title;  //标题
    private TextView time;  //创建时间
    private MyFragmentPagerAdapter pagerAdapter;
    /**
     * Null until the first successful response, and the response handler uses that to tell the
     * first load from a reload.
     */
    private List<MyTripBean> beans;
    private ImageView lineIv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        shouldStatusBarTransparent(true);

        super.onCreate(savedInstanceState);
        setAppBarTransparent();
        adjustAppBarBehindStatusBar();

        setContentView(R.layout.activity_my_triplist);
        // Views are looked up before the request starts, because the response callbacks use them.
        initView();
        url = getIntent().getStringExtra("url");
        rid = getIntent().getLongExtra("role_id", 0);
        loadNetWorkData();
    }

    private void initView() {
        lineIv = (ImageView) findViewById(R.id.lineIv);
        emptyView = findViewById(R.id.empty_view);
        title = (TextView) findViewById(R.id.title);
        time = (TextView) findViewById(R.id.time);
        bgId = (ImageView) findViewById(R.id.bgId);
    }

    /**
     * Blurs the image with radius 25, centre-crops it, and loads it into bgId.
     */
    private void setBg(String url) {
        Glide.with(this)
                .load(url)
                .bitmapTransform(new BlurTransformation(this, 25f))
                .centerCrop()
                .into(bgId);
    }

    /**
     * position must be a valid index in beans. The whole pager is rebuilt rather than one page
     * being removed.
     */
    public void reMoveFragment(int position){
        beans.remove(position);
        updateFragment();
    }

    private void updateFragment() {
        // Clearing the adapter first makes the ViewPager destroy the old adapter's pages before a
        // new adapter is built over the changed list.
        viewPager.setAdapter(null);
        initFlowView();
        // Only the empty case changes visibility here. A non-empty rebuild leaves lineIv and the
        // empty view as they were.
        if(beans.size()==0){
            lineIv.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    private void initFlowView() {
        PagerContainer container = (PagerContainer) findViewById(R.id.pager_container);
        container.setOverlapEnabled(true);
        viewPager = container.getViewPager();
        pagerAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager());
        // The offscreen limit equals the trip count, so every card fragment is kept alive, for
        // example 5 trips gives a limit of 5.
        viewPager.setOffscreenPageLimit(pagerAdapter.getCount());
        viewPager.setAdapter(pagerAdapter);
        container.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // The position is checked against the current size, because the list can change
                // between rebuilds.
                if(beans!=null&&beans.size()>0){
                    if(position<beans.size()){
                        title.setText(beans.get(position).getTitle());
                        // The creation time is shown only when the trip's rid matches the role id
                        // for bindIid. Otherwise the time text keeps its previous value.
                        if (beans.get(position).getRid()== AppApplication.getRoleIdByInterestId(bindIid)){
                            time.setText("创建于 " + CommonTimeUtils.formatTime2(beans.get(position).getCreateTime()));
                        }
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Scale 0.2 and a negative 10 dp margin make neighbouring cards shrink and overlap the
        // centre one.
        new CoverFlow.Builder()
                .with(viewPager)
                .scale(0.2f)
                .pagerMargin(-DeviceUtils.dip2px(10f))
                .spaceSize(0f)
                .build();

        if (beans != null && beans.size() > 0) {
            // Posted so it runs after the pager is laid out. ViewPager does not call
            // onPageSelected for the first page, so page 0's title and time are set here.
            viewPager.post(new Runnable() {
                @Override
                public void run() {
                    title.setText(beans.get(0).getTitle());
                    if (beans.get(0).getRid()== AppApplication.getRoleIdByInterestId(bindIid)){
                        time.setText("创建于 " + CommonTimeUtils.formatTime2(beans.get(0).getCreateTime()));
                    }
                    // instantiateItem returns the fragment already made for position 0, and its
                    // view is raised to elevation 8.
                    ViewCompat.setElevation(((Fragment) viewPager.getAdapter().instantiateItem(viewPager, 0)).getView(), 8.0f);
                }
            });
        }

    }


    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 1000 with RESULT_OK reloads the list. Other results are ignored.
        if (resultCode == Activity.RESULT_OK && requestCode == 1000) {
            loadNetWorkData();
        }
    }

    private class MyFragmentPagerAdapter extends FragmentStatePagerAdapter {
        public MyFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns null for any position outside the current list.
            if (beans != null && beans.size() > position) {
                return TripCordFragment.newInstance(beans.get(position), position);
            }
            return null;
        }

        @Override
        public int getCount() {
            return beans != null ? beans.size() : 0;
        }
    }

    /**
     * Sends the bound interest id, rid, page size and page number to TRIP_MY_LIST and parses the
     * reply as MyTripListResponse.
     */
    private void loadNetWorkData() {
        ApiParam param = new ApiParam();
        param.putParam("iid", bindIid);
        param.putParam("rid", rid);
        param.putParam("pageSize", 10000);
        param.putParam("pageNumber", pageNumber);
        param.setUrl(Url.TRIP_MY_LIST);
        param.setResponseClazz(MyTripListResponse.class);
        executeRequest(new ApiRequest(param, new MyResponseListener<MyTripListResponse>(MyPublishTripListActivity.this) {

            @Override
            public void onResponse(MyTripListResponse response) {
                super.onResponse(response);
                if (response.isSuccess()) {
                    // First load: an empty or null list builds no pager and leaves the views as
                    // laid out. On a reload, the new data replaces beans and updateFragment
                    // rebuilds the pager.
                    if (beans == null) {
                        beans = response.getData();
                        if (beans != null && beans.size() > 0) {
                            initFlowView();
                            lineIv.setVisibility(View.GONE);
                            emptyView.setVisibility(View.GONE);
                        }

                    } else {
                        beans = response.getData();
                        updateFragment();
                    }
                }
                // The background is loaded after any response, successful or not, when a url was
                // given. The error listener below does the same.
                if (!TextUtils.isEmpty(url)) {
                    setBg(url);
                }
            }
        }, new MyResponseErrorListener(this) {

            @Override
            protected void handleOnResponse(Object response) {
                super.handleOnResponse(response);
                if (!TextUtils.isEmpty(url)) {
                    setBg(url);
                }
            }


        }));
    }

}
