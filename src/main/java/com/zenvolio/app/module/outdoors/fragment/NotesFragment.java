/*
 * Shows a paged list of notes for the current module in a pull-to-refresh list, with a banner
 * pager as header and a loading footer below. When the view is created it either reads cached
 * notes and banners from the database on a background thread, or, for type 3 arguments, only
 * records a search key. loadNetWorkData requests 10 notes per page. A successful first page
 * replaces the in-memory list and banners and rewrites the database cache; later pages are
 * appended with notes already present (by note id) dropped. The list, banners, page number and
 * isNetLoading are shared by the cache task, network callbacks and scroll listeners.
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
import com.zenvolio.app.module.outdoors.adapter.NotesAdapter;
import com.zenvolio.app.network.restful.api.request.outdoors.ActivityNoteListAppParam;
import com.zenvolio.app.network.restful.api.request.outdoors.ActivityNoteListAppResponse;
import com.zenvolio.app.network.restful.api.request.outdoors.NoteInfo;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.database.bean.ArticleCommentNotify;
import com.zenvolio.core.database.bean.LocalArticle;
import com.zenvolio.core.database.handler.ArticleBannerHandler;
import com.zenvolio.core.database.handler.ArticleCommentNotifyHandler;
import com.zenvolio.core.fragment.SuperTabListFragment;
import com.zenvolio.core.network.restful.RequestManager;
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

public class NotesFragment extends SuperTabListFragment {
    private LinearLayout emptyView;
    private NotesAdapter noteAdapter;
    private List<ArticleBanner> banners = new ArrayList<>();
    private View layout;
    /**
     * Becomes true the first time updateData takes its delayed-load branch; later calls with a
     * null bundle then load only when the list is empty.
     */
    private boolean isLoaded;
    private AdvPager pager;
    private String searchContent;
    private String filterContent;
    /**
     * Backing list handed to the adapter; onItemClick indexes into it with an offset of two header
     * rows.
     */
    private List<NoteInfo> noteInfos = new ArrayList<>();
    /**
     * Cleared when a cache load starts and set by a successful network response, so a cache result
     * that finishes later does not replace network data.
     */
    private boolean isNetLoading;

    private Handler handler = new Handler();

    /**
     * Next page to request: reset to 1 on pull-to-refresh and incremented after each successful
     * response.
     */
    private int pageNumber = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle bundle) {
        // Reuses the already inflated view by detaching it from its old parent, which keeps the
        // list state; if the view exists but has no parent, a new one is inflated below.
        if(layout != null && layout.getParent() != null) {
            ((ViewGroup) layout.getParent()).removeView(layout);
            return layout;
        }

        if(position == 0){
            setListener();
        }

        layout = layoutInflater.inflate(R.layout.fragment_common_list_info, null);
        emptyView = (LinearLayout) layout.findViewById(R.id.vEmpty);
        listView = (PullToRefreshListView) layout.findViewById(R.id.info_list);
        listView.getRefreshableView().setDivider(null);
        listView.setBackgroundColor(getResources().getColor(R.color.new_bg_gray));
        listView.getRefreshableView().setBackgroundColor(getResources().getColor(R.color.new_bg_gray));
        this.pager = new AdvPager(getActivity());
        noteAdapter = new NotesAdapter((AppBarActivity) getActivity(), this);
        // A comment notification that arrived before the view existed is applied now; this must
        // follow the pager creation above, because onAddComment skips the badge while pager is
        // null.
        if(this.commentNotify != null){
            onAddComment(commentNotify);
        }
        // The header and footer are added before setAdapter, which older ListView versions
        // require; together with the pull-to-refresh header they shift item positions by two.
        listView.getRefreshableView().addHeaderView(pager);
        loadingFooter = new LoadingFooter(getActivity());
        listView.getRefreshableView().addFooterView(loadingFooter.getView());
        listView.setAdapter(noteAdapter);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Going back to page 1 makes the next response clear the list and rewrite the
                // cache instead of appending.
                pageNumber = 1;
                loadNetWorkData();
            }
        });
        listView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            //刷新列表，加载数据
            @Override
            public void onLastItemVisible() {
                // Stops duplicate page requests while one is in flight or after the last page was
                // reached.
                if(loadingFooter.getState() == LoadingFooter.State.Loading
                        || loadingFooter.getState() == LoadingFooter.State.TheEnd){
                    return;
                }

                // Fewer than 10 items means the first page was already short, so there is no
                // further page to fetch.
                if(noteInfos.size() < 10)
                    return;

                loadingFooter.setState(LoadingFooter.State.Loading);
                loadNetWorkData();//下一页
            }
        });
        listView.setOnItemClickListener(this);
        Bundle arguments = getArguments();
        // Type 3 stores a search key, falling back to the class simple name, and skips the cache;
        // data then comes only from later network loads.
        if (arguments != null && arguments.getInt("type") == 3) {
            if(arguments.containsKey("key")){
                searchContent = arguments.getString("key");
            }else{
                searchContent = getClass().getSimpleName();
            }
        }else{
            loadLocalData();
        }
        return layout;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarts the banner rotation that onPause stopped.
        if (pager != null && !pager.isRoll()) {
            pager.startRoll();
        }
        if (AppApplication.isJoinWorld && noteAdapter != null) {
            noteAdapter.notifyDataSetChanged();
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
        if(notify != null){
            notify.backParent(this);
        }
    }

    /**
     * 从数据库获取列表
     */
    public void loadLocalData() {
        // Without a module there is no module id to query, so nothing is loaded.
        if (this.module == null) return;

        BaseUtils.executeAsyncTask(new AsyncTask<Object, Object, List<NoteInfo>>() {
            @Override
            protected List<NoteInfo> doInBackground(Object... params) {
                isNetLoading = false;
                List<NoteInfo> list = new ArrayList<>();
                List<LocalArticle> localArticles = InfoHandler.getArticlesByRoleId(AppApplication.getCurrentUserRole(activity.getBindIid()).getId(),module.getModuleId());
                if(localArticles!=null){
                    for(LocalArticle i:localArticles){
                        // Each cached article holds a NoteInfo serialized as JSON, parsed back
                        // here with Gson.
                        list.add(MyGsonUtils.gson.fromJson(i.getContent(), NoteInfo.class));
                    }
                }
               // Banners are assigned on the background thread and read in onPostExecute on the
               // main thread.
               banners=ArticleBannerHandler.getArticleBanners(AppApplication.getCurrentUserRole(activity.getBindIid()).getId(),module.getModuleId());
                return list;
            }
            @Override
            protected void onPostExecute(List<NoteInfo> list) {
                if (banners != null && banners.size() > 0) {
                    pager.setBanners(banners);
                    pager.setBannerVisible(true);
                    pager.findViewById(R.id.dividerInterval).setVisibility(View.VISIBLE);
                    pager.startRoll();
                } else {
                    pager.findViewById(R.id.dividerInterval).setVisibility(View.GONE);
                }
                // The list is replaced only if no network success came in since the task started;
                // otherwise the adapter is just rebound to the network data.
                if(!isNetLoading)
                noteInfos.clear();
                if(list != null && !isNetLoading)
                noteInfos.addAll(list);
                noteAdapter.setItems(noteInfos);
                if(noteInfos.size() == 0){
                    pager.findViewById(R.id.dividerInterval).setVisibility(View.GONE);
                }
                // A null banner list fails this test, so it counts as non-empty and the footer
                // branch is taken.
                if (noteInfos.size() == 0 && banners != null && banners.size() == 0&& pager.getCommentNotifyVisible() == View.GONE) {
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    emptyView.setVisibility(View.GONE);
                    // Cached data is a single block, so the footer is marked as the end, with a
                    // 500 delay.
                    loadingFooter.setState(LoadingFooter.State.TheEnd, 500);
                }
                super.onPostExecute(list);
            }
        });
    }

    //保存再内部数据结构中 &&去重
    private void removeExist(List<NoteInfo> infos) {
        // Into an empty list all incoming notes are added unchecked. Otherwise each incoming note
        // is compared with every stored one; notes with a null id never match. Example: stored ids
        // [1, 2] and incoming [2, 3, null] add the note with id 3 and the null-id note. Duplicates
        // inside the incoming list itself are kept.
        if(noteInfos.size()==0&& infos!=null){
            noteInfos.addAll(infos);
        }else {
            if (infos != null && infos.size() > 0) {
                List<NoteInfo> temps = new ArrayList<>();
                for (NoteInfo i : infos) {
                    boolean isSame = false;
                    for (NoteInfo j : noteInfos) {
                        if (i.getNoteId() != null && j.getNoteId() != null) {
                            if (i.getNoteId().equals(j.getNoteId())) {
                                isSame = true;
                            }
                        }
                    }
                    if (!isSame) temps.add(i);
                }
                noteInfos.addAll(temps);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void loadNetWorkData() {
        if(this.module == null) return;
        // Pending requests for this fragment are cancelled first, so a refresh takes the place of
        // an in-flight page load.
        RequestManager.cancelPendingRequests(this);

        ActivityNoteListAppParam iParam  = new ActivityNoteListAppParam(AppApplication.getAccessToken());
        iParam.setApiIid(AppApplication.getCurrentUserRole(activity.getBindIid()).getInterestId());
        iParam.setApiModuleId((long) module.getModuleId());
        iParam.setApiPageNum(pageNumber);
        // Page size 10 matches the "< 10" end-of-data checks in the scroll listener and in the
        // response handler.
        iParam.setApiPageSize(10);
        iParam.setApiRid(AppApplication.getCurrentUserRole(activity.getBindIid()).getId());
        // The query key and tag are sent only when non-empty, so an empty filter asks for the
        // unfiltered list.
        if(!TextUtils.isEmpty(searchContent)){
            iParam.setApiQueryKey(searchContent);
        }
        if(!TextUtils.isEmpty(filterContent)){
            iParam.setApiTag(filterContent);
        }

        executeRequest(new ApiRequest(iParam, new MyResponseListener<ActivityNoteListAppResponse>(getActivity()) {
            @Override
            public void onResponse(ActivityNoteListAppResponse response) {
                super.onResponse(response);
                // The refresh spinner is stopped for successful and unsuccessful responses alike.
                listView.onRefreshComplete();

                if(response.isSuccess()){
                    isNetLoading = true;
                    // The first page resets both lists. The divider is shown only when banners and
                    // notes are both present; with no banners the pager is given the banner list
                    // and its banner area is hidden.
                    if (pageNumber == 1) {
                        noteInfos.clear();
                        if(banners != null) {
                            banners.clear();
                        }
                        final List<NoteInfo> articles = response.getNotes();
                        banners = response.getBanners();
                        if (banners != null && banners.size() > 0) {
                            pager.setBanners(banners);
                            pager.setBannerVisible(true);
                            if (articles != null && articles.size() > 0) {
                                pager.findViewById(R.id.dividerInterval).setVisibility(View.VISIBLE);
                            } else {
                                pager.findViewById(R.id.dividerInterval).setVisibility(View.GONE);
                            }
                            pager.startRoll();
                        } else {
                            pager.setBanners(banners);
                            pager.setBannerVisible(false);
                            pager.findViewById(R.id.dividerInterval).setVisibility(View.GONE);
                        }
                        // Rewrites the cache in the background: old notes and banners for this
                        // role and module are deleted, then the new ones are saved. Banners are
                        // saved with the role id only.
                        BaseUtils.executeAsyncTask(new AsyncTask<Object, Object, Void>() {
                            @Override
                            protected Void doInBackground(Object... params) {
                                InfoHandler.deleteArticleById(AppApplication.getCurrentUserRole(activity.getBindIid()).getId(),module.getModuleId());
                                if(articles!=null&&articles.size()>0){
                                    InfoHandler.saveNotes(articles, AppApplication.getCurrentUserRole(activity.getBindIid()).getId(),module.getModuleId());
                                }
                                ArticleBannerHandler.deleteArticleBannerById(AppApplication.getCurrentUserRole(activity.getBindIid()).getId(),module.getModuleId());
                                if(banners!=null&&banners.size()>0){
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
                    // The page number advances before merging, so the next scroll request asks for
                    // the following page.
                    pageNumber++;
                    // On page 1 the list was just cleared, so removeExist appends every note
                    // without comparing.
                    removeExist(response.getNotes());
                    noteAdapter.setItems(noteInfos);
                    if (noteInfos.size() == 0&&(banners==null||banners.size()==0)&& pager.getCommentNotifyVisible() == View.GONE) {
                        emptyView.setVisibility(View.VISIBLE);
                        setEmptyView(String.format("敬请期待最新精彩%s", getString(R.string.company_note_name)));
                    }else {
                        if (emptyView != null) {
                            listView.getRefreshableView().setEmptyView(null);
                            emptyView.setVisibility(View.GONE);
                        }
                        emptyView.setVisibility(View.GONE);
                    }

                    // A null or short page marks the end. Example: a page of 7 notes sets TheEnd,
                    // and onLastItemVisible stops requesting.
                    if(response.getNotes() == null || response.getNotes().size() < 10) {
                        loadingFooter.setState(LoadingFooter.State.TheEnd, 500);
                    }else{
                        loadingFooter.setState(LoadingFooter.State.Idle);
                    }
                }else {
                    // A failed response sets the footer back to idle without advancing pageNumber,
                    // so the next scroll asks for the same page again.
                    loadingFooter.setState(LoadingFooter.State.Idle);
                    if(noteInfos.size() == 0&&(banners==null||banners.size()==0)&& pager.getCommentNotifyVisible() == View.GONE){
                        setEmptyView(String.format("敬请期待最新精彩%s", getString(R.string.company_note_name)));
                        emptyView.setVisibility(View.VISIBLE);
                    }else{
                        if(emptyView != null) {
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
                super.onErrorResponse(error);
                listView.onRefreshComplete();
                // On a transport error the footer goes back to idle after a delay so scrolling can
                // retry; the empty view appears only when nothing at all is shown.
                loadingFooter.setState(LoadingFooter.State.Idle, 500);
                if(noteInfos.size() == 0&&(banners==null||banners.size()==0)&& pager.getCommentNotifyVisible() == View.GONE){
                    setEmptyView(String.format("敬请期待最新精彩%s", getString(R.string.company_note_name)));
                    emptyView.setVisibility(View.VISIBLE);
                }
            }
        }), false);
    }

    @Override
    public void onAddComment(final ArticleCommentNotify notify) {
        // The unread count is read on the calling thread. The view changes are posted to the
        // handler made with the fragment, so they run on that handler's thread.
        final long unReadNotifyCount = ArticleCommentNotifyHandler.getUnreadCount(AppApplication.getCurrentUserRole(activity.getBindIid()).getId());
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The badge is shown only while the fragment is attached and the pager exists. It
                // then counts as content, so the empty view is hidden; the empty checks elsewhere
                // test the same visibility.
                if (unReadNotifyCount > 0 && notify != null && isAdded() && pager != null) {
                    pager.setNotifyCount(unReadNotifyCount);
                    pager.setNotifyIcon(notify.getSenderImg());
                    pager.setCommentNotifyVisible(true);
                    if(emptyView != null) {
                        emptyView.setVisibility(View.GONE);
                        listView.getRefreshableView().setEmptyView(null);
                    }
                }
                // The activity's message number is updated even when the count is zero.
                if(getActivity()!=null &&getActivity() instanceof IndexActivity){
                    ((IndexActivity) getActivity()).updateArticleMsgNumber(unReadNotifyCount);
                }
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // the first two rows are the pull-to-refresh header and the banner pager
        if(noteInfos == null || noteInfos.size() == 0 || position - 2 < 0 || noteInfos.size() <= position - 2) return;
        // Example: tapping position 5 opens noteInfos.get(3); the footer row lies past the list
        // size and is rejected by the bound check above.
        final NoteInfo note = noteInfos.get(position - 2);
        String title = note.getTitle();
        // Inside a parent fragment the detail screen is started from that fragment, otherwise from
        // the activity, with the same request code either way.
        if(getParentFragment()!=null){
            OutdoorsDetailActivity.start(getParentFragment() , 1, note.getNoteId(), title, 4098);
        }else{
            OutdoorsDetailActivity.start(getActivity() ,1, note.getNoteId(), title, 4098);
        }
    }

    @Override
    public void updateData(Bundle bundle){
        super.updateData(bundle);
        // With a null bundle, after the first load or before the adapter exists, a load starts
        // only if the list is empty. Every other call marks the fragment loaded and starts a load
        // after 500, passing whether the list is empty.
        if(bundle == null && (isLoaded||noteAdapter==null)){
            if(noteInfos.size() == 0 && listView != null){
                listView.startLoad(true);
            }
        }else{
            isLoaded = true;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(listView != null)
                    listView.startLoad(noteInfos.size()==0);
                }
            }, 500);
        }
    }

    @Override
    public void filterMixture(String content) {
        super.filterMixture(content);
        // Stores the tag and goes through updateData with a non-null bundle, which always takes
        // the delayed-load branch.
        this.filterContent = content;
        noteAdapter.notifyDataSetChanged();
        listView.getRefreshableView().setSelection(0);
        updateData(new Bundle());
    }

    @Override
    public void filterSearch(String key) {
        // Same path as filterMixture, but sets the query key that loadNetWorkData sends.
        this.searchContent = key;
        noteAdapter.notifyDataSetChanged();
        listView.getRefreshableView().setSelection(0);
        updateData(new Bundle());
    }

    /**
     * Location updates are ignored by this list.
     */
    @Override
    public void reloadLocation(double latitude, double longitude) {

    }
}
