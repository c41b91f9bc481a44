/*
 * Binds the header of a store page from a RidShop: avatar and cover images through Glide, the shop
 * name and description, and buttons for settings, the distribution market, sharing and going back.
 * The settings row is shown only when the shop reports isMe. Each click listener captures the
 * shopDetails and activity of its own bind. A null shopDetails binds nothing.
 */
package com.zenvolio.app.module.mystore.viewholder;

import android.content.Intent;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.zenvolio.app.R;
import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.module.mystore.activity.DistributionMarketActivity;
import com.zenvolio.app.module.mystore.activity.MyStoreSettingActivity;
import com.zenvolio.app.module.mystore.adapter.RidShop;
import com.zenvolio.app.util.common.BaseUtils;
import com.zenvolio.core.activity.SuperActivity;
import com.zenvolio.core.bean.CommonCard;
import com.zenvolio.core.image.glide.transformation.CircleCropTransformation;
import com.zenvolio.core.util.share.ShareDialogManager;
import com.zenvolio.core.view.CircleImageView;

import org.json.JSONObject;

public class HeaderStoreIvViewHolder extends RecyclerView.ViewHolder {

    private View storeSetLl;
    private TextView storeSetTv;
    private ImageView backIv;
    private TextView storeListTv;
    private ImageView bgIv;
    private CircleImageView avatarIv;
    private TextView nameTv;
    private TextView signature;
    private TextView storeShareTv;

    public HeaderStoreIvViewHolder(final View itemView) {
        super(itemView);
        bgIv = (ImageView) itemView.findViewById(R.id.bgIv);
        avatarIv = (CircleImageView) itemView.findViewById(R.id.avatarIv);
        nameTv = (TextView) itemView.findViewById(R.id.nameTv);
        signature = (TextView) itemView.findViewById(R.id.signature);
        storeListTv = (TextView) itemView.findViewById(R.id.storeListTv);
        storeShareTv = (TextView) itemView.findViewById(R.id.storeShareTv);
        storeSetTv = (TextView) itemView.findViewById(R.id.storeSetTv);
        storeSetLl = itemView.findViewById(R.id.storeSetLl);
        backIv = (ImageView) itemView.findViewById(R.id.backIv);
        // Status bar padding is added in the constructor, so it applies once per holder rather
        // than once per bind. It uses the application context because no activity is known at this
        // point.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int statusBarHeight = BaseUtils.getStatusBarHeight(AppApplication.getContext());
            backIv.setPadding(backIv.getPaddingLeft(), backIv.getPaddingTop() + statusBarHeight, backIv.getPaddingRight(), backIv.getPaddingBottom());
        }
    }

    public void bindHolder(final RidShop shopDetails, final SuperActivity activity) {
        // With null shopDetails, the views and listeners keep whatever an earlier bind left, or
        // nothing.
        if (shopDetails != null) {
            if (!shopDetails.isMe()) {
                storeSetLl.setVisibility(View.GONE);
            } else {
                storeSetLl.setVisibility(View.VISIBLE);
            }
            // The avatar path goes through transformImageUrl with 60 and 60, is cached on disk in
            // all forms, and is cropped to a circle. The cover image loads as is, with a color
            // placeholder.
            Glide.with(activity).load(BaseUtils.transformImageUrl(shopDetails.getImgPath(), 60, 60))
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.drawable.placeholder_me_avatar)
                    .centerCrop()
                    .bitmapTransform(new CircleCropTransformation(activity))
                    .into(avatarIv);
            Glide.with(activity).load(shopDetails.getShopImg())
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.color.default_img)
                    .centerCrop()
                    .into(bgIv);

            nameTv.setText(shopDetails.getShopName());
            signature.setText(shopDetails.getShopDesc());
            storeSetTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent= new Intent(activity, MyStoreSettingActivity.class);
                    // RidShop goes in as the obj extra for both the settings and market screens,
                    // so it must be Serializable or Parcelable for putExtra to accept it.
                    intent.putExtra("obj", shopDetails);
                    activity.startActivity(intent);
                }
            });

            storeListTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent= new Intent(activity, DistributionMarketActivity.class);
                    intent.putExtra("obj", shopDetails);
                    activity.startActivity(intent);
                }
            });

            storeShareTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommonCard card = new CommonCard();
                    // Share card type 2004 uses the shop description as both title and
                    // description.
                    card.setCardType(2004);
                    card.setCardTitle(shopDetails.getShopDesc());
                    card.setCardDescr(shopDetails.getShopDesc());
                    card.setCardImage(shopDetails.getShopImg());
                    // The payload carries aid 73 and p, a JSON string of id and iid. It also
                    // repeats id and iid, the leader image and the name flat at the top level,
                    // with empty time and price fields. Any exception is swallowed and leaves the
                    // fields added before it; the card is shown regardless.
                    JSONObject object = new JSONObject();
                    JSONObject optJson = new JSONObject();
                    try {
                        optJson.put("id", shopDetails.getId());
                        optJson.put("iid", activity.getBindIid());

                        object.put("aid", 73);
                        object.put("p", optJson.toString());

                        object.put("leaderImgUrl", shopDetails.getImgPath());
                        object.put("name", shopDetails.getShopName());
                        object.put("id", shopDetails.getId());
                        object.put("iid", activity.getBindIid());
                        object.put("time", "");
                        object.put("priceRange", "");
                        object.put("appPriceRange", "");
                        object.put("tripDur", "");
                    } catch (Exception e) {
                    }
                    card.setCardClick(object.toString());
                    ShareDialogManager.getShareDialog().show(activity, card, null, false, true);
                }
            });

            backIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.finish();
                }
            });

        }
    }
}
