/*
 * Shows a paged news list under a rotating banner header, filling it first from the local database
 * and then from server pages of ten. loadLocalData reads cached articles and banners off the main
 * thread. loadNetWorkData requests one page: page 1 clears the list, replaces the banners and
 * rewrites the cache in the background, while later pages are appended through removeExist, which
 * drops duplicate newsIds. The informations list is shared by reference with the adapter,
 * pageNumber advances after each successful response, and isNetLoading stops a late cache read
 * from adding its rows once a network page has arrived.
 */
package com.zenvolio.core.information.fragment;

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
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.R;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.config.Url;
import com.zenvolio.core.database.bean.ArticleCommentNotify;
import com.zenvolio.core.database.bean.LocalArticle;
import com.zenvolio.core.database.handler.ArticleBannerHandler;
import com.zenvolio.core.database.handler.InfoHandler;
import com.zenvolio.core.fragment.SuperTabListFragment;
import com.zenvolio.core.information.activity.InformationDetailActivity;
import com.zenvolio.core.information.adapter.InformationAdapter;
import com.zenvolio.core.information.bean.Information;
import com.zenvolio.core.information.bean.InformationObj;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.network.restful.api.request.config.ArticleBanner;
import com.zenvolio.core.network.restful.api.request.information.InformationListResponse;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.MyGsonUtils;
import com.zenvolio.core.view.AdvPager;
import com.zenvolio.core.view.LoadingFooter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 资讯列表
 */
public class InformationFragment extends SuperTabListFragment {
    private AdvPager pager;//轮播
    private List<ArticleBanner> banners = new ArrayList<>();
    /**
     * Handed to the adapter by reference. Every load clears or appends to this same instance
     * instead of assigning a new one, so the adapter sees the changes after notifyDataSetChanged.
     */
    private List<Information> informations = new ArrayList<>();
    private LinearLayout emptyView;
    private InformationAdapter informationAdapter;
    /**
     * Set by the first qualifying updateData call, so a later call with a null bundle does not
     * schedule the delayed load again.
     */
    private boolean isLoaded;
    private Handler handler = new Handler();

    /**
     * True once a network page has succeeded. loadLocalData resets it to false when its read
     * starts and checks it again before adding cached rows.
     */
    private boolean isNetLoading;

    private String mixtureFilterContent;
    /**
     * Next page to request; value 1 makes the response replace the list instead of appending to
     * it.
     */
    private int pageNumber = 1;
    /**
     * Sent as queryKey. In search mode (argument type 3) it is preset from the key argument, or
     * from the class's simple name when that is absent.
     */
    private String searchContent;
    /**
     * Root view kept across onCreateView calls, so the list and its rows survive the view being
     * recreated.
     */
    private View layout_2;


    public InformationFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A cached root still attached to an old parent is detached and returned as is, which
        // skips inflation and listener setup. A cached root with no parent falls through, and a
        // new one is inflated.
        if(layout_2 != null){
            ViewGroup parent = (ViewGroup) layout_2.getParent();
            if(parent != null){
                parent.removeView(layout_2);
                return layout_2;
            }
        }

        if(position == 0){
            setListener();
        }

        layout_2 = layoutInflater.inflate(R.layout.fragment_common_list_info, null);
        emptyView = (LinearLayout) layout_2.findViewById(R.id.vEmpty);
        listView = (PullToRefreshListView) layout_2.findViewById(R.id.info_list);
        listView.getRefreshableView().setDivider(null);
        listView.setBackgroundColor(getResources().getColor(R.color.new_bg_gray));
        listView.getRefreshableView().setBackgroundColor(getResources().getColor(R.color.new_bg_gray));
        pager = new AdvPager(getActivity());
        informationAdapter = new InformationAdapter((AppBarActivity) getActivity(),this);

        if (commentNotify != null) {
            onAddComment(commentNotify);
        }

        // Header and footer are added before setAdapter because ListView on older platform
        // versions rejects header views added after an adapter is set.
        listView.getRefreshableView().addHeaderView(pager);

        loadingFooter = new LoadingFooter(getActivity());
        listView.getRefreshableView().addFooterView(loadingFooter.getView());

