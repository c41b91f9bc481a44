/*
 * Stacks a head view above the content in a vertical LinearLayout and hides the head with a
 * negative top margin equal to its measured height. onInterceptTouchEvent takes over a vertical
 * drag once it passes the touch slop and the content cannot scroll further that way. onTouchEvent
 * then moves the head at half the finger's distance and, on release, decides whether to refresh,
 * snap back or load more. Every margin change goes to the DropdownrefreshListener, and a
 * SimpleHeadView head is told when it is fully pulled and when it resets. Call setRefresh(false)
 * when the work started by onRefresh ends.
 */
package com.zenvolio.app.dwrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import com.zenvolio.app.activity.SimpleHeadView;

/**
 * Pull-to-refresh around one scrolling child: pulling the child down from its top reveals the head
 * view; letting go once it is fully shown starts a refresh, which lasts until setRefresh(false).
 * Pulling up at the child's end asks for more, unless load-more is locked.
 */
public class DWRefreshLayout extends LinearLayout {

    private View headView;
    /**
     * Measured once in setHeadView; -headHeight is the hidden position and 0 the fully shown one.
     */
    private int headHeight;
    private boolean refreshing;
    private boolean loadMoreLocked;
    /**
     * Y of the gesture's ACTION_DOWN in this view's coordinates; both touch methods subtract it to
     * get the drag distance.
     */
    private float downY;
    /**
     * Set when this layout has taken the gesture and cleared on down, up and cancel; it routes
     * onTouchEvent.
     */
    private boolean dragging;
    private int touchSlop;
    private OnRefreshListener onRefreshListener;
    private DropdownrefreshListener dropdownrefreshListener;

    public DWRefreshLayout(Context context) {
        this(context, null);
    }

    public DWRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setHeadView(View view) {
        if (headView != null) {
            removeView(headView);
        }
        headView = view;
        // Measured unconstrained before any layout pass so the height is known now; without this
        // the height would be 0 and the head would not be hidden.
        headView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        headHeight = headView.getMeasuredHeight();
        // Index 0 puts the head above the content in the vertical stack.
        addView(headView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // Keeps a refresh that is already running visible when the head is swapped.
        setHeadTop(refreshing ? 0 : -headHeight);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        onRefreshListener = listener;
    }

    public void setDropdownrefreshListener(DropdownrefreshListener listener) {
        dropdownrefreshListener = listener;
    }

    public void lockLoadMore(boolean lock) {
        loadMoreLocked = lock;
    }

    /**
     * Shows or hides the head (a negative top margin keeps it above the top); no refresh listener
     * is called.
     */
    public void setRefresh(boolean refresh) {
        refreshing = refresh;
        // With headHeight 120, false sets the margin to -120, which puts the head just above the
        // top edge, and true sets it to 0.
        setHeadTop(refresh ? 0 : -headHeight);
        if (!refresh && headView instanceof SimpleHeadView) {
            ((SimpleHeadView) headView).onStop();
        }
    }

    /**
     * Returns the first child that is not the head, or null when the head is the only child; the
     * touch code asks this child whether it can still scroll.
     */
    private View content() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) != headView) {
                return getChildAt(i);
            }
        }
        return null;
    }

    private void setHeadTop(int top) {
        // Before setHeadView this does nothing, so setRefresh can be called early without failing.
        if (headView == null) {
            return;
        }
        LayoutParams lp = (LayoutParams) headView.getLayoutParams();
        lp.topMargin = top;
        headView.setLayoutParams(lp);
        if (dropdownrefreshListener != null) {
            // Reports every change, including -headHeight when hidden and 0 while refreshing, so a
            // listener can follow the head's position.
            dropdownrefreshListener.dropdownrefres(top);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        View content = content();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                // Each gesture starts undecided, so a drag from the previous gesture cannot leak
                // into this one.
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                // Pull-down is taken only when no refresh is running, a head and content exist,
                // the finger has moved down more than the slop, and canScrollVertically(-1)
                // reports the content at its top.
                if (!refreshing && headView != null && content != null && dy > touchSlop
                        && !content.canScrollVertically(-1)) {
                    dragging = true;
                    // Returning true takes the rest of the gesture from the child, which gets
                    // ACTION_CANCEL; later events come to onTouchEvent.
                    return true;
                }
                // Pull-up is taken when load-more is unlocked and the content cannot scroll
                // further down; unlike pull-down, it needs no head and is checked even during a
                // refresh.
                if (!loadMoreLocked && content != null && dy < -touchSlop && !content.canScrollVertically(1)) {
                    dragging = true;
                    return true;
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Without an intercepted drag, touches are handled as in a plain LinearLayout.
        if (!dragging) {
            return super.onTouchEvent(ev);
        }
        float dy = ev.getY() - downY;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (dy > 0 && headView != null) {
                    // The head follows at half speed. With headHeight 120, a 300px pull gives 150
                    // - 120 = 30, so the head is fully out; a 200px pull gives -20, leaving 20px
                    // hidden.
                    int top = (int) (dy / 2) - headHeight;
                    setHeadTop(top);
                    if (top >= 0 && headView instanceof SimpleHeadView) {
                        ((SimpleHeadView) headView).onPullDown();
                    }
                }
                // An upward drag moves nothing on screen; its moves are consumed until release.
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                if (dy > 0 && headView != null) {
                    // Applies the same half-distance rule as during the move, and refreshes only
                    // on a real ACTION_UP, so a cancelled pull always snaps back.
                    if ((int) (dy / 2) - headHeight >= 0 && ev.getActionMasked() == MotionEvent.ACTION_UP) {
                        // Pins the head at margin 0 before the listener starts work; new
                        // pull-downs are refused until setRefresh(false).
                        setRefresh(true);
                        if (onRefreshListener != null) {
                            onRefreshListener.onRefresh();
                        }
                    } else {
                        // A pull too short hides the head again and resets a SimpleHeadView's
                        // text.
                        setRefresh(false);
                    }
                } else if (dy < 0 && !loadMoreLocked && onRefreshListener != null) {
                    // Reached on release or cancel after an upward drag, once per gesture, while
                    // load-more is unlocked and a listener is set.
                    onRefreshListener.onLoadMore();
                }
                return true;
        }
        // Any other action during a drag is consumed.
        return true;
    }

    public interface OnRefreshListener {
        void onRefresh();

        void onLoadMore();
    }

    public interface DropdownrefreshListener {
        void dropdownrefres(int topPadding);
    }
}
