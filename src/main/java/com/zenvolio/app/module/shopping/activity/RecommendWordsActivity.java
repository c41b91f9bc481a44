/*
 * Shows the recommendation texts for one goods id as a paged pull-to-refresh list, with an image
 * carousel that turns by itself in the list header. loadData drives everything. A refresh asks for
 * page 1, replaces the list and replaces the carousel images. Scrolling to the last row asks for
 * page pageNo. The carousel adapter reports 10000 virtual pages and maps each one to an image by
 * modulo, so it looks endless. A single-thread scheduled executor moves it on every 5 seconds;
 * touches, onPause and onResume stop and restart that executor. praise marks an item at once and
 * then reconciles it with the server reply.
 */
package com.zenvolio.app.module.shopping.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.animation.LinearOutSlowInInterpolator;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Scroller;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.zenvolio.app.R;
import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.module.shopping.adapter.SuggestWordsAdapter;
import com.zenvolio.app.network.restful.api.request.business.PraiseParam;
import com.zenvolio.app.network.restful.api.request.business.PraiseResponse;
import com.zenvolio.app.network.restful.api.request.business.RecommendWordsParam;
import com.zenvolio.app.network.restful.api.request.business.RecommendWordsResponse;
import com.zenvolio.app.util.common.BaseUtils;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.fragment.SuperFragment;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.network.restful.api.request.account.UserRole;
import com.zenvolio.core.util.DeviceUtils;
import com.zenvolio.core.view.LoadingFooter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class RecommendWordsActivity extends AppBarActivity implements View.OnTouchListener,
        PullToRefreshBase.OnLastItemVisibleListener, PullToRefreshBase.OnRefreshListener<ListView> {
    private ViewPager recommendWordViewPager;
    private PullToRefreshListView ptrListViewRecommendWord;
    private LinearLayout pointerPanel;
    // 推荐语轮播图数据
    private ArrayList<String> recommendWordPagerItems;
    /**
     * Holds the same list object as recommendWordPagerItems, and loadData fills that list in
     * place, so the adapter sees new images without being given a new list.
     */
    private AdPagerAdapter recommendWordPagerAdapter;
    // 推荐语数据
    private ArrayList<RecommendWordsResponse.Recommends> recommendWordItems;
    /**
     * Wraps recommendWordItems by reference; loadData changes that list and then calls
     * notifyDataSetChanged on this adapter.
     */
    private SuggestWordsAdapter suggestWordsAdapter;
    // 当前pager位置
    private int currentPagerPosition;
    // 每5秒跳转一次
    private ScheduledExecutorService timingExec;
    // 推荐语页码
    private int pageNo;
    /**
     * Its state (Idle, Loading, TheEnd) decides whether reaching the last row may start another
     * page request.
     */
    private LoadingFooter listLoadingFooter;

    /**
     * Comes from the "id" extra written by newInstance; it is 0 when the extra is absent.
     */
    private long goodsId;

    /**
     * Starts the screen directly instead of returning an Intent; goodsId travels under the "id"
     * key that onCreate reads.
     */
    public static void newInstance(Activity activity, long goodsId) {
        Intent intent = new Intent(activity, RecommendWordsActivity.class);
        intent.putExtra("id", goodsId);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recommend_words);
        goodsId = getIntent().getLongExtra("id", 0);
        setAppBarTitle("推荐语");
        init();
        // Starts the first load 500 ms after creation, passing whether the list is still empty;
        // the null check covers the list view being gone when the delay ends.
        ptrListViewRecommendWord.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (ptrListViewRecommendWord != null)
                    ptrListViewRecommendWord.startLoad(recommendWordItems.size() == 0);
            }
        }, 500);
    }

    /**
     * The header is added at 109 and the adapter is set at 141, so the header goes in before
     * setAdapter as ListView needs. The carousel adapter is not attached here; loadData attaches
     * it after the first successful refresh.
     */
    private void init() {
        listLoadingFooter = new LoadingFooter(this);

        // 更多推荐语List
        ptrListViewRecommendWord = (PullToRefreshListView) findViewById(R.id.listView);
        ptrListViewRecommendWord.setOnRefreshListener(this);
        ptrListViewRecommendWord.setOnLastItemVisibleListener(this);
        ptrListViewRecommendWord.getRefreshableView().addFooterView(listLoadingFooter.getView());

        View header = layoutInflater.inflate(R.layout.header_recomm_word, null);
        recommendWordViewPager = (ViewPager) header.findViewById(R.id.viewPager);
        pointerPanel = (LinearLayout) header.findViewById(R.id.pointerPanel);
        recommendWordPagerItems = new ArrayList<>();
        recommendWordPagerAdapter = new AdPagerAdapter(getSupportFragmentManager(), recommendWordPagerItems);
        ptrListViewRecommendWord.getRefreshableView().addHeaderView(header);
        recommendWordViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                //记录position
                currentPagerPosition = position;
                // Guards the modulo against an empty image list. It maps the virtual page to a
                // dot: page 5002 with 3 images gives 5002 % 3 = 1.
                if (recommendWordPagerItems.size() > 0) {
                    selectViewPagerPointer(position % recommendWordPagerItems.size());
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // While a finger is on the pager, auto-advance is paused through onTouch.
        recommendWordViewPager.setOnTouchListener(this);

        // Swaps ViewPager's private mScroller for a CustomScroller by reflection, so page changes
        // animate over a fixed 500 ms. If the field cannot be found or set, the error is printed
        // and the default scroller stays.
        try {
            Field scrollerField = ViewPager.class.getDeclaredField("mScroller");
            scrollerField.setAccessible(true);
            CustomScroller scroller = new CustomScroller(recommendWordViewPager.getContext(), new LinearOutSlowInInterpolator());
            scrollerField.set(recommendWordViewPager, scroller);
        } catch (Exception e) {
            e.printStackTrace();
        }

        recommendWordItems = new ArrayList<>();
        suggestWordsAdapter = new SuggestWordsAdapter(this, recommendWordItems);
        ptrListViewRecommendWord.setAdapter(suggestWordsAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 恢复定时任务
        if (timingExec != null && timingExec.isShutdown()) {
            timingExec = Executors.newSingleThreadScheduledExecutor();
            timingExec.scheduleAtFixedRate(new NextPagerTask(), 5, 5, TimeUnit.SECONDS);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        //停止定时器
        shutdownTiming();
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        // A pull-down always reloads from page 1.
        loadData(true);
    }

    @Override
    public void onLastItemVisible() {
        // Skips the request while one is already running, or after a short page has marked the
        // end. Setting Loading first keeps repeated last-item callbacks from sending duplicate
        // requests.
        if (listLoadingFooter.getState() != LoadingFooter.State.Loading &&
                listLoadingFooter.getState() != LoadingFooter.State.TheEnd) {
            listLoadingFooter.setState(LoadingFooter.State.Loading);
            loadData(false);
        }
    }

    /**
     * Each image fragment also uses this as its listener. It returns false so the pager still gets
     * the gesture for swiping and clicks.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                shutdownTiming();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                executeTiming();
                break;
        }
        return false;
    }

    public ArrayList<String> getPagerItems() {
        return recommendWordPagerItems;
    }

    /**
     * Static, so FragmentStatePagerAdapter can recreate it; it reads the "id" (image index) and
     * "url" arguments set in AdPagerAdapter.getItem. It casts its host to RecommendWordsActivity.
     */
    public static class ImageFragment extends SuperFragment {
        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            rootView = new ImageView(getActivity());
            ViewPager.LayoutParams ly = new ViewPager.LayoutParams();
            ly.height = ViewGroup.LayoutParams.MATCH_PARENT;
            ly.width = ViewGroup.LayoutParams.MATCH_PARENT;
            rootView.setLayoutParams(ly);
            final int position = getArguments().getInt("id");
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Builds resized URLs (screen width by 383.33 dp) for every carousel image and
                    // opens the multi-image viewer at this fragment's index, passing the original
                    // URLs too.
                    ArrayList<String> pagerItems = ((RecommendWordsActivity) getActivity()).getPagerItems();
                    ArrayList<String> images = new ArrayList<>();
                    for (int i = 0; i < pagerItems.size(); i++) {
                        images.add(BaseUtils.transformImageUrl(pagerItems.get(i),
                                BaseUtils.getScreenInfo(getActivity()).widthPixels, DeviceUtils.dip2px(383.33f)));
                    }
                    BaseUtils.viewMultiImage(getActivity(), images, pagerItems, position, true);
                }
            });
            rootView.setOnTouchListener((RecommendWordsActivity) getActivity());
            return rootView;
        }

        @Override
        public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            String url = getArguments().getString("url");

            // The view is the ImageView built in onCreateView, resized through the same transform
            // as the viewer and cached on disk.
            Glide.with(this).load(BaseUtils.transformImageUrl(url,
                    BaseUtils.getScreenInfo(getActivity()).widthPixels, DeviceUtils.dip2px(383.33f)))
                    .centerCrop()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into((ImageView) view);
        }
    }

    /**
     * Both startScroll overloads ignore any requested length and use the 500 ms duration field.
     */
    public class CustomScroller extends Scroller {
        private int duration = 500;

        public CustomScroller(Context context, Interpolator interpolator) {
            super(context, interpolator);
        }

        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            // 忽略传入的时长，始终使用固定时长
            super.startScroll(startX, startY, dx, dy, this.duration);
        }

        public void startScroll(int startX, int startY, int dx, int dy) {
            super.startScroll(startX, startY, dx, dy, this.duration);
        }
    }

    /**
     * Returns 10000 pages for two or more images, so the user can swipe in both directions for a
     * long time. Each page position is folded onto a real image by modulo.
     */
    private class AdPagerAdapter extends FragmentStatePagerAdapter {
        private ArrayList<String> items;

        public AdPagerAdapter(FragmentManager fm, ArrayList<String> items) {
            super(fm);
            this.items = items;
        }

        @Override
        public Fragment getItem(int position) {
            // With one image the count is 1 and the position is already 0. Otherwise position 5000
            // with 3 images becomes 5000 % 3 = 2.
            if (getCount() != 1) {
                position %= items.size();
            }
            ImageFragment fragment = new ImageFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("id", position);
            bundle.putString("url", items.get(position));
            fragment.setArguments(bundle);
            return fragment;
        }

        @Override
        public int getCount() {
            // Checks the same list object as items. One image gives exactly one page, so it does
            // not cycle; no images give zero pages.
            if (recommendWordPagerItems.size() == 1) {
                return 1;
            }
            return items.size() == 0 ? 0 : 10000;
        }

        @Override
        public int getItemPosition(Object object) {
            // Makes every existing page count as changed, so notifyDataSetChanged after a refresh
            // rebuilds all fragments with the new URLs.
            return POSITION_NONE;
        }
    }

    /**
     * Adds or removes dot views until their number equals pointerSize; a negative size or an equal
     * count does nothing. New dots are 8 dp squares with 3.33 dp side margins and share one params
     * object. Extra dots are removed from the front.
     */
    private void setViewPagerPointer(int pointerSize) {
        if (pointerSize == pointerPanel.getChildCount() || pointerSize < 0) {
            return;
        }
        int currentPointerSize = pointerPanel.getChildCount();
        if (pointerSize > currentPointerSize) {
            int size = DeviceUtils.dip2px(8f);
            int margin = DeviceUtils.dip2px(3.33f);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.setMargins(margin, 0, margin, 0);
            for (int i = 0; i < pointerSize - currentPointerSize; i++) {
                ImageView pointer = new ImageView(this);
                pointer.setLayoutParams(params);
                pointer.setBackgroundResource(R.drawable.recommend_words_header_pointer_selector);
                pointerPanel.addView(pointer);
            }
        } else {
            for (int i = 0; i < currentPointerSize - pointerSize; i++) {
                pointerPanel.removeViewAt(0);
            }
        }
    }

    private void removeAllPagerPointers() {
        pointerPanel.removeAllViews();
    }


    /**
     * Marks only the dot at position as selected and clears the rest; the selector drawable shows
     * the state. Positions outside the current dot count are ignored.
     */
    private void selectViewPagerPointer(int position) {
        if (pointerPanel.getChildCount() <= position || position < 0) {
            return;
        }
        for (int i = 0; i < recommendWordPagerItems.size(); i++) {
            if (i == position) {
                pointerPanel.getChildAt(i).setSelected(true);
            } else {
                pointerPanel.getChildAt(i).setSelected(false);
            }
        }
    }

    /**
     * Runs on the executor thread and posts the page change to the UI thread, because ViewPager
     * must be changed there.
     */
    private class NextPagerTask implements Runnable {
        @Override
        public void run() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // With no images or a single one there is nothing to cycle.
                    if (recommendWordPagerItems.size() == 0 || recommendWordPagerItems.size() == 1) {
                        return;
                    }
                    // At the last virtual page, 9999, it wraps to 0 without animation. Animating
                    // would sweep across 9999 pages. Page 0 maps to image 0.
                    if (currentPagerPosition == 9999) {
                        currentPagerPosition = 0;
                    } else {
                        currentPagerPosition++;
                    }
                    boolean smoothScroll = true;
                    if (currentPagerPosition == 0) {
                        smoothScroll = false;
                    }
                    recommendWordViewPager.setCurrentItem(currentPagerPosition, smoothScroll);
                }
            });
        }
    }

    /**
     * 开始计时任务
     */
    private void executeTiming() {
        // Creates a new executor only when none is running, so repeated calls never stack timers;
        // the first advance comes 5 seconds after start.
        if (timingExec == null || timingExec.isShutdown()) {
            timingExec = Executors.newSingleThreadScheduledExecutor();
            timingExec.scheduleAtFixedRate(new NextPagerTask(), 5, 5, TimeUnit.SECONDS);
        }
    }

    /**
     * 停止计时任务
     */
    private void shutdownTiming() {
        // shutdown stops any further runs; a run already in progress may still finish.
        if (timingExec != null && !timingExec.isShutdown()) {
            timingExec.shutdown();
        }
    }

    /**
     * Builds the request from the current user role for bindIid. It always asks for 20 items per
     * page: page 1 on refresh, otherwise pageNo.
     */
    private void loadData(final boolean refreshFromTop) {
        RecommendWordsParam param = new RecommendWordsParam();
        UserRole currentRole = AppApplication.getCurrentUserRole(bindIid);
        param.setIid(currentRole.getInterestId());
        param.setRid(currentRole.getId());
        param.setGoodsId(goodsId);
        param.setPageSize(20);
        param.setPageNumber(refreshFromTop ? 1 : pageNo);
        executeRequest(new ApiRequest<>(param, new MyResponseListener<RecommendWordsResponse>(RecommendWordsActivity.this) {
            @Override
            public void onResponse(RecommendWordsResponse response) {
                super.onResponse(response);
                if (response.isSuccess()) {
                    // pageNo always names the next page to fetch. A refresh has just loaded page
                    // 1, so it becomes 2; a successful load-more moves it on by one.
                    if (!refreshFromTop) {
                        pageNo++;
                    } else {
                        pageNo = 2;
                    }
                    if (refreshFromTop) {
                        recommendWordItems.clear();
                    }
                    if (response.getRecommends() != null) {
                        recommendWordItems.addAll(response.getRecommends());
                        // A full page of 20 means more may exist, so the footer goes back to Idle.
                        // A shorter or missing page sets TheEnd, which blocks further load-more
                        // requests.
                        if (response.getRecommends().size() >= 20) {
                            listLoadingFooter.setState(LoadingFooter.State.Idle);
                        } else {
                            listLoadingFooter.setState(LoadingFooter.State.TheEnd, 500);
                        }
                    } else {
                        listLoadingFooter.setState(LoadingFooter.State.TheEnd, 500);
                    }
                    suggestWordsAdapter.notifyDataSetChanged();
                    // Only a refresh replaces the carousel images; load-more pages never change
                    // them.
                    if (refreshFromTop) {
                        recommendWordPagerItems.clear();
                        recommendWordPagerItems.addAll(response.getImages());
                        // The first time, it attaches the adapter and jumps near the middle of the
                        // 10000 pages. It uses size × 1000, capped to the largest multiple of size
                        // not above 5000, so the start page maps to image 0. For 3 images that is
                        // 3000; for 7 images, 7000 is too large and 5000 − 5000 % 7 = 4998.
                        if (recommendWordViewPager.getAdapter() == null) {
                            recommendWordViewPager.setAdapter(recommendWordPagerAdapter);
                            //设置当前item在10000个页面的中间附近
                            int count = recommendWordPagerItems.size() * 1000;
                            if (count > 5000) {
                                count = 5000 - (5000 % recommendWordPagerItems.size());
                            }
                            recommendWordViewPager.setCurrentItem(count);
                        } else {
                            recommendWordPagerAdapter.notifyDataSetChanged();
                        }
                        // A single image gets no dots and no timer. Otherwise the dots are matched
                        // to the image count, the dot for the current page is selected, and the
                        // timer is started; with zero images the dots are cleared and the timer
                        // runs but NextPagerTask returns early.
                        if (recommendWordPagerItems.size() == 1) {
                            removeAllPagerPointers();
                            shutdownTiming();
                        } else {
                            setViewPagerPointer(recommendWordPagerItems.size());
                            if (recommendWordPagerItems.size() > 0) {
                                selectViewPagerPointer(currentPagerPosition % recommendWordPagerItems.size());
                            }
                            executeTiming();
                        }
                    }
                } else {
                    // A failed business response sets the footer back to Idle so another load-more
                    // can be tried.
                    listLoadingFooter.setState(LoadingFooter.State.Idle);
                }

                // Ends the pull-to-refresh indicator on every response, whether it succeeded or
                // not.
                ptrListViewRecommendWord.onRefreshComplete();
            }
        }, new MyResponseErrorListener(RecommendWordsActivity.this) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                // A network error frees the footer for another try; the list and pageNo stay as
                // they were.
                listLoadingFooter.setState(LoadingFooter.State.Idle, 500);
                ptrListViewRecommendWord.onRefreshComplete();
            }
        }), false);
    }

    /**
     * Sets the praised flag and redraws before the request is sent. On success the cheer count
     * goes up by one; a business failure keeps the flag; only a network error sets it back to
     * false. The request uses type "2" and the item id as its key.
     */
    public void praise(final RecommendWordsResponse.Recommends item) {
        item.setIsPraise(true);
        suggestWordsAdapter.notifyDataSetChanged();
        PraiseParam param = new PraiseParam();
        UserRole currentRole = AppApplication.getCurrentUserRole(bindIid);
        param.setIid(currentRole.getInterestId());
        param.setRid(currentRole.getId());
        param.setType("2");
        param.setKey(String.valueOf(item.getId()));
        executeRequest(new ApiRequest<>(param, new MyResponseListener<PraiseResponse>(RecommendWordsActivity.this) {
            @Override
            public void onResponse(PraiseResponse response) {
                super.onResponse(response);
                if (response.isSuccess()) {
                    item.setCheerCount(item.getCheerCount() + 1);
                    item.setIsPraise(true);
                    suggestWordsAdapter.notifyDataSetChanged();
                } else {
                    item.setIsPraise(true);
                    suggestWordsAdapter.notifyDataSetChanged();
                }
            }
        }, new MyResponseErrorListener(RecommendWordsActivity.this) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                item.setIsPraise(false);
                suggestWordsAdapter.notifyDataSetChanged();
            }
        }));
    }
}
