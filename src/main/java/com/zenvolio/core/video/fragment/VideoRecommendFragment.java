/*
 * Shows a list of recommended items in one of two layouts, picked by comparing screen height with
 * width. In portrait, setRecommedList inflates one page per item into listViews for a ViewPager.
 * In landscape, a ListView's StoreAdapter reads the shared recommendList field directly. When the
 * host is VideoPlayNewVersionActivity, tapping an item builds an OperateAction with a JSON payload
 * and passes it to the host's startWindowVideo. When the host is AliLiveRecorderActivity, add and
 * delete actions go through updateListData, which posts the edited list to the server and, on
 * success, replaces recommendList and rebuilds the views. onCreateView must run before
 * setRecommedList or showView, because those methods use the views it looks up.
 */
package com.zenvolio.core.video.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.zenvolio.core.R;
import com.zenvolio.core.bean.OperateAction;
import com.zenvolio.core.config.Url;
import com.zenvolio.core.fragment.SuperFragment;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.util.AesUtils;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.DeviceUtils;
import com.zenvolio.core.util.MyGsonUtils;
import com.zenvolio.core.video.activity.VideoPlayNewVersionActivity;
import com.zenvolio.core.video.bean.VideoBusinessItem;
import com.zenvolio.core.video.live.AliLiveRecorderActivity;
import com.zenvolio.core.video.live.request.VideoStoreRecommendResponse;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class VideoRecommendFragment extends SuperFragment {

    private ViewPager viewPager;
    /**
     * Pages for the portrait ViewPager. This same list instance is passed to ViewPagerAdapter, so
     * clearing it or adding to it changes what the pager shows after notifyDataSetChanged.
     */
    private List<View> listViews = new ArrayList<>();
    private ViewPagerAdapter adapter;
    /**
     * Replaced as a whole by setRecommedList and by a successful update. StoreAdapter reads this
     * field on every call, so the landscape list always follows the current reference.
     */
    public List<VideoBusinessItem> recommendList = new ArrayList<>();
    /**
     * Empty-state view for portrait; emptyTvLp below is the landscape counterpart.
     */
    private View emptyTv;

    private View emptyTvLp;

    private ListView listView;
    private StoreAdapter storeAdapter;

    /**
     * Sent as the roomNo parameter with every add or delete request, so it should be set through
     * setRoomNo before updateListData runs.
     */
    private String roomNo;

    public void setRoomNo(String roomNo) {
        this.roomNo = roomNo;
    }


    /**
     * 按当前横竖屏设置推荐数据
     */
    public void setRecommedList(List<VideoBusinessItem> recommendList) {
        // Height smaller than width is treated as landscape. This method uses emptyTv, emptyTvLp
        // and rootView, and calls adapter without a null check when the list is non-empty, so it
        // needs onCreateView to have run first.
        this.recommendList = recommendList;
        // Cleared on every call, so portrait pages are always rebuilt from scratch. The landscape
        // branch leaves it empty.
        listViews.clear();
        if(recommendList!=null&&recommendList.size()>0) {
            // Landscape: hides the landscape empty view, shows the Lp cover and bottom containers
            // and hides the portrait ones. The ListView then redraws from recommendList.
            if (DeviceUtils.getScreenHeight() < DeviceUtils.getScreenWidth()) {
                emptyTvLp.setVisibility(View.GONE);
                rootView.findViewById(R.id.coverViewLp).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.flBottomLp).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.coverView).setVisibility(View.GONE);
                rootView.findViewById(R.id.flBottom).setVisibility(View.GONE);
                if (storeAdapter != null) {
                    storeAdapter.notifyDataSetChanged();
                }

            } else {
                emptyTv.setVisibility(View.GONE);
                rootView.findViewById(R.id.coverViewLp).setVisibility(View.GONE);
                rootView.findViewById(R.id.flBottomLp).setVisibility(View.GONE);
                rootView.findViewById(R.id.coverView).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.flBottom).setVisibility(View.VISIBLE);
                // Portrait: builds one page per item in list order, so three items give three
                // pages.
                for (int i = 0; i < recommendList.size(); i++) {
                    final VideoBusinessItem businessItem = recommendList.get(i);
                    // Inflated with no parent because ViewPagerAdapter.instantiateItem adds the
                    // view to the pager itself.
                    View view = LayoutInflater.from(getActivity()).inflate(R.layout.video_recommend_item, null);

                    // Item taps are only wired up when the host is the playback activity. In other
                    // hosts the pages are not clickable.
                    if (activity instanceof VideoPlayNewVersionActivity) {
                        view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Type 1 builds aid 20 with the title as con and a payload of
                                // {"actId": key as a long}. A key that is not a number throws
                                // inside the try, so a toast is shown and nothing starts.
                                if (businessItem.getType() == 1) {
                                    OperateAction operateAction = new OperateAction();
                                    operateAction.setAid(20);
                                    operateAction.setCon(businessItem.getTitle());
                                    JSONObject jsonObject = new JSONObject();
                                    try {
                                        jsonObject.put("actId", Long.parseLong(businessItem.getKey()));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        BaseUtils.showToast(activity, "数据错误");
                                        return;
                                    }
                                    operateAction.setP(jsonObject.toString());
                                    ((VideoPlayNewVersionActivity) activity).startWindowVideo(operateAction);
                                } else if (businessItem.getType() == 4) {
                                    OperateAction operateAction = new OperateAction();
                                    operateAction.setAid(26);

                                    JSONObject jsonObject = new JSONObject();
                                    try {
                                        jsonObject.put("goodsId", AesUtils.encryptGoodsId(Long.parseLong(businessItem.getKey()), businessItem.getIid()));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        BaseUtils.showToast(activity, "数据错误");
                                        return;
                                    }

                                    operateAction.setP(jsonObject.toString());
                                    ((VideoPlayNewVersionActivity) activity).startWindowVideo(operateAction);

                                }

                            }
                        });
                    }
                    listViews.add(view);
                    ImageView imageView = (ImageView) view.findViewById(R.id.ivImage);
                    TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
                    TextView tvDesc = (TextView) view.findViewById(R.id.tvDesc);
                    ImageView ivDel = (ImageView) view.findViewById(R.id.ivDel);
                    // The delete icon is only made visible for the recorder host. Its listener
                    // checks the host again, so a tap does nothing anywhere else.
                    if (activity instanceof AliLiveRecorderActivity) {
                        ivDel.setVisibility(View.VISIBLE);
                    }
                    ivDel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (activity instanceof AliLiveRecorderActivity) {
                                // Any type other than 1 makes updateListData remove the item
                                // instead of adding it.
                                updateListData(businessItem, 2);
                            }
                        }
                    });

                    tvTitle.setText(businessItem.getTitle());
                    tvDesc.setText(businessItem.getDesc());
                    // The image URL is sized through transformImageUrl with 111.33 by 74.33, and a
                    // placeholder colour shows while it loads.
                    Glide.with(activity).load(BaseUtils.transformImageUrl(businessItem.getImage(), 111.33f, 74.33f))
                            .placeholder(com.zenvolio.core.R.color.default_img)
                            .centerCrop().into(imageView);
                }
            }
            // Because getItemPosition returns POSITION_NONE, every page is destroyed and recreated
            // here. In landscape this runs on an empty listViews, which clears the pager.
            adapter.notifyDataSetChanged();

        }
        else{
            // Null or empty list: refreshes the adapter for the current orientation and shows its
            // empty view. Cover and bottom visibility are left as they were.
            if (DeviceUtils.getScreenHeight() < DeviceUtils.getScreenWidth()){
                if(storeAdapter!=null) {
                    storeAdapter.notifyDataSetChanged();
                }
                emptyTvLp.setVisibility(View.VISIBLE);
            }else{
                if(adapter!=null)
                    adapter.notifyDataSetChanged();
                emptyTv.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Switches the same four containers as setRecommedList for the current orientation, without
     * changing data or empty views. Only the landscape branch refreshes the list.
     */
    public void showView(){
        if (DeviceUtils.getScreenHeight() < DeviceUtils.getScreenWidth()){
            rootView.findViewById(R.id.coverViewLp).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.flBottomLp).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.coverView).setVisibility(View.GONE);
            rootView.findViewById(R.id.flBottom).setVisibility(View.GONE);
            if(storeAdapter!=null) {
                storeAdapter.notifyDataSetChanged();
            }
        }else{
            rootView.findViewById(R.id.coverViewLp).setVisibility(View.GONE);
            rootView.findViewById(R.id.flBottomLp).setVisibility(View.GONE);
            rootView.findViewById(R.id.coverView).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.flBottom).setVisibility(View.VISIBLE);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_video_recommend, container, false);
        // Tapping the portrait backdrop asks the host to close the recommend layout. The landscape
        // backdrop reaches the same logic through onClick.
        rootView.findViewById(R.id.coverView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (activity instanceof VideoPlayNewVersionActivity) {
                    ((VideoPlayNewVersionActivity) activity).closeRecommendLayout();
                } else if (activity instanceof AliLiveRecorderActivity) {
                    ((AliLiveRecorderActivity) activity).closeRecommendLayout();
                }
            }
        });

        rootView.findViewById(R.id.coverViewLp).setOnClickListener(this);

        // The store tool rows for both orientations appear only in the recorder host, so the add
        // buttons are reachable only there.
        if (activity instanceof AliLiveRecorderActivity) {
            rootView.findViewById(R.id.storeToolLl).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.storeToolLlLp).setVisibility(View.VISIBLE);
        }

        // Makes the landscape bottom container a square with both sides equal to the screen width,
        // for example 1920 by 1920 when the width is 1920.
        View llBottom = rootView.findViewById(R.id.flBottomLp);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) llBottom.getLayoutParams();
        layoutParams.width = DeviceUtils.getScreenWidth();
        layoutParams.height = DeviceUtils.getScreenWidth();
        llBottom.setLayoutParams(layoutParams);
        listView = (ListView) rootView.findViewById(R.id.listView);
        // Created once here. It needs no data handed in because it reads recommendList on each
        // call.
        storeAdapter = new StoreAdapter();
        listView.setAdapter(storeAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // 只有播放页可以打开推荐内容
                if (!(activity instanceof VideoPlayNewVersionActivity)) {
                    return;
                }
                // getItemAtPosition returns StoreAdapter.getItem, which is the recommendList
                // element. The type handling below matches the portrait page clicks.
                final VideoBusinessItem businessItem = (VideoBusinessItem) adapterView.getItemAtPosition(position);
                if (businessItem.getType() == 1) {
                    OperateAction operateAction = new OperateAction();
                    operateAction.setAid(20);
                    operateAction.setCon(businessItem.getTitle());
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("actId", Long.parseLong(businessItem.getKey()));
                    } catch (Exception e) {
                        e.printStackTrace();
                        BaseUtils.showToast(activity, "数据错误");
                        return;
                    }
                    operateAction.setP(jsonObject.toString());
                    ((VideoPlayNewVersionActivity) activity).startWindowVideo(operateAction);
                } else if (businessItem.getType() == 4) {
                    OperateAction operateAction = new OperateAction();
                    operateAction.setAid(26);

                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("goodsId", AesUtils.encryptGoodsId(Long.parseLong(businessItem.getKey()), businessItem.getIid()));
                    } catch (Exception e) {
                        e.printStackTrace();
                        BaseUtils.showToast(activity, "数据错误");
                        return;
                    }

                    operateAction.setP(jsonObject.toString());
                    ((VideoPlayNewVersionActivity) activity).startWindowVideo(operateAction);

                }
            }
        });

        viewPager = (ViewPager) rootView.findViewById(R.id.viewPager);
        emptyTv = rootView.findViewById(R.id.emptyTv);
        emptyTvLp = rootView.findViewById(R.id.emptyTvLp);
        // The adapter shares listViews by reference, so setRecommedList only has to refill that
        // list and notify.
        adapter = new ViewPagerAdapter(listViews);
        viewPager.setAdapter(adapter);
        // Every callback in this listener is empty, so page changes trigger no action.
        viewPager.setOnPageChangeListener(new PageChangeListener());

        // Both orientations' add buttons are sent to onClick, which acts only for the recorder
        // host.
        rootView.findViewById(R.id.addStoreTv).setOnClickListener(this);
        rootView.findViewById(R.id.addStoreTvLp).setOnClickListener(this);

        rootView.findViewById(R.id.addStoreActivityTv).setOnClickListener(this);
        rootView.findViewById(R.id.addStoreActivityTvLp).setOnClickListener(this);
        return rootView;
    }

    private class PageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }

    /**
     * Adapter whose pages are the prebuilt views themselves. Each view serves as its own key, so
     * isViewFromObject compares by identity.
     */
    private class ViewPagerAdapter extends PagerAdapter {
        // 界面列表

        private List<View> list;

        public ViewPagerAdapter(List<View> views) {
            this.list = views;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View)object);
        }

        @Override
        public int getCount() {
            // A null list is reported as zero pages.
            return null == list ? 0 : list.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The same view object is added to the container and returned as the page key.
            container.addView(list.get(position));
            return list.get(position);
        }

        @Override
        public boolean isViewFromObject(View viewarg, Object objectarg) {
            return viewarg == objectarg;
        }

        /**
         * POSITION_NONE makes the pager drop every page on notifyDataSetChanged. This is needed
         * because setRecommedList replaces every view object rather than updating the old ones.
         */
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }

    @Override
    public void onClick(View v) {
        // The store buttons call showStoreLayout with 4 and the activity buttons with 1, and only
        // when the host is the recorder. Backdrop ids close the layout, and any other id goes to
        // SuperFragment.
        int id = v.getId();
        if (id == R.id.addStoreTv || id == R.id.addStoreTvLp) {
            if (activity instanceof AliLiveRecorderActivity) {
                ((AliLiveRecorderActivity) activity).showStoreLayout(4);
            }
        } else if (id == R.id.addStoreActivityTv || id == R.id.addStoreActivityTvLp) {
            if (activity instanceof AliLiveRecorderActivity) {
                ((AliLiveRecorderActivity) activity).showStoreLayout(1);
            }
        } else if (id == R.id.coverViewLp || id == R.id.coverView) {
            if (activity instanceof VideoPlayNewVersionActivity) {
                ((VideoPlayNewVersionActivity) activity).closeRecommendLayout();
            } else if (activity instanceof AliLiveRecorderActivity) {
                ((AliLiveRecorderActivity) activity).closeRecommendLayout();
            }
        } else {
            super.onClick(v);
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only handles RESULT_OK for request code 103. The "data" extra is parsed with Gson into a
        // VideoBusinessItem and then added through updateListData.
        if (Activity.RESULT_OK == resultCode && requestCode == 103) {
            VideoBusinessItem item = MyGsonUtils.gson.fromJson(data.getStringExtra("data"), VideoBusinessItem.class);
            updateListData(item, 1);
        }
    }

    /**
     * A null item is ignored. Any other item is added, or moved to the end if its key is already
     * in the list.
     */
    public void addStoreData(VideoBusinessItem item) {
        if (item != null) {
            updateListData(item, 1);
        }
    }

    /**
     * Changes a copy, so recommendList stays the same until the server confirms. The first entry
     * with an equal key is removed, and the new item is appended when type is 1. With keys
     * [a,b,c], adding b gives [a,c,b] and deleting b gives [a,c].
     */
    private void updateListData(VideoBusinessItem businessItem, final int type) {
        final List<VideoBusinessItem> data = new ArrayList<>(recommendList);

        if (data != null && data.size() > 0) {
            Iterator<VideoBusinessItem> iterator = data.iterator();
            while (iterator.hasNext()) {
                VideoBusinessItem next = iterator.next();
                if (businessItem.getKey().equals(next.getKey())) {
                    iterator.remove();
                    break;
                }
            }
        }
        if (type == 1) {
            data.add(businessItem);
        }
        // The whole resulting list is sent as JSON in recommends together with roomNo, not just
        // the single change.
        String recommend = MyGsonUtils.toJson(data);
        ApiParam param = new ApiParam();
        param.setUrl(Url.VIDEO_CREATE_RECOMMEND);
        param.setResponseClazz(VideoStoreRecommendResponse.class);
        param.putParam("roomNo", roomNo);
        param.putParam("recommends", recommend);
        ApiRequest request = new ApiRequest(param, new MyResponseListener<VideoStoreRecommendResponse>(activity) {
            @Override
            public void onResponse(VideoStoreRecommendResponse response) {
                super.onResponse(response);
                // Only on success does the copy become recommendList and the views get rebuilt,
                // followed by an add or delete toast. On failure the local list stays as it was.
                if (response.isSuccess()) {
                    recommendList = data;
                    setRecommedList(recommendList);
                    if (type == 1) {

                        BaseUtils.showToast(activity, "推荐添加成功");
                    }else
                        BaseUtils.showToast(activity,"推荐删除成功");
                }

            }
        }, new MyResponseErrorListener(activity) {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Errors are only passed to the base listener; no local state changes.
                super.onErrorResponse(volleyError);
            }
        });
        // Sent through SuperFragment's executeRequest. The callbacks above run when the response
        // arrives.
        executeRequest(request);

    }

    /**
     * Landscape list adapter with no copy of its own. Each call reads the current recommendList
     * field.
     */
    private class StoreAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            if (recommendList != null)
                return recommendList.size();
            else
                return 0;
        }

        @Override
        public Object getItem(int position) {
            // Not null-checked. Because getCount returns 0 for a null list, the ListView does not
            // ask for items in that case.
            return recommendList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0. Item clicks use the position, not the id.
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            if (view == null) {
                // Recycled rows are reused, and the layout is only inflated when no row is passed
                // in.
                view = layoutInflater.inflate(R.layout.video_recommend_item_landscape, viewGroup, false);
            }
            final VideoBusinessItem businessItem = (VideoBusinessItem) getItem(i);
            final ImageView imageView = (ImageView) view.findViewById(R.id.ivImage);
            final TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
            final TextView tvDesc = (TextView) view.findViewById(R.id.tvDesc);
            final ImageView ivDel = (ImageView) view.findViewById(R.id.ivDel);
            if (activity instanceof AliLiveRecorderActivity) {
                ivDel.setVisibility(View.VISIBLE);
            }
            // The listener is set again on each bind so that a recycled row deletes the item it
            // currently shows, not the one it showed before.
            ivDel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (activity instanceof AliLiveRecorderActivity) {
                        updateListData(businessItem, 2);
                    }
                }
            });

            tvTitle.setText(businessItem.getTitle());
            tvDesc.setText(businessItem.getDesc());
            Glide.with(activity).load(BaseUtils.transformImageUrl(businessItem.getImage(), 111.33f, 74.33f))
                    .placeholder(com.zenvolio.core.R.color.default_img)
                    .centerCrop().into(imageView);

            return view;
        }
    }

}
