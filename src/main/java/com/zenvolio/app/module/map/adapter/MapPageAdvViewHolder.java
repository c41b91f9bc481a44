/*
 * Holder whose root view is a MapAdvPager. Each bind hands the pager the banner list with a value
 * of 0.334, and rolling starts only when the holder is bound at adapter position 0.
 */
package com.zenvolio.app.module.map.adapter;

import android.support.v7.widget.RecyclerView;

import com.zenvolio.app.bean.MapBanner;

import java.util.List;

public class MapPageAdvViewHolder extends RecyclerView.ViewHolder{
    public MapAdvPager rootView;
    public MapPageAdvViewHolder(MapAdvPager itemView) {
        super(itemView);

        rootView = itemView;
    }

    public void onBindViewHolder(List<MapBanner> advs, int position) {
        rootView.setAdvs(advs, 334 / 1000f);
        //只在position为0时启动轮播
        if (position == 0) {
            rootView.startRoll();
        }
    }
}
