/*
 * Binds one GoodsDetails record into a product card: a cover image, name, like count, prices,
 * commission, an optional recommendation row and a type badge. The cover width is half the screen
 * width after two spacings are subtracted, and its height comes from width and height values
 * encoded at the end of the image URL. getWh parses the URL and passes the numbers to count. The
 * resulting pixel pair sets both the image view's height and the Glide request size. The context
 * given to onBindViewHolder must be an Activity, because it is cast for Glide, the screen size
 * lookup and the click handlers.
 */
package com.zenvolio.app.module.base.homepage.holder;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenvolio.app.R;
import com.zenvolio.app.module.shopping.activity.GoodsDetailActivity;
import com.zenvolio.app.module.shopping.activity.RecommendWordsActivity;
import com.zenvolio.app.module.shopping.bean.GoodsDetails;
import com.zenvolio.core.image.glide.transformation.CircleCropTransformation;
import com.zenvolio.core.image.glide.transformation.RoundedCornersTransformation;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.CommonDateUtils;
import com.zenvolio.core.util.DeviceUtils;

public class HomeGoodDetailsViewHolder extends RecyclerView.ViewHolder {
    public View rootView;
    public ImageView goodsImg;
    public View primePriceLayout;
    public TextView primePrice;
    public TextView goodsName;
    public TextView goodsPrice;
    public ImageView remImg;
    public TextView remName;
    public TextView remTime;
    public TextView remContent;
    public FrameLayout llDiggList;
    public View recommLayout;
    public View sellerLayout;
    public TextView price;
    public TextView tvFavoriteSwitch;
    public ImageView shareGoods;
    public ImageView seckillImg;

    /**
     * Looks up every child view once, so each bind only sets values and does not search the view
     * tree again.
     */
    public HomeGoodDetailsViewHolder(View view) {
        super(view);
        rootView = view.findViewById(R.id.layout);
        goodsImg = (ImageView) view.findViewById(R.id.goods_img);
        primePriceLayout = view.findViewById(R.id.prime_price_layout);
        primePrice = (TextView) view.findViewById(R.id.prime_price);
        // setFlags replaces the paint's whole flag set, so strike-through, kerning and
        // anti-aliasing become the only flags on the original-price text.
        primePrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.DEV_KERN_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        goodsName = (TextView) view.findViewById(R.id.goods_name);
        goodsPrice = (TextView) view.findViewById(R.id.goods_price);
        remImg = (ImageView) view.findViewById(R.id.rem_img);
        remName = (TextView) view.findViewById(R.id.rem_name);
        remTime = (TextView) view.findViewById(R.id.rem_time);
        remContent = (TextView) view.findViewById(R.id.rem_content);
        llDiggList = (FrameLayout) view.findViewById(R.id.llDiggList);
        recommLayout = view.findViewById(R.id.recomm_layout);
        sellerLayout = view.findViewById(R.id.seller_layout);
        price = (TextView) view.findViewById(R.id.price);
        tvFavoriteSwitch = (TextView) view.findViewById(R.id.tvFavoriteSwitch);
        shareGoods = (ImageView) view.findViewById(R.id.share_goods);
        seckillImg = (ImageView) view.findViewById(R.id.seckill_img);
    }

