/*
 * Binds one Bubble to a grid card: a cover image sized from a WIDTHxHEIGHT hint in its URL, a type
 * icon chosen by dtype, an optional price, a title, and the author's avatar and name. showView
 * resets the price views, computes the cover size through getWh and count, loads the images with
 * Glide and sets the tap handlers. A tap on the card goes to MapProtocolHandler and a tap on the
 * avatar opens the author's personal page. The item view's context must be an Activity for the
 * width lookup in count.
 */
package com.zenvolio.app.module.map.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenvolio.app.R;
import com.zenvolio.app.bean.Bubble;
import com.zenvolio.app.module.trip.activity.TripDetailActivity;
import com.zenvolio.app.util.common.BaseUtils;
import com.zenvolio.app.util.protocol.MapProtocolHandler;
import com.zenvolio.core.activity.SuperActivity;
import com.zenvolio.core.image.glide.transformation.CircleCropTransformation;
import com.zenvolio.core.image.glide.transformation.RoundedCornersTransformation;
import com.zenvolio.core.image.glide.transformation.TransformationUtils;
import com.zenvolio.core.util.DeviceUtils;
import com.zenvolio.core.util.profile.PersonalPageManager;
import com.zenvolio.core.view.CircleImageView;

/**
 * 地图信息条显示
 */

public class MapListHolder extends RecyclerView.ViewHolder {

    public View itemView;
    private ImageView ivCover;
    private ImageView lineIv;
    private TextView tvTitle;
    private TextView acitivityPriceTv;
    private CircleImageView ivAvatar;
    private TextView tvName;
    private ImageView ivType;
    /**
     * Created lazily on the first showView and then reused for every avatar this holder binds.
     */
    private CircleCropTransformation circleCropTransformation;
    private RoundedCornersTransformation transformationTop;
    private SuperActivity context;


    public MapListHolder(View itemView, SuperActivity context) {
        super(itemView);
        this.itemView = itemView;
        this.context = context;
        ivCover = (ImageView) itemView.findViewById(R.id.ivCover);
        lineIv = (ImageView) itemView.findViewById(R.id.lineIv);
        tvTitle = (TextView) itemView.findViewById(R.id.tvTitle);
        acitivityPriceTv = (TextView) itemView.findViewById(R.id.acitivityPriceTv);
        ivAvatar = (CircleImageView) itemView.findViewById(R.id.ivAvatar);
        tvName = (TextView) itemView.findViewById(R.id.tvName);
        ivType = (ImageView) itemView.findViewById(R.id.lab_img);

        // Built once per holder with Glide's bitmap pool, rounding only the top corners by 3.3 dp,
        // and reused for each cover load.
        transformationTop = new RoundedCornersTransformation(Glide.get(context).getBitmapPool(),
                DeviceUtils.dip2px(3.3f), TransformationUtils.CornerType.TOP);

    }

