/*
 * Shows a paged, pull-to-refresh list of game items loaded from Url.GAME_LIST, 10 per request,
 * with the page number sent under the key pageNum. The view is built once in onCreateView, whose
 * refresh and scroll-to-end listeners both call loadNetWorkData. The reply handler uses pageNumber
 * to decide whether to replace or extend gameListBeanArrayList, and sets the LoadingFooter state
 * that controls whether scrolling may ask for more. Filter, search and activity-result callbacks
 * redraw the list, scroll to the top and go through updateData. Tapping a row opens
 * GameDetailActivity for that item.
 */
package com.zenvolio.app.module.game.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.zenvolio.app.R;
import com.zenvolio.app.config.Url;
import com.zenvolio.app.module.game.GameDetailActivity;
import com.zenvolio.app.module.game.adapter.GameListAdapter;
import com.zenvolio.app.module.game.bean.GameItemContent;
import com.zenvolio.app.module.game.bean.response.GameListResponse;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.database.bean.ArticleCommentNotify;
import com.zenvolio.core.fragment.SuperTabListFragment;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.view.LoadingFooter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class GameListFragment extends SuperTabListFragment {
    private View layout;
    private List<GameItemContent> gameListBeanArrayList = new ArrayList<>();
    private Handler handler = new Handler();
    /**
     * Page to ask for next, starting at 1. Each successful reply increments it and pull-to-refresh
     * sets it back to 1.
     */
    private int pageNumber = 1;
    /**
     * Turns true on the first successful reply and stays true, which stops onResume from loading
     * again.
     */
    private boolean isNetLoading;
    /**
     * Records that updateData has run its delayed branch, so later null-bundle calls only act on
     * an empty list.
     */
    private boolean isLoaded;

    private GameListAdapter gameListAdapter;
    private LinearLayout emptyView;

    @Override
    public void onResume() {
        super.onResume();
        // Keeps retrying on each resume until one request has succeeded.
        if (!isNetLoading) {
            loadNetWorkData();
        }

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (notify != null) {
            notify.backParent(this);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The kept view tree is detached from its previous parent before reuse, since a view
        // attached to one parent cannot be added to another.
        if (layout != null && layout.getParent() != null) {
            ((ViewGroup) layout.getParent()).removeView(layout);
        } else {
            // Reached on the first call, or when a kept layout has no parent; a new tree is
            // inflated and its listeners set.
            if (position == 0) {
                setListener();
            }
            layout = layoutInflater.inflate(R.layout.fragment_common_list_info,
                    null);
            emptyView = (LinearLayout) layout.findViewById(R.id.vEmpty);
            listView = (PullToRefreshListView) layout.findViewById(R.id.info_list);
            listView.getRefreshableView().setDivider(getResources().getDrawable(R.color.transparent));
            listView.setBackgroundColor(getResources().getColor(R.color.new_bg_gray));
            listView.getRefreshableView().setBackgroundColor(getResources().getColor(R.color.new_bg_gray));

            loadingFooter = new LoadingFooter(getActivity());
            listView.getRefreshableView().addFooterView(loadingFooter.getView());
            gameListAdapter = new GameListAdapter((AppBarActivity) getActivity(), this);
            listView.setAdapter(gameListAdapter);
            listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

                @Override
                public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                    // Going back to page 1 makes the next successful reply clear the old rows
                    // first.
                    pageNumber = 1;
                    loadNetWorkData();
                }
            });
            //设定最后一个item是否可见监听器
            listView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
                @Override
                public void onLastItemVisible() {
                    // A scroll to the end requests more only if the footer is neither Loading nor
                    // TheEnd and at least 10 rows exist. The Loading check stops a second request
                    // while one is pending.
                    if (loadingFooter.getState() != LoadingFooter.State.Loading) {
                        if (loadingFooter.getState() != LoadingFooter.State.TheEnd) {
                            if (gameListBeanArrayList.size() >= 10) {
                                loadingFooter.setState(LoadingFooter.State.Loading);
                                loadNetWorkData();
                            }
                        }
                    }
                }
            });

            listView.setOnItemClickListener(this);

        }
        return layout;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reload only for request code 100 returning RESULT_OK.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            gameListAdapter.notifyDataSetChanged();
            listView.getRefreshableView().setSelection(0);
            updateData(new Bundle());
        }
    }

    @Override
    public void loadNetWorkData() {
        ApiParam apiParam = new ApiParam();
        apiParam.setUrl(Url.GAME_LIST);
        apiParam.setResponseClazz(GameListResponse.class);

        apiParam.putParam("iid", activity.getBindIid());
        apiParam.putParam("pageSize", 10);
        apiParam.putParam("pageNum", pageNumber);
        // Lets the reply detect it is stale. Example: pages 1 and 2 have loaded, so page 3 is
        // requested; a refresh then resets pageNumber to 1, and the page-3 reply (3 ≠ 1) is
        // ignored instead of being appended to the fresh list.
        final int requestedPage = pageNumber;
        ApiRequest<GameListResponse> request = new ApiRequest<>(apiParam,
                new MyResponseListener<GameListResponse>(activity) {
                    @Override
                    public void onResponse(GameListResponse response) {
                        super.onResponse(response);
                        // A reply for a page other than the one now expected is outdated.
                        if (requestedPage != pageNumber) {
                            return;
                        }
                        listView.onRefreshComplete();
                        if (response.isSuccess()) {
                            isNetLoading = true;
                            // On page 1 the old rows are cleared, so the reply becomes the whole
                            // list; other pages are added after the existing rows.
                            if (pageNumber == 1 && gameListBeanArrayList != null) {
                                gameListBeanArrayList.clear();
                            }
                            if (response.getData() != null) {
                                gameListBeanArrayList.addAll(response.getData());
                            }
                            // Not advanced on failure or error, so a retry repeats the same page.
                            pageNumber++;
                            gameListAdapter.setItems(gameListBeanArrayList);
                            if (gameListBeanArrayList.size() == 0) {
                                emptyView.setVisibility(View.VISIBLE);
                                setEmptyView("赛事列表为空");
                            } else {
                                if (emptyView != null) {
                                    listView.getRefreshableView().setEmptyView(null);
                                    emptyView.setVisibility(View.GONE);
                                }
                            }
                            // Fewer than 10 items, or none, marks the footer TheEnd and stops
                            // further scroll loads. Example: 20 items in total gives two full
                            // pages that stay Idle; page 3 returns 0 items and sets TheEnd.
                            if (response.getData() != null && response.getData().size() >= 10) {
                                loadingFooter.setState(LoadingFooter.State.Idle);
                            } else {
                                loadingFooter.setState(LoadingFooter.State.TheEnd, 500);
                            }
                        } else {
                            // An unsuccessful reply leaves rows and page unchanged and frees the
                            // footer so scrolling can retry.
                            loadingFooter.setState(LoadingFooter.State.Idle);
                            if (gameListBeanArrayList.size() == 0) {
                                setEmptyView("赛事列表为空");
                                emptyView.setVisibility(View.VISIBLE);
                            } else {
                                if (emptyView != null) {
                                    listView.getRefreshableView().setEmptyView(null);
                                    emptyView.setVisibility(View.GONE);
                                }
                            }
                        }
                    }
                },
                new MyResponseErrorListener(activity) {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        super.onErrorResponse(error);
                        listView.onRefreshComplete();
                        // Footer reset to Idle lets the failed page be requested again.
                        loadingFooter.setState(LoadingFooter.State.Idle, 500);
                        if (gameListBeanArrayList.size() == 0) {
                            setEmptyView("赛事列表为空");
                            emptyView.setVisibility(View.VISIBLE);
                        }
                    }
                });
        activity.executeRequest(request, false);
    }

    @Override
    public void updateData(Bundle bundle) {
        super.updateData(bundle);
        // With a null bundle, once loading is set up or before the adapter exists, startLoad(true)
        // is called only for an empty list. Otherwise the fragment is marked loaded and startLoad
        // runs after 500 ms with a flag for an empty list.
        if (bundle == null && (isLoaded || gameListAdapter == null)) {
            if (gameListBeanArrayList.size() == 0) {
                if (listView != null) {
                    listView.startLoad(true);
                }
            }
        } else {
            isLoaded = true;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (listView != null)
                        listView.startLoad(gameListBeanArrayList.size() == 0);
                }
            }, 500);
        }
    }

    @Override
    public void filterMixture(String intro) {
        // Redraws the rows, jumps to the top and goes through updateData with a non-null Bundle,
        // so the delayed branch always runs.
        super.filterMixture(intro);
        gameListAdapter.notifyDataSetChanged();
        listView.getRefreshableView().setSelection(0);
        updateData(new Bundle());
    }

    @Override
    public void filterSearch(String query) {
        // Same steps as filterMixture, but the query is ignored and the superclass is not called.
        gameListAdapter.notifyDataSetChanged();
        listView.getRefreshableView().setSelection(0);
        updateData(new Bundle());
    }

    @Override
    public void reloadLocation(double lat, double lng) {

    }

    @Override
    public void onAddComment(ArticleCommentNotify notify) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        GameItemContent bean = (GameItemContent) parent.getAdapter().getItem(position);
        // the loading footer has no item behind it
        if (bean == null) {
            return;
        }
        // Opens the detail screen using the item's id and iid.
        GameDetailActivity.startActivity(getActivity(), bean.getId(), bean.getIid());
    }
}
