/*
 * Binds a home page section as a row of up to four image tiles, one per content item in list
 * order. The constructor looks up the views once. onBindViewHolder first sets the section title
 * through the base holder's setTitle, then sets the row height from the screen width. It then
 * loads each item's image into its tile and wires that tile's click to dispatch the item's action
 * through ProtocolHandleManager. Items after the fourth are ignored, and tiles with no matching
 * item are left as they were.
 */
package com.zenvolio.app.module.base.homepage.holder;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.zenvolio.app.R;
import com.zenvolio.app.module.base.homepage.bean.HomeItemContent;
import com.zenvolio.app.module.base.homepage.bean.HomeTypeContent;
import com.zenvolio.core.activity.SuperActivity;
import com.zenvolio.core.image.glide.transformation.RoundedCornersTransformation;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.DeviceUtils;
import com.zenvolio.core.util.protocol.ProtocolHandleManager;

/**
 * 测图 4：4个长方形的排列
 */

public class HomeRectRowViewHolder extends OutDoorBaseHolder {
    /**
     * Tiles filled from content items 0, 1, 2 and 3 respectively.
     */
    public ImageView imgView,imgView1,imgView2,imgView3;
    /**
     * Row container whose height is recomputed on every bind with content.
     */
    public LinearLayout layoutView;

    public HomeRectRowViewHolder(View containerView) {
        super(containerView);
        imgView = (ImageView)containerView.findViewById(R.id.img_view);
        imgView1 = (ImageView)containerView.findViewById(R.id.img_view1);
        imgView2 = (ImageView)containerView.findViewById(R.id.img_view2);
        imgView3 = (ImageView)containerView.findViewById(R.id.img_view3);
        layoutView = (LinearLayout) containerView.findViewById(R.id.layout_view);
    }

    /**
     * context must be an Activity, because every Glide call casts it. transformation is only
     * applied when htc.isSetRadius() is true.
     */
    public void onBindViewHolder(final HomeTypeContent htc, final SuperActivity context, final RoundedCornersTransformation transformation) {
        setTitle(htc,context);
        // With null or empty content, nothing below runs, so images, listeners and the row height
        // keep their earlier state; only the title has been updated.
        if (htc.getContent()!=null&&htc.getContent().size()>0) {
            int screenWidth = BaseUtils.getScreenInfo(context).widthPixels;

            LinearLayout.LayoutParams imgLayoutParams = (LinearLayout.LayoutParams) layoutView.getLayoutParams();
            // Height is half the screen width minus DeviceUtils.dip2px(10). For example, on a 1080
            // px wide screen where that call returns 30, the height is 540 - 30 = 510 px.
            imgLayoutParams.height = screenWidth/2-DeviceUtils.dip2px(10);
            // Setting the params back makes the view lay out again with the new height.
            layoutView.setLayoutParams(imgLayoutParams);

            // Rounded sections use the shared transformation, and the others use centerCrop. The
            // same choice is repeated for each tile below.
            if (htc.isSetRadius()) {
                Glide.with((Activity) context).load(htc.getContent().get(0).getImage()).placeholder(R.color.default_img)
                        .bitmapTransform(transformation).into(imgView);
            } else {
                Glide.with((Activity) context).load(htc.getContent().get(0).getImage()).placeholder(R.color.default_img)
                        .centerCrop().into(imgView);

            }
            // The listener reads htc's list when it is clicked, not when it is bound, so it
            // dispatches whatever item 0 holds at that moment.
            imgView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ProtocolHandleManager.handleEvent(context, htc.getContent().get(0).getAction());
                }
            });
            // The nested size checks bind each further tile only when the list is long enough. For
            // example, with size 2 only imgView and imgView1 are bound.
            if (htc.getContent().size() > 1) {
                if (htc.isSetRadius()) {
                    Glide.with((Activity) context).load(htc.getContent().get(1).getImage()).placeholder(R.color.default_img)
                            .bitmapTransform(transformation).into(imgView1);
                } else {
                    Glide.with((Activity) context).load(htc.getContent().get(1).getImage()).placeholder(R.color.default_img)
                            .centerCrop().into(imgView1);
                }
                imgView1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ProtocolHandleManager.handleEvent(context, htc.getContent().get(1).getAction());
                    }
                });

                if (htc.getContent().size() > 2) {
                    if (htc.isSetRadius()) {
                        Glide.with((Activity) context).load(htc.getContent().get(2).getImage()).placeholder(R.color.default_img)
                                .bitmapTransform(transformation).into(imgView2);
                    } else {
                        Glide.with((Activity) context).load(htc.getContent().get(2).getImage()).placeholder(R.color.default_img)
                                .centerCrop().into(imgView2);
                    }
                    imgView2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ProtocolHandleManager.handleEvent(context, htc.getContent().get(2).getAction());
                        }
                    });
                    // Fourth and last tile; list entries from index 4 on are never displayed.
                    if (htc.getContent().size() > 3) {
                        if (htc.isSetRadius()) {
                            Glide.with((Activity) context).load(htc.getContent().get(3).getImage()).placeholder(R.color.default_img)
                                    .bitmapTransform(transformation).into(imgView3);
                        } else {
                            Glide.with((Activity) context).load(htc.getContent().get(3).getImage()).placeholder(R.color.default_img)
                                    .centerCrop().into(imgView3);
                        }
                        imgView3.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                ProtocolHandleManager.handleEvent(context, htc.getContent().get(3).getAction());
                            }
                        });
                    }
                }
            }
        }
    }

}
