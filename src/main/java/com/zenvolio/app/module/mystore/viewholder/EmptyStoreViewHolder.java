/*
 * Fills the one text view of an empty-list row with one of four fixed messages. Two tests pick the
 * message: whether the host screen is a DistributionMarketActivity, and whether the list shows
 * goods or activities.
 */
package com.zenvolio.app.module.mystore.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.zenvolio.app.R;
import com.zenvolio.app.module.mystore.activity.DistributionMarketActivity;
import com.zenvolio.core.activity.SuperActivity;

public class EmptyStoreViewHolder extends RecyclerView.ViewHolder {

    private TextView emptyAlertTv;

    public EmptyStoreViewHolder(View itemView) {
        super(itemView);
        emptyAlertTv = (TextView) itemView.findViewById(R.id.emptyTv);
    }

    public void bindHolder(SuperActivity activity, boolean isGoodsList) {
        // Market screens get their own goods and activity messages. Every other host gets the
        // store pair, which points the user to the supply market.
        if (activity instanceof DistributionMarketActivity) {
            if (isGoodsList) {
                emptyAlertTv.setText("还没可供挑选的商品哦，敬请期待！");
            } else {
                emptyAlertTv.setText("还没可供挑选的活动哦，敬请期待！");
            }
        } else {
            if (isGoodsList) {
                emptyAlertTv.setText("还没有商品哦，快去供应市场挑选吧");
            } else {
                emptyAlertTv.setText("还没有活动哦，快去供应市场挑选吧");
            }
        }
    }
}
