/*
 * Shows a pull-to-refresh list of stay listings with a rolling banner pager and a
 * check-in/check-out date header above it and a loading footer below it. The list fills first from
 * the listings and banners cached for the current role and module, then pages from the server. A
 * page-one response replaces the list and the banners and rewrites that cache in the background.
 * Later pages append only listings whose ids are not yet held. Date picks, price ranges and search
 * text change the request parameters, then ask the list to start loading again.
 */
package com.zenvolio.app.module.base.bnb.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.zenvolio.app.R;
import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.config.Url;
import com.zenvolio.app.database.handler.InfoHandler;
import com.zenvolio.app.module.base.bnb.activity.BNBDetailActivity;
import com.zenvolio.app.module.base.bnb.activity.BnbCalendarDialogActivity;
import com.zenvolio.app.module.base.bnb.adapter.BnbListAdapter;
import com.zenvolio.app.module.base.bnb.bean.BnbListBean;
import com.zenvolio.app.module.base.bnb.holder.BnbItemStayTimeHolder;
import com.zenvolio.app.module.base.bnb.view.BnbAdvPager;
import com.zenvolio.app.network.restful.api.request.bnb.BnbListResponse;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.database.bean.ArticleCommentNotify;
import com.zenvolio.core.database.bean.LocalArticle;
import com.zenvolio.core.database.handler.ArticleBannerHandler;
import com.zenvolio.core.fragment.SuperTabListFragment;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.network.restful.api.request.config.ArticleBanner;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.MyGsonUtils;
import com.zenvolio.core.view.LoadingFooter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class BnbListFragment extends SuperTabListFragment {

    private View layout;

    /**
     * Banners are shared by the cache read, the network response and the cache-writing task, and
     * each of them may replace this list.
     */
    private List<ArticleBanner> banners = new ArrayList<>();

    /**
     * Backing list handed to the adapter; its size drives the empty view and whether more pages
     * are fetched.
     */
    private List<BnbListBean> bnbListBeanArrayList = new ArrayList<>();

    private BnbAdvPager pager;

    private BnbListAdapter bnbListAdapter;
    private LinearLayout emptyView;
    /**
     * Price bounds sent with every request; both stay 0 until filterMixture parses a range.
     */
    private int maxPrice;
    private int minPrice;

    private View headerDateChoose;
    private String searchContent;
    private TextView tvCheckIn;
    private TextView tvCheckOut;
    /**
     * Check-in and check-out are epoch milliseconds sent as request parameters and shown in the
     * date header.
     */
    private long checkIn;
    private long checkOut;

    private Handler handler = new Handler();
    /**
     * One-based page to fetch next; a pull-to-refresh resets it to 1, and each successful response
     * increments it.
     */
    private int pageNumber = 1;
    /**
     * Set once updateData has taken its delayed-reload branch, after which a null-bundle update
     * reloads only an empty list.
     */
    private boolean isLoaded;
    /**
     * True after a successful network response, so a cache read finishing later does not overwrite
     * fresher network data.
     */
    private boolean isNetLoading;

    @Override
    public void onResume() {
        super.onResume();
        // Banner auto-roll runs only while the fragment is resumed, and onPause stops it.
        if (pager != null && !pager.isRoll()) {
            pager.startRoll();
        }
        if (AppApplication.isJoinWorld && bnbListAdapter != null) {
            bnbListAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (pager != null && pager.isRoll()) {
            pager.stopRoll();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (notify != null)
            notify.backParent(this);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup parent, Bundle savedInstanceState) {
        // The layout is inflated once per fragment instance; on a later call it is detached from
        // its old parent and reused, so listeners and headers are not added twice.
        if (layout != null && layout.getParent() != null) {
            ViewGroup viewGroup = (ViewGroup) layout.getParent();
            viewGroup.removeView(layout);
            return layout;
        }
        // Only the fragment at position 0 calls setListener.
        if (position == 0)
            setListener();
        layout = layoutInflater.inflate(R.layout.fragment_common_list_info, null);
        emptyView = (LinearLayout) layout.findViewById(R.id.vEmpty);
        listView = (PullToRefreshListView) layout.findViewById(R.id.info_list);
        listView.getRefreshableView().setDivider(getResources().getDrawable(R.drawable.divider));
        listView.setBackgroundColor(getResources().getColor(R.color.new_bg_gray));
        listView.getRefreshableView().setBackgroundColor(getResources().getColor(R.color.new_bg_gray));
        pager = new BnbAdvPager(getActivity());
        headerDateChoose = layoutInflater.inflate(R.layout.holder_bnb_stay_time, null);
        headerDateChoose.setVisibility(View.GONE);
        tvCheckIn = (TextView) headerDateChoose.findViewById(R.id.checkInTv);
        tvCheckOut = (TextView) headerDateChoose.findViewById(R.id.checkOutTv);
        checkIn = System.currentTimeMillis();
        // Check-out defaults to one day (86,400,000 ms) after the current time.
        checkOut = checkIn + 86400000;
        setDate();
        headerDateChoose.findViewById(R.id.checkInLL).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 100 is the one onActivityResult checks to read back the chosen
                // dates.
                BnbCalendarDialogActivity.startActivity(checkIn, checkOut, BnbListFragment.this, 1, 100);
            }
        });
        bnbListAdapter = new BnbListAdapter((AppBarActivity) getActivity(), this);
        if (commentNotify != null) {
            onAddComment(commentNotify);
        }
        // Header order matters: the banner pager sits above the date header, and both come before
        // the adapter rows, so list positions include them.
        listView.getRefreshableView().addHeaderView(pager);
        listView.getRefreshableView().addHeaderView(headerDateChoose);
        loadingFooter = new LoadingFooter(getActivity());
        listView.getRefreshableView().addFooterView(loadingFooter.getView());
        listView.setAdapter(bnbListAdapter);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                pageNumber = 1;
                loadNetWorkData();
            }
        });
        listView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // More pages are fetched only when no load is running, the end has not been
                // reached, and at least one full page of 10 listings is already held.
                if (loadingFooter.getState() == LoadingFooter.State.Loading
                        || loadingFooter.getState() == LoadingFooter.State.TheEnd
                        || bnbListBeanArrayList.size() < 10)
                    return;
                loadingFooter.setState(LoadingFooter.State.Loading);
                loadNetWorkData();
            }

        });
        listView.setOnItemClickListener(this);
        Bundle bundle = getArguments();
        // Without a type-3 argument the cached listings load first. With type 3, nothing loads
        // from cache, and the query key comes from the "key" argument or falls back to this
        // class's simple name.
        if (bundle == null || bundle.getInt("type") != 3) {
            loadLocalData();
        } else {
            if (bundle.containsKey("key"))
                searchContent = bundle.getString("key");
            else
                searchContent = this.getClass().getSimpleName();
        }
        return layout;
    }

    /**
     * Formats both stored timestamps with the stay-time holder's formatter and shows them in the
     * date header.
     */
    private void setDate() {
        String checkInDate = BnbItemStayTimeHolder.getTimeForme(checkIn);
        String checkOutDate = BnbItemStayTimeHolder.getTimeForme(checkOut);
        tvCheckIn.setText(checkInDate);
        tvCheckOut.setText(checkOutDate);
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Missing extras leave a date at 0; the list then jumps to the top and reloads with the
        // new dates through updateData.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            checkIn = data.getLongExtra("start_time", 0);
            checkOut = data.getLongExtra("end_time", 0);
            setDate();
            bnbListAdapter.notifyDataSetChanged();
            listView.getRefreshableView().setSelection(0);
            updateData(new Bundle());
        }
    }

    /**
     * Reads cached listings and banners off the main thread, then shows them on it. Does nothing
     * until a module is set.
     */
    public void loadLocalData() {
        if (module == null) return;
        BaseUtils.executeAsyncTask(new AsyncTask<Object, Object, List<BnbListBean>>() {
            @Override
            protected List<BnbListBean> doInBackground(Object... params) {
                // Cleared at the start so that only a network success arriving during this read
                // can stop the cached rows from being shown.
                isNetLoading = false;
                List<BnbListBean> bnbs = new ArrayList<>();
                List<LocalArticle> articles = InfoHandler.getArticlesByRoleId(AppApplication.getCurrentUserRole(activity.getBindIid()).getId(),
                        module.getModuleId());
                if (articles != null) {
                    for (LocalArticle article : articles) {
                        // Each cached article stores a listing as JSON in its content, which is
                        // parsed back into a bean.
                        BnbListBean bnbListBean = MyGsonUtils.gson.fromJson(article.getContent(), BnbListBean.class);
                        bnbs.add(bnbListBean);
                    }
                }
                banners = ArticleBannerHandler.getArticleBanners(AppApplication.
                        getCurrentUserRole(activity.getBindIid()).getId(), module.getModuleId());
                return bnbs;
            }

            @Override
            protected void onPostExecute(List<BnbListBean> result) {
                if (banners != null && banners.size() > 0) {
                    pager.setBanners(banners);
                    pager.setBannerVisible(true);
                    pager.findViewById(R.id.dividerInterval).setVisibility(View.GONE);
                    pager.startRoll();
                } else {
                    pager.findViewById(R.id.dividerInterval).setVisibility(View.GONE);
                }
                bnbListBeanArrayList.clear();
                // If a network success arrived meanwhile, the cached rows are skipped and the list
                // is left empty here.
                if (result != null && !isNetLoading) {
                    bnbListBeanArrayList.addAll(result);
                }
                bnbListAdapter.setItems(bnbListBeanArrayList);
                if (bnbListBeanArrayList.size() == 0) {
                    pager.findViewById(R.id.dividerInterval).setVisibility(View.GONE);
                }
                // The empty view appears only when there are no listings, the banner list is
                // non-null and empty, and the pager's comment-notify part is GONE. Otherwise the
                // date header shows and the footer turns to TheEnd after 500 ms.
                if (bnbListBeanArrayList.size() == 0 && banners != null && banners.size() == 0 && pager.getCommentNotifyVisible() == View.GONE) {
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    headerDateChoose.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);
                    loadingFooter.setState(LoadingFooter.State.TheEnd, 500);
                }
                super.onPostExecute(result);
            }
        });
    }

    /**
     * Builds a paged request from the module, bound iid, current role, price bounds, dates, page
     * size 10, current page and query key. The response listener then updates the list, banners,
     * empty view and footer.
     */
    @Override
    public void loadNetWorkData() {
        ApiParam param = new ApiParam();
        param.setUrl(Url.BNB_LIST);
        param.setResponseClazz(BnbListResponse.class);
        param.putParam("moduleId", module.getModuleId());
        param.putParam("iid", activity.getBindIid());
        param.putParam("rid", AppApplication.getCurrentUserRole(activity.getBindIid()).getId());
        param.putParam("maxPrice", maxPrice);
        param.putParam("minPrice", minPrice);
        param.putParam("checkIn", checkIn);
        param.putParam("checkOut", checkOut);
        param.putParam("pageSize", 10);
        param.putParam("pageNumber", pageNumber);
        param.putParam("queryKey", searchContent);

        final ApiRequest<BnbListResponse> request = new ApiRequest<BnbListResponse>(param,
                new MyResponseListener<BnbListResponse>(activity) {
                    @Override
                    public void onResponse(final BnbListResponse response) {
                        super.onResponse(response);
                        listView.onRefreshComplete();
                        if (response.isSuccess()) {
                            // Marks network data as present so a cache read finishing later does
                            // not show stale rows.
                            isNetLoading = true;
                            // Page one replaces everything: the listings and banners are cleared,
                            // and banners are taken from the response, with null turned into an
                            // empty list so later size checks work.
                            if (pageNumber == 1) {
                                headerDateChoose.setVisibility(View.VISIBLE);
                                if (bnbListBeanArrayList != null) bnbListBeanArrayList.clear();
                                if (banners != null) banners.clear();
                                final List<BnbListBean> bnbList = response.getBnbs();
                                banners = response.getBanners();
                                if (banners == null) banners = new ArrayList<>();
                                if (banners != null && banners.size() > 0) {
                                    pager.setBanners(banners);
                                    pager.setBannerVisible(true);
                                    if (bnbList != null && bnbList.size() > 0) {
                                        pager.findViewById(R.id.dividerInterval).setVisibility(View.GONE);
                                    } else {
                                        pager.findViewById(R.id.dividerInterval).setVisibility(View.GONE);
                                    }
                                    pager.startRoll();
                                } else {
                                    pager.setBanners(banners);
                                    pager.setBannerVisible(false);
                                    pager.findViewById(R.id.dividerInterval).setVisibility(View.GONE);
                                }
                                // Rewrites the cache in the background. The role/module's stored
                                // articles and banners are deleted, and the new ones are saved
                                // only when non-empty, so an empty first page leaves the cache
                                // empty.
                                BaseUtils.executeAsyncTask(new AsyncTask<Object, Object, Void>() {
                                    @Override
                                    protected Void doInBackground(Object... params) {
                                        InfoHandler.deleteArticleById(AppApplication.getCurrentUserRole(activity.getBindIid()).getId(),
                                                module.getModuleId());
                                        if (bnbList != null && bnbList.size() > 0) {
                                            InfoHandler.saveBnbList(bnbList, AppApplication.getCurrentUserRole(activity.getBindIid()).getId(),
                                                    module.getModuleId());
                                        }
                                        ArticleBannerHandler.deleteArticleBannerById(
                                                AppApplication.getCurrentUserRole(activity.getBindIid()).getId(),
                                                module.getModuleId());
                                        if (banners.size() > 0)
                                            ArticleBannerHandler.saveArticleBanners(banners,
                                                    AppApplication.getCurrentUserRole(activity.getBindIid()).getId());
                                        return null;
                                    }

                                    @Override
                                    protected void onPostExecute(Void result) {
                                        super.onPostExecute(result);
                                    }
                                });
                            }
                            // Incremented after every successful response, including page one, so
                            // the next scroll asks for the following page.
                            pageNumber++;
                            // Appends the response's listings, skipping ids already held.
                            removeExist(response.getBnbs());
                            bnbListAdapter.setItems(bnbListBeanArrayList);
                            // Same empty rule as the cache path, except that here the banner list
                            // is never null because page one replaced a null with an empty list.
                            if (bnbListBeanArrayList.size() == 0 && banners.size() == 0 && pager.getCommentNotifyVisible() == View.GONE) {
                                emptyView.setVisibility(View.VISIBLE);
                                setEmptyView("民宿列表为空");
                            } else {
                                if (emptyView != null) {
                                    listView.getRefreshableView().setEmptyView(null);
                                    emptyView.setVisibility(View.GONE);
                                }
                            }

                            // A short page ends paging. For example, 10 rows set the footer to
                            // Idle and keep pageNumber moving on, while 4 rows or none set it to
                            // TheEnd after 500 ms.
                            if (response.getBnbs() == null || response.getBnbs().size() < 10) {
                                loadingFooter.setState(LoadingFooter.State.TheEnd, 500);
                            } else {
                                loadingFooter.setState(LoadingFooter.State.Idle);
                            }
                        } else {
                            // A non-success reply returns the footer to Idle, so the next scroll
                            // to the bottom can retry the same page.
                            loadingFooter.setState(LoadingFooter.State.Idle);
                            if (bnbListBeanArrayList.size() == 0 && banners.size() == 0 && pager.getCommentNotifyVisible() == View.GONE) {
                                setEmptyView("民宿列表为空");
                                emptyView.setVisibility(View.VISIBLE);
                            } else {
                                if (emptyView != null) {
                                    listView.getRefreshableView().setEmptyView(null);
                                    emptyView.setVisibility(View.GONE);
                                }
                            }
                        }
                    }
                }, new MyResponseErrorListener(activity) {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                super.onErrorResponse(volleyError);
                listView.onRefreshComplete();
                // On a transport error the footer goes back to Idle after 500 ms, and pageNumber
                // stays unchanged so the same page is requested again.
                loadingFooter.setState(LoadingFooter.State.Idle, 500);
                if (bnbListBeanArrayList.size() == 0 && banners.size() == 0 &&  pager.getCommentNotifyVisible() == View.GONE) {
                    setEmptyView("民宿列表为空");
                    emptyView.setVisibility(View.VISIBLE);
                }
            }
        });
        activity.executeRequest(request, false);
    }

    @Override
    public void updateData(Bundle bundle) {
        super.updateData(bundle);
        if (bundle == null && (isLoaded || (bnbListAdapter == null))) {
            if (bnbListBeanArrayList.size() == 0 && listView != null)
                listView.startLoad(true);
        } else {
            isLoaded = true;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (listView != null)
                        listView.startLoad(bnbListBeanArrayList.size() == 0);
                }
            }, 500);
        }
    }

    @Override
    public void onAddComment(ArticleCommentNotify notify) {

    }

    @Override
    public void reloadLocation(double lat, double lon) {
    }

    @Override
    public void filterMixture(String priceRange) {
        super.filterMixture(priceRange);
        // Expects "min,max", for example "100,300" giving minPrice 100 and maxPrice 300. A
        // non-numeric part keeps the earlier values for any bound not yet parsed.
        String[] strings = priceRange.split(",");
        try {
            minPrice = Integer.parseInt(strings[0]);
            maxPrice = Integer.parseInt(strings[1]);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        // The list jumps to the top, and updateData with a non-null bundle triggers the delayed
        // reload with the new price bounds.
        bnbListAdapter.notifyDataSetChanged();
        listView.getRefreshableView().setSelection(0);
        updateData(new Bundle());
    }

    @Override
    public void filterSearch(String s) {
        // The new text goes out as the queryKey parameter on the next request.
        searchContent = s;
        bnbListAdapter.notifyDataSetChanged();
        listView.getRefreshableView().setSelection(0);
        updateData(new Bundle());
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The parent's adapter also covers the header and footer views, whose items are null, so
        // taps on them are ignored.
        BnbListBean bnbListBean = (BnbListBean) parent.getAdapter().getItem(position);
        if (bnbListBean == null) return;
        BNBDetailActivity.startActivity(bnbListBean.getId(), activity);
    }

    /**
     * Merges a page into the held list. An empty held list takes the page whole; otherwise only
     * listings with unseen ids are appended. For example, with ids 1 to 10 held, a page of 9, 10,
     * 11 adds only 11.
     */
    private void removeExist(List<BnbListBean> bnbList) {
        if (bnbListBeanArrayList.size() == 0 && bnbList != null) {
            bnbListBeanArrayList.addAll(bnbList);
        } else {
            if (bnbList != null && bnbList.size() > 0) {
                List<BnbListBean> newBnbList = new ArrayList<>();
                for (BnbListBean monthListBean : bnbList) {
                    boolean isExist = false;
                    for (BnbListBean temp : bnbListBeanArrayList) {
                        // Compared by each bean's getId value; a match anywhere in the held list
                        // marks the incoming item as present.
                        if (monthListBean.getId() == temp.getId()) {
                            isExist = true;
                        }
                    }
                    if (!isExist) {
                        newBnbList.add(monthListBean);
                    }
                }
                bnbListBeanArrayList.addAll(newBnbList);
            }
        }
    }


}
