/*
 * Abstract base for tab pages built around a pull-to-refresh list. Subclasses supply network
 * loading, search filtering and the reaction to a new location. This class keeps the list's empty
 * view, the article module and the tab position, and scrolls the list back to the top on request.
 * setListener registers the page for comment notifications and loads the notification state for
 * the active role. onDestroy unregisters the page before the parent class cancels its requests.
 */
package com.zenvolio.core.fragment;

import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;

import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.R;
import com.zenvolio.core.database.bean.ArticleCommentNotify;
import com.zenvolio.core.database.handler.ArticleCommentNotifyHandler;
import com.zenvolio.core.network.restful.api.request.account.ArticleModule;
import com.zenvolio.core.util.EmptyListLayoutUtils;
import com.zenvolio.core.view.LoadingFooter;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

/**
 * 带下拉刷新列表的标签页基类
 */
public abstract class SuperTabListFragment extends SuperFragment implements AdapterView.OnItemClickListener, ArticleCommentNotifyHandler.CommentNotifyListener {

    protected PullToRefreshListView listView;
    protected LoadingFooter loadingFooter;
    protected View emptyView;
    protected ArticleModule module;
    /**
     * Stays -1 until setPosition is called.
     */
    protected int position = -1;
    protected ArticleCommentNotify commentNotify;

    public void setPosition(int position) {
        this.position = position;
    }

    protected void setEmptyView(String info) {
        // The empty view is built only once; later calls keep the first message and do nothing.
        if (listView.getRefreshableView().getEmptyView() == null) {
            emptyView = EmptyListLayoutUtils.getEmptyView(layoutInflater, R.drawable.empty_ic_find, info);
            emptyView.setBackgroundColor(Color.WHITE);
            listView.setEmptyView(emptyView);
        }
    }

    public void setModule(ArticleModule module) {
        this.module = module;
    }

    public ArticleModule getModule() {
        return module;
    }

    /**
     * 加载网络数据
     */
    public abstract void loadNetWorkData();

    /**
     * @param str 搜索关键字
     */
    public abstract void filterSearch(String str);

    public void filterMixture(String str) {

    }

    /**
     * 重新定位后的响应事件
     */
    public abstract void reloadLocation(double lat, double lng);

    public void stopChildFragment(boolean isTrue) {
    }

    public void setListener() {
        ArticleCommentNotifyHandler.addListener(this);
        // Requires a current user role for the activity's bound id; that role's id selects which
        // comment notification is loaded.
        commentNotify = ArticleCommentNotifyHandler.getCommentNotify(BaseApplication.getCurrentUserRole(activity.getBindIid()).getId());
    }

    public void moveToTop() {
        // Skipped while the list has not been assigned yet.
        if (listView != null)
            listView.getRefreshableView().smoothScrollToPosition(0);
    }

    @Override
    public void onDestroy() {
        // Removed before super.onDestroy, so the handler stops calling back into a page that is
        // being torn down.
        ArticleCommentNotifyHandler.removeListener(this);
        super.onDestroy();
    }
}
