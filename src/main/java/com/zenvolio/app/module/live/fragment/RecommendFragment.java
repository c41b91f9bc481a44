/*
 * Shows recommended business items for a live session as swipeable pages and routes taps on them.
 * setRecommedList turns each BusinessItem into an inflated page view in listViews, which the pager
 * adapter reads directly, then notifies the adapter so the pages are rebuilt. setRecommedList
 * needs onCreateView to have created the adapter and setLiveInfo to have been called first, since
 * it uses both. Taps on the cover view and on a page's delete icon are forwarded to
 * LiveContentListActivity when that is the host.
 */
package com.zenvolio.app.module.live.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenvolio.app.R;
import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.module.live.activity.LiveContentListActivity;
import com.zenvolio.app.module.live.bean.LiveInfo;
import com.zenvolio.app.module.outdoors.activity.EventInfoActivity;
import com.zenvolio.app.module.shopping.activity.GoodsDetailActivity;
import com.zenvolio.app.util.common.BaseUtils;
import com.zenvolio.core.fragment.SuperFragment;
import com.zenvolio.core.video.bean.BusinessItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 直播推荐板
 */
public class RecommendFragment extends SuperFragment {
    /**
     * Shared with ViewPagerAdapter by reference, so clearing and refilling it here changes what
     * the pager shows.
     */
    private List<View> listViews = new ArrayList<>();
    private ViewPager viewPager;
    private ViewPagerAdapter adapter;
    public List<BusinessItem> recommendList = new ArrayList<>();

    private LiveInfo liveInfo;

    public RecommendFragment() {
    }

    public void setLiveInfo(LiveInfo liveInfo) {
        this.liveInfo = liveInfo;
    }

    public void setRecommedList(List<BusinessItem> recommendList) {
        this.recommendList = recommendList;
        // Old page views are dropped even when the new list is null or empty, which leaves the
        // pager with no pages.
        listViews.clear();
        if (recommendList != null && recommendList.size() > 0) {
            for (int i = 0; i < recommendList.size(); i++) {
                final BusinessItem businessItem = recommendList.get(i);
                View view = LayoutInflater.from(getActivity()).inflate(R.layout.live_recommend_item, null);
                // Type 1 opens EventInfoActivity and type 4 opens GoodsDetailActivity, both with
                // the item key parsed as a long, which throws NumberFormatException for a
                // non-numeric key; any other type does nothing on tap.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (businessItem.getType() == 1) {//活动
                            Intent intent = new Intent(activity, EventInfoActivity.class);
                            intent.putExtra("id", Long.parseLong(businessItem.getKey()));
                            intent.putExtra("extra_title", businessItem.getTitle());
                            activity.startActivity(intent);
                        } else if (businessItem.getType() == 4) {//商品
                            Intent intent = GoodsDetailActivity.newIntent(activity, Long.parseLong(businessItem.getKey()));
                            activity.startActivity(intent);
                        }
                    }
                });
                listViews.add(view);
                ImageView ivImage = (ImageView) view.findViewById(R.id.ivImage);
                TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
                TextView tvDesc = (TextView) view.findViewById(R.id.tvDesc);
                // The delete icon is only ever made visible here, so for other users it keeps the
                // visibility set in the item layout; liveInfo must be non-null at this point.
                ImageView ivDel = (ImageView) view.findViewById(R.id.ivDel);
                if (liveInfo.getRid() == AppApplication.getRoleIdByInterestId(activity.getBindIid())) {//判断创建直播的用户是否是当前用户
                    ivDel.setVisibility(View.VISIBLE);
                }
                // Deletion is delegated to the host activity with the tapped item and action code
                // 2.
                ivDel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (activity instanceof LiveContentListActivity) {
                            ((LiveContentListActivity) activity).updateRecommends(businessItem, 2);
                        }
                    }
                });
                tvTitle.setText(businessItem.getTitle());
                tvDesc.setText(businessItem.getDesc());
                // The image URL is transformed for a 111.33 by 74.33 size before Glide loads it
                // centre-cropped.
                Glide.with(activity).load(BaseUtils.transformImageUrl(businessItem.getImage(), 111.33f, 74.33f))
                        .placeholder(R.color.default_img).centerCrop().into(ivImage);
            }
        }
        // Throws NullPointerException if called before onCreateView, because the adapter is
        // created there.
        adapter.notifyDataSetChanged();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_live_recommend, container, false);
        rootView.findViewById(R.id.coverView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activity instanceof LiveContentListActivity) {
                    ((LiveContentListActivity) activity).closeRecommendLayout();
                }
            }
        });
        viewPager = (ViewPager) rootView.findViewById(R.id.viewPager);
        adapter = new ViewPagerAdapter(listViews);
        viewPager.setAdapter(adapter);//设置适配器
        viewPager.setOnPageChangeListener(new PageChangeListener());
        return rootView;
    }

    /**
     * Pages are the prebuilt views themselves: instantiateItem adds the view and returns it as the
     * key, which isViewFromObject compares by identity.
     */
    private class ViewPagerAdapter extends PagerAdapter {
        private List<View> list;

        public ViewPagerAdapter(List<View> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            return list == null ? 0 : list.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(list.get(position));
            return list.get(position);
        }

        //刷新adapter
        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager destroy and re-instantiate every page on each
            // notifyDataSetChanged, so views replaced in listViews appear.
            return POSITION_NONE;
        }

        @Override
        //当前视图（first参数）是否与对象（second参数）
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    /**
     * All three callbacks are empty, so page changes cause nothing beyond the pager's own
     * scrolling.
     */
    private class PageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }


        @Override
        public void onPageSelected(int position) {

        }
    }
}