        listView.setAdapter(informationAdapter);

        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Resetting to page 1 makes the response clear and replace the list.
                pageNumber = 1;
                loadNetWorkData();
            }
        });

        listView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // Skips while a page is in flight, after the last page, or when fewer than ten
                // rows are shown, since the first page was then already short.
                if (loadingFooter.getState() == LoadingFooter.State.Loading || loadingFooter.getState() == LoadingFooter.State.TheEnd
                        || informations.size() < 10) {
                    return;
                }
                loadingFooter.setState(LoadingFooter.State.Loading);
                loadNetWorkData();
            }
        });

        listView.setOnItemClickListener(this);

        Bundle bundle = getArguments();
        // Type 3 arguments mean search mode: nothing is read from the cache, and the list waits
        // for updateData to start a query.
        if(bundle != null && bundle.getInt("type") == 3){
            if(bundle.containsKey("key")){
                searchContent = bundle.getString("key");
            }else{
                searchContent = getClass().getSimpleName();
            }
        }else{
            loadLocalData();
        }
        return layout_2;
    }


    @Override
    public void onResume() {
        super.onResume();
        // The banner rotates only while the fragment is resumed; onPause stops it.
        if (pager != null && !pager.isRoll()) {
            pager.startRoll();
        }
        if (BaseApplication.isJoinWorld && informationAdapter != null) {
            informationAdapter.notifyDataSetChanged();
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
    public void updateData(Bundle data) {
        super.updateData(data);
        // Operator precedence makes this data != null || (!isLoaded && informationAdapter !=
        // null). Any bundle, including the empty ones that filterMixture and filterSearch pass,
        // schedules a load, while a null bundle does so only the first time after the adapter
        // exists. startLoad runs after 500 ms and is told whether the list is empty at that
        // moment.
        if(data != null || !isLoaded && informationAdapter != null){
            isLoaded = true;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (listView != null) {
                        listView.startLoad(informations.size() == 0);
                    }
                }
            }, 500);
        }else if(informations.size() == 0 && listView != null){
            listView.startLoad(true);
        }
    }

    public void loadLocalData() {
        // Without a module there is no key for the cached rows, so nothing is loaded.
        if(module == null){
            return;
        }
        BaseUtils.executeAsyncTask(new AsyncTask<Object, Object, List<Information>>() {
            @Override
            protected List<Information> doInBackground(Object... params) {
                // Reset at the start of the read, so a network success arriving during it sets the
                // flag back to true and blocks the cached rows in onPostExecute.
                isNetLoading = false;
                List<Information> informations = new ArrayList<Information>();
                List<LocalArticle> localArticles = InfoHandler.getArticlesByRoleId(
                        BaseApplication.getCurrentUserRole(activity.getBindIid()).getId(),
                        module.getModuleId());
                if (localArticles != null) {
                    for (LocalArticle localArticle : localArticles) {
                        String content = localArticle.getContent();
                        // Each cached row stores one Information as JSON in its content, and the
                        // parsed items keep cache order.
                        Information information = MyGsonUtils.gson.fromJson(content, Information.class);
                        informations.add(information);
                    }
                }

                // Assigns the shared banner field directly; onPostExecute checks it for null
                // before use.
                banners = ArticleBannerHandler.getArticleBanners(BaseApplication.getCurrentUserRole(activity.getBindIid()).getId(),
                        module.getModuleId());

                return informations;
            }

            @Override
            protected void onPostExecute(List<Information> localInformations) {
                if (banners != null && banners.size() > 0) {
                    pager.setBanners(banners);
                    pager.setBannerVisible(true);
                    pager.findViewById(R.id.dividerInterval).setVisibility(View.GONE);
                    pager.startRoll();
                } else {
                    pager.findViewById(R.id.dividerInterval).setVisibility(View.GONE);
                }
                // The shared list is cleared in every case, but cached rows are added back only if
                // no network page succeeded after the read began.
                informations.clear();
                if (localInformations != null) {
                    if (!isNetLoading)
                        informations.addAll(localInformations);
                }
                informationAdapter.setItems(informations);

                if (informations.size() == 0) {
                    pager.findViewById(R.id.dividerInterval).setVisibility(View.GONE);
                }

                // The empty view appears only when there are no rows, the banner list is non-null
                // and empty, and the pager's comment notice is hidden. Otherwise the footer is set
                // to its end state, since the cache holds no further pages.
                if (informations.size() == 0 && banners != null && banners.size() == 0 && pager.getCommentNotifyVisible() == View.GONE) {
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    emptyView.setVisibility(View.GONE);
                    loadingFooter.setState(LoadingFooter.State.TheEnd, 500);
                }
                super.onPostExecute(localInformations);
            }
        });
    }

    @Override
    public void loadNetWorkData() {
        // Requests one page of ten for the bound id, the current role and this module, with
        // optional queryKey and tag. pageSize must stay in step with the ten-row checks used for
        // paging.
        ApiParam apiParam = new ApiParam();
        apiParam.setUrl(Url.INFORMATION_LIST);
        apiParam.setResponseClazz(InformationListResponse.class);
        apiParam.putParam("iid", activity.getBindIid());
        apiParam.putParam("rid", BaseApplication.getCurrentUserRole(activity.getBindIid()).getId());
        apiParam.putParam("moduleId", module.getModuleId());
        apiParam.putParam("pageSize", 10);
        apiParam.putParam("pageNumber", pageNumber);
        if (!TextUtils.isEmpty(searchContent)) {
            apiParam.putParam("queryKey", searchContent);
        }
        if (!TextUtils.isEmpty(mixtureFilterContent)) {
            apiParam.putParam("tag", mixtureFilterContent);
        }
        ApiRequest request = new ApiRequest(apiParam,new MyResponseListener<InformationListResponse>(activity) {
            @Override
            public void onResponse(final InformationListResponse response) {
                super.onResponse(response);

                // Stops the pull-to-refresh spinner on every response, successful or not.
                listView.onRefreshComplete();

                if (response.isSuccess()) {
                    isNetLoading = true;

                    if (pageNumber == 1) {
                        if (informations != null)
                            informations.clear();
                        if (banners != null)
                            banners.clear();
                        // This local shadows the field and holds the raw server list, all types
                        // included, which is what gets written to the cache below.
                        final List<Information> informations = response.getNews();
                        final List<ArticleBanner> articleBanners = response.getBanners();
                        // A null banner list becomes an empty one, so the later size checks on
                        // banners cannot fail.
                        banners = articleBanners != null ? articleBanners : new ArrayList<ArticleBanner>();
                        if (articleBanners != null && articleBanners.size() > 0) {
                            pager.setBanners(articleBanners);
                            pager.setBannerVisible(true);
                            if (informations != null && informations.size() > 0) {
                                pager.findViewById(R.id.dividerInterval).setVisibility(View.GONE);
                            } else {
                                pager.findViewById(R.id.dividerInterval).setVisibility(View.GONE);
                            }
                            pager.startRoll();
                        } else {
                            pager.setBanners(articleBanners);
                            pager.setBannerVisible(false);
                            pager.findViewById(R.id.dividerInterval).setVisibility(View.GONE);
                        }

                        // Rewrites the cache for this role and module off the main thread. Old
                        // articles and banners are deleted first, and new ones are saved only when
                        // non-empty, so an empty page 1 leaves an empty cache.
                        BaseUtils.executeAsyncTask(new AsyncTask<Object, Object, Void>() {
                            @Override
                            protected Void doInBackground(Object... params) {
                                InfoHandler.deleteArticleById(
                                        BaseApplication.getCurrentUserRole(activity.getBindIid()).getId(),
                                        module.getModuleId());
                                if (informations != null && informations.size() > 0) {
                                    InfoHandler.saveInformations(informations,
                                            BaseApplication.getCurrentUserRole(activity.getBindIid()).getId(), module.getModuleId());
                                }
                                ArticleBannerHandler.deleteArticleBannerById(
                                        BaseApplication.getCurrentUserRole(activity.getBindIid()).getId(),
                                        module.getModuleId());
                                if (banners.size() > 0) {

                                    ArticleBannerHandler.saveArticleBanners(banners,
                                            BaseApplication.getCurrentUserRole(activity.getBindIid()).getId());
                                }
                                return null;
                            }

                            @Override
                            protected void onPostExecute(Void result) {
                                super.onPostExecute(result);
                            }
                        });
                    }
                    // Advanced on any successful response, so the next scroll load asks for the
                    // following page.
                    pageNumber++;
                    List<Information> infos = new ArrayList<Information>();
                    if (response.getNews() != null && response.getNews().size() > 0) {
                        for (Information information : response.getNews()) {
                            // Only types 1 and 2 are shown. Other types are dropped here, although
                            // they were included in the page-1 cache write.
                            if(information.getType() == 1||information.getType() == 2){
                                infos.add(information);
                            }

                        }
                    }
                    //附加列表
                    removeExist(infos);
                    informationAdapter.setItems(informations);

                    if (informations.size() == 0 && banners.size() == 0 && pager.getCommentNotifyVisible() == View.GONE) {
                        emptyView.setVisibility(View.VISIBLE);
                        setEmptyView("敬请期待最新精彩资讯");
                    } else {
                        if (emptyView != null) {
                            listView.getRefreshableView().setEmptyView(null);
                            emptyView.setVisibility(View.GONE);
                        }
                    }

                    // Uses the raw response size, counted before type filtering: ten or more items
                    // means another page may exist, and fewer means the end. For example, ten
                    // items of which two are type 3 still set Idle, even though only eight rows
                    // were added.
                    if(response.getNews() != null && response.getNews().size()>=10){
                        loadingFooter.setState(LoadingFooter.State.Idle);
                    } else {
                        loadingFooter.setState(LoadingFooter.State.TheEnd, 500);
                    }
                } else {
                    // pageNumber was not advanced here, so returning the footer to Idle lets
                    // scrolling retry the same page.
                    loadingFooter.setState(LoadingFooter.State.Idle);
                    if (informations.size() == 0 && banners.size() == 0 && pager.getCommentNotifyVisible() == View.GONE) {
                        setEmptyView("敬请期待最新精彩资讯");
                        emptyView.setVisibility(View.VISIBLE);
                    } else {
                        if (emptyView != null) {
                            listView.getRefreshableView().setEmptyView(null);
                            emptyView.setVisibility(View.GONE);
                        }
                    }
                }
            }
        }, new MyResponseErrorListener(activity){
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                super.onErrorResponse(volleyError);
                listView.onRefreshComplete();
                // Errors leave pageNumber and the list unchanged, and the footer returns to Idle
                // so the same page can be retried.
                loadingFooter.setState(LoadingFooter.State.Idle, 500);

                // Only shows the empty view, never hides it, since any existing rows remain.
                if (informations.size() == 0 && banners.size() == 0 && pager.getCommentNotifyVisible() == View.GONE) {
                    setEmptyView("敬请期待最新精彩资讯");
                    emptyView.setVisibility(View.VISIBLE);
                }
            }
        });
        executeRequest(request,false);
    }

    //去除重复
    private void removeExist(List<Information> infus) {
        // Appends incoming items, skipping any whose non-null newsId already appears in the list.
        // Items with a null id are always added, and the incoming batch is not checked against
        // itself. For example, existing ids a, b and incoming b, c append only c. The nested loop
        // costs existing times incoming comparisons.
        if(informations.size() == 0 && infus !=null){
            informations.addAll(infus);
        }else if(infus != null && infus.size() > 0) {
            List<Information> list = new ArrayList<Information>();
            for (Information chosen : infus) {
                boolean isExist = false;
                for (Information now : informations) {
                    if (chosen.getNewsId() != null && now.getNewsId() != null && chosen.getNewsId().equals(now.getNewsId())) {
                        isExist = true;
                    }
                }
                if (!isExist) {
                    list.add(chosen);
                }
            }
             informations.addAll(list);
        }
    }

    @Override
    public void filterMixture(String filter) {
        super.filterMixture(filter);
        // Stores the tag, scrolls to the top and passes a new Bundle, so updateData always
        // schedules a load.
        this.mixtureFilterContent = filter;
        informationAdapter.notifyDataSetChanged();
        listView.getRefreshableView().setSelection(0);
        updateData(new Bundle());
    }

    @Override
    public void filterSearch(String filter) {
        this.searchContent = filter;
       informationAdapter.notifyDataSetChanged();
        listView.getRefreshableView().setSelection(0);
        updateData(new Bundle());
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Reads through the ListView's own adapter, which counts the header and footer, so
        // positions line up. Header and footer rows yield null and are ignored.
        Information information = (Information) parent.getAdapter().getItem(position);
        if (information == null) return;
        if(information.getType() == 1){
            Intent intent = new Intent(activity, InformationDetailActivity.class);
            intent.putExtra("information_id", information.getNewsId());
            startActivity(intent);
        }else if(information.getType() == 2) {
            // Plays the first entry of the item's JSON data, which must be an InformationObj
            // carrying the URL, thumbnail and duration.
            BaseUtils.toPlayVideoOfInformation(activity,((InformationObj)information.getJsonData().get(0)).getUrl(),((InformationObj)information.getJsonData().get(0)).getThumbnail(),((InformationObj)information.getJsonData().get(0)).getDurTime(),true);
        }
    }

    @Override
    public void onAddComment(ArticleCommentNotify notify) {
    }

    @Override
    public void reloadLocation(double lat, double lon) {

    }

}
