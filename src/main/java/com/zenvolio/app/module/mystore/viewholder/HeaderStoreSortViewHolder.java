/*
 * Binds the sort bar row. Four tab views are registered with the shared
 * BindSortTabViewClickStatus, and a style icon toggles the list layout through the ChangeListStyle
 * adapter. The icon's selected state follows the flag for whichever list is shown, either goods or
 * activities. Every bind also tells the shared status which of the two lists that is.
 */
package com.zenvolio.app.module.mystore.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.zenvolio.app.R;
import com.zenvolio.app.module.mystore.adapter.ChangeListStyle;
import com.zenvolio.app.module.route.activity.RoutePlanListActivity;
import com.zenvolio.core.activity.SuperActivity;

public class HeaderStoreSortViewHolder extends RecyclerView.ViewHolder {

    private View playWhatLl;
    private View destinationLl;
    private View tripDayLl;
    private View sortLl;
    private View styleIv;
    private ChangeListStyle adapter;
    private BindSortTabViewClickStatus bindSortTabViewClickStatus;
    private SuperActivity activity;

    public HeaderStoreSortViewHolder(ChangeListStyle adapter, View view, BindSortTabViewClickStatus bindSortTabViewClickStatus) {
        super(view);
        this.adapter = adapter;
        this.bindSortTabViewClickStatus = bindSortTabViewClickStatus;
        playWhatLl = view.findViewById(R.id.playWhatLl);
        destinationLl = view.findViewById(R.id.destinationLl);
        tripDayLl = view.findViewById(R.id.tripDayLl);
        sortLl = view.findViewById(R.id.sortLl);
        styleIv = view.findViewById(R.id.styleIv);
        // Registration happens in the constructor, so each holder adds its tabs once and not on
        // every bind.
        bindSortTabViewClickStatus.addView(playWhatLl, destinationLl, tripDayLl, sortLl);
    }

    public void bindHolder(final SuperActivity activity, boolean isGoodsList, boolean isActivitySelected, boolean isGoodsSelected) {
        this.activity = activity;
        // The style toggle is hidden on plan lists.
        if (activity instanceof RoutePlanListActivity) {
            styleIv.setVisibility(View.GONE);
        }
        styleIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null adapter makes the tap do nothing.
                if (adapter != null) adapter.changeStyle();
            }
        });
        // Goods and activity lists keep separate style states. For example, isGoodsList true with
        // isGoodsSelected false shows the icon unselected, whatever isActivitySelected is.
        if (isGoodsList) {
            styleIv.setSelected(isGoodsSelected);
        } else {
            styleIv.setSelected(isActivitySelected);
        }
        bindSortTabViewClickStatus.setIsGoodsList(isGoodsList);
    }
}
