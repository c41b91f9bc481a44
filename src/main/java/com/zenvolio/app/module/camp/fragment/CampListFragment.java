/*
 * Shows a paged list of campsites beneath a rolling banner pager and a check-in/check-out date
 * header. When the view is first built, the fragment either fills the list from the local database
 * cache through loadLocalData or, for type 3 arguments, only records a search key. loadNetWorkData
 * requests pages of 10 using the current price, date and search filters. A first page replaces the
 * rows and banners and rewrites the cache in the background, while later pages append only rows
 * with new ids. Filter changes and calendar results scroll to the top and call updateData, which
 * starts a list load after 500 ms; pageNumber, campListBeanArrayList, banners and isNetLoading are
 * shared by all these paths.
 */
package com.zenvolio.app.module.camp.fragment;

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
import com.zenvolio.app.module.camp.activity.CampCalendarDialogActivity;
import com.zenvolio.app.module.camp.activity.CampsiteDetailActivity;
import com.zenvolio.app.module.camp.adapter.CampListAdapter;
import com.zenvolio.app.module.camp.bean.CampListBean;
import com.zenvolio.app.module.camp.holder.CampItemStayTimeHolder;
import com.zenvolio.app.module.camp.view.CampAdvPager;
import com.zenvolio.app.network.restful.api.request.camp.CampListResponse;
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

public class CampListFragment extends SuperTabListFragment {

    /**
     * Root view kept across onCreateView calls so a recreated tab reuses the same list, headers
     * and listeners instead of inflating again.
     */
    private View layout;
    private LinearLayout emptyView;
    private List<ArticleBanner> banners = new ArrayList<>();
    /**
     * Backing list handed to the adapter; it is cleared by a cache load or a first-page response
     * and grown by later pages through removeExist.
     */
    private List<CampListBean> campListBeanArrayList = new ArrayList<>();
    private CampListAdapter bnbListAdapter;
    /**
     * Becomes true on the first updateData call that gets past the early return, after which
     * null-bundle calls no longer schedule the delayed load.
     */
    private boolean isLoaded;
    /**
     * Set true by a successful network response and reset to false when the cache read starts, so
     * cached rows that finish reading after a network page are not allowed to replace it.
     */
    private boolean isNetLoading;
    /**
     * Posts the delayed load in updateData on the looper of the thread that created the fragment.
     */
    private Handler handler = new Handler();
    private CampAdvPager pager;
    private View headerDateChoose;
    private TextView tvCheckIn, tvCheckOut;
    /**
     * Next page to request; pull-to-refresh resets it to 1 and each successful response increments
     * it, so after page 1 succeeds the next load asks for page 2.
     */
    private int pageNumber = 1;
    private String searchContent;
    /**
     * Price bounds sent with every request; both stay 0 until filterMixture parses a value.
     */
    private int maxPrice, minPrice;
    /**
     * Stay dates in epoch milliseconds, initialised in onCreateView and replaced by the calendar
     * result.
     */
    private long checkIn, checkOut;

