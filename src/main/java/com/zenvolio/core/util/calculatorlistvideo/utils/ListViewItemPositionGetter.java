/*
 * Maps ListView positions to on-screen children by offsetting from the first visible position.
 */
package com.zenvolio.core.util.calculatorlistvideo.utils;

import android.view.View;
import android.widget.AbsListView;

/**
 * ListView 的可见行; 位置含头部视图, 与 ListView 自身的位置一致
 */
public class ListViewItemPositionGetter implements ItemsPositionGetter {

    private final AbsListView listView;

    public ListViewItemPositionGetter(AbsListView listView) {
        this.listView = listView;
    }

    @Override
    public View getViewAt(int position) {
        // Children are indexed from 0 at the first visible row, so with first visible 5, position
        // 7 is child 2. An off-screen position gives an out-of-range index, for which getChildAt
        // returns null.
        return listView.getChildAt(position - listView.getFirstVisiblePosition());
    }

    @Override
    public int getFirstVisiblePosition() {
        return listView.getFirstVisiblePosition();
    }

    @Override
    public int getLastVisiblePosition() {
        return listView.getLastVisiblePosition();
    }
}
