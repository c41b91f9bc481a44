/*
 * Keeps at most one row active, tracked by activePosition. onScrollStateIdle picks the most
 * visible row in the given range and swaps it in through the callback, deactivating the old one
 * first; onScroll can only drop the current row. Positions index items directly, so the list must
 * line up with the getter's positions.
 */
package com.zenvolio.core.util.calculatorlistvideo.utils;

import android.view.View;

import java.util.List;

/**
 * 同一时刻只激活一行: 停止滚动时激活可见比例最大的行; 滚动中当前行的可见比例低于一半时停用它
 */
public class SingleListViewItemActiveCalculator implements ListItemsVisibilityCalculator {

    private static final int DEACTIVATE_PERCENTS = 50;

    private final Callback<ListItem> callback;
    private final List<? extends ListItem> items;
    private int activePosition = -1;

    public SingleListViewItemActiveCalculator(Callback<ListItem> callback, List<? extends ListItem> items) {
        this.callback = callback;
        this.items = items;
    }

    @Override
    public void onScroll(ItemsPositionGetter itemsPositionGetter, int firstVisiblePosition, int visibleItemCount,
                         int scrollState) {
        if (activePosition < 0 || activePosition >= items.size()) {
            return;
        }
        View view = itemsPositionGetter.getViewAt(activePosition);
        // A row at 49 percent, or scrolled fully away so its view is null, is dropped at once; 50
        // percent keeps it.
        if (view == null || items.get(activePosition).getVisibilityPercents(view) < DEACTIVATE_PERCENTS) {
            callback.deactivateCurrentItem(items.get(activePosition), view, activePosition);
            activePosition = -1;
        }
    }

    @Override
    public void onScrollStateIdle(ItemsPositionGetter itemsPositionGetter, int firstVisiblePosition,
                                  int lastVisiblePosition) {
        int best = -1;
        View bestView = null;
        int bestPercents = 0;
        // Clamped at 0 since a getter can report -1, and capped at items.size() to stay inside the
        // list.
        for (int i = Math.max(firstVisiblePosition, 0); i <= lastVisiblePosition && i < items.size(); i++) {
            View view = itemsPositionGetter.getViewAt(i);
            if (view == null) {
                continue;
            }
            int percents = items.get(i).getVisibilityPercents(view);
            // Strictly greater: ties go to the earlier row and 0 percent never wins, so
            // visibilities 30, 80, 80 pick the second row.
            if (percents > bestPercents) {
                best = i;
                bestView = view;
                bestPercents = percents;
            }
        }
        // Staying on the same row, including staying with none, makes no callbacks, so a playing
        // video is not restarted.
        if (best == activePosition) {
            return;
        }
        if (activePosition >= 0 && activePosition < items.size()) {
            callback.deactivateCurrentItem(items.get(activePosition), itemsPositionGetter.getViewAt(activePosition), activePosition);
        }
        activePosition = best;
        if (best >= 0) {
            callback.activateNewCurrentItem(items.get(best), bestView, best);
        }
    }

    public interface Callback<T extends ListItem> {
        void activateNewCurrentItem(T item, View view, int position);

        void deactivateCurrentItem(T item, View view, int position);
    }
}
