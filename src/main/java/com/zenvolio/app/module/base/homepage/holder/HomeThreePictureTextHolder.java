/*
 * Binds a section's first item as an optional title and up to three pictures. The constructor
 * attaches a single click listener on the whole view. That listener reads the hic and context
 * fields that onBindViewHolder sets, and dispatches the item's action. setData makes each picture
 * visible and loads it, with rounded or cropped styling depending on the section.
 */
package com.zenvolio.app.module.base.homepage.holder;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenvolio.app.R;
import com.zenvolio.app.module.base.homepage.bean.HomeItemContent;
import com.zenvolio.app.module.base.homepage.bean.HomeTypeContent;
import com.zenvolio.core.activity.SuperActivity;
import com.zenvolio.core.image.glide.transformation.RoundedCornersTransformation;
import com.zenvolio.core.util.protocol.ProtocolHandleManager;

/**
 * Desc : 首页三张图片 & 文本(标题，和三张图片)
 */
public class HomeThreePictureTextHolder extends OutDoorBaseHolder {


    public TextView tvTitle;
    public ImageView ivPicture;
    public ImageView ivPicture2;
    public ImageView ivPicture3;


    /**
     * Item and activity from the last bind with content. They stay null until then, and the click
     * listener returns early in that case.
     */
    private HomeItemContent hic;
    private SuperActivity context;

    public HomeThreePictureTextHolder(View containerView) {
        super(containerView);
        tvTitle = (TextView) containerView.findViewById(R.id.tvTitle);
        ivPicture = (ImageView) containerView.findViewById(R.id.ivPicture);
        ivPicture2 = (ImageView) containerView.findViewById(R.id.ivPicture2);
        ivPicture3 = (ImageView) containerView.findViewById(R.id.ivPicture3);


        containerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (hic == null) {
                    return;
                }
                ProtocolHandleManager.handleEvent(context, hic.getAction());
            }
        });
    }

    /**
     * Rounded sections get a rounded placeholder and the shared transformation; the others get a
     * color placeholder and centerCrop.
     */
    private void setData(String url,SuperActivity context,ImageView imageView,boolean isSetRadius, RoundedCornersTransformation transformation){
        imageView.setVisibility(View.VISIBLE);
        if(isSetRadius) {
            Glide.with((Activity) context).load(url).placeholder(R.drawable.placeholder_rounded_corners_16px)
                    .bitmapTransform(transformation).into(imageView);
        }
        else {
            Glide.with((Activity) context).load(url).placeholder(R.color.default_img).centerCrop().into(imageView);
        }
    }

    public void onBindViewHolder(HomeTypeContent htc, final SuperActivity context, RoundedCornersTransformation transformation) {
        if (htc.getContent()!=null&&htc.getContent().size()>0) {
            HomeItemContent homeItemContent=htc.getContent().get(0);
            hic=homeItemContent;
            this.context=context;

            // No branch hides the title, so an empty title leaves tvTitle's earlier visibility and
            // text in place.
            if(!TextUtils.isEmpty(homeItemContent.getTitle())){
                tvTitle.setVisibility(View.VISIBLE);
                tvTitle.setText(homeItemContent.getTitle());
            }

            if (homeItemContent.getImages()!=null){
                // Indexes past 2 match no case, so five images show only the first three. Pictures
                // beyond the image count are not hidden here.
                for (int i=0;i<homeItemContent.getImages().size();i++){
                    switch (i){
                        case 0:
                            setData(homeItemContent.getImages().get(0),context,ivPicture,htc.isSetRadius(),transformation);
                            break;
                        case 1:
                            setData(homeItemContent.getImages().get(1),context,ivPicture2,htc.isSetRadius(),transformation);
                            break;
                        case 2:
                            setData(homeItemContent.getImages().get(2),context,ivPicture3,htc.isSetRadius(),transformation);
                            break;
                    }
                }
            }


        }
    }

}
