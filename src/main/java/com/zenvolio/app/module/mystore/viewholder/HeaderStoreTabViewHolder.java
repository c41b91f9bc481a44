/*
 * Binds the header row of a store tab list. The constructor looks up the event, goods and calendar
 * views and hands them to a shared BindTabViewClickStatus, so that object must be non-null when
 * the holder is built. Each bindHolder call then wires the back and share buttons when the host is
 * a DistributionMarketActivity, may hide the goods tab based on the shop, and forwards the
 * goods-list flag.
 */
package com.zenvolio.app.module.mystore.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvolio.app.R;
import com.zenvolio.app.module.mystore.activity.DistributionMarketActivity;
import com.zenvolio.app.module.mystore.adapter.RidShop;
import com.zenvolio.core.activity.SuperActivity;

public class HeaderStoreTabViewHolder extends RecyclerView.ViewHolder{
    private TextView eventTv;
    private TextView goodsTv;
    private ImageView backIv;
    private ImageView shareIv;
    private BindTabViewClickStatus bindTabViewClickStatus;
    private SuperActivity activity;
    private ImageView calendarIv;

    public HeaderStoreTabViewHolder(View convertView,BindTabViewClickStatus bindTabViewClickStatus) {
        super(convertView);
        eventTv = (TextView) convertView.findViewById(R.id.eventTv);
        // eventTv starts in the selected state before the three views are registered with the
        // click-status helper.
        eventTv.setSelected(true);
        goodsTv = (TextView) convertView.findViewById(R.id.goodsTv);
        backIv = (ImageView) convertView.findViewById(R.id.backIv);
        shareIv = (ImageView) convertView.findViewById(R.id.shareIv);
        calendarIv = (ImageView) convertView.findViewById(R.id.calendarIv);
        this.bindTabViewClickStatus = bindTabViewClickStatus;
        bindTabViewClickStatus.addView(eventTv, goodsTv, calendarIv);
    }
    public void bindHolder(final SuperActivity activity,boolean isGoodsList, RidShop ridShop){
        this.activity = activity;
        // Only a DistributionMarketActivity host gets visible back and share buttons with
        // listeners; for other hosts these views keep whatever state the layout or earlier binds
        // gave them.
        if(activity instanceof DistributionMarketActivity){
            if (backIv.getVisibility() == View.GONE){
                backIv.setVisibility(View.VISIBLE);
            }
            if (shareIv.getVisibility() == View.GONE){
                shareIv.setVisibility(View.VISIBLE);
            }
            shareIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((DistributionMarketActivity)activity).shareDistributionList();
                }
            });
            backIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    activity.finish();
                }
            });
        }
        // A null ridShop leaves goodsTv untouched, while any hasShop value other than 1, such as
        // 0, hides it; nothing in this class sets it visible again.
        if(ridShop != null && ridShop.getHasShop() != 1) {goodsTv.setVisibility(View.GONE);}
        bindTabViewClickStatus.setIsGoodsList(isGoodsList);
    }
}
