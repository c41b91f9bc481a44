// Stand-in for Aspsine's SwipeToLoadLayout (not served by a registry): the child that implements
// SwipeTrigger is the header, the first other child the target. Pulling the target down at its top
// moves both; released past the header's height (or by setRefreshing(true)) it refreshes.
package com.aspsine.swipetoloadlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * Unlike the library, which finds its header, target and footer by the ids swipe_refresh_header,
 * swipe_target and swipe_load_more_footer and can also load more at the bottom, this stub only
 * refreshes, and it jumps between offsets instead of animating them.
 */
public class SwipeToLoadLayout extends ViewGroup {

    private View header;
    private View target;
    private OnRefreshListener onRefreshListener;
    private boolean refreshing;
    private int offset;
    private float downY;
    private boolean dragging;
    private final int touchSlop;

    public SwipeToLoadLayout(Context context) {
        this(context, null);
    }

    public SwipeToLoadLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (header == null && child instanceof SwipeTrigger) header = child;
            else if (target == null) target = child;
        }
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        onRefreshListener = listener;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public void setRefreshing(boolean refreshing) {
        if (refreshing == this.refreshing) return;
        if (refreshing) {
            if (header instanceof SwipeTrigger) {
                ((SwipeTrigger) header).onPrepare();
                ((SwipeTrigger) header).onMove(headerHeight(), false, true);
            }
            startRefresh();
        } else {
            this.refreshing = false;
            if (header instanceof SwipeTrigger) ((SwipeTrigger) header).onComplete();
            moveTo(0);
            if (header instanceof SwipeTrigger) ((SwipeTrigger) header).onReset();
        }
    }

    private void startRefresh() {
        refreshing = true;
        moveTo(headerHeight());
        if (header instanceof SwipeRefreshTrigger) ((SwipeRefreshTrigger) header).onRefresh();
        if (onRefreshListener != null) onRefreshListener.onRefresh();
    }

    private int headerHeight() {
        return header == null ? 0 : header.getMeasuredHeight();
    }

    /**
     * Jumps straight to the offset with one relayout, where the library scrolls there with an
     * animation.
     */
    private void moveTo(int y) {
        offset = y;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        int height = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        if (header != null) {
            measureChild(header, widthMeasureSpec, heightMeasureSpec);
        }
        if (target != null) {
            target.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft(), top = getPaddingTop();
        if (header != null) {
            header.layout(left, top + offset - header.getMeasuredHeight(), left + header.getMeasuredWidth(), top + offset);
        }
        if (target != null) {
            target.layout(left, top + offset, left + target.getMeasuredWidth(), top + offset + target.getMeasuredHeight());
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (refreshing || target == null || onRefreshListener == null) return false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && event.getY() - downY > touchSlop && !target.canScrollVertically(-1)) {
                    dragging = true;
                    if (header instanceof SwipeTrigger) ((SwipeTrigger) header).onPrepare();
                }
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!dragging) return super.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                int y = (int) Math.max(0, (event.getY() - downY) / 2);
                if (header instanceof SwipeTrigger) ((SwipeTrigger) header).onMove(y, false, false);
                moveTo(y);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                if (header instanceof SwipeTrigger) ((SwipeTrigger) header).onRelease();
                if (offset >= headerHeight() && headerHeight() > 0) {
                    startRefresh();
                } else {
                    moveTo(0);
                    if (header instanceof SwipeTrigger) ((SwipeTrigger) header).onReset();
                }
                return true;
        }
        return true;
    }
}