    public void showView(final Bubble bubble) {
        // Hidden on every bind so a recycled holder that last showed a type 5 or 14 card does not
        // keep its price; those two types show them again below.
        acitivityPriceTv.setVisibility(View.GONE);
        lineIv.setVisibility(View.GONE);
        if (circleCropTransformation == null) {
            circleCropTransformation = new CircleCropTransformation(itemView.getContext());
        }
        // With a null bubble nothing else is updated, so the views and listeners keep what an
        // earlier bind set.
        if (bubble != null) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemView.getContext().startActivity(
                            TripDetailActivity.newIntent(itemView.getContext(), bubble.getId()));
                }
            });

            // The cover takes one grid column and a height from the URL's ratio; setting that
            // height on the layout params before loading lets the grid measure the card at its
            // final size, and override asks Glide to decode at the same size.
            int[] wh = getWh(bubble.getImg(), itemView.getContext());
            String url = BaseUtils.transformImageUrl(bubble.getImg(),
                    wh[0],
                    wh[1]);

            RelativeLayout.LayoutParams ivCoverLayoutParams = (RelativeLayout.LayoutParams) ivCover.getLayoutParams();
            ivCoverLayoutParams.height = wh[1];
            ivCover.setLayoutParams(ivCoverLayoutParams);

            Glide.with(itemView.getContext()).load(url)
                    .placeholder(R.drawable.placeholder_rounded_corners_top_16px)
                    .override(wh[0], wh[1])
                    .bitmapTransform(transformationTop)
                    .into(ivCover);

            //1：图片 2：直达 3：组队 4.队伍 5：活动 6咨询 7：游记  8网站  9 路线  10视频 11超链接 12直播
            //14：营地
            ivType.setPadding(0, DeviceUtils.dip2px(10.7f), DeviceUtils.dip2px(5.0f), 0);
            // The icon padding is reset just above on every bind, and types 3, 4, 5 and 14 clear
            // it; a type with no branch here, such as 13, keeps the icon set by an earlier bind.
            if (bubble.getDtype() == 1) {
                ivType.setImageResource(R.drawable.map_list_icon_img);
            } else if (bubble.getDtype() == 2) {
                ivType.setImageResource(R.drawable.map_list_icon_direct);
            } else if (bubble.getDtype() == 3) {
                ivType.setPadding(0, 0, 0, 0);
                ivType.setImageResource(R.drawable.map_list_icon_match);
            } else if (bubble.getDtype() == 4) {
                ivType.setPadding(0, 0, 0, 0);
                ivType.setImageResource(R.drawable.map_list_icon_match);
            } else if (bubble.getDtype() == 5) {
                ivType.setImageResource(R.drawable.map_list_icon_activity);
                ivType.setPadding(0, 0, 0, 0);
                acitivityPriceTv.setVisibility(View.VISIBLE);
                lineIv.setVisibility(View.VISIBLE);

                // A fee above 0 is shown as its number, while 0 or less shows the free label; type
                // 14 below follows the same rule.
                if (bubble.getFee() > 0) {
                    acitivityPriceTv.setText(String.valueOf(bubble.getFee()));
                } else {
                    acitivityPriceTv.setText("免费");
                }

            } else if (bubble.getDtype() == 6) {
                ivType.setImageResource(R.drawable.map_list_icon_information);
            } else if (bubble.getDtype() == 7) {
                ivType.setImageResource(R.drawable.map_list_icon_travel);
            } else if (bubble.getDtype() == 8) {
                ivType.setImageResource(R.drawable.map_list_icon_direct);
            } else if (bubble.getDtype() == 9) {
                ivType.setImageResource(R.drawable.map_list_icon_route);
            } else if (bubble.getDtype() == 10) {
                ivType.setImageResource(R.drawable.map_list_icon_video);
            } else if (bubble.getDtype() == 11) {
                ivType.setImageResource(R.drawable.map_list_icon_link);
            } else if (bubble.getDtype() == 12) {
                ivType.setImageResource(R.drawable.map_list_icon_live);
            } else if (bubble.getDtype() == 14) {
                ivType.setImageResource(R.drawable.map_list_icon_campsite);
                ivType.setPadding(0, 0, 0, 0);
                acitivityPriceTv.setVisibility(View.VISIBLE);
                lineIv.setVisibility(View.VISIBLE);
                if (bubble.getFee() > 0) {
                    acitivityPriceTv.setText(String.valueOf(bubble.getFee()));
                } else {
                    acitivityPriceTv.setText("免费");
                }
            }

            // An empty or null text hides the title rather than leaving a blank line.
            if (TextUtils.isEmpty(bubble.getTxt())) {
                tvTitle.setVisibility(View.GONE);
            } else {
                tvTitle.setVisibility(View.VISIBLE);
                tvTitle.setText(bubble.getTxt());
            }

            tvName.setText(bubble.getName());
            // The avatar is requested at 30 by 30 and cropped to a circle by the shared
            // transformation.
            Glide.with(itemView.getContext())
                    .load(BaseUtils.transformImageUrl(bubble.getHdImg(), 30.0f, 30.0f))
                    .placeholder(R.drawable.placeholder_avatar96)
                    .bitmapTransform(circleCropTransformation)
                    .into(ivAvatar);
            ivAvatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemView.getContext().startActivity(PersonalPageManager.newIntent(
                            itemView.getContext(), bubble.getRid()));
                }
            });

            // This listener replaces the trip-detail one set earlier, because a view keeps only
            // its last click listener, so a card tap is handled by MapProtocolHandler.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (bubble != null) {
                        MapProtocolHandler.handleEvent(context, bubble);
                    }
                }
            });

        }

    }

    // Reads a "WIDTHxHEIGHT" suffix after the last '.' of the image URL, otherwise falls back to defaults
    private int[] getWh(String url, Context context) {
        // Only URLs starting with http are parsed. The part after the last dot is split on x: a
        // URL ending in .800x600 gives 800 and 600, while one ending in .jpg yields a single piece
        // and falls back. Non-numeric parts throw NumberFormatException, which is caught and also
        // leads to count(0, 0).
        if (!TextUtils.isEmpty(url) && url.startsWith("http")) {
            String[] array = url.split("\\.");
            try {
                if (array.length > 1) {
                    String[] w_h = array[array.length - 1].split("x");
                    if (w_h.length > 1) {
                        return count(Integer.parseInt(w_h[0]),
                                Integer.parseInt(w_h[1]), context);
                    }
                }
            } catch (Exception e) {
            }
        }
        return count(0, 0, context);
    }

    /**
     * Width is half of getDeviceInfo's first value minus two side offsets, i.e. one of two
     * columns: with 1080 and a 16 px offset, (1080 - 32) / 2 = 524. With no width hint the height
     * is 524 * 6 / 5 = 628; with 800x600 it is 524 / (800 / 600f) = 393.
     */
    private int[] count(int w, int h, Context context) {
        int screenWidth = DeviceUtils.getDeviceInfo((Activity) context)[0];
        int itemWidth = (screenWidth - context.getResources().getDimensionPixelOffset(R.dimen.good_ru_16px) * 2) / 2;
        int[] whInt = new int[2];
        if (w == 0) {
            whInt[0] = itemWidth;
            whInt[1] = (itemWidth * 6) / 5;
            return whInt;
        }
        whInt[0] = itemWidth;
        // An h of 0 makes the ratio infinite, so the computed height becomes 0.
        whInt[1] = (int) (itemWidth / ((float) w / h));
        return whInt;
    }
}
