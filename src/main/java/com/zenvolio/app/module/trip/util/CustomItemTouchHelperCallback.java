/*
 * Connects RecyclerView drag and swipe gestures to an OnItemTouchCallbackListener. ItemTouchHelper
 * asks getMovementFlags which directions each row may move, then calls onMove during a drag and
 * onSwiped when a swipe completes. With no listener, moves are refused and swipes are ignored.
 */
package com.zenvolio.app.module.trip.util;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

/**
 * Long-press drag in any direction a list allows, swipe to the sides; both are passed to the listener.
 */
public class CustomItemTouchHelperCallback extends ItemTouchHelper.Callback {

    private OnItemTouchCallbackListener listener;

    public CustomItemTouchHelperCallback(OnItemTouchCallbackListener listener) {
        this.listener = listener;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
        // Grids also allow sideways drags, whereas a LinearLayoutManager list drags only up and
        // down.
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            dragFlags |= ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        }
        return makeMovementFlags(dragFlags, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        // Returning false keeps the row where it was; when a listener is set, its result decides.
        return listener != null && listener.onMove(recyclerView, source, target);
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        if (listener != null) {
            listener.onSwiped(viewHolder, direction);
        }
    }
}
