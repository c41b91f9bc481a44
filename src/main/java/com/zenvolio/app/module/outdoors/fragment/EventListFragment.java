/*
 * Lists outdoor events in a pull-to-refresh list, with a rolling banner pager as the list header,
 * a load-more footer, and a collapsible calendar panel that shows the events for one chosen day.
 * Unless the arguments mark it as a search tab, it first shows events and banners cached in the
 * local database, and later network loads replace or extend them. The network requests share
 * pageNumber, filterFlag and searchContent; filterMixture and filterSearch change the last two and
 * restart loading through updateData. Picking a calendar day sets timeSpan, which drives a
 * separate per-day request whose results feed only the calendar's own adapter. selectInfo keeps
 * the last tapped event so outerPraise and outerJoin can patch it in place after the detail screen
 * returns.
 */
package com.zenvolio.app.module.outdoors.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.zenvolio.app.R;
import com.zenvolio.app.activity.IndexActivity;
import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.database.handler.InfoHandler;
import com.zenvolio.app.module.outdoors.activity.EventInfoActivity;
import com.zenvolio.app.module.outdoors.adapter.HomeActivityAdapter;
import com.zenvolio.app.module.outdoors.bean.ActivityInfo;
import com.zenvolio.app.module.running.utils.TimeUtils;
import com.zenvolio.app.network.restful.api.request.outdoors.ActivityGetGfActListParam;
import com.zenvolio.app.network.restful.api.request.outdoors.ActivityGetGfActListResponse;
import com.zenvolio.app.view.common.CustomDayView;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.config.Url;
import com.zenvolio.core.database.bean.ArticleCommentNotify;
import com.zenvolio.core.database.bean.LocalArticle;
import com.zenvolio.core.database.handler.ArticleBannerHandler;
import com.zenvolio.core.database.handler.ArticleCommentNotifyHandler;
import com.zenvolio.core.fragment.SuperTabListFragment;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.network.restful.api.request.config.ArticleBanner;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.LogUtils;
import com.zenvolio.core.util.MyGsonUtils;
import com.zenvolio.core.view.AdvPager;
import com.zenvolio.core.view.LoadingFooter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ldf.calendar.Utils;
import com.ldf.calendar.component.CalendarAttr;
import com.ldf.calendar.component.CalendarViewAdapter;
import com.ldf.calendar.interf.OnSelectDateListener;
import com.ldf.calendar.model.CalendarDate;
import com.ldf.calendar.view.Calendar;
import com.ldf.calendar.view.MonthPager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class EventListFragment extends SuperTabListFragment {

    /**
     * task holds the local-cache load and saveInfoTask the most recent cache write; onDestroy
     * cancels both so neither finishes against a destroyed view.
     */
    private AsyncTask task, saveInfoTask;
    /**
     * The event last opened from the list; outerPraise and outerJoin change this object directly
     * and then redraw the adapter.
     */
    private ActivityInfo selectInfo;
    private AdvPager pager;

    /**
     * Sent as the query key on network requests, but only when it is non-empty.
     */
    private String searchContent;

    private Handler normalHandler = new Handler();

    private List<ActivityInfo> activityInfoList = new ArrayList<>();
    private HomeActivityAdapter homeActivityAdapter;
    private List<ArticleBanner> bannerList = new ArrayList<>();
    /**
     * Sent as the multi tag on every network request; it stays null until filterMixture sets it.
     */
    private String filterFlag;
    /**
     * 1-based page to request next: pull-to-refresh resets it to 1 and each successful response
     * increments it, so after a refresh the next load-more asks for page 2.
     */
    private int pageNumber = 1;
    private LinearLayout emptyView;


    /**
     * 日历控件
     */
    private Context context;
    MonthPager monthPager;
    TextView tvMonth;
    TextView tvYear;
    private ArrayList<Calendar> currentCalendars = new ArrayList<>();
    private CalendarViewAdapter calendarAdapter;
    private OnSelectDateListener onSelectDateListener;
    private CalendarDate currentDate;
    private boolean initiated = false;
    RecyclerView rvToDoList;
    /**
     * Set by the first updateData call that takes the delayed-start branch.
     */
    private boolean isLoad;

    /**
     * Root view kept across view recreation so onCreateView can hand back the same tree with its
     * adapter and data still loaded.
     */
    private View layout;

    private CalenderEventAdapter mAdapter;
    /**
     * bannerListTime and activityInfoListTime hold the last per-day calendar response; timeSpan is
     * the selected day's timestamp, and 0 means no day has been picked yet.
     */
    private List<ArticleBanner> bannerListTime;
    private long timeSpan;
    private List<ActivityInfo> activityInfoListTime;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A root that is still attached to an old parent is detached and reused as it is; if it
        // exists but has no parent, everything below is rebuilt and inflated again.
        if (layout != null && layout.getParent() != null) {
            ((ViewGroup) layout.getParent()).removeView(layout);
            return layout;
        }
        if (position == 0) {
            setListener();
        }

        context = getActivity();
        layout = layoutInflater.inflate(R.layout.fragment_event_list_info, null);
        emptyView = (LinearLayout) layout.findViewById(R.id.vEmpty);
        listView = (PullToRefreshListView) layout.findViewById(R.id.info_list);
        listView.getRefreshableView().setDivider(null);

        pager = new AdvPager(getActivity());
        pager.setClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }

        });
        homeActivityAdapter = new HomeActivityAdapter((AppBarActivity) activity, this);

        // A comment notification that arrived before the view existed is applied now, because
        // onAddComment writes its count and icon onto the pager created just above.
        if (commentNotify != null) {
            onAddComment(commentNotify);
        }

        // Header and footer are added before setAdapter, which older ListView versions require for
        // header views.
        listView.getRefreshableView().addHeaderView(pager);
        loadingFooter = new LoadingFooter(getActivity());
        listView.getRefreshableView().addFooterView(loadingFooter.getView());
        listView.setAdapter(homeActivityAdapter);
        listView.setOnItemClickListener(this);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Restarting at page 1 makes the response handler clear the list and rewrite the
                // local cache rather than append.
                pageNumber = 1;
                loadNetWorkData();
            }
        });
        listView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // Skipped while a request is in flight or after the last page, so reaching the
                // bottom repeatedly cannot fire duplicate requests.
                if (loadingFooter.getState() == LoadingFooter.State.Loading
                        || loadingFooter.getState() == LoadingFooter.State.TheEnd) {
                    return;
                }
                // 资讯个数过少,则不进行上拉加载
                if (activityInfoList.size() < 10) {
                    // 10 matches the page size that loadNetWorkData requests.
                    return;
                }
                loadingFooter.setState(LoadingFooter.State.Loading);
                loadNetWorkData();
            }
        });
        // The calendar views must be found before anything below touches them.
        initView();
        Bundle bundle = getArguments();
        // Type 3 is handled as a search: the query comes from the "key" argument, or from the
        // class's simple name, and no cached data is shown. Any other type, or no arguments at
        // all, shows the local cache first.
        if (bundle != null) {
            int type = bundle.getInt("type");
            if (type == 3) {
                if (bundle.containsKey("key")) {
                    searchContent = bundle.getString("key");
                } else {
                    searchContent = this.getClass().getSimpleName();
                }
            } else {
                loadLocalData();

            }
        } else {
            loadLocalData();
        }

        return layout;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs once the view exists, so whoever receives backParent gets a fragment whose list and
        // pager are already built.
        if (notify != null) {
            notify.backParent(this);
        }
    }

    @Override
    public void filterMixture(String flag) {
        // The new flag only takes effect on the next request; the list scrolls to the top before
        // the reload starts.
        filterFlag = flag;
        listView.getRefreshableView().setSelection(0);


        // A non-null Bundle makes updateData take its delayed-start branch whatever isLoad is.
        updateData(new Bundle());
    }

    /**
     * Toggles the calendar panel. Opening it re-requests the selected day's events (this does
     * nothing while timeSpan is 0) and shows either the main feed or the last per-day result. If
     * the calendar is in week mode, the list is scrolled and the calendar returns to month view.
     * Closing it clears the calendar list.
     */
    public void showCalender() {
        if (calenderLl.getVisibility() == View.GONE) {
            getCalenderActivity(timeSpan);

            calenderLl.setVisibility(View.VISIBLE);
            // No day selected yet, so the calendar list mirrors the main feed and its banners.
            if (timeSpan == 0) {
                mAdapter.setData(activityInfoList, bannerList);
            } else {
                mAdapter.setData(activityInfoListTime, bannerListTime);
            }
            // Before switching to month view, the list is scrolled by the month pager's height,
            // which initView sets.
            if (calendarAdapter.getCalendarType() == CalendarAttr.CalendarType.WEEK) {
                Utils.scrollTo(content, rvToDoList, monthPager.getViewHeight(), 200);//关键代码
                calendarAdapter.switchToMonth();
            }
        } else {
            calenderLl.setVisibility(View.GONE);
            mAdapter.setData(null, null);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The banners roll only while the fragment is resumed; onPause stops them.
        if (pager != null && !pager.isRoll()) {
            pager.startRoll();
        }
        if (AppApplication.isJoinWorld && homeActivityAdapter != null) {
            homeActivityAdapter.notifyDataSetChanged();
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
     * Reads cached events for the current role and module on a background thread, parsing each
     * stored JSON content into an ActivityInfo. The UI is then rebuilt from that list and the
     * cached banners.
     */
    public void loadLocalData() {
        // Without a module there is no id to key the cache by, so nothing is loaded.
        if (module == null)
            return;
        task = new AsyncTask<Object, Object, List<ActivityInfo>>() {

            @Override
            protected List<ActivityInfo> doInBackground(Object... params) {
                List<ActivityInfo> list = new ArrayList<>();
                List<LocalArticle> localArticleList = InfoHandler.getArticlesByRoleId(AppApplication
                        .getCurrentUserRole(activity.getBindIid()).getId(), module.getModuleId());
                if (localArticleList != null) {
                    for (LocalArticle localArticle : localArticleList) {
                        list.add(MyGsonUtils.gson.fromJson(localArticle.getContent(), ActivityInfo.class));
                    }
                }
                // The banners are written straight to the field instead of being returned, and
                // onPostExecute reads that field on the UI thread.
                bannerList = ArticleBannerHandler
                        .getArticleBanners(AppApplication.getCurrentUserRole(activity.getBindIid()).getId(),
                                module.getModuleId());
                return list;
            }

            @Override
            protected void onPostExecute(List<ActivityInfo> activityInfos) {
                // The divider under the banners is shown only when banners exist; it is hidden
                // again below if there are no events.
                if (bannerList != null && bannerList.size() > 0) {
                    pager.setBanners(bannerList);
                    pager.setBannerVisible(true);
                    pager.findViewById(R.id.dividerInterval).setVisibility(View.VISIBLE);
                    pager.startRoll();
                } else {
                    pager.findViewById(R.id.dividerInterval).setVisibility(View.GONE);
                }
                activityInfoList.clear();
                if (activityInfos != null) {
                    activityInfoList.addAll(activityInfos);
                    homeActivityAdapter.setItems(activityInfoList);
                    homeActivityAdapter.notifyDataSetChanged();
                }
                if (activityInfoList.size() == 0) {
                    pager.findViewById(R.id.dividerInterval).setVisibility(View.GONE);
                }
                // The empty view appears only when there are no events, the banner list is
                // non-null and empty, and no comment notification is showing.
                if (activityInfoList.size() == 0 && bannerList != null && bannerList.size() == 0
                        && pager.getCommentNotifyVisible() == View.GONE) {
                    emptyView.setVisibility(View.VISIBLE);

                } else {
                    emptyView.setVisibility(View.GONE);
                }
                // Local data ends in TheEnd after 500 ms, so load-more stays off until a network
                // response sets the footer back to Idle.
                loadingFooter.setState(LoadingFooter.State.TheEnd, 500);
                super.onPostExecute(activityInfos);
            }
        };
        BaseUtils.executeAsyncTask(task);
    }

    @Override
    public void loadNetWorkData() {
        if (module == null)
            return;
        // Each request asks for 10 items of pageNumber for the role's interest id and the module,
        // filtered by filterFlag.
        ActivityGetGfActListParam param = new ActivityGetGfActListParam(AppApplication.getAccessToken());
        param.setApiIid(AppApplication.getCurrentUserRole(activity.getBindIid()).getInterestId());
        param.setApiPageNum(pageNumber);
        param.setApiPageSize(10);
        param.setApiMultiTag(filterFlag);
        if (!TextUtils.isEmpty(searchContent)) {
            param.setApiQueryKey(searchContent);
        }

        param.setApiModuleId((long) module.getModuleId());
        ApiRequest request = new ApiRequest(param, new MyResponseListener<ActivityGetGfActListResponse>(getActivity()) {
            @Override
            public void onResponse(ActivityGetGfActListResponse response) {
                super.onResponse(response);
                // The pull-to-refresh spinner is stopped on every response, whether it succeeded
                // or not.
                listView.onRefreshComplete();
                if (response.isSuccess()) {
                    // Page 1 replaces everything: the event list is cleared, the banners are
                    // swapped and the local cache is rewritten. Later pages only append.
                    if (pageNumber == 1) {
                        activityInfoList.clear();
                        final List<ActivityInfo> infos = response.getActivityList();
                        // If the response carries no banners, the cleared list stays in place, so
                        // the old banners are dropped.
                        if (bannerList != null) {
                            bannerList.clear();
                        }
                        if (response.getBanners() != null) {
                            bannerList = response.getBanners();
                        }
                        if (bannerList != null && bannerList.size() > 0) {
                            pager.setBanners(bannerList);
                            pager.setBannerVisible(true);
                            // 没有活动时隐藏分割线
                            if (infos != null && infos.size() > 0) {
                                pager.findViewById(R.id.dividerInterval).setVisibility(View.VISIBLE);
                            } else {
                                pager.findViewById(R.id.dividerInterval).setVisibility(View.GONE);
                            }
                            pager.startRoll();
                        } else {
                            // With no banners, the pager still receives the current list but hides
                            // its banner area.
                            pager.setBanners(bannerList);
                            pager.findViewById(R.id.dividerInterval).setVisibility(View.GONE);
                            pager.setBannerVisible(false);
                        }

                        // Rewrites the cache for this role and module: events are deleted and then
                        // saved from the page-1 list captured in infos, and then the same is done
                        // for banners.
                        saveInfoTask = new AsyncTask<Object, Object, Void>() {

                            @Override
                            protected Void doInBackground(Object... params) {
                                InfoHandler.deleteArticleById(AppApplication
                                                .getCurrentUserRole(activity.getBindIid()).getId(),
                                        module.getModuleId());
                                if (infos != null && infos.size() > 0) {
                                    InfoHandler.saveEvents(infos, AppApplication
                                                    .getCurrentUserRole(activity.getBindIid()).getId(),
                                            module.getModuleId());
                                }

                                ArticleBannerHandler.deleteArticleBannerById(
                                        AppApplication.getCurrentUserRole(activity.getBindIid()).getId(),
                                        module.getModuleId());
                                if (bannerList.size() > 0) {
                                    ArticleBannerHandler.saveArticleBanners(bannerList,
                                            AppApplication.getCurrentUserRole(activity.getBindIid()).getId());
                                }

                                return null;
                            }

                            @Override
                            protected void onPostExecute(Void aVoid) {
                                super.onPostExecute(aVoid);
                            }

                        };
                        BaseUtils.executeAsyncTask(saveInfoTask);
                    }
                    // Incremented after every successful page, including page 1, so the next
                    // load-more asks for the following page.
                    pageNumber++;
                    if (response.getActivityList() != null) {
                        // After a page-1 clear the list is empty and removeExist adds every item;
                        // on later pages it adds only ids not already listed.
                        removeExist(response.getActivityList());
                    }

                    homeActivityAdapter.setItems(activityInfoList);
                    homeActivityAdapter.notifyDataSetChanged();

                    if (activityInfoList.size() == 0 && bannerList.size() == 0
                            && pager.getCommentNotifyVisible() == View.GONE) {
                        emptyView.setVisibility(View.VISIBLE);
                        // The empty-state message is built from the company_event_name string
                        // resource.
                        setEmptyView(String.format("暂时没有%s", getString(R.string.company_event_name)));

                    } else {
                        if (emptyView != null) {
                            listView.getRefreshableView().setEmptyView(null);
                            emptyView.setVisibility(View.GONE);
                        }
                        emptyView.setVisibility(View.GONE);
                    }
                    // Only a full page of 10 leaves load-more open. For example, a response with 7
                    // items sets TheEnd, and onLastItemVisible then returns early.
                    if (response.getActivityList() != null
                            && response.getActivityList().size() >= 10) {
                        loadingFooter.setState(LoadingFooter.State.Idle);
                    } else {
                        loadingFooter.setState(LoadingFooter.State.TheEnd, 500);
                    }
                } else {
                    // On an unsuccessful response the list is kept and the footer returns to Idle,
                    // so scrolling to the bottom can retry the same page.
                    loadingFooter.setState(LoadingFooter.State.Idle);
                    if (activityInfoList.size() == 0 && bannerList.size() == 0 && pager.getCommentNotifyVisible() == View.GONE) {
                        setEmptyView(String.format("暂时没有%s", getString(R.string.company_event_name)));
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
            public void onErrorResponse(VolleyError error) {
                // On a network error pageNumber is unchanged, so a retry asks for the same page.
                // The footer goes back to Idle after 500 ms, and the empty view appears only if
                // nothing at all is shown.
                super.onErrorResponse(error);
                listView.onRefreshComplete();
                loadingFooter.setState(LoadingFooter.State.Idle, 500);
                if (activityInfoList.size() == 0 && bannerList.size() == 0 && pager.getCommentNotifyVisible() == View.GONE) {
                    setEmptyView(String.format("暂时没有%s", getString(R.string.company_event_name)));
                    emptyView.setVisibility(View.VISIBLE);
                }

            }
        });
        executeRequest(request, false);
    }

    @Override
    public void filterSearch(String query) {
        // The new query is sent with the next request; updateData then restarts loading.
        searchContent = query;

        homeActivityAdapter.notifyDataSetChanged();
        listView.getRefreshableView().setSelection(0);
        updateData(new Bundle());
    }

    @Override
    public void updateData(Bundle bundle) {
        // The first call once the adapter exists, or any call with a non-null bundle, sets isLoad
        // and calls startLoad after 500 ms, passing true when the list is empty. Any other call
        // starts loading at once, and only when the list is empty. filterSearch and filterMixture
        // pass a new Bundle, so they take the delayed branch.
        if ((!isLoad && homeActivityAdapter != null) || bundle != null) {
            isLoad = true;
            normalHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    listView.startLoad(activityInfoList == null || activityInfoList.size() == 0);
                }
            }, 500);
        } else {
            if (activityInfoList == null || activityInfoList.size() == 0) {
                listView.startLoad(true);
            }
        }

    }

    /**
     * Appends the incoming items whose ids do not match any listed item, comparing every pair. For
     * example, listed ids {1,2,3} and incoming {3,4} add only 4. Incoming items are not checked
     * against each other.
     */
    private void removeExist(List<ActivityInfo> info) {
        // When the list is empty, the whole incoming list is added as it is.
        if (activityInfoList.size() == 0) {
            if (info != null) {
                activityInfoList.addAll(info);
            }
        } else {
            if (info != null && info.size() > 0) {
                List<ActivityInfo> fList = new ArrayList<>();
                for (ActivityInfo i : info) {
                    boolean isExist = false;
                    for (ActivityInfo f : activityInfoList) {
                        if (i.getId() == f.getId()) {
                            isExist = true;
                        }
                    }
                    if (!isExist) {
                        fList.add(i);
                    }
                }
                activityInfoList.addAll(fList);
            }
        }
    }

    /**
     * Reads the unread comment count for the current role on the calling thread, then posts the UI
     * update to the main thread.
     */
    @Override
    public void onAddComment(final ArticleCommentNotify comment) {
        final long count = ArticleCommentNotifyHandler
                .getUnreadCount(AppApplication.getCurrentUserRole(activity.getBindIid()).getId());
        normalHandler.post(new Runnable() {
            @Override
            public void run() {
                // The badge is shown only if there are unread comments, the fragment is still
                // attached and the pager exists. Because the pager then has content, the empty
                // view is hidden.
                if (count > 0 && comment != null
                        && isAdded() && pager != null) {
                    pager.setNotifyCount(count);
                    pager.setNotifyIcon(comment.getSenderImg());
                    pager.setCommentNotifyVisible(true);
                    if (emptyView != null) {
                        emptyView.setVisibility(View.GONE);
                        listView.getRefreshableView().setEmptyView(null);
                    }
                }
                // The host IndexActivity gets the count even when it is 0.
                if (getActivity() != null && getActivity() instanceof IndexActivity) {
                    ((IndexActivity) getActivity()).updateArticleMsgNumber(count);
                }
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Header and footer views were added without data, so their positions return null and are
        // ignored here.
        ActivityInfo f = (ActivityInfo) parent.getItemAtPosition(position);
        if (f != null) {
            selectInfo = f;
            Intent intent = new Intent(getActivity(), EventInfoActivity.class);
            intent.putExtra("id", f.getId());
            intent.putExtra("extra_title", f.getTitle());
            // 有父Fragment时由父Fragment接收返回结果
            if (getParentFragment() != null) {
                // Request code 512 is what the receiver of the result must match.
                getParentFragment().startActivityForResult(intent, 512);
            } else {
                getActivity().startActivityForResult(intent, 512);
            }
        }
    }


    /**
     * A change is applied only when the new state differs from the stored one, so repeated calls
     * with the same value do not count twice. Null counts go through BaseUtils.opinionNullMold
     * first. For example, liking with 5 gives 6, and unliking at 0 gives -1, which is stored as 0.
     */
    public void outerPraise(boolean isPraise) {
        // 根据传入的点赞状态更新所选活动
        if (selectInfo != null && isPraise != selectInfo.isPraise()) {
            if (isPraise) {
                selectInfo.setPraise(true);
                selectInfo.setPraiseNum(BaseUtils.opinionNullMold(selectInfo.getPraiseNum()).intValue() + 1);
            } else {
                selectInfo.setPraise(false);
                int no = BaseUtils.opinionNullMold(selectInfo.getPraiseNum()).intValue() - 1;
                selectInfo.setPraiseNum(no < 0 ? 0L : BaseUtils.opinionNullMold(selectInfo.getPraiseNum()).intValue() - 1);
            }
            if (homeActivityAdapter != null)
                homeActivityAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The join count is replaced with the caller's value, not adjusted.
     */
    public void outerJoin(int joinNumber) {
        if (selectInfo != null) {
            selectInfo.setJoinNumber(joinNumber);
            if (homeActivityAdapter != null)
                homeActivityAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Rewrites the cached events for this role and module from the adapter's current items on a
     * background thread. It is skipped when the adapter is empty, so the cache is never cleared
     * without being refilled.
     */
    public void updateInfo() {
        saveInfoTask = new AsyncTask<Object, Object, Void>() {

            @Override
            protected Void doInBackground(Object... params) {
                if (homeActivityAdapter != null && homeActivityAdapter.getCount() > 0) {
                    InfoHandler.deleteArticleById(AppApplication
                            .getCurrentUserRole(activity.getBindIid()).getId(), module.getModuleId());
                    InfoHandler.saveEvents(homeActivityAdapter.getItems(), AppApplication
                            .getCurrentUserRole(activity.getBindIid()).getId(), module.getModuleId());
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
            }

        };
        BaseUtils.executeAsyncTask(saveInfoTask);
    }

    /**
     * Returns the poster of the first listed event, or null when the list is empty.
     */
    public String getFirstItemPoster() {
        if (activityInfoList != null && activityInfoList.size() > 0) {
            return activityInfoList.get(0).getPoster();
        }
        return null;
    }

    public String getFilterFlag() {
        return filterFlag;
    }

    @Override
    public void onDestroy() {
        // cancel(true) interrupts the background work, and a cancelled AsyncTask does not run
        // onPostExecute.
        if (task != null) {
            task.cancel(true);
        }
        if (saveInfoTask != null) {
            saveInfoTask.cancel(true);
        }
        super.onDestroy();
    }

    @Override
    public void reloadLocation(double lng, double lat) {
    }

    /**
     * 日历控件
     */
    private LinearLayout calenderLl;
    CoordinatorLayout content;

    /**
     * 初始化View
     */
    private void initView() {
        // The order matters: initCurrentDate writes to the year and month views found here, and
        // initCalendarView needs monthPager.
        calenderLl = (LinearLayout) layout.findViewById(R.id.calenderLl);
        content = (CoordinatorLayout) layout.findViewById(R.id.calender_content);
        monthPager = (MonthPager) layout.findViewById(R.id.calendar_view);
        // This height is also the scroll distance showCalender uses when leaving week mode.
        monthPager.setViewHeight(Utils.dpi2px(context, 210));
        tvYear = (TextView) layout.findViewById(R.id.show_year_view);
        tvMonth = (TextView) layout.findViewById(R.id.show_month_view);
        rvToDoList = (RecyclerView) layout.findViewById(R.id.list);

        rvToDoList.setHasFixedSize(true);
        rvToDoList.setLayoutManager(new LinearLayoutManager(getActivity()));
        mAdapter = new CalenderEventAdapter((AppBarActivity) activity);
        rvToDoList.setAdapter(mAdapter);

        initCurrentDate();
        initCalendarView();
        initToolbarClickListener();
    }

    /**
     * 初始化currentDate
     */
    private void initCurrentDate() {
        currentDate = new CalendarDate();
        // The header shows the year with a "年" suffix and the month as a plain number.
        tvYear.setText(currentDate.getYear() + "年");
        tvMonth.setText(currentDate.getMonth() + "");
    }

    /**
     * 初始化CalendarView
     */
    private void initCalendarView() {
        // initListener has to run first because the adapter receives onSelectDateListener when it
        // is constructed.
        initListener();
        // 设定CalendarView
        CustomDayView customDayView = new CustomDayView(context, R.layout.custom_day);
        calendarAdapter = new CalendarViewAdapter(
                context,
                onSelectDateListener,
                CalendarAttr.CalendarType.MONTH,
                customDayView);
        calendarAdapter.setOnCalendarTypeChangedListener(new CalendarViewAdapter.OnCalendarTypeChanged() {
            @Override
            public void onCalendarTypeChanged(CalendarAttr.CalendarType type) {
                // Switching between week and month view scrolls the day's event list back to its
                // top.
                rvToDoList.scrollToPosition(0);
            }
        });

        // Weeks start on Sunday.
        calendarAdapter.setWeekArrayType(CalendarAttr.WeekArrayType.Sunday);
        initMarkData();
        initMonthPager();
    }

    /**
     * Gives the calendar a fixed map from date strings to marker values.
     */
    private void initMarkData() {
        HashMap<String, String> markData = new HashMap<>();
        markData.put("2017-8-9", "1");
        markData.put("2017-7-9", "0");
        markData.put("2017-6-9", "1");
        markData.put("2017-6-10", "0");

        calendarAdapter.setMarkData(markData);
    }

    private void initListener() {
        onSelectDateListener = new OnSelectDateListener() {
            @Override
            public void onSelectDate(CalendarDate date) {
                refreshClickDate(date);
                timeSpan = TimeUtils.formatDate(date.toString());
                getCalenderActivity(timeSpan);

                LogUtils.e(TAG, "date" + TimeUtils.formatDate(date.toString()));
            }

            @Override
            public void onSelectOtherMonth(int offset) {
                // Taps on days from the neighbouring month move the pager by the given offset.
                monthPager.selectOtherMonth(offset);
            }
        };
    }

    /**
     * 根据时间戳获取当日活动
     *
     * @param time 时间戳
     */
    private void getCalenderActivity(long time) {
        // 0 means no day is selected, so nothing is requested.
        if (time == 0) {
            return;
        }
        ApiParam param = new ApiParam();
        param.setUrl(Url.ACTIVITY_EVENT_CALENDAR_LIST);
        param.setResponseClazz(ActivityGetGfActListResponse.class);
        // The request is keyed by the current role id, the bound iid and the day's timestamp.
        param.putParam("baseRoleId", AppApplication.getCurrentUserRole(activity.getBindIid()).getId());
        param.putParam("iid", activity.getBindIid());
        param.putParam("timespan", time);
        ApiRequest request = new ApiRequest(param, new MyResponseListener<ActivityGetGfActListResponse>(getActivity()) {
            @Override
            public void onResponse(ActivityGetGfActListResponse response) {
                super.onResponse(response);
                if (response.isSuccess()) {
                    List<ActivityInfo> listCalendar = response.getActivityList();
                    // Earlier per-day banners are kept if the response has none, while the event
                    // list is always replaced.
                    if (response.getBanners() != null) {
                        bannerListTime = response.getBanners();
                    }
                    activityInfoListTime = listCalendar;
                    // Only the calendar list changes; the main feed and its pageNumber are
                    // untouched.
                    mAdapter.setData(activityInfoListTime, bannerListTime);
                }
            }
        }

                , new MyResponseErrorListener(getActivity()) {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                super.onErrorResponse(volleyError);
            }
        });
        executeRequest(request, true);
    }

    /**
     * 刷新界面
     *
     * @param date 选中的日期
     */
    private void refreshClickDate(CalendarDate date) {
        currentDate = date;
        tvYear.setText(date.getYear() + "年");
        tvMonth.setText(date.getMonth() + "");
    }

    /**
     * 初始化monthPager，MonthPager继承于ViewPager
     */
    private void initMonthPager() {
        monthPager.setAdapter(calendarAdapter);
        // The pager opens on the page the calendar library marks as the current day's index.
        monthPager.setCurrentItem(MonthPager.CURRENT_DAY_INDEX);
        monthPager.setPageTransformer(false, new ViewPager.PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                // Pages fade by the square root of their distance from centre: position 0 gives
                // alpha 1, 0.75 gives 0.5, and 1 gives 0.
                page.setAlpha((float) Math.sqrt(1.0F - Math.abs(position)));
            }
        });
        monthPager.addOnPageChangeListener(new MonthPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The adapter recycles a small set of calendar views, so the page position is
                // mapped onto them modulo their count. For example, with 3 views, position 1000
                // uses index 1.
                currentCalendars = calendarAdapter.getPagers();
                if (currentCalendars.get(position % currentCalendars.size()) != null) {
                    // Swiping months updates only the header and currentDate; timeSpan is
                    // unchanged, so no per-day request is made.
                    CalendarDate date = currentCalendars.get(position % currentCalendars.size()).getSeedDate();
                    currentDate = date;
                    tvYear.setText(date.getYear() + "年");
                    tvMonth.setText(date.getMonth() + "");
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void initToolbarClickListener() {
    }
}