    /**
     * Restarts the banner roll that onPause stopped, and redraws the rows when
     * AppApplication.isJoinWorld is set.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (pager != null && !pager.isRoll())
            pager.startRoll();
        if (AppApplication.isJoinWorld && bnbListAdapter != null){
            bnbListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Stops the banner roll while the fragment is not shown.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (pager != null && pager.isRoll())
            pager.stopRoll();
    }

    /**
     * Hands this fragment to the superclass notify callback once its view exists.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (notify != null)
            notify.backParent(this);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        // A root that is still attached to a parent is detached and returned as is, so no second
        // set of headers, footer or listeners is added.
        if (layout != null && layout.getParent() != null) {
            ((ViewGroup) layout.getParent()).removeView(layout);
            return layout;
        }
        // setListener runs only for the tab at position 0.
        if (position == 0)
        setListener();
        layout = layoutInflater.inflate(R.layout.fragment_common_list_info, null);
        emptyView = (LinearLayout) layout.findViewById(R.id.vEmpty);
        listView = (PullToRefreshListView) layout.findViewById(R.id.info_list);
        listView.getRefreshableView().setDivider(getResources().getDrawable(R.drawable.divider));
        listView.setBackgroundColor(getResources().getColor(R.color.new_bg_gray));
        listView.getRefreshableView().setBackgroundColor(getResources().getColor(R.color.new_bg_gray));
        //加头部
        pager = new CampAdvPager(getActivity());
        // 添加日期选择器
        headerDateChoose = layoutInflater.inflate(R.layout.holder_bnb_stay_time, null);
        // The date header stays hidden until cached rows or banners appear or a first network page
        // succeeds.
        headerDateChoose.setVisibility(View.GONE);
        tvCheckIn = (TextView) headerDateChoose.findViewById(R.id.checkInTv);
        tvCheckOut = (TextView) headerDateChoose.findViewById(R.id.checkOutTv);
        // Module type 2 gets its own captions on the two date labels.
        if (module != null && module.getType() == 2){
            ((TextView)headerDateChoose.findViewById(R.id.contentInTv)).setText("取车时间");
            ((TextView)headerDateChoose.findViewById(R.id.contentOutTv)).setText("还车时间");
        }
        checkIn = System.currentTimeMillis();
        // The default stay is one day: 24 * 60 * 60 * 1000 = 86,400,000 ms after check-in.
        checkOut = checkIn + 24 * 60 * 60 * 1000;
        setDate();
        // Only the check-in area opens the calendar, with request code 100, which onActivityResult
        // matches.
        headerDateChoose.findViewById(R.id.checkInLL).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CampCalendarDialogActivity.startActivity(checkIn, checkOut, CampListFragment.this, 1, module.getType(), 100);
            }
        });
        bnbListAdapter = new CampListAdapter((AppBarActivity) getActivity(), this);
        if (commentNotify != null)
            onAddComment(commentNotify);
        // Headers go in this order, pager first and date header second, with the loading footer
        // after the rows.
        listView.getRefreshableView().addHeaderView(pager);
        listView.getRefreshableView().addHeaderView(headerDateChoose);
        loadingFooter = new LoadingFooter(getActivity());
        listView.getRefreshableView().addFooterView(loadingFooter.getView());
        listView.setAdapter(bnbListAdapter);
        // Pulling down always restarts from page 1.
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                pageNumber = 1;
                loadNetWorkData();
            }
        });
        // Loads the next page only if the footer is neither loading nor at the end, and only if
        // the list already holds 10 rows; a first page of 7 rows therefore never asks for page 2.
        listView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                if (loadingFooter.getState() == LoadingFooter.State.Loading
                        || loadingFooter.getState() == LoadingFooter.State.TheEnd) {
                    return;
                }
                if (campListBeanArrayList.size() < 10) {
                    return;
                }
                loadingFooter.setState(LoadingFooter.State.Loading);
                loadNetWorkData();
            }
        });
        listView.setOnItemClickListener(this);
        // Type 3 arguments put the fragment in search mode, taking the query from "key" or falling
        // back to the class's simple name, and skip the cached list.
        Bundle arguments = getArguments();
        if (arguments != null && arguments.getInt("type") == 3) {
            if (arguments.containsKey("key")) {
                searchContent = arguments.getString("key");
            }else {
                searchContent = getClass().getSimpleName();
            }
        } else {
            loadLocalData();
        }
        return layout;
    }

    /**
     * Writes both stay dates into the header using the shared formatter in CampItemStayTimeHolder.
     */
    private void setDate() {
        String timeForme = CampItemStayTimeHolder.getTimeForme(checkIn);
        String timeForme1 = CampItemStayTimeHolder.getTimeForme(checkOut);
        tvCheckIn.setText(timeForme);
        tvCheckOut.setText(timeForme1);
    }

