/*
 * Header row with the sort tabs of a route store list. The constructor hands the four tab views to
 * the shared RouteBindSortTabViewClickStatus, and bindHolder tells it whether the list is a goods
 * list. The style toggle calls changeStyle on the ChangeListStyle adapter, but every bind hides
 * the toggle.
 */
package com.zenvolio.app.module.route.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.zenvolio.app.R;
import com.zenvolio.app.module.mystore.adapter.ChangeListStyle;
import com.zenvolio.core.activity.SuperActivity;

public class RouteHeaderStoreSortViewHolder extends RecyclerView.ViewHolder {

    private SuperActivity activity;

    private View playWhatLl;
    private View destinationLl;
    private View tripDayLl;
    private View sortLl;
    private View styleIv;

    private ChangeListStyle adapter;


    private RouteBindSortTabViewClickStatus bindSortTabViewClickStatus;

    public RouteHeaderStoreSortViewHolder(ChangeListStyle adapter, View itemView, RouteBindSortTabViewClickStatus bindSortTabViewClickStatus) {
        super(itemView);
        this.adapter = adapter;
        this.bindSortTabViewClickStatus = bindSortTabViewClickStatus;
        this.playWhatLl = itemView.findViewById(R.id.playWhatLl);
        this.destinationLl = itemView.findViewById(R.id.destinationLl);
        this.tripDayLl = itemView.findViewById(R.id.tripDayLl);
        this.sortLl = itemView.findViewById(R.id.sortLl);
        this.styleIv = itemView.findViewById(R.id.styleIv);

        // Runs once per created holder, not on each bind, so each holder registers its tab views a
        // single time.
        bindSortTabViewClickStatus.addView(playWhatLl, destinationLl, tripDayLl, sortLl);
    }

    public void bindHolder(SuperActivity activity, boolean isGoodsList, boolean selectedForOther, boolean selectedForGoods) {
        this.activity = activity;
        styleIv.setVisibility(View.GONE);
        styleIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adapter != null) {
                    adapter.changeStyle();
                }
            }
        });


        // The toggle's selected state reflects the style the caller keeps for the current kind of
        // list, goods or other, each tracked by its own flag.
        if (isGoodsList) {
            styleIv.setSelected(selectedForGoods);
        } else {
            styleIv.setSelected(selectedForOther);
        }
        bindSortTabViewClickStatus.setIsGoodsList(isGoodsList);

    }
}
