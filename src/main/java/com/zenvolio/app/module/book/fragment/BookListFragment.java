/*
 * Shows a paged, pull-to-refresh list of books fetched from the book-list endpoint, with a loading
 * footer for further pages and an empty-state view. onCreateView builds the list once, reuses it
 * on later calls and starts the first request. Pull-to-refresh resets pageNumber to 1, and
 * reaching the last row asks for the next page. loadNetWorkData sends the current page, tag filter
 * and search text, and its callbacks replace bookList on page 1 or append to it otherwise before
 * passing it to the adapter. filterMixture and filterSearch change the query, then call
 * updateData, which schedules listView.startLoad.
 */
package com.zenvolio.app.module.book.fragment;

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
import com.zenvolio.app.module.book.activity.BookDetailActivity;
import com.zenvolio.app.module.book.adapter.BookListAdapter;
import com.zenvolio.app.module.book.bean.Book;
import com.zenvolio.app.module.book.bean.response.BookListResponse;
import com.zenvolio.app.util.common.DeviceUtils;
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

/**
 * <pre>
 *      desc   : 图书
 * </pre>
 */
public class BookListFragment extends SuperTabListFragment {

    private View layout;
    private LinearLayout emptyView;
    /**
     * The same list instance is shared with the adapter through setItems; page 1 clears it and
     * later pages append to it.
     */
    private List<Book> bookList = new ArrayList<Book>();
    private BookListAdapter adapter;
    private String searchContent;
    private String filterContent;
    private Handler handler = new Handler();
    /**
     * The next page to request; reset to 1 on refresh and incremented after each successful
     * response.
     */
    private int pageNumber = 1;
    private boolean isNetLoading;
    private boolean isLoaded;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // When the view is recreated, the earlier layout is detached from its old parent and
        // returned as is, so the list, adapter and loaded books survive and no new request starts.
        if (layout != null && layout.getParent() != null) {
            ((ViewGroup) layout.getParent()).removeView(layout);
            return layout;
        }
        layout = layoutInflater.inflate(R.layout.fragment_book, null);
        emptyView = (LinearLayout) layout.findViewById(R.id.vEmpty);
        listView = (PullToRefreshListView) layout.findViewById(R.id.bookList);
        listView.getRefreshableView().setDividerHeight(DeviceUtils.dip2px(8));
        listView.setBackgroundColor(getResources().getColor(R.color.new_bg_gray));
        listView.getRefreshableView().setBackgroundColor(getResources().getColor(R.color.new_bg_gray));
        adapter = new BookListAdapter((AppBarActivity) getActivity());
        loadingFooter = new LoadingFooter(getActivity());
        // The footer goes onto the inner ListView before setAdapter; its state gates paging in the
        // last-item listener below.
        listView.getRefreshableView().addFooterView(loadingFooter.getView());
        listView.setAdapter(adapter);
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
                // Skip paging while a page is loading, after the end was reached, or while fewer
                // than 10 books are held, e.g. 7 loaded books never trigger a page-2 request.
                if (loadingFooter.getState() == LoadingFooter.State.Loading
                        || loadingFooter.getState() == LoadingFooter.State.TheEnd
                        || bookList.size() < 10) {
                    return;
                }
                loadingFooter.setState(LoadingFooter.State.Loading);
                loadNetWorkData();
            }
        });
        listView.setOnItemClickListener(this);
        Bundle bundle = getArguments();
        // Argument type 3 takes searchContent from key, or the class's simple name when key is
        // absent, and skips loadLocalData; any other or missing arguments call loadLocalData
        // first.
        if (bundle != null && bundle.getInt("type") == 3) {
            if (bundle.containsKey("key")) {
                searchContent = bundle.getString("key");
            } else {
                searchContent = getClass().getSimpleName();
            }
        } else {
            loadLocalData();
        }
        // Whenever a new layout is built, the first page is requested.
        loadNetWorkData();
        return layout;
    }

    @Override
    public void onResume() {
        super.onResume();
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
    public void onDestroy() {
        super.onDestroy();
    }

    public void loadLocalData() {
    }

    @Override
    public void loadNetWorkData() {
        ApiParam param = new ApiParam();
        param.setUrl(Url.BOOK_LIST);
        param.setResponseClazz(BookListResponse.class);
        // Query parameters are the page index plus the tag filter and search text, either of which
        // is null until set.
        param.putParam("pageNo", pageNumber);
        param.putParam("tags", filterContent);
        param.putParam("queryKey", searchContent);
        executeRequest(new ApiRequest(param, new MyResponseListener<BookListResponse>(getActivity()) {
            @Override
            public void onResponse(BookListResponse response) {
                super.onResponse(response);
                // The refresh spinner stops on every response, whether or not it succeeded.
                listView.onRefreshComplete();

                if (response.isSuccess()) {
                    isNetLoading = true;
                    // Page 1 replaces the list, e.g. after pull-to-refresh; later pages append to
                    // it.
                    if (pageNumber == 1) {
                        bookList.clear();
                    }
                    bookList.addAll(response.getT());
                    pageNumber++;
                    adapter.setItems(bookList);
                    // With no books at all the empty view is shown; otherwise it is hidden and
                    // detached from the inner ListView.
                    if (bookList.size() == 0) {
                        emptyView.setVisibility(View.VISIBLE);
                        setEmptyView(String.format("敬请期待最新精彩%s", "书籍"));
                    } else {
                        if (emptyView != null) {
                            listView.getRefreshableView().setEmptyView(null);
                            emptyView.setVisibility(View.GONE);
                        }
                        emptyView.setVisibility(View.GONE);
                    }
                    // An empty page sets the footer to TheEnd after 500 ms, which blocks further
                    // paging; any non-empty page returns it to Idle.
                    if (response.getT().size() < 1) {
                        loadingFooter.setState(LoadingFooter.State.TheEnd, 500);
                    } else {
                        loadingFooter.setState(LoadingFooter.State.Idle);
                    }
                } else {
                    // A failed response leaves bookList and pageNumber unchanged, so scrolling to
                    // the end retries the same page.
                    loadingFooter.setState(LoadingFooter.State.Idle);
                    if (bookList.size() == 0) {
                        setEmptyView(String.format("敬请期待最新精彩%s", "书籍"));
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
                super.onErrorResponse(error);
                listView.onRefreshComplete();
                // Network errors also return the footer to Idle after 500 ms so paging can retry;
                // loaded books are kept, and the empty view appears only if nothing was loaded.
                loadingFooter.setState(LoadingFooter.State.Idle, 500);
                if (bookList.size() == 0) {
                    setEmptyView(String.format("敬请期待最新精彩%s", "书籍"));
                    emptyView.setVisibility(View.VISIBLE);
                }
            }
        }), false);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(activity, BookDetailActivity.class);
        // Subtracts one from the row position to index bookList, e.g. position 1 opens
        // bookList.get(0), and passes that book's id to BookDetailActivity as the extra "id".
        intent.putExtra("id", bookList.get(position - 1).getId());
        startActivity(intent);
    }

    @Override
    public void updateData(Bundle bundle) {
        super.updateData(bundle);
        // A non-null bundle, which both filter methods send, or the first call once the adapter
        // exists, schedules listView.startLoad 500 ms later, passing whether bookList is empty;
        // isLoaded lets the no-bundle path fire only once. Later calls without a bundle call
        // startLoad(true) only while bookList is empty.
        if (bundle != null || (!isLoaded && adapter != null)) {
            isLoaded = true;
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    if (listView != null) {
                        listView.startLoad(bookList.size() == 0);
                    }
                }
            }, 500);
            return;
        }
        if (bookList.size() == 0 && listView != null) {
            listView.startLoad(true);
        }
    }

    @Override
    public void reloadLocation(double lng, double lat) {

    }

    @Override
    public void filterMixture(String filter) {
        super.filterMixture(filter);
        filterContent = filter;
        // Only the stored filter changes here; bookList keeps its contents until the next
        // response, and the list scrolls back to the top before updateData schedules the load.
        adapter.notifyDataSetChanged();
        listView.getRefreshableView().setSelection(0);
        updateData(new Bundle());
    }

    @Override
    public void filterSearch(String searchContent) {
        // Works like filterMixture, but stores the search text that loadNetWorkData sends as
        // queryKey.
        this.searchContent = searchContent;
        adapter.notifyDataSetChanged();
        listView.getRefreshableView().setSelection(0);
        updateData(new Bundle());
    }

    @Override
    public void onAddComment(ArticleCommentNotify articleCommentNotify) {
    }
}