    /**
     * Handles the calendar started with code 100; a missing extra becomes 0, and the non-null
     * bundle makes updateData schedule a fresh load with the new dates.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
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
     * Does nothing without a module. Otherwise it reads the cached rows and banners for the
     * current role and module in the background, then shows them on the main thread.
     */
    public void loadLocalData() {
        if (module == null)
            return;
        BaseUtils.executeAsyncTask(new AsyncTask<Object, Object, List<CampListBean>>() {

            @Override
            protected List<CampListBean> doInBackground(Object... params) {
                // Cleared before reading, so a network response that arrives during this task sets
                // it true again and makes onPostExecute drop the cached rows.
                isNetLoading = false;
                List<CampListBean> localList = new ArrayList<>();
                List<LocalArticle> localArticles =
                        InfoHandler.getArticlesByRoleId(AppApplication.getCurrentUserRole(activity.getBindIid()).getId(), module.getModuleId());
                if (localArticles != null) {
                    for (LocalArticle localArticle : localArticles) {
                        // Each cached article stores one campsite as JSON text, which is parsed
                        // back into a CampListBean.
                        localList.add(MyGsonUtils.gson.fromJson(localArticle.getContent(), CampListBean.class));
                    }
                }
                // The banners field is replaced here from the background thread, before
                // onPostExecute reads it.
                banners = ArticleBannerHandler.getArticleBanners(AppApplication.getCurrentUserRole(activity.getBindIid()).getId(), module.getModuleId());
                return localList;
            }

            @Override
            protected void onPostExecute(List<CampListBean> localList) {

                if (banners != null && banners.size() > 0) {
                    pager.setBanners(banners);
                    pager.setBannerVisible(true);
                    pager.findViewById(R.id.dividerInterval).setVisibility(View.GONE);
                    pager.startRoll();
                } else {
                    pager.findViewById(R.id.dividerInterval).setVisibility(View.GONE);
                }
                // Cached rows replace the list only when no network page has succeeded since this
                // task began.
                if (!isNetLoading)
                    campListBeanArrayList.clear();
                if (localList != null && !isNetLoading)
                    campListBeanArrayList.addAll(localList);
                bnbListAdapter.setItems(campListBeanArrayList);

                if (campListBeanArrayList.size() == 0) {
                    pager.findViewById(R.id.dividerInterval).setVisibility(View.GONE);
                }

                // The empty view appears only when there are no rows, the cached banner list is
                // non-null and empty, and the pager's comment notice is gone; a null banner list
                // falls into the else branch and shows the date header.
                if (campListBeanArrayList.size() == 0 && banners != null && banners.size() == 0 && pager.getCommentNotifyVisible() == View.GONE) {
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    headerDateChoose.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);
                    // With data shown from cache, the footer is set to TheEnd, passing 500 as the
                    // second argument.
                    loadingFooter.setState(LoadingFooter.State.TheEnd, 500);
                }
                super.onPostExecute(localList);
            }
        });
    }

    /**
     * Builds one request for pageNumber with the current module, role, price, date and search
     * filters; its pageSize of 10 matches the 10-row thresholds in the last-item listener and in
     * the footer update below.
     */
    @Override
    public void loadNetWorkData() {
        ApiParam param = new ApiParam();
        param.setUrl(Url.CAMP_LIST);
        param.setResponseClazz(CampListResponse.class);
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
        // The type parameter is sent only for module type 2.
        if (module != null && module.getType() == 2){
            param.putParam("type", module.getType());
        }
        ApiRequest<CampListResponse> request = new ApiRequest<>(param,
                new MyResponseListener<CampListResponse>(activity) {
                    @Override
                    public void onResponse(final CampListResponse response) {
                        super.onResponse(response);
                        // The pull-to-refresh spinner is closed whether or not the response
                        // reports success.
                        listView.onRefreshComplete();
                        if (response.isSuccess()) {
                            isNetLoading = true;

                            // A first page resets the screen: it shows the date header, empties
                            // the rows and banners, and takes the banners from the response.
                            if (pageNumber == 1) {
                                headerDateChoose.setVisibility(View.VISIBLE);
                                if (campListBeanArrayList != null) {
                                    campListBeanArrayList.clear();
                                }
                                if (banners != null) {
                                    banners.clear();
                                }
                                // Captured as final so the background cache task below can read
                                // it.
                                final List<CampListBean>  bnbList = response.getCampsites();
                                banners = response.getBanners();
                                // 无论是否为空头部都要刷成接口返回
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
                                    // Setting the possibly null or empty banner list still
                                    // replaces whatever the pager showed before.
                                    pager.setBanners(banners);
                                    pager.setBannerVisible(false);

                                    pager.findViewById(R.id.dividerInterval).setVisibility(View.GONE);
                                }
                                // Rewrites the cache in the background: it deletes this role and
                                // module's stored rows and banners, then saves the new ones only
                                // if any came back.
                                BaseUtils.executeAsyncTask(new AsyncTask<Object, Object, Void>() {
                                    @Override
                                    protected Void doInBackground(Object... params) {
                                        InfoHandler.deleteArticleById(AppApplication.getCurrentUserRole(activity.getBindIid()).getId(), module.getModuleId());
                                        if (bnbList != null && bnbList.size() > 0) {
                                            InfoHandler.saveCampList(bnbList, AppApplication.getCurrentUserRole(activity.getBindIid()).getId(), CampListFragment.this.module.getModuleId());
                                        }
                                        ArticleBannerHandler.deleteArticleBannerById(AppApplication.getCurrentUserRole(activity.getBindIid()).getId(), module.getModuleId());
                                        if (banners != null && banners.size() > 0) {
                                            ArticleBannerHandler.saveArticleBanners(banners, AppApplication.getCurrentUserRole(activity.getBindIid()).getId());
                                        }
                                        return null;
                                    }

                                    @Override
                                    protected void onPostExecute(Void aVoid) {
                                        super.onPostExecute(aVoid);
                                    }
                                });
                            }
                            // Advances after every successful page, including the first.
                            pageNumber++;
                            // Appends the page's rows without duplicating ids already in the list.
                            removeExist(response.getCampsites());
                            bnbListAdapter.setItems(campListBeanArrayList);
                            // The empty-state text is set only when there are no rows and no
                            // banners and the pager's comment notice is hidden.
                            if (campListBeanArrayList.size() == 0 && (banners == null || banners.size() == 0) && pager.getCommentNotifyVisible() == View.GONE) {
                                emptyView.setVisibility(View.VISIBLE);
                                setEmptyView("营地列表为空");
                            } else {
                                if (emptyView != null) {
                                    listView.getRefreshableView().setEmptyView(null);
                                    emptyView.setVisibility(View.GONE);
                                }
                            }
                            // A full page of 10 or more leaves the footer Idle so scrolling can
                            // request more, while a short page such as 6 rows ends the list.
                            if (response.getCampsites() != null && response.getCampsites().size() >= 10) {
                                loadingFooter.setState(LoadingFooter.State.Idle);
                            } else {
                                loadingFooter.setState(LoadingFooter.State.TheEnd, 500);
                            }
                        } else {
                            // On an unsuccessful response pageNumber is not advanced, and the
                            // footer returns to Idle so the same page can be requested again.
                            loadingFooter.setState(LoadingFooter.State.Idle);
                            if (campListBeanArrayList.size() == 0 && (banners == null || banners.size() == 0) && pager.getCommentNotifyVisible() == View.GONE) {
                                setEmptyView("营地列表为空");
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
            public void onErrorResponse(VolleyError e) {
                super.onErrorResponse(e);
                listView.onRefreshComplete();
                loadingFooter.setState(LoadingFooter.State.Idle, 500);
                if (campListBeanArrayList.size() == 0 && (banners == null || banners.size() == 0) && pager.getCommentNotifyVisible() == View.GONE) {
                    setEmptyView("营地列表为空");
                    emptyView.setVisibility(View.VISIBLE);
                }
            }
        });
        // Hands the request to the host activity, passing false as its second argument.
        activity.executeRequest(request, false);
    }

    /**
     * A null bundle after the first load, or before the adapter exists, starts a load at once only
     * when the list is empty and then returns. Any other call marks the fragment loaded and starts
     * a load after 500 ms, passing true when the list is empty.
     */
    @Override
    public void updateData(Bundle bundle) {
        super.updateData(bundle);
        if (bundle == null && (isLoaded || bnbListAdapter == null)) {
            if (campListBeanArrayList.size() == 0 && listView != null)
                listView.startLoad(true);
            return;
        }
        isLoaded = true;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (listView != null)
                    listView.startLoad(campListBeanArrayList.size() == 0);
            }
        }, 500);
    }

    /**
     * Called from onCreateView when commentNotify is set.
     */
    @Override
    public void onAddComment(ArticleCommentNotify commentNotify) {

    }

    /**
     * Expects "min,max", so "100,500" sets minPrice 100 and maxPrice 500. The value "100" sets
     * only minPrice before the index error, and "abc" leaves both unchanged; a reload is scheduled
     * in every case.
     */
    @Override
    public void filterMixture(String price) {
        super.filterMixture(price);
        String[] split = price.split(",");
        try {
            minPrice = Integer.parseInt(split[0]);
            maxPrice = Integer.parseInt(split[1]);
        } catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
            e.printStackTrace();
        }
        bnbListAdapter.notifyDataSetChanged();
        listView.getRefreshableView().setSelection(0);
        updateData(new Bundle());
    }

    /**
     * Location changes have no effect on this list.
     */
    @Override
    public void reloadLocation(double latitude, double longitude) {

    }

    /**
     * Stores the query sent as queryKey, scrolls to the top and schedules a reload through
     * updateData.
     */
    @Override
    public void filterSearch(String searchText) {
        searchContent = searchText;
        bnbListAdapter.notifyDataSetChanged();
        listView.getRefreshableView().setSelection(0);
        updateData(new Bundle());
    }

    /**
     * Items are read through the list's own adapter, which includes the header rows, so a null
     * item is ignored and only campsite rows open the detail screen.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        CampListBean campListBean = (CampListBean) parent.getAdapter().getItem(position);
        if (campListBean != null)
            CampsiteDetailActivity.startActivity(activity, campListBean.getId(),campListBean.getName(), module.getType());
    }

    /**
     * An empty list takes the whole batch as is. Otherwise each incoming row is compared with
     * every existing row by id and appended only if it has no match, so existing ids {1,2} and
     * incoming {2,3} append just 3. A null or empty batch changes nothing.
     */
    private void removeExist(List<CampListBean> hotels) {
        if (campListBeanArrayList.size() == 0 && hotels != null) {
            campListBeanArrayList.addAll(hotels);
        } else {
            if (hotels != null && hotels.size() > 0) {
                List<CampListBean> result = new ArrayList<>();
                for (CampListBean hotel : hotels) {
                    boolean exist = false;
                    for (CampListBean hotelOld : campListBeanArrayList) {
                        if (hotel.getId() == hotelOld.getId())
                            exist = true;
                    }
                    if (!exist) {
                        result.add(hotel);
                    }
                }
                campListBeanArrayList.addAll(result);
            }
        }
    }
}
