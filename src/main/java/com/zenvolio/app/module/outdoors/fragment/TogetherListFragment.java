/*
 * Shows a pull-to-refresh list of MateInfo entries under an AdvPager banner header. The list is
 * filled first from rows cached in the local database and then from a paged network request. The
 * item list, the banner list and pageNumber are shared by the local load, the network callbacks
 * and the load-more listener. Page 1 replaces the list and banners and rewrites the cache in the
 * background, while each later page of up to 10 is appended after dropping entries whose nonzero
 * id is already shown. Filter and search calls store their text, which the request sends, and then
 * restart loading through updateData.
 */
package com.zenvolio.app.module.outdoors.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.zenvolio.app.R;
import com.zenvolio.app.activity.IndexActivity;
import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.database.handler.InfoHandler;
import com.zenvolio.app.module.outdoors.activity.OutdoorsDetailActivity;
import com.zenvolio.app.module.outdoors.adapter.HomeMeetingAdapter;
import com.zenvolio.app.network.restful.api.request.outdoors.MateGetListParam;
import com.zenvolio.app.network.restful.api.request.outdoors.MateGetListResponse;
import com.zenvolio.app.network.restful.api.request.outdoors.MateInfo;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.database.bean.ArticleCommentNotify;
import com.zenvolio.core.database.bean.LocalArticle;
import com.zenvolio.core.database.handler.ArticleBannerHandler;
import com.zenvolio.core.database.handler.ArticleCommentNotifyHandler;
import com.zenvolio.core.fragment.SuperTabListFragment;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.network.restful.api.request.config.ArticleBanner;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.MyGsonUtils;
import com.zenvolio.core.view.AdvPager;
import com.zenvolio.core.view.LoadingFooter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class TogetherListFragment extends SuperTabListFragment {
    private HomeMeetingAdapter adapter;
    /**
     * Set the first time updateData schedules a delayed load, so later calls with a null bundle
     * reload only when the list is empty.
     */
    private boolean isLoaded;
    private Handler handler = new Handler();
    /**
     * Items currently shown; the adapter is given this same list, which is cleared for page 1 and
     * appended to by removeExist.
     */
    private List<MateInfo> mateInfoArrayList = new ArrayList<>();
    /**
     * Header banners, replaced by the local load or by page 1 of a network response, and also
     * checked when deciding whether to show the empty view.
     */
    private List<ArticleBanner> articleBannerArrayList = new ArrayList<>();
    private AdvPager pager;
    private LinearLayout emptyView;
    private View layout;
    /**
     * Tag filter sent with each request; a value containing '|' goes as a multi-tag parameter, any
     * other value as a single tag.
     */
    private String filterContent;
    /**
     * Search key sent as the query key when not empty; set from the arguments when type is 3, or
     * by filterSearch.
     */
    private String searchContent;
    /**
     * Next page to request, starting at 1; incremented after each successful response and reset to
     * 1 by pull-to-refresh.
     */
    private int pageNumber = 1;

    public TogetherListFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void reloadLocation(double latitude, double longitude) {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated layout is kept and reused: if it is still attached to an old parent it is
        // detached and returned at once, so the adapter, header and listeners are not set up a
        // second time.
        if (layout != null && layout.getParent() != null) {
            ViewGroup parent = (ViewGroup) layout.getParent();
            parent.removeView(layout);
            return layout;
        }
        if (position == 0) {
            setListener();
        }
        this.layout = layoutInflater.inflate(R.layout.fragment_common_list_info, null);
        emptyView = (LinearLayout) layout.findViewById(R.id.vEmpty);
        listView = (PullToRefreshListView) layout.findViewById(R.id.info_list);
        listView.getRefreshableView().setDivider(null);
        listView.getRefreshableView().setBackgroundColor(getResources().getColor(R.color.new_bg_gray));

        //banner
        pager = new AdvPager(getActivity());
        // Clicking the header hides the comment notice inside it.
        pager.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pager.setCommentNotifyVisible(false);
            }
        });
        adapter = new HomeMeetingAdapter((AppBarActivity) getActivity(), this);
        // A notice that arrived before the view existed is applied now, because onAddComment only
        // updates the pager when it is non-null.
        if (commentNotify != null) {
            onAddComment(commentNotify);
        }
        // The pager is added as a list header and the loading footer as a list footer before the
        // adapter is set.
        listView.getRefreshableView().addHeaderView(pager);
        loadingFooter = new LoadingFooter(getActivity());
        listView.getRefreshableView().addFooterView(loadingFooter.getView());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull-down refresh always starts again from page 1, so the response replaces
                // the list instead of appending to it.
                pageNumber = 1;
                loadNetWorkData();
            }
        });
        listView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // Load-more is skipped while a load is running, after the last page was reached,
                // or while fewer than 10 items are shown, that is, when the list does not yet hold
                // a full page.
                if (loadingFooter.getState() == LoadingFooter.State.Loading
                        || loadingFooter.getState() == LoadingFooter.State.TheEnd ||
                        mateInfoArrayList.size() < 10) {
                    return;
                } else {
                    loadingFooter.setState(LoadingFooter.State.Loading);
                    loadNetWorkData();
                }
            }
        });
        Bundle bundle = getArguments();
        // With type 3 no cached rows are loaded; the search key comes from 'key' or, if that is
        // absent, from the class simple name.
        if (bundle != null && bundle.getInt("type") == 3) {
            //搜索
            if (bundle.containsKey("key")) {
                searchContent = bundle.getString("key");
            } else {
                searchContent = this.getClass().getSimpleName();
            }
        } else {
            loadLocalData();
        }

        return layout;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The banner rolls only while the fragment is resumed; onPause stops it.
        if (pager != null && !pager.isRoll()) {
            pager.startRoll();
        }
        // When AppApplication.isJoinWorld is set, the rows are redrawn on every resume.
        if (AppApplication.isJoinWorld) {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (pager != null && pager.isRoll()) {
            pager.stopRoll();
        }
    }

    /**
     * Reads the cached items and banners for the current role and module on a background thread,
     * then shows them on the UI thread; does nothing if module is null.
     */
    public void loadLocalData() {
        if (module == null) {
            return;
        }
        BaseUtils.executeAsyncTask(new AsyncTask<Object, Object, List<MateInfo>>() {
            @Override
            protected List<MateInfo> doInBackground(Object... objects) {

                List<MateInfo> mateInfoList = new ArrayList<>();
                List<LocalArticle> localArticleList = InfoHandler.getArticlesByRoleId(AppApplication
                        .getCurrentUserRole(activity.getBindIid()).getId(), module.getModuleId());
                if (localArticleList != null) {
                    for (LocalArticle localArticle : localArticleList) {
                        // Each cached row holds a MateInfo as JSON in its content, which Gson
                        // parses back.
                        mateInfoList.add(MyGsonUtils.gson.fromJson(localArticle.getContent(), MateInfo.class));
                    }
                }
                // The banner field is assigned on the background thread and then read in
                // onPostExecute.
                articleBannerArrayList = ArticleBannerHandler.getArticleBanners(AppApplication
                        .getCurrentUserRole(activity.getBindIid())
                        .getId(), module.getModuleId());
                return mateInfoList;
            }

            @Override
            protected void onPostExecute(List<MateInfo> mateInfos) {
                if (articleBannerArrayList != null && articleBannerArrayList.size() > 0) {
                    pager.setBanners(articleBannerArrayList);
                    pager.setBannerVisible(true);
                    pager.findViewById(R.id.dividerInterval).setVisibility(View.VISIBLE);
                    pager.startRoll();
                } else {
                    pager.findViewById(R.id.dividerInterval).setVisibility(View.GONE);
                }
                // The list is cleared even when the cache is empty, but the adapter is handed the
                // list only when there are rows.
                mateInfoArrayList.clear();
                if (mateInfos != null && mateInfos.size() > 0) {
                    mateInfoArrayList.addAll(mateInfos);
                    adapter.setItems(mateInfoArrayList);
                    adapter.notifyDataSetChanged();
                }
                if (mateInfoArrayList.size() == 0) {
                    pager.findViewById(R.id.dividerInterval).setVisibility(View.GONE);
                }
                // The empty view stays hidden if there are items, if the banner list is null or
                // non-empty, or if the comment notice is showing; for example no items, an empty
                // banner list and a hidden notice show it.
                if (mateInfoArrayList.size() != 0 || (articleBannerArrayList == null ||
                        articleBannerArrayList.size() != 0) ||
                        pager.getCommentNotifyVisible() != View.GONE) {
                    emptyView.setVisibility(View.GONE);
                    loadingFooter.setState(LoadingFooter.State.TheEnd, 500);
                } else {
                    emptyView.setVisibility(View.VISIBLE);
                }

                loadingFooter.setState(LoadingFooter.State.TheEnd, 500);

                super.onPostExecute(mateInfos);
            }
        });
    }

    /**
     * Requests page pageNumber with a page size of 10 for the current role's interest id, role id
     * and module, adding tag and search parameters; nothing is sent when module is null.
     */
    @Override
    public void loadNetWorkData() {
        if (module == null) {
            return;
        }
        MateGetListParam param = new MateGetListParam(AppApplication.getAccessToken());
        param.setApiIid(AppApplication.getCurrentUserRole(activity.getBindIid()).getInterestId());
        param.setApiRid(AppApplication.getCurrentUserRole(activity.getBindIid()).getId());
        param.setApiPageNum(pageNumber);
        param.setApiPageSize(10);
        param.setApiModuleId((long) module.getModuleId());
        // For example "a|b" is sent as a multi-tag value and "a" as a single tag; an empty or null
        // filter is passed to setApiTag unchanged.
        if (!TextUtils.isEmpty(filterContent) && filterContent.contains("|")) {
            param.setApiMultiTag(filterContent);
        } else {
            param.setApiTag(filterContent);
        }
        if (!TextUtils.isEmpty(searchContent)) {
            param.setApiQueryKey(searchContent);
        }

        executeRequest(new ApiRequest(param, new MyResponseListener<MateGetListResponse>(getActivity()) {
            @Override
            public void onResponse(MateGetListResponse response) {
                super.onResponse(response);
                // The pull-to-refresh spinner is stopped for every response, successful or not.
                listView.onRefreshComplete();
                if (response.isSuccess()) {
                    // Only page 1 resets the list and banners and refreshes the cache; later pages
                    // are just appended.
                    if (pageNumber == 1) {
                        mateInfoArrayList.clear();
                        final List<MateInfo> infos = response.getActivityList();
                        if (articleBannerArrayList != null) {
                            articleBannerArrayList.clear();
                        }
                        // If the response has no banners, the old list stays cleared, so the
                        // header is given an empty list and hidden.
                        if (response.getBanners() != null) {
                            articleBannerArrayList = response.getBanners();
                        }
                        if (articleBannerArrayList != null && articleBannerArrayList.size() > 0) {
                            pager.setBanners(articleBannerArrayList);
                            pager.setBannerVisible(true);
                            // The divider under the banner is shown only when there are also items
                            // below it.
                            if (infos != null && infos.size() > 0) {
                                pager.findViewById(R.id.dividerInterval).setVisibility(View.VISIBLE);
                            } else {
                                pager.findViewById(R.id.dividerInterval).setVisibility(View.GONE);
                            }
                            pager.startRoll();
                        } else {
                            pager.setBanners(articleBannerArrayList);
                            pager.setBannerVisible(false);
                            pager.findViewById(R.id.dividerInterval).setVisibility(View.GONE);
                        }
                        // The cache for this role and module is replaced in the background: old
                        // rows and banners are deleted, then the new ones are saved if there are
                        // any, so the next loadLocalData shows this first page.
                        BaseUtils.executeAsyncTask(new AsyncTask<Object, Object, Void>() {
                            @Override
                            protected Void doInBackground(Object... objects) {
                                InfoHandler.deleteArticleById(AppApplication
                                        .getCurrentUserRole(activity.getBindIid()).getId(), module.getModuleId());

                                if (infos != null && infos.size() > 0) {
                                    InfoHandler.saveMates(infos,
                                            AppApplication.getCurrentUserRole(activity.getBindIid()).getId(), module.getModuleId());
                                }
                                ArticleBannerHandler.deleteArticleBannerById(AppApplication
                                        .getCurrentUserRole(activity.getBindIid())
                                        .getId(), module.getModuleId());
                                if (articleBannerArrayList.size() > 0) {
                                    ArticleBannerHandler.saveArticleBanners(articleBannerArrayList
                                            , AppApplication.getCurrentUserRole(activity.getBindIid()).getId());
                                }

                                return null;
                            }

                            @Override
                            protected void onPostExecute(Void aVoid) {
                                super.onPostExecute(aVoid);
                            }
                        });
                    }
                    // pageNumber advances before items are added; for page 1 the list was just
                    // cleared, so removeExist adds every returned item.
                    pageNumber++;
                    if (response.getActivityList() != null) {
                        removeExist(response.getActivityList());
                    }
                    adapter.setItems(mateInfoArrayList);
                    adapter.notifyDataSetChanged();
                    // The empty view and its message appear only when there are no items, no
                    // banners and no visible comment notice.
                    if (mateInfoArrayList.size() == 0 && articleBannerArrayList.size() == 0 &&
                            pager.getCommentNotifyVisible() == View.GONE) {
                        emptyView.setVisibility(View.VISIBLE);
                        setEmptyView(String.format("暂时没有%s", getString(R.string.company_meet_name)));
                    } else {
                        if (emptyView != null) {
                            listView.getRefreshableView().setEmptyView(null);
                            emptyView.setVisibility(View.GONE);
                        }
                        emptyView.setVisibility(View.GONE);
                    }
                    // A page of 10 or more leaves the footer idle, so scrolling to the end loads
                    // the next page; a shorter page marks the end.
                    if (response.getActivityList() != null && response.getActivityList().size() >= 10) {
                        loadingFooter.setState(LoadingFooter.State.Idle);
                    } else {
                        loadingFooter.setState(LoadingFooter.State.TheEnd, 500);
                    }
                } else {
                    // On a response that is not a success, the footer returns to idle and
                    // pageNumber is not advanced, so the same page is requested again next time.
                    loadingFooter.setState(LoadingFooter.State.Idle);
                    if (mateInfoArrayList.size() == 0 && articleBannerArrayList.size() == 0 && pager.getCommentNotifyVisible()
                            == View.GONE) {
                        setEmptyView(String.format("暂时没有%s", getString(R.string.company_meet_name)));
                        emptyView.setVisibility(View.VISIBLE);
                    } else {
                        if (emptyView != null) {
                            listView.getRefreshableView().setEmptyView(null);
                            emptyView.setVisibility(View.GONE);
                        }
                        emptyView.setVisibility(View.GONE);
                    }
                }
            }
        }, new MyResponseErrorListener(getActivity()) {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                super.onErrorResponse(volleyError);
                listView.onRefreshComplete();
                // On a network error the footer is set back to idle and pageNumber is unchanged;
                // the empty view is shown only when no items, banners or notice are displayed.
                loadingFooter.setState(LoadingFooter.State.Idle, 500);
                if (mateInfoArrayList.size() == 0 && articleBannerArrayList.size() == 0
                        && pager.getCommentNotifyVisible() == View.GONE) {
                    setEmptyView(String.format("暂时没有%s", getString(R.string.company_meet_name)));
                    emptyView.setVisibility(View.VISIBLE);
                }
            }
        }), false);
    }

    //根据搜索内容过滤
    @Override
    public void filterSearch(String searchContent) {
        // Stores the new key, scrolls to the top and calls updateData with a non-null bundle,
        // which always schedules a new load.
        this.searchContent = searchContent;
        adapter.notifyDataSetChanged();
        listView.getRefreshableView().setSelection(0);
        updateData(new Bundle());
    }

    @Override
    public void updateData(Bundle bundle) {
        super.updateData(bundle);
        // A non-null bundle always schedules a load 500 ms later. A null bundle does so only on
        // the first call once the adapter exists, and otherwise starts a load at once only when
        // the list is empty.
        if ((!isLoaded && adapter != null || bundle != null)) {
            isLoaded = true;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    listView.startLoad(mateInfoArrayList == null || mateInfoArrayList.size() == 0);
                }
            }, 500);
        } else if (mateInfoArrayList == null || mateInfoArrayList.size() == 0) {
            listView.startLoad(true);
        }
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Once the view exists, the fragment passes itself to notify.backParent when notify is
        // set.
        if (notify != null) {
            notify.backParent(this);
        }

    }

    @Override
    public void onAddComment(final ArticleCommentNotify comment) {
        // The unread count is read on the calling thread, and the views are then updated through a
        // runnable posted to the handler.
        final long count = ArticleCommentNotifyHandler.getUnreadCount(AppApplication
                .getCurrentUserRole(activity.getBindIid()).getId());
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The notice is shown only with a positive count, a non-null comment and an
                // attached fragment, and showing it hides the empty view. A count of 0 leaves the
                // pager unchanged but is still passed to IndexActivity.
                if (count > 0 && comment != null && isAdded()) {
                    if (pager != null) {
                        pager.setNotifyCount(count);
                        pager.setNotifyIcon(comment.getSenderImg());
                        pager.setCommentNotifyVisible(true);
                        if (emptyView != null) {
                            emptyView.setVisibility(View.GONE);
                            listView.getRefreshableView().setEmptyView(null);
                        }
                    }
                }
                if (getActivity() != null && getActivity() instanceof IndexActivity) {
                    ((IndexActivity) getActivity()).updateArticleMsgNumber(count);
                }
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The list resolves the position itself, with header and footer rows counted, and a null
        // item is ignored.
        MateInfo item = (MateInfo) parent.getItemAtPosition(position);
        if (item != null) {
            // The detail screen is started from the parent fragment when there is one, and
            // otherwise from the activity, with the same arguments.
            if (getParentFragment() != null) {
                OutdoorsDetailActivity.start(getParentFragment(), 2,
                        String.valueOf(item.getId()), item.getTitle(),
                        1092);
            } else {
                OutdoorsDetailActivity.start(getActivity(), 2,
                        String.valueOf(item.getId()), item.getTitle(),
                        1092);
            }
        }
    }

    @Override
    public void filterMixture(String content) {
        // The filter is stored before the superclass call and the reload, so the next request
        // carries it.
        this.filterContent = content;
        super.filterMixture(content);
        adapter.notifyDataSetChanged();
        listView.getRefreshableView().setSelection(0);
        updateData(new Bundle());
    }

    //去除mateInfoArrayList中已经存在的
    private void removeExist(List<MateInfo> newArticleList) {
        // Appends new items to the shown list, skipping any whose id matches a shown item; id 0
        // never counts as a match. For example, shown ids [5, 7] and new ids [7, 0, 9] add 0 and
        // 9. Repeats within the new list are not checked, and when the shown list is empty every
        // new item is added.
        if (mateInfoArrayList.size() == 0 && newArticleList != null) {
            mateInfoArrayList.addAll(newArticleList);
            return;
        }
        if (newArticleList != null && newArticleList.size() > 0) {
            List<MateInfo> filterList = new ArrayList<MateInfo>();
            for (MateInfo info : newArticleList) {
                boolean isExist = false;
                for (MateInfo exist : mateInfoArrayList) {
                    if((info.getId() != 0 && exist.getId() != 0) && info.getId() == exist.getId()) {
                        isExist = true;
                    }
                }
                if (!isExist) {
                    filterList.add(info);
                }
            }
            mateInfoArrayList.addAll(filterList);
        }
    }


}
