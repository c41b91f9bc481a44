/*
 * Lets the visibility calculator look up rows by adapter position without knowing whether a
 * ListView or a staggered RecyclerView holds them.
 */
package com.zenvolio.core.util.calculatorlistvideo.utils;

import android.view.View;

/**
 * 从列表控件 (ListView 或 RecyclerView) 取得可见行与它们的视图
 */
public interface ItemsPositionGetter {

    /**
     * @return 该位置 (适配器位置) 的视图, 不可见时为 null
     */
    View getViewAt(int position);

    int getFirstVisiblePosition();

    int getLastVisiblePosition();
}
