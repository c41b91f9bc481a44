/*
 * Shows or hides two optional arrow images, depending on whether content lies beyond the left or
 * right edge. The arrows are checked once after the first global layout and again on every scroll
 * change. Both checks go through one method that compares the scroll position with the overflow of
 * the first child. Arrows are supplied through the setters, and a null arrow is skipped. An arrow
 * set after the first layout is not updated until the next scroll.
 */
package com.zenvolio.app.view.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;

public class ScrollListenerHorizontalScrollView extends HorizontalScrollView {

    private ImageView leftArrow,rightArrow;

    public void setLeftArrow(ImageView leftArrow) {
        this.leftArrow = leftArrow;
    }

    public void setRightArrow(ImageView rightArrow) {
        this.rightArrow = rightArrow;
    }

    public ScrollListenerHorizontalScrollView(Context context) {
        this(context, null);
    }

    public ScrollListenerHorizontalScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScrollListenerHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    /**
     * Widths are zero until layout, so the first check waits for a layout pass. The listener
     * removes itself, so later changes in content width are not picked up until a scroll.
     */
    private void initView() {
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                getViewTreeObserver().removeGlobalOnLayoutListener(this);
                sollShowArrow();
            }
        });
    }

    /**
     * The left arrow is hidden at scroll 0, and the right arrow is hidden once the end is reached.
     * Visibility is set only when it would change.
     */
    private void sollShowArrow(){
        if (isPullStart()) {
            if (leftArrow!=null){
                if (leftArrow.getVisibility()!=View.GONE){
                    leftArrow.setVisibility(View.GONE);
                }
            }
        } else {
            if (leftArrow!=null){
                if (leftArrow.getVisibility()!=View.VISIBLE){
                    leftArrow.setVisibility(View.VISIBLE);
                }
            }
        }

        if (isPullEnd()) {
            if (rightArrow!=null){
                if (rightArrow.getVisibility()!=View.GONE){
                    rightArrow.setVisibility(View.GONE);
                }
            }
        } else {
            if (rightArrow!=null){
                if (rightArrow.getVisibility()!=View.VISIBLE){
                    rightArrow.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        sollShowArrow();
    }

    /**
     * 是否已滚动到最左端
     *
     * @return true 已到最左端，否则不是
     */
    protected boolean isPullStart() {
        return getScrollX() == 0;
    }

    /**
     * 是否已滚动到最右端, 内容宽度与控件宽度相同时也视为已到最右端
     *
     * @return true 已到最右端，否则不是
     */
    protected boolean isPullEnd() {
        // For example, a child 500 wide in a view 300 wide gives an overflow of 200, so a scroll
        // of 200 or more counts as the end. A child narrower than the view gives a negative
        // overflow, and the scroll of 0 is then always at least that.
        return isMoreWidth() == 0 || getScrollX() >= isMoreWidth();
    }


    /**
     * Gives the first child's width minus this view's width, the furthest horizontal scroll. It is
     * 0 with no child and negative when the child is narrower than the view.
     */
    protected int isMoreWidth() {
        View scrollViewChild = getChildAt(0);
        if (null != scrollViewChild) {
            return scrollViewChild.getWidth() - getWidth();

        }
        return 0;
    }
}
