/*
 * Shows a paged, pull-to-refresh list of event items with a banner pager as the list header, first
 * filled from the local database cache and then from the network. The layout is built once in
 * onCreateView; unless the arguments mark a search (type 3), loadLocalData reads the stored items
 * and banners on a background AsyncTask. loadNetWorkData requests page pageNumber with 10 items
 * per page. A page-1 reply replaces the list and banners and rewrites the cache in a second
 * background task; later pages are appended after items with known ids are dropped.
 * activityInfoList, bannerList and pageNumber are shared by the tasks, the response callbacks and
 * the adapter, and onDestroy cancels both tasks.
 */
package com.zenvolio.app.module.outdoors.fragment;

import android.content.Intent;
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
import com.zenvolio.app.module.outdoors.activity.EventInfoActivity;
import com.zenvolio.app.module.outdoors.adapter.SimpleActivityAdapter;
import com.zenvolio.app.module.outdoors.bean.ActivityInfo;
import com.zenvolio.app.network.restful.api.request.outdoors.ActivityGetGfActListResponse;
import com.zenvolio.app.network.restful.api.request.outdoors.SimpleActGetListParam;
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

public class SimpleEventListFragment extends SuperTabListFragment{

    /**
     * Created on the thread that builds the fragment; used to delay loads in updateData and to
     * post the comment-notify UI update.
     */
    private Handler normalHandler = new Handler();
    private SimpleActivityAdapter simpleActivityAdapter;
    /**
     * One-based page to request next. Pull-to-refresh resets it to 1 so the reply takes the
     * replace-and-cache branch; each successful reply increments it.
     */
    private int pageNumber = 1;
    /**
     * The adapter is given this same list, so clearing or appending here changes what the list
     * shows once notifyDataSetChanged runs.
     */
    private List<ActivityInfo> activityInfoList = new ArrayList<>();
    private View layout;
    private AdvPager pager;
    /**
     * Kept so onDestroy can cancel the cache read; saveInfoTask below is kept for the same reason
     * for the cache write.
     */
    private AsyncTask task;
    private AsyncTask saveInfoTask;
    /**
     * Filled from the database by loadLocalData or from a page-1 reply, and also read by the
     * empty-view checks.
     */
    private List<ArticleBanner> bannerList = new ArrayList<>();

