/*
 * Shows the first content item of a section as a sales campaign card: destination, price, trip
 * length, title, labels, and a banner image sized from the screen width. The ll_action click
 * listener is attached once in the constructor and reads the hic and context fields.
 * onBindViewHolder refreshes those fields on each bind that has content. Until such a bind has
 * happened, tapping the action area does nothing.
 */
package com.zenvolio.app.module.base.homepage.holder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenvolio.app.R;
import com.zenvolio.app.module.base.homepage.bean.HomeItemContent;
import com.zenvolio.app.module.base.homepage.bean.HomeTypeContent;
import com.zenvolio.core.activity.SuperActivity;
import com.zenvolio.core.image.glide.transformation.RoundedCornersTransformation;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.protocol.ProtocolHandleManager;

/**
 * Desc : 首页特惠活动
 */
public class HomeSalesCampaignHolder extends OutDoorBaseHolder {


    private final ImageView iv;
    private final TextView destination;
    private final TextView price;
    private final TextView time;
    private final TextView tille;
    private final TextView content_one;
    private final TextView content_list;
    private final LinearLayout ll_action;
    /**
     * Item and activity from the last bind with content; the ll_action listener reads them, and
     * both stay null until then.
     */
    private HomeItemContent hic;
    private SuperActivity context;

    public HomeSalesCampaignHolder(View containerView) {
        super(containerView);

        iv = (ImageView) containerView.findViewById(R.id.sales_campaign_iv);

        destination = (TextView) containerView.findViewById(R.id.destination);

        price = (TextView) containerView.findViewById(R.id.price);

        time = (TextView) containerView.findViewById(R.id.time);

        tille = (TextView) containerView.findViewById(R.id.tille);

        content_one = (TextView) containerView.findViewById(R.id.content_one);

        content_list = (TextView) containerView.findViewById(R.id.content_list);

        ll_action = (LinearLayout) containerView.findViewById(R.id.ll_action);
        // Registered only once. A recycled holder changes the fields it reads, not the listener
        // itself.
        ll_action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (hic != null) {
                    ProtocolHandleManager.handleEvent(context, hic.getAction());
                }
            }
        });

    }

    /**
     * Only item 0 of the content list is shown; later items are ignored.
     */
    public void onBindViewHolder(HomeTypeContent htc, final SuperActivity context,  RoundedCornersTransformation transformation) {
        if (htc.getContent()!=null&&htc.getContent().size()>0) {
            HomeItemContent homeItemContent=htc.getContent().get(0);
            hic=homeItemContent;
            this.context=context;

            destination.setText("目的地 | " + homeItemContent.getAddress());
            price.setText(homeItemContent.getCostv2() + "");
            price.setBackgroundColor(context.getResources().getColor(R.color.blue));
            // Shown as days plus nights, with nights one fewer than days. For example,
            // getTripDur() of 5 gives "5天4夜".
            time.setText(homeItemContent.getTripDur() + "天" + (homeItemContent.getTripDur()-1) + "夜");
            time.setTextColor(context.getResources().getColor(R.color.blue));
            tille.setText(homeItemContent.getTitle()+"");
            // Label 0 goes to content_one; labels 1 onward are joined with " | " into
            // content_list. For example, [A, B, C] gives "A" and "B | C", and a single label gives
            // an empty content_list. With no labels, neither view is updated.
            if (homeItemContent.getLabels()!=null&&homeItemContent.getLabels().size()>0){
                String content="";
                for (int i=0;i<homeItemContent.getLabels().size();i++){
                    if (i==0){
                        content_one.setText(homeItemContent.getLabels().get(i));
                        content_one.setBackgroundColor(context.getResources().getColor(R.color.blue));

                    }else {
                        if (i==(homeItemContent.getLabels().size()-1)){
                            content+=homeItemContent.getLabels().get(i);
                        }else {
                            content+=homeItemContent.getLabels().get(i)+" | ";

                        }
                    }
                }
                content_list.setText(content);
            }
            // Banner height is the screen width times htc.getPercent(). For example, 1080 px × 0.5
            // gives 540 px, truncated to an int.
            int screenWidth = context.getResources().getDisplayMetrics().widthPixels;

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.FILL_PARENT, (int) (screenWidth * htc.getPercent()));
            iv.setLayoutParams(params);
            // The image URL is built with the same width and width × percent size that the view
            // was given just above.
            Glide.with(context).load(BaseUtils.transformImageUrl(
                    htc.getContent().get(0).getImage(), BaseUtils.getScreenInfo(context).widthPixels,
                    (BaseUtils.getScreenInfo(context).widthPixels*htc.getPercent())))
                    .placeholder(R.color.default_img).into(iv);
        }
    }

}
