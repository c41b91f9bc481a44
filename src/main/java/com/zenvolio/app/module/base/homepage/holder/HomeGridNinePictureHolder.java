/*
 * Fills up to eight fixed image slots, in list order, from a HomeTypeContent's content list. Every
 * slot is hidden first, and then setData shows and loads one slot per item. The block's
 * isSetRadius flag decides whether images use the rounded-corner transformation or a plain center
 * crop. Clicking a slot hands that item's action to ProtocolHandleManager.
 */
package com.zenvolio.app.module.base.homepage.holder;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.zenvolio.app.R;
import com.zenvolio.app.module.base.homepage.bean.HomeItemContent;
import com.zenvolio.app.module.base.homepage.bean.HomeTypeContent;
import com.zenvolio.core.activity.SuperActivity;
import com.zenvolio.core.image.glide.transformation.RoundedCornersTransformation;
import com.zenvolio.core.util.protocol.ProtocolHandleManager;

public class HomeGridNinePictureHolder extends OutDoorBaseHolder{

    public final ImageView iv;
    public final ImageView iv2;
    public final ImageView iv3;
    public final ImageView iv4;
    public final ImageView iv5;
    public final ImageView iv6;
    public final ImageView iv7;
    public final ImageView iv8;

    public HomeGridNinePictureHolder(View convertView) {
        super(convertView);
        iv = (ImageView) convertView.findViewById(R.id.ivPicture);
        iv2 = (ImageView) convertView.findViewById(R.id.ivPicture2);
        iv3 = (ImageView) convertView.findViewById(R.id.ivPicture3);
        iv4 = (ImageView) convertView.findViewById(R.id.ivPicture4);
        iv5 = (ImageView) convertView.findViewById(R.id.ivPicture5);
        iv6 = (ImageView) convertView.findViewById(R.id.ivPicture6);
        iv7 = (ImageView) convertView.findViewById(R.id.ivPicture7);
        iv8 = (ImageView) convertView.findViewById(R.id.ivPicture8);

    }

    /**
     * INVISIBLE rather than GONE keeps each slot's place, so the grid layout does not shift when
     * fewer items arrive.
     */
    private void noDisplayImg(){
        iv.setVisibility(View.INVISIBLE);
        iv2.setVisibility(View.INVISIBLE);
        iv3.setVisibility(View.INVISIBLE);
        iv4.setVisibility(View.INVISIBLE);
        iv5.setVisibility(View.INVISIBLE);
        iv6.setVisibility(View.INVISIBLE);
        iv7.setVisibility(View.INVISIBLE);
        iv8.setVisibility(View.INVISIBLE);
    }

    /**
     * The only path that makes a slot visible. Slots not reached during a bind stay hidden by
     * noDisplayImg.
     */
    private void setData(final HomeItemContent homeItemContent,final SuperActivity context, ImageView imageView ,boolean setRadius,RoundedCornersTransformation transformation) {
        imageView.setVisibility(View.VISIBLE);
        // Rounded mode applies the shared transformation with a rounded placeholder. Otherwise the
        // image is center-cropped over a plain colour placeholder.
        if(setRadius){
            Glide.with((Activity)context)
                    .load(homeItemContent.getImage())
                    .placeholder(R.drawable.placeholder_rounded_corners_16px)
                    .bitmapTransform(transformation)
                    .into(imageView);
        }else{
            Glide.with((Activity)context)
                    .load(homeItemContent.getImage())
                    .placeholder(R.color.default_img)
                    .centerCrop()
                    .into(imageView);
        }
        // A new listener is set on every bind, so a reused slot always triggers the action of the
        // item it currently shows.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProtocolHandleManager.handleEvent(context, homeItemContent.getAction());
            }
        });
    }

    public void onBindViewHolder(HomeTypeContent homeTypeContent , SuperActivity context,RoundedCornersTransformation transformation){
        // Hides all slots before filling them. With 3 items, iv to iv3 show and iv4 to iv8 stay
        // hidden, even if an earlier bind had shown them.
        noDisplayImg();
        // A null or empty list leaves all eight slots hidden.
        if(homeTypeContent.getContent() !=null && homeTypeContent.getContent().size()>0) {
            // The index picks the slot. Indices from 8 upward match no case, so with 10 items the
            // last two are skipped.
            for(int i=0;i<homeTypeContent.getContent().size();i++){
                HomeItemContent homeItemContent = homeTypeContent.getContent().get(i);
                switch (i){
                    case 0:
                        setData(homeItemContent,context,iv,homeTypeContent.isSetRadius(),transformation);
                        break;
                    case 1:
                        setData(homeItemContent,context,iv2,homeTypeContent.isSetRadius(),transformation);
                        break;
                    case 2:
                        setData(homeItemContent,context,iv3,homeTypeContent.isSetRadius(),transformation);
                        break;
                    case 3:
                        setData(homeItemContent,context,iv4,homeTypeContent.isSetRadius(),transformation);
                        break;
                    case 4:
                        setData(homeItemContent,context,iv5,homeTypeContent.isSetRadius(),transformation);
                        break;
                    case 5:
                        setData(homeItemContent,context,iv6,homeTypeContent.isSetRadius(),transformation);
                        break;
                    case 6:
                        setData(homeItemContent,context,iv7,homeTypeContent.isSetRadius(),transformation);
                        break;
                    case 7:
                        setData(homeItemContent,context,iv8,homeTypeContent.isSetRadius(),transformation);
                        break;
                }
            }
        }
    }
}
