/*
 * Keeps itself as the list's only real scroll listener and relays both callbacks to an outside
 * listener set through setOnScrollListener. onScroll records whether the end is in view, and
 * onScrollStateChanged reports it once scrolling stops. The callback therefore comes when
 * scrolling goes idle, not on every frame.
 */
package com.zenvolio.core.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * 滚动到最后一项可见时通知监听者（用于加载更多）；另设的 OnScrollListener 照常收到回调
 */
public class LoadMoreListView extends ListView implements AbsListView.OnScrollListener {
    private OnScrollListener delegate;
    private OnLastItemVisibleListener lastItemVisibleListener;
    private boolean lastItemVisible;

    public LoadMoreListView(Context context) {
        this(context, null);
    }

    public LoadMoreListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Registering through super bypasses the override below. Both constructors reach this
        // line, so the relay is always in place.
        super.setOnScrollListener(this);
    }

    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        // Stores the listener instead of registering it, so the list keeps receiving scroll events
        // itself.
        this.delegate = listener;
    }

    public void setOnLastItemVisibleListener(OnLastItemVisibleListener listener) {
        this.lastItemVisibleListener = listener;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_IDLE && lastItemVisible && lastItemVisibleListener != null) {
            lastItemVisibleListener.onLastItemVisible();
        }
        if (delegate != null) delegate.onScrollStateChanged(view, scrollState);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // The end counts as reached once the second-to-last item is visible: first 5, count 4,
        // total 10 gives 9 ≥ 9. An empty list never counts.
        lastItemVisible = totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount - 1;
        if (delegate != null) delegate.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
    }

    public interface OnLastItemVisibleListener {
        void onLastItemVisible();
    }
}
