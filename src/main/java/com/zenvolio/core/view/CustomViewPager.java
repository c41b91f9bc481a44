/*
 * A ViewPager whose swiping can be turned off. While isScrollEnable is false, it neither
 * intercepts nor handles touch events, so drags pass to its children or are dropped.
 * setCurrentItem calls still change pages.
 */
package com.zenvolio.core.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class CustomViewPager extends ViewPager {

    private boolean isScrollEnable = true;

    public CustomViewPager(Context context) {
        this(context,null);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (isScrollEnable)
            return super.onInterceptTouchEvent(ev);
        else
            return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (isScrollEnable)
            return super.onTouchEvent(ev);
        else
            return false;
    }

    public void setScrollEnable(boolean scrollEnable) {
        isScrollEnable = scrollEnable;
    }
}
