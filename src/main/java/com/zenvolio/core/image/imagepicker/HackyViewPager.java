/*
 * ViewPager that turns an IllegalArgumentException from its own touch handling into a plain false
 * result, so multi-finger gestures in a child view don't crash the pager.
 */
package com.zenvolio.core.image.imagepicker;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 放缩图片用的 ViewPager: 多指缩放时 ViewPager 可能因指针索引越界抛出 IllegalArgumentException, 此处吞掉
 */
public class HackyViewPager extends ViewPager {

    public HackyViewPager(Context context) {
        super(context);
    }

    public HackyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            // Returning false leaves the gesture with the child instead of the pager.
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            // The event is reported as not consumed; exceptions of any other type still propagate.
            return false;
        }
    }
}
