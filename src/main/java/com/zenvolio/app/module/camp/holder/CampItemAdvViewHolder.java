/*
 * Wraps a CampItemAdvPager as a RecyclerView row. Binding sets its images at a 0.6 height ratio
 * and starts auto-scrolling only for adapter position 0.
 */
package com.zenvolio.app.module.camp.holder;

import android.support.v7.widget.RecyclerView;

import java.util.List;

public class CampItemAdvViewHolder extends RecyclerView.ViewHolder {

    public CampItemAdvPager rootView;

    public CampItemAdvViewHolder(CampItemAdvPager itemView) {
        super(itemView);
        rootView = itemView;

    }

    public void onBindViewHolder(List<String> datas,int postion) {
        rootView.setAdvs(datas,0.6f);
        if (postion == 0) {//只有在第一个元素滚动
            rootView.startRoll();
        }
    }

}
