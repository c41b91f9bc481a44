/*
 * Passes only the new vertical offset of the ScrollView to one optional listener, so other code
 * can react to scrolling without subclassing.
 */
package com.zenvolio.core.audio.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * A ScrollView that reports its vertical scroll position to a listener on every change.
 */
public class MyScrollView extends ScrollView {
    /**
     * Holds at most one listener; setting a new one replaces the old, and setting null stops
     * reporting.
     */
    private OnScrollListener onScrollListener;

    public interface OnScrollListener {
        void onScroll(int scrollY);
    }

    public MyScrollView(Context context) {
        super(context);
    }

    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnScrollListener(OnScrollListener onScrollListener) {
        this.onScrollListener = onScrollListener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // The null check lets the view scroll before any listener is set. Only t is passed on, so
        // the horizontal and previous offsets are dropped.
        if (onScrollListener != null) {
            onScrollListener.onScroll(t);
        }
    }
}
