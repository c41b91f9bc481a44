/*
 * Binds a collage card of up to four images. It maps items 0 to 3 in order to the left slot, the
 * top-right slot, the bottom-left slot on the right and the bottom-right slot on the right. Each
 * bind first makes all four slots invisible. setData then reveals each filled slot, loads its
 * image by the raw item URL and sets a click that hands the item's action to
 * ProtocolHandleManager. With three items, for example, the bottom-right slot stays invisible, and
 * items past the fourth are ignored.
 */
package com.zenvolio.app.module.base.homepage.holder;

import android.app.Activity;
import android.view.View;

import com.bumptech.glide.Glide;
import com.zenvolio.app.R;
import com.zenvolio.app.module.base.homepage.bean.HomeItemContent;
import com.zenvolio.app.module.base.homepage.bean.HomeTypeContent;
import com.zenvolio.app.view.common.ThumbnailImageView;
import com.zenvolio.core.activity.SuperActivity;
import com.zenvolio.core.image.glide.transformation.RoundedCornersTransformation;
import com.zenvolio.core.util.protocol.ProtocolHandleManager;

/**
 * 组图
 */

public class HomeFlowHolder extends OutDoorBaseHolder {

    private ThumbnailImageView leftImg;

    private ThumbnailImageView rightTopImg;

    private ThumbnailImageView rightBLImg;

    private ThumbnailImageView rightBRImg;

    public HomeFlowHolder(View itemView) {
        super(itemView);
        leftImg = (ThumbnailImageView) itemView.findViewById(R.id.left_img);
        rightTopImg = (ThumbnailImageView) itemView.findViewById(R.id.right_top_img);
        rightBLImg = (ThumbnailImageView) itemView.findViewById(R.id.right_b_l_img);
        rightBRImg = (ThumbnailImageView) itemView.findViewById(R.id.right_b_r_img);
    }

    /**
     * Makes the slot visible first, since noDisplayImg has just hidden it, then loads the image
     * and binds that slot's own item action.
     */
    private void setData(final HomeItemContent hic, final SuperActivity context,
                         ThumbnailImageView view, boolean isRadius, RoundedCornersTransformation transformation) {
        view.setVisibility(View.VISIBLE);
        if (isRadius) {
            Glide.with((Activity)context).load(hic.getImage()).placeholder(R.color.default_img).bitmapTransform(transformation).into(view);
        } else {
            Glide.with((Activity)context).load(hic.getImage()).placeholder(R.color.default_img).centerCrop().into(view);

        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProtocolHandleManager.handleEvent(context,hic.getAction());
            }
        });
    }

    /**
     * INVISIBLE rather than GONE keeps every slot's space, so the collage layout stays the same
     * when fewer than four items arrive.
     */
    private void noDisplayImg() {
        leftImg.setVisibility(View.INVISIBLE);
        rightTopImg.setVisibility(View.INVISIBLE);
        rightBLImg.setVisibility(View.INVISIBLE);
        rightBRImg.setVisibility(View.INVISIBLE);
    }

    public void onBindViewHolder(HomeTypeContent typeContent, final SuperActivity context, RoundedCornersTransformation transformation) {
        // Slots are hidden before the empty check, so a bind with no items leaves the whole
        // collage blank instead of showing old images.
        noDisplayImg();
        if (typeContent.getContent() == null || typeContent.getContent().size() <= 0) {
            return;
        }

        HomeItemContent hic = typeContent.getContent().get(0);
        setData(hic, context, leftImg, typeContent.isSetRadius(), transformation);
        // Each further slot is filled only when the list holds an item for it; the nested size
        // checks keep the get calls in range.
        if (typeContent.getContent().size() > 1) {
            hic = typeContent.getContent().get(1);
            setData(hic, context, rightTopImg, typeContent.isSetRadius(), transformation);
            if (typeContent.getContent().size() > 2) {
                hic = typeContent.getContent().get(2);
                setData(hic, context, rightBLImg, typeContent.isSetRadius(), transformation);

                if (typeContent.getContent().size() > 3) {
                    hic = typeContent.getContent().get(3);
                    setData(hic, context, rightBRImg, typeContent.isSetRadius(), transformation);
                }
            }
        }
    }
}
