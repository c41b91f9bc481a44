/*
 * Implementations receive each swipe with its direction and each drag from source to target;
 * onMove's boolean is the answer the drag gets back.
 */
package com.zenvolio.app.module.trip.util;

import android.support.v7.widget.RecyclerView;

/**
 * Told of each swipe and drag that a CustomItemTouchHelperCallback sees.
 */
public interface OnItemTouchCallbackListener {

    void onSwiped(RecyclerView.ViewHolder viewHolder, int direction);

    boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target);
}
