/*
 * Two scroll hooks: onScroll runs while the list moves and may drop the active row, and
 * onScrollStateIdle runs once scrolling stops and may pick a new one.
 */
package com.zenvolio.core.util.calculatorlistvideo.utils;

/**
 * 按列表滚动决定哪一行处于激活 (播放) 状态
 */
public interface ListItemsVisibilityCalculator {

    void onScroll(ItemsPositionGetter itemsPositionGetter, int firstVisiblePosition, int visibleItemCount,
                  int scrollState);

    void onScrollStateIdle(ItemsPositionGetter itemsPositionGetter, int firstVisiblePosition,
                           int lastVisiblePosition);
}