    /**
     * Sent as the query key only when non-empty; set from the arguments or by filterSearch.
     */
    private String searchContent;
    private ActivityInfo selectInfo;
    private LinearLayout emptyView;
    /**
     * Set once updateData gets past its guard; afterwards a call with a null bundle no longer
     * schedules a delayed load.
     */
    private boolean isLoad;
    /**
     * Sent as the multi-tag filter on every request, even while null; set by filterMixture.
     */
    private String filterFlag;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // When the view is created again, the existing layout is detached from its old parent and
        // returned as is, so the adapter, listeners and loaded rows stay; setup below runs only on
        // the first inflate.
        if (layout != null && layout.getParent() != null) {
            ((ViewGroup)layout.getParent()).removeView(layout);
        } else {
            // Only the tab at position 0 registers its listener here.
            if(position == 0){
                setListener();
            }
            layout = layoutInflater.inflate(R.layout.fragment_common_list_info,null);
            emptyView = (LinearLayout) layout.findViewById(R.id.vEmpty);
            listView = (PullToRefreshListView) layout.findViewById(R.id.info_list);
            listView.getRefreshableView().setDivider(null);

            // The pager becomes the list's header view; its click listener does nothing, so taps
            // on the banner area have no effect here.
            pager = new AdvPager(getActivity());
            pager.setClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            simpleActivityAdapter = new SimpleActivityAdapter(
                    (AppBarActivity) activity,this);

            // A comment notification that arrived before the view existed is applied now that the
            // pager is built.
            if(commentNotify != null){
                onAddComment(commentNotify);
            }
            listView.getRefreshableView().addHeaderView(pager);
            loadingFooter = new LoadingFooter(getActivity());
            listView.getRefreshableView().addFooterView(loadingFooter.getView());
            listView.setAdapter(simpleActivityAdapter);
            listView.setOnItemClickListener(this);
            listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
                @Override
                public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                    // Going back to page 1 makes the reply clear the list and rewrite the cache
                    // instead of appending.
                    pageNumber = 1;
                    loadNetWorkData();
                }
            });
            listView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
                @Override
                public void onLastItemVisible() {
                    // Skips the request while one is still running or after the last page was
                    // reached, so reaching the last row again does not start duplicate loads.
                    if (loadingFooter.getState() == LoadingFooter.State.Loading
                            || loadingFooter.getState() == LoadingFooter.State.TheEnd) {
                        return;
                    }
                    // Fewer than 10 items means the first page was not full (page size is 10), so
                    // there is nothing more to fetch.
                    if(activityInfoList.size() >= 10){
                        loadingFooter.setState(LoadingFooter.State.Loading);
                        loadNetWorkData();
                    }
                }
            });

            Bundle bundle = getArguments();
            // Type 3 marks search use: the key comes from the "key" argument, or falls back to the
            // class's simple name. No cached data is loaded in this case, so the list stays empty
            // until a network load runs.
            if(bundle != null && bundle.getInt("type") == 3){
                if(bundle.containsKey("key")){
                    searchContent = bundle.getString("key");
                }else {
                    searchContent = getClass().getSimpleName();
                }
            } else {
                loadLocalData();
            }
        }
        return layout;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Hands this fragment to the inherited notify callback once the view exists.
        if(notify != null){
            notify.backParent(this);
        }
    }

    @Override
    public void filterMixture(String typeId) {
        // The tag is stored first so the next request carries it; a non-null Bundle always passes
        // updateData's guard.
        filterFlag = typeId;
        listView.getRefreshableView().setSelection(0);
        updateData(new Bundle());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarts banner autoplay only if it is not already running; onPause stops it.
        if(pager != null && !pager.isRoll()){
            pager.startRoll();
        }
        // When this application flag is set, the rows are redrawn on each resume.
        if(AppApplication.isJoinWorld && simpleActivityAdapter != null){
            simpleActivityAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if(pager != null && pager.isRoll()){
            pager.stopRoll();
        }
    }

    public void loadLocalData() {
        // Both loads need the module id, so nothing happens without a module.
        if (module == null) {
            return;
        }

        task = new AsyncTask<Object, Object, List<ActivityInfo>>() {

            @Override
            protected List<ActivityInfo> doInBackground(Object... params) {
                List<ActivityInfo> infos = new ArrayList<>();
                // Cached rows for the current role and module store each item as JSON, which Gson
                // parses back into ActivityInfo.
                List<LocalArticle> localInfos = InfoHandler
                        .getArticlesByRoleId(AppApplication
                                .getCurrentUserRole(activity.getBindIid()).getId(), module.getModuleId());
                if(localInfos != null){
                    for (LocalArticle info : localInfos) {
                        infos.add(MyGsonUtils.gson.fromJson(info.getContent(),ActivityInfo.class));
                    }
                }
                // Assigned on the background thread and read in onPostExecute on the UI thread.
                bannerList = ArticleBannerHandler.getArticleBanners(AppApplication
                        .getCurrentUserRole(activity.getBindIid()).getId(), module.getModuleId());

                return infos;
            }

            @Override
            protected void onPostExecute(List<ActivityInfo> infos) {
                // The divider under the banner shows only while banners exist.
                if(bannerList != null && bannerList.size() > 0 ){
                    pager.setBanners(bannerList);
                    pager.setBannerVisible(true);
                    pager.findViewById(R.id.dividerInterval).setVisibility(View.VISIBLE);
                    pager.startRoll();
                } else {
                    pager.findViewById(R.id.dividerInterval).setVisibility(View.GONE);
                }

                activityInfoList.clear();
                if(infos != null){
                    activityInfoList.addAll(infos);
                    simpleActivityAdapter.setItems(activityInfoList);
                    simpleActivityAdapter.notifyDataSetChanged();
                }

                // With no items the divider is hidden again, even when banners are shown.
                if(activityInfoList.size() == 0){
                    pager.findViewById(R.id.dividerInterval).setVisibility(View.GONE);
                }

                // The empty view appears only with no items, an empty (non-null) banner list and a
                // hidden comment-notify row; a null bannerList falls to the else branch and hides
                // it.
                if(activityInfoList.size() == 0 && bannerList != null && bannerList.size() == 0 && pager.getCommentNotifyVisible() == View.GONE){
                    emptyView.setVisibility(View.VISIBLE);
                }else{
                    emptyView.setVisibility(View.GONE);
                }
                // Cached data is a single page, so after 500 ms the footer is marked as the end.
                loadingFooter.setState(LoadingFooter.State.TheEnd, 500);
                super.onPostExecute(infos);
            }

        };
        BaseUtils.executeAsyncTask(task);
    }

    @Override
    public void reloadLocation(double latitude, double longitude) {

    }

    @Override
    public void loadNetWorkData() {
        if (module == null) {
            return;
        }
        // The interest id and role id come from the current user role; page size 10 must match the
        // "full page" checks of 10 in the scroll listener and in the response handler.
        SimpleActGetListParam param = new SimpleActGetListParam(AppApplication.getAccessToken());
        param.setApiIid(AppApplication.getCurrentUserRole(activity.getBindIid()).getInterestId());
        param.setApiRid(AppApplication.getCurrentUserRole(activity.getBindIid()).getId());
        param.setApiPageNum(pageNumber);
        param.setApiPageSize(10);

        param.setApiMultiTag(filterFlag);
        if(!TextUtils.isEmpty(searchContent)){
            param.setApiQueryKey(searchContent);
        }

        param.setApiModuleId((long)module.getModuleId());
        executeRequest(new ApiRequest(param,new MyResponseListener<ActivityGetGfActListResponse>(getActivity()){
            @Override
            public void onResponse(ActivityGetGfActListResponse response) {
                super.onResponse(response);
                // The pull-to-refresh spinner stops for success and failure alike.
                listView.onRefreshComplete();
                if(response.isSuccess()){
                    // On page 1 the old banners are cleared; if the reply has no banners,
                    // bannerList stays as that empty list and the banner area is hidden below.
                    if(pageNumber == 1){
                        final List<ActivityInfo> infos = response.getActivityList();
                        activityInfoList.clear();
                        if(bannerList != null){
                            bannerList.clear();
                        }
                        if(response.getBanners()!= null){
                            bannerList = response.getBanners();
                        }
                        if(bannerList != null && bannerList.size() > 0 ){
                            pager.setBanners(bannerList);
                            pager.setBannerVisible(true);
                            // The divider needs both banners and at least one item.
                            if(infos != null && infos.size() > 0){
                                pager.findViewById(R.id.dividerInterval).setVisibility(View.VISIBLE);
                            } else {
                                pager.findViewById(R.id.dividerInterval).setVisibility(View.GONE);
                            }
                            pager.startRoll();
                        } else {
                            pager.setBanners(bannerList);
                            pager.findViewById(R.id.dividerInterval).setVisibility(View.GONE);
                            pager.setBannerVisible(false);
                        }

                        // Rewrites the cache in the background: cached items and banners for this
                        // role and module are deleted, then the new page-1 items and banners are
                        // saved. Only page 1 is stored, which is what loadLocalData later shows.
                        saveInfoTask = new AsyncTask<Object, Object, Void>() {
                            @Override
                            protected Void doInBackground(Object... voids) {
                                InfoHandler.deleteArticleById(AppApplication
                                        .getCurrentUserRole(activity.getBindIid()).getId(), module.getModuleId());

                                if(infos != null && infos.size() > 0){
                                    InfoHandler.saveEvents(infos,AppApplication
                                            .getCurrentUserRole(activity.getBindIid()).getId(), module.getModuleId());
                                }
                                ArticleBannerHandler.deleteArticleBannerById(AppApplication
                                        .getCurrentUserRole(activity.getBindIid()).getId(), module.getModuleId());
                                if(bannerList.size() > 0){
                                    ArticleBannerHandler.saveArticleBanners(bannerList,AppApplication
                                            .getCurrentUserRole(activity.getBindIid()).getId());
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
                    // Advances after every success, page 1 included: after page 1 succeeds
                    // pageNumber is 2, so the next scroll load requests page 2.
                    pageNumber++;
                    if(response.getActivityList() != null){
                        // Appends new items, skipping ids already in the list; on page 1 the list
                        // was just cleared, so every item is added.
                        removeExist(response.getActivityList());
                    }
                    simpleActivityAdapter.setItems(activityInfoList);
                    simpleActivityAdapter.notifyDataSetChanged();
                    if(activityInfoList.size() == 0 && bannerList.size() == 0 && pager.getCommentNotifyVisible() == View.GONE){
                        emptyView.setVisibility(View.VISIBLE);
                        setEmptyView(String.format("暂时没有%s",getString(R.string.company_event_name)));
                    } else{
                        if(emptyView != null){
                            listView.getRefreshableView().setEmptyView(null);
                            emptyView.setVisibility(View.GONE);
                        }
                        emptyView.setVisibility(View.GONE);
                    }
                    // A full reply of 10 sets the footer to Idle so scrolling can load more; a
                    // reply of 7 means the last page, and the footer becomes TheEnd after 500 ms.
                    if(response.getActivityList() != null && response.getActivityList().size()>= 10){
                        loadingFooter.setState(LoadingFooter.State.Idle);
                    }else{
                        loadingFooter.setState(LoadingFooter.State.TheEnd, 500);
                    }
                }else{
                    // A reply that is not a success keeps the current rows and leaves pageNumber
                    // unchanged; the footer goes back to Idle so scrolling can retry.
                    loadingFooter.setState(LoadingFooter.State.Idle);
                    if(activityInfoList.size() == 0 && bannerList.size() == 0 && pager.getCommentNotifyVisible() == View.GONE){
                        setEmptyView(String.format("暂时没有%s",getString(R.string.company_event_name)));
                        emptyView.setVisibility(View.VISIBLE);
                    }else{
                        if(emptyView != null){
                            listView.getRefreshableView().setEmptyView(null);
                            emptyView.setVisibility(View.GONE);
                        }
                        emptyView.setVisibility(View.GONE);
                    }
                }
            }
        }, new MyResponseErrorListener(getActivity()){
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                // On a network error pageNumber is not advanced, so the next attempt asks for the
                // same page again.
                listView.onRefreshComplete();
                loadingFooter.setState(LoadingFooter.State.Idle, 500);
                if(activityInfoList.size() == 0 && bannerList.size() == 0 && pager.getCommentNotifyVisible() == View.GONE){
                    setEmptyView(String.format("暂时没有%s",getString(R.string.company_event_name)));
                    emptyView.setVisibility(View.VISIBLE);
                }
            }
        }),false);
    }

    @Override
    public void filterSearch(String name) {
        // The new key takes effect on the next request; scrolling to the top and calling
        // updateData with a non-null Bundle start that reload.
        searchContent = name;
        simpleActivityAdapter.notifyDataSetChanged();
        listView.getRefreshableView().setSelection(0);
        updateData(new Bundle());
    }

    @Override
    public void updateData(Bundle bundle){
        // With a null bundle, once the data has loaded or before the adapter exists, this only
        // starts a load if the list is empty and then returns. A non-null bundle always goes on to
        // the delayed load.
        if((isLoad || simpleActivityAdapter == null) && bundle == null){
            if (listView != null && (activityInfoList == null || activityInfoList.size() == 0)) {
                listView.startLoad(true);
            }
            return;
        }
        isLoad = true;
        // After 500 ms the load starts; its argument is true only while the list has no items.
        normalHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                listView.startLoad(activityInfoList == null
                        || activityInfoList.size() == 0);

            }
        },500);
    }

    /**
     * Appends the remote items whose id matches none already in activityInfoList, or adds them all
     * when the list is empty. Example: ids 1 and 2 shown, reply 2 and 3 gives 1, 2, 3. Repeats
     * inside remoteList itself are not filtered.
     */
    private void removeExist(List<ActivityInfo> remoteList) {
        if(activityInfoList.size() == 0 && remoteList != null){
            activityInfoList.addAll(remoteList);
        } else if(remoteList != null && remoteList.size() > 0) {
            List<ActivityInfo> list = new ArrayList<>();
            for (ActivityInfo activityInfo : remoteList) {
                boolean flag = false;
                for (ActivityInfo cachInfo : activityInfoList) {
                    if(activityInfo.getId() == cachInfo.getId()){
                        flag = true;
                    }
                }
                if(!flag){
                    list.add(activityInfo);
                }
            }
            activityInfoList.addAll(list);
        }
    }

    @Override
    public void onAddComment(final ArticleCommentNotify notify) {
        // The unread count is read on the calling thread; only the view changes are posted to the
        // handler.
        final long count = ArticleCommentNotifyHandler
                .getUnreadCount(AppApplication.getCurrentUserRole(activity.getBindIid()).getId());
        normalHandler.post(new Runnable() {
            @Override
            public void run() {
                // The notify row shows only when there are unread comments, a notification, an
                // attached fragment and a pager; the empty view is then hidden because the row
                // counts as content.
                if(count > 0 && notify != null && isAdded()&& pager != null){
                    pager.setNotifyCount(count);
                    pager.setNotifyIcon(notify.getSenderImg());
                    pager.setCommentNotifyVisible(true);
                    if(emptyView != null){
                        emptyView.setVisibility(View.GONE);
                        listView.getRefreshableView().setEmptyView(null);
                    }
                }

                // The host activity receives the count even when it is zero, so its badge can
                // clear.
                if(getActivity() != null && getActivity() instanceof IndexActivity){
                    ((IndexActivity)getActivity()).updateArticleMsgNumber(count);
                }
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
        // Rows for which getItemAtPosition returns null are ignored.
        ActivityInfo info = (ActivityInfo) parent.getItemAtPosition(position);
        if(info != null){
            selectInfo = info;
            Intent intent = new Intent(getActivity(),EventInfoActivity.class);
            intent.putExtra("id",info.getId());
            intent.putExtra("extra_title",info.getTitle());
            intent.putExtra("type",1);
            // When nested, the parent fragment starts the activity so its onActivityResult gets
            // request code 512.
            if(getParentFragment() != null){
                getParentFragment().startActivityForResult(intent,512);
            }else{
                getActivity().startActivityForResult(intent,512);
            }
        }
    }

    @Override
    public void onDestroy() {
        // Both background tasks are cancelled with interruption; AsyncTask does not call
        // onPostExecute for a cancelled task, so the cache read does not update views after
        // destruction.
        if(task != null){
            task.cancel(true);
        }
        if(saveInfoTask != null){
            saveInfoTask.cancel(true);
        }
        super.onDestroy();
    }
}