    public void onBindViewHolder(final GoodsDetails good, final Context context, RoundedCornersTransformation transformation) {
        // size is [width, height] in pixels. The same pair resizes the URL, sets the view height
        // and is passed to override, so the decoded bitmap matches the slot.
        int[] size = getWh(good.getImage(), context);
        String imageUrl = BaseUtils.transformImageUrl(good.getImage(), size[0], size[1]);
        // The cast requires goodsImg to sit inside a RelativeLayout. Only the height is changed
        // and the width is left to the layout.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) goodsImg.getLayoutParams();
        layoutParams.height = size[1];
        goodsImg.setLayoutParams(layoutParams);
        Glide.with((Activity) context)
                .load(imageUrl)
                .placeholder(R.drawable.placeholder_rounded_corners_top_16px)
                .override(size[0], size[1])
                .bitmapTransform(transformation)
                .into(goodsImg);
        goodsName.setText(good.getName());
        // A count of zero or below shows a fixed text label instead of a number.
        if (good.getCheer_count() > 0) {
            tvFavoriteSwitch.setText(String.valueOf(good.getCheer_count()));
        } else {
            tvFavoriteSwitch.setText("喜欢");
        }
        // The selected state is set in both branches so a recycled holder does not keep the
        // previous item's liked look.
        if (good.isPraise()) {
            tvFavoriteSwitch.setSelected(true);
        } else {
            tvFavoriteSwitch.setSelected(false);
        }
        // Without a recommendation the row is GONE, so it takes no space. With one, its author,
        // relative time, text and avatar are filled in.
        if (good.getRecommendTextBean() != null) {
            recommLayout.setVisibility(View.VISIBLE);
            remContent.setText(good.getRecommendTextBean().getContent());
            remName.setText(good.getRecommendTextBean().getNickname());
            remTime.setText(CommonDateUtils.getFeedTimeByMilliseconds(good.getRecommendTextBean().getCreateTime()));
            imageUrl = BaseUtils.transformImageUrl(good.getRecommendTextBean().getImg_path(), 60.33f, 60.33f);
            Glide.with((Activity) context)
                    .load(imageUrl)
                    .placeholder(R.drawable.placeholder_avatar180)
                    .bitmapTransform(new CircleCropTransformation(context))
                    .into(remImg);
            recommLayout.setTag(good.getId());
            // A new listener is made on each bind, so the click always carries the id of the item
            // currently shown.
            recommLayout.setOnClickListener(new GoodsRecommendListClick(good.getId(), context));
        } else {
            recommLayout.setVisibility(View.GONE);
        }
        // The struck-through original price appears only when positive. For example, 12.5 is
        // formatted as "¥ 12.50".
        if (good.getPrice() > 0) {
            primePriceLayout.setVisibility(View.VISIBLE);
            primePrice.setText(String.format("¥ %.2f", good.getPrice()));
        } else {
            primePriceLayout.setVisibility(View.GONE);
        }
        goodsPrice.setText(String.format("¥ %.2f", good.getRealPrice()));
        // A commission of zero or below hides the seller row entirely.
        if (good.getCommission() <= 0) {
            sellerLayout.setVisibility(View.GONE);
        } else {
            sellerLayout.setVisibility(View.VISIBLE);
            price.setText(String.format("¥ %.2f", good.getCommission()));
        }
        // The anonymous listener captures the final good and context. It is replaced on every
        // bind, so clicks on a reused card open the current item's detail screen.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                context.startActivity(GoodsDetailActivity.newIntent(context, good.getId(), good.getName()));
            }
        });

        // Types 2 and 4 each show their own badge drawable. Every other type hides the badge so a
        // reused card never keeps one.
        if (good.getType() == 2) {
            //秒杀
            this.seckillImg.setVisibility(View.VISIBLE);
            this.seckillImg.setBackgroundResource(R.drawable.panic_running);
        } else if (good.getType() == 4) {
            this.seckillImg.setVisibility(View.VISIBLE);
            this.seckillImg.setBackgroundResource(R.drawable.ic_group_buy);
        } else {
            this.seckillImg.setVisibility(View.GONE);
        }
    }

    /**
     * A non-static inner listener that keeps a goods id and context and opens
     * RecommendWordsActivity with them. The context must be an Activity because of the cast.
     */
    class GoodsRecommendListClick implements View.OnClickListener {

        long goodsId;
        Context context;

        public GoodsRecommendListClick(long goodsId, Context context) {
            this.goodsId = goodsId;
            this.context = context;
        }


        @Override
        public void onClick(View view) {
            RecommendWordsActivity.newInstance((Activity) context, goodsId);
        }
    }

    /**
     * Returns [width, height] in pixels for the cover. A width of 0 means the source size is
     * unknown.
     */
    private int[] count(int width, int height, Context context) {
        int displayWidth = DeviceUtils.getDeviceInfo((Activity) context)[0];
        // For example, a 1080 px screen with a 20 px spacing gives (1080 - 40) / 2 = 520 px.
        displayWidth = (displayWidth - context.getResources().getDimensionPixelOffset(R.dimen.item_home_recycle_verticalSpacing) * 2) / 2;
        int[] wh = new int[2];
        // Unknown size falls back to a 5:6 portrait box, so 520 px wide gives 520 * 6 / 5 = 624 px
        // high.
        if (width == 0) {
            wh[0] = displayWidth;
            wh[1] = displayWidth * 6 / 5;
            return wh;
        }
        wh[0] = displayWidth;
        // Float division keeps the aspect ratio, since integer 400 / 600 would be 0. A 400x600
        // source at 520 px wide gives 520 / 0.667, which is 780 px high.
        wh[1] = (int) (displayWidth / ((float) width / (float) height));
        return wh;
    }

    // Image urls may end with ".<width>x<height>"; otherwise a default ratio is used.
    private int[] getWh(String image, Context context) {
        // Only strings starting with "http" are parsed. Anything else gets the default ratio.
        if (image.startsWith("http")) {
            // The dot is escaped because split takes a regex. The last segment is expected to look
            // like "400x600".
            String[] arr = image.split("\\.");
            try {
                if (arr.length > 1) {
                    // A last segment without an x, such as "jpg", yields one piece and falls
                    // through to the default.
                    String[] arr2 = arr[arr.length - 1].split("x");
                    if (arr2.length > 1) {
                        // Non-numeric pieces, as in "xyz" split into "" and "yz", throw
                        // NumberFormatException. That is caught below, so the default ratio is
                        // used.
                        return count(Integer.parseInt(arr2[0]), Integer.parseInt(arr2[1]), context);
                    }
                }
            } catch (Exception e) {
            }
        }
        // Reached for non-http URLs, unparsed suffixes and parse failures.
        return count(0, 0, context);
    }
}
