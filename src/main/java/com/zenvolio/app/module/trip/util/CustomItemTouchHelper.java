/*
 * ItemTouchHelper built either from an OnItemTouchCallbackListener, which it wraps in a
 * CustomItemTouchHelperCallback, or from a ready-made callback, which it also keeps in a field.
 */
package com.zenvolio.app.module.trip.util;

import android.support.v7.widget.helper.ItemTouchHelper;

public class CustomItemTouchHelper extends ItemTouchHelper {

    private CustomItemTouchHelperCallback callback;

    public CustomItemTouchHelper(OnItemTouchCallbackListener listener) {
        this(new CustomItemTouchHelperCallback(listener));
    }

    public CustomItemTouchHelper(CustomItemTouchHelperCallback callback) {
        super(callback);
        this.callback = callback;
    }
}
