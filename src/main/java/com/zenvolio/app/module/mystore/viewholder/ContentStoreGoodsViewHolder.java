/*
 * Binds one goods item to a store list row: the name, commission, price, sales count, poster and
 * up to four tags. The host activity passed to bindHolder decides the extras. The shop owner and
 * the distribution market see the commission, and a store page gets delete and share actions that
 * call into MyStoreActivity. The distribution market host also marks the detail screen it opens.
 * Tapping the row opens goods detail with the goods id and, when one is known, the shop id.
 */
package com.zenvolio.app.module.mystore.viewholder;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenvolio.app.R;
import com.zenvolio.app.module.mystore.activity.DistributionMarketActivity;
import com.zenvolio.app.module.mystore.activity.MyStoreActivity;
import com.zenvolio.app.module.mystore.adapter.RidShop;
import com.zenvolio.app.module.shopping.activity.GoodsDetailActivity;
import com.zenvolio.app.module.shopping.bean.Goods;
import com.zenvolio.core.activity.SuperActivity;
import com.zenvolio.core.image.glide.transformation.RoundedCornersTransformation;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.TagsUtils;
import com.zenvolio.core.view.tag.TagListView;

public class ContentStoreGoodsViewHolder extends RecyclerView.ViewHolder {
    public final View root;
    public final TextView eventTheme;
    public final TextView eventPrice;
    public final TextView eventStartTime;
    public final ImageView bgLayout;
    public final TextView commissionTv;
    public final TextView eventContent;
    public final TagListView tagListView;
    public final LinearLayout llTag;

    private final View deleteEvent;
    private final View shareEvent;
    private final TextView shareTv;

    public ContentStoreGoodsViewHolder(View itemView) {
        super(itemView);
        root = itemView;
        eventTheme = (TextView) itemView.findViewById(R.id.event_theme);
        eventPrice = (TextView) itemView.findViewById(R.id.event_price);
        eventStartTime = (TextView) itemView.findViewById(R.id.event_starttime);
        bgLayout = (ImageView) itemView.findViewById(R.id.bg_layout);
        commissionTv = (TextView) itemView.findViewById(R.id.commissionTv);
        eventContent = (TextView) itemView.findViewById(R.id.event_content);
        llTag = (LinearLayout) itemView.findViewById(R.id.ll_tag);
        tagListView = (TagListView) itemView.findViewById(R.id.tagview);
        deleteEvent = itemView.findViewById(R.id.deleteEvent);
        shareEvent = itemView.findViewById(R.id.shareEvent);
        shareTv = (TextView) itemView.findViewById(R.id.shareTv);
        // When the row layout has a share label, it is relabelled for goods.
        if(shareTv != null){
            shareTv.setText("分享商品");
        }
    }

    public void bindHolder(final Goods goods, final SuperActivity activity, RoundedCornersTransformation transformation, final RidShop shopDetails) {
        eventTheme.setText(goods.getName());
        // Same rule as event rows: commission is shown for the owner or in the market; for
        // example, a commission of 5 shows "佣金：￥5".
        if ((shopDetails != null && shopDetails.isMe()) || (activity instanceof DistributionMarketActivity)) {
            commissionTv.setVisibility(View.VISIBLE);
            commissionTv.setText("佣金：￥" + goods.getCommission());

        } else {
            commissionTv.setVisibility(View.GONE);

        }
        // Goods rows have no address or trip line, so the content view is hidden.
        if (eventContent != null) {
            eventContent.setVisibility(View.GONE);
        }
        if (deleteEvent != null) {
            // Only a delete control that is visible at bind time gets listeners; they pass type 6
            // with the goods object and null for the event.
            if (deleteEvent.getVisibility() == View.VISIBLE) {
                deleteEvent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (activity instanceof MyStoreActivity) {
                            ((MyStoreActivity) activity).delMyStoreContent(6, goods, null);
                        }
                    }
                });
                shareEvent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (activity instanceof MyStoreActivity) {
                            if (activity instanceof MyStoreActivity) {
                                ((MyStoreActivity) activity).shareMyStoreContent(6, goods, null);
                            }
                        }
                    }
                });
            }
        }
        eventPrice.setText("￥" + goods.getPrice());
        // For example, a sale count of 30 gives "累计售出：30件".
        eventStartTime.setText("累计售出：" + goods.getSale_count() + "件");

        // The poster height is about two thirds of the screen width; a 1080 px wide screen asks
        // for 1080 by about 720.
        Glide.with(activity)
                .load(BaseUtils.transformImageUrl(
                        goods.getPoster_img(),
                        BaseUtils.getScreenInfo(activity).widthPixels,
                        BaseUtils.getScreenInfo(activity).widthPixels * 0.667f))
                .placeholder(R.color.default_img)
                .bitmapTransform(transformation)
                .into(bgLayout);
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = GoodsDetailActivity.newIntent(activity, goods.getId());
                if (shopDetails != null) {
                    intent.putExtra("shopId", shopDetails.getId());
                }
                if (activity instanceof DistributionMarketActivity) {
                    intent.putExtra("from", 1);
                }
                activity.startActivity(intent);
            }
        });

        if (tagListView != null) {
            // Earlier tags are cleared first, because a recycled holder still shows the previous
            // item's tags.
            tagListView.clearTag();
            tagListView.setDeleteMode(true);
            if (!TextUtils.isEmpty(goods.getTags())) {
                // The string is split on commas and trailing empty pieces are dropped, so a value
                // of "," yields no tags and hides the tag row.
                String[] tags = goods.getTags().split(",");
                if (tags.length > 0) {
                    llTag.setVisibility(View.VISIBLE);
                    // Colours are generated for the full tag count, so color[i] exists for every
                    // index shown.
                    int[] color = TagsUtils.getRandomColor(tags.length);
                    // 最多显示4个标签，"#"之后的部分不显示
                    for (int i = 0; i < Math.min(4, tags.length); i++) {
                        // Blank pieces are skipped but still use up one of the four slots; text
                        // from the first "#" on is dropped, so "hiking#12" shows as "hiking".
                        if (!TextUtils.isEmpty(tags[i]) && !TextUtils.isEmpty(tags[i].trim())) {
                            tagListView.addTag(TagsUtils.createTag(tags[i].split("#", -1)[0], color[i], activity));
                        }
                    }
                } else {
                    llTag.setVisibility(View.GONE);
                }
            } else {
                llTag.setVisibility(View.GONE);
            }
        }
    }
}
