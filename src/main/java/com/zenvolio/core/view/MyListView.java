/*
 * Lets the list take the height of all its rows unless the parent fixes the height exactly, so it
 * can sit inside a scrolling parent.
 */
package com.zenvolio.core.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 不滚动、高度随内容展开的 ListView，用于嵌在滚动视图中
 */
public class MyListView extends ListView {

    public MyListView(Context context) {
        super(context);
    }

    public MyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 滚动视图撑满时给的确定高度照用，其余情况按全部行展开
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            // Shifting by 2 keeps the size inside MeasureSpec's size bits. An AT_MOST bound this
            // large makes ListView measure every row.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
