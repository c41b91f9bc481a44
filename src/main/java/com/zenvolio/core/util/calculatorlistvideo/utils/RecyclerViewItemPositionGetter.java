/*
 * Reduces the per-column positions of a StaggeredGridLayoutManager to one visible range, so the
 * calculator can scan it like a single list.
 */
package com.zenvolio.core.util.calculatorlistvideo.utils;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

/**
 * 瀑布流 RecyclerView 的可见行: 各列中最小的首位置与最大的末位置
 */
public class RecyclerViewItemPositionGetter implements ItemsPositionGetter {

    private final StaggeredGridLayoutManager layoutManager;
    private final RecyclerView recyclerView;
    private final RecyclerView.Adapter adapter;

    public RecyclerViewItemPositionGetter(StaggeredGridLayoutManager layoutManager, RecyclerView recyclerView,
                                          RecyclerView.Adapter adapter) {
        this.layoutManager = layoutManager;
        this.recyclerView = recyclerView;
        this.adapter = adapter;
    }

    @Override
    public View getViewAt(int position) {
        return layoutManager.findViewByPosition(position);
    }

    @Override
    public int getFirstVisiblePosition() {
        int first = RecyclerView.NO_POSITION;
        // One entry per span. A span showing nothing reports RecyclerView.NO_POSITION, which is
        // skipped so it cannot become the minimum.
        for (int p : layoutManager.findFirstVisibleItemPositions(null)) {
            if (p != RecyclerView.NO_POSITION && (first == RecyclerView.NO_POSITION || p < first)) {
                first = p;
            }
        }
        return first;
    }

    @Override
    public int getLastVisiblePosition() {
        int last = RecyclerView.NO_POSITION;
        for (int p : layoutManager.findLastVisibleItemPositions(null)) {
            // NO_POSITION is -1, so it never beats a real position here and survives only when
            // every span is empty.
            last = Math.max(last, p);
        }
        // Keeps the range inside the adapter: spans reporting 9 with 9 items give 8, and an empty
        // adapter gives -1.
        return Math.min(last, adapter.getItemCount() - 1);
    }
}
