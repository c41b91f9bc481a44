/*
 * Binds a banner pager to a list of image URLs at a fixed 0.6 height ratio.
 */
package com.zenvolio.app.module.base.bnb.holder;

import android.support.v7.widget.RecyclerView;

import java.util.List;

public class BnbItemAdvViewHolder  extends RecyclerView.ViewHolder {
    public BnbItemAdvPager rootView;

    public BnbItemAdvViewHolder(BnbItemAdvPager itemView) {
        super(itemView);
        this.rootView = itemView;
    }

    /**
     * Auto-advance is started only when the holder is bound at position 0.
     */
    public void onBindViewHolder(List<String> imgList, int pos) {

        rootView.setAdvs(imgList, 0.6f);
        if (pos == 0) {
            rootView.startRoll();
        }

    }
}
