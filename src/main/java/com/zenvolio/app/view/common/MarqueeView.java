/*
 * Scrolls a horizontal row of views on its own, using an inner LinearLayout as the scroll view's
 * only child. startScroll jumps to the start edge for the direction, and reStartScroll begins a
 * frame loop in scrollTask that moves the scroll position by scrollSpeed each frame and jumps back
 * to the start after passing an end; stopScroll clears the flag and the pending frame.
 */
package com.zenvolio.app.view.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

/**
 * A row of views that scrolls by itself, like a ticker. Direction 1 moves the row to the right,
 * 2 to the left; speed is the pixels moved per frame. The row starts after viewMargin empty
 * pixels and begins again once it has run through.
 */
public class MarqueeView extends HorizontalScrollView {

    private final LinearLayout content;
    private int viewMargin;
    private int scrollSpeed = 2;
    private int scrollDirection = 2;
    private boolean scrolling;

    private final Runnable scrollTask = new Runnable() {
        @Override
        public void run() {
            if (!scrolling) {
                return;
            }
            // max is the farthest scroll position; when the row is narrower than the view it is
            // negative, and both directions then stay at 0.
            int max = content.getWidth() - getWidth();
            int x = getScrollX() + (scrollDirection == 1 ? -scrollSpeed : scrollSpeed);
            // Passing an end wraps to the start edge: with a 1000 px row, a 400 px view and speed
            // 2, direction 2 goes 598, 600, then back to 0.
            if (x > max || x < 0) {
                x = scrollDirection == 1 ? Math.max(max, 0) : 0;
            }
            scrollTo(x, 0);
            postOnAnimation(this);
        }
    };

    public MarqueeView(Context context) {
        this(context, null);
    }

    public MarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        content = new LinearLayout(context);
        content.setOrientation(LinearLayout.HORIZONTAL);
        addView(content);
    }

    public void setViewMargin(int viewMargin) {
        this.viewMargin = viewMargin;
        content.setPadding(viewMargin, 0, viewMargin, 0);
    }

    public void setScrollSpeed(int scrollSpeed) {
        this.scrollSpeed = scrollSpeed;
    }

    public void setScrollDirection(int scrollDirection) {
        this.scrollDirection = scrollDirection;
    }

    public void addViewInQueue(View view) {
        content.addView(view);
    }

    public void removeViewInQueue(View view) {
        content.removeView(view);
    }

    public int getChildView() {
        return content.getChildCount();
    }

    public void startScroll() {
        scrollTo(scrollDirection == 1 ? Math.max(content.getWidth() - getWidth(), 0) : 0, 0);
        reStartScroll();
    }

    public void reStartScroll() {
        // Removing the pending task first keeps repeated calls from running two frame loops at
        // once.
        removeCallbacks(scrollTask);
        scrolling = true;
        postOnAnimation(scrollTask);
    }

    public void stopScroll() {
        scrolling = false;
        removeCallbacks(scrollTask);
    }
}
