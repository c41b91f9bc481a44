/*
 * Lets a RecyclerView adapter hold a footer row view; the holder adds no fields or behaviour
 * beyond the base ViewHolder.
 */
package com.zenvolio.app.module.mystore.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * The "loading more" footer row of the store lists; it binds no data.
 */
public class ItemFooterHolder extends RecyclerView.ViewHolder {

    public ItemFooterHolder(View itemView) {
        super(itemView);
    }
}
