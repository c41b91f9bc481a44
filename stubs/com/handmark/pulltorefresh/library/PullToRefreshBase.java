// Stand-in for the handmark Android-PullToRefresh library (not served by a registry): a vertical
// layout holding a header and the refreshable view; a downward pull at the top starts a refresh.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH, MANUAL_REFRESH_ONLY;

        /**
         * Only top pulls exist here: PULL_FROM_END starts nothing and BOTH acts as
         * PULL_FROM_START, unlike the library, which also refreshes on a pull up at the end of the
         * list.
         */
        boolean permitsPullToRefresh() {
            return this == PULL_FROM_START || this == BOTH;
        }
    }

    public enum State {
        RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING, MANUAL_REFRESHING, OVERSCROLLING
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnLastItemVisibleListener {
        void onLastItemVisible();
    }

    public interface OnPullEventListener<V extends View> {
        void onPullEvent(PullToRefreshBase<V> refreshView, State state, Mode direction);
    }

    private final T refreshableView;
    private final TextView header;
    private final int touchSlop;
    private Mode mode = Mode.PULL_FROM_START;
    private State state = State.RESET;
    private OnRefreshListener<T> onRefreshListener;
    private OnPullEventListener<T> onPullEventListener;
    private float downY;
    private boolean pulling;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        header = new TextView(context);
        header.setGravity(Gravity.CENTER);
        header.setVisibility(GONE);
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        refreshableView = createRefreshableView(context, attrs);
        refreshableView.setId(View.NO_ID);
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** True when the refreshable view shows its first row at the top. */
    protected abstract boolean isReadyForPullStart();

    public final T getRefreshableView() {
        return refreshableView;
    }

    public final Mode getMode() {
        return mode;
    }

    public final void setMode(Mode mode) {
        this.mode = mode;
    }

    public final State getState() {
        return state;
    }

    public final boolean isRefreshing() {
        return state == State.REFRESHING || state == State.MANUAL_REFRESHING;
    }

    public final void setOnRefreshListener(OnRefreshListener<T> listener) {
        onRefreshListener = listener;
    }

    public void setOnPullEventListener(OnPullEventListener<T> listener) {
        onPullEventListener = listener;
    }

    /**
     * Only shows the header. The library's setRefreshing also calls the OnRefreshListener once the
     * header has scrolled in, but this stub never does, so startLoad is the call that starts a
     * load.
     */
    public final void setRefreshing() {
        setState(State.MANUAL_REFRESHING);
    }

    /** Starts a load as a refresh does; the header shows only when showHeader is true. */
    public final void startLoad(boolean showHeader) {
        setState(State.MANUAL_REFRESHING);
        if (!showHeader) header.setVisibility(GONE);
        // As the library does once its header has scrolled in: after the caller's set-up.
        post(() -> {
            if (onRefreshListener != null) onRefreshListener.onRefresh(this);
        });
    }

    public final void onRefreshComplete() {
        if (isRefreshing()) setState(State.RESET);
    }

    private void setState(State newState) {
        state = newState;
        switch (newState) {
            case RESET:
                header.setVisibility(GONE);
                break;
            case PULL_TO_REFRESH:
                header.setText("下拉刷新");
                header.setVisibility(VISIBLE);
                break;
            case RELEASE_TO_REFRESH:
                header.setText("松开刷新");
                break;
            default:
                header.setText("正在加载...");
                header.setVisibility(VISIBLE);
                break;
        }
        if (onPullEventListener != null) onPullEventListener.onPullEvent(this, newState, Mode.PULL_FROM_START);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!mode.permitsPullToRefresh() || isRefreshing()) return false;
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
            pulling = false;
        } else if (event.getAction() == MotionEvent.ACTION_MOVE && !pulling
                && event.getY() - downY > touchSlop && isReadyForPullStart()) {
            pulling = true;
            setState(State.PULL_TO_REFRESH);
        }
        return pulling;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!pulling) return super.onTouchEvent(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // Release arms once the finger is more than eight touch slops below the down point
                // (with a slop of 24 px, over 192 px), whereas the library compares the pull with
                // the header's height.
                boolean far = event.getY() - downY > touchSlop * 8;
                if (far && state == State.PULL_TO_REFRESH) setState(State.RELEASE_TO_REFRESH);
                else if (!far && state == State.RELEASE_TO_REFRESH) setState(State.PULL_TO_REFRESH);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                pulling = false;
                if (state == State.RELEASE_TO_REFRESH) {
                    setState(State.REFRESHING);
                    if (onRefreshListener != null) onRefreshListener.onRefresh(this);
                } else {
                    setState(State.RESET);
                }
                return true;
        }
        return true;
    }
}
