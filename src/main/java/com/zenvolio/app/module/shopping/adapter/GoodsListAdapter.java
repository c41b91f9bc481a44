/*
 * Binds a list of Goods to rows of list_item_goods_info and reuses row views through a ViewHolder
 * kept as the row's tag. On each getView call it asks CartUtils whether the bound user is a
 * seller. Sellers get share, image-download and add/remove-from-shop buttons plus the selling
 * price and commission; everyone else sees the list price struck through beside the real price.
 * Button clicks are passed back to the owning GoodsListFragment or open
 * DownLoadGoodsImageActivity. setGoodsList stores the caller's list by reference and redraws.
 */
package com.zenvolio.app.module.shopping.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenvolio.app.R;
import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.module.shopping.activity.DownLoadGoodsImageActivity;
import com.zenvolio.app.module.shopping.bean.Goods;
import com.zenvolio.app.module.shopping.fragment.GoodsListFragment;
import com.zenvolio.app.module.shopping.util.CartUtils;
import com.zenvolio.core.activity.SuperActivity;
import com.zenvolio.core.image.glide.transformation.RoundedCornersTransformation;
import com.zenvolio.core.util.BaseUtils;

import java.util.List;

/**
 * The context must be castable to both SuperActivity and Activity, because getView casts it to
 * each; any other context throws ClassCastException on the first bind.
 */
public class GoodsListAdapter extends BaseAdapter {

    private Context ctx;
    /**
     * Null until setGoodsList is called; getCount reports 0 in that case, so no rows are
     * requested.
     */
    private List<Goods> goodsList;
    private LayoutInflater layoutInflater;
    /**
     * Built once per adapter from Glide's bitmap pool and shared by every row's image load, so
     * rows do not each create a transformation.
     */
    private RoundedCornersTransformation roundedCornersTransformation;
    /**
     * Receives the share and shop add/remove actions; final because every row listener captures
     * it.
     */
    private final GoodsListFragment goodsListFragment;

    /**
     * Replaces the whole backing list and redraws every visible row.
     */
    public void setGoodsList(List<Goods> goodsList) {
        this.goodsList = goodsList;
        notifyDataSetChanged();
    }

    public GoodsListAdapter(Context ctx, GoodsListFragment goodsListFragment){
        this.ctx = ctx;
        this.goodsListFragment = goodsListFragment;
        layoutInflater = LayoutInflater.from(ctx);
        roundedCornersTransformation = new RoundedCornersTransformation(Glide.get(ctx).getBitmapPool(),16);
    }

    @Override
    public int getCount() {
        if(goodsList!=null){
            return goodsList.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int i) {
        return goodsList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids are not stable across list replacements.
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup parent) {
        // A new row is inflated and tagged with its holder only when the ListView has no recycled
        // view; otherwise the earlier holder is read back from the tag.
        if(convertView == null){
            convertView = layoutInflater.inflate(R.layout.list_item_goods_info,parent,false);
            convertView.setTag(new ViewHolder(convertView));
        }

        ViewHolder holder = (ViewHolder) convertView.getTag();
        final Goods goods = goodsList.get(i);
        holder.goodsName.setText(goods.getName());
        // Commas in the keyword string become visual separators, e.g. "a,b" shows as "a | b"; an
        // empty keyword clears any text left from a recycled row.
        if (goods.getKeyWord().length() > 0) {

            String keyWord = goods.getKeyWord();
            keyWord = keyWord.replaceAll(",", " | ");

            holder.goodsLabel.setText(keyWord);

        } else {
            holder.goodsLabel.setText("");
        }
        // The sale count is appended to the fixed label on every bind.
        holder.goodsCount.setText("销量: "+goods.getSale_count());
        //判断当前身份
        if (CartUtils.isSeller(((SuperActivity) ctx).getBindIid())) {
            // The three listeners are set again on every bind, so a recycled row's buttons act on
            // the goods now shown, not the one it was first built for.
            holder.sellerTool.setVisibility(View.VISIBLE);
            convertView.findViewById(R.id.share_goods).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goodsListFragment.showShareDialog(goods);
                }
            });
            //下载商品宣传图
            convertView.findViewById(R.id.goods_imgs).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Role id and interest id are read from the current user role at click time,
                    // not when the row was bound.
                    Intent it = DownLoadGoodsImageActivity.newIntent(
                            (Activity) ctx,
                            AppApplication.getCurrentUserRole(((SuperActivity) ctx).getBindIid()).getId(),
                            AppApplication.getCurrentUserRole(((SuperActivity) ctx).getBindIid()).getInterestId(),
                            goods.getId());
                    ctx.startActivity(it);
                }
            });

            convertView.findViewById(R.id.join_goods_store).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The add/remove choice is decided from isInShop when tapped, so the same
                    // button toggles between the two fragment calls.
                    if (goods.isInShop()) {
                        goodsListFragment.deleteGoodsStore(goods);
                    } else {
                        goodsListFragment.addGoodsStore(goods);
                    }
                }
            });

            // This hides the mark label, but the type check after the image load runs later and
            // decides its final visibility.
            holder.markLabel.setVisibility(View.GONE);
            // Two-decimal formatting, e.g. a real price of 12.5 shows as 12.50 after the label.
            holder.goodsPrice.setText(String.format("售价：¥%.2f",goods.getRealPrice()));
            //佣金
            holder.yongJin.setVisibility(View.VISIBLE);
            holder.goodsCost.setText(String.format("%.2f",goods.getCommission()));

            // The button caption follows isInShop, so it matches the action the click listener
            // will take.
            if(goods.isInShop()) {
                holder.joinGoodsFlag.setText("取消加入");
            }else {
                holder.joinGoodsFlag.setText("加入小店");
            }

        } else {
            // Non-seller rows hide the seller toolbar and commission, since recycled rows may
            // still have them visible.
            holder.sellerTool.setVisibility(View.GONE);
            holder.yongJin.setVisibility(View.GONE);
            holder.goodsPrice.setText(String.format("¥%.2f",goods.getPrice()));
            //中划线
            holder.goodsPrice.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG | Paint.STRIKE_THRU_TEXT_FLAG);
            // goodsCost shows commission for sellers but the real price for others, so the same
            // view holds different values by role.
            holder.goodsCost.setText(String.format("%.2f",goods.getRealPrice()));
        }

        // The poster image is used when present, otherwise the plain image; either URL is passed
        // through transformImageUrl with 100 by 100 before loading.
        Glide.with((Activity) ctx)
                .load(BaseUtils.transformImageUrl(TextUtils.isEmpty(goods.getPoster_img()) ? goods.getImage() : goods.getPoster_img(), 100, 100))
                .placeholder(R.drawable.placeholder_rounded_corners_16px)
                .bitmapTransform(roundedCornersTransformation)
                .into(holder.goodsImg);

        // Types 2 and 4 replace the mark label with a badge drawable; every other type shows the
        // mark label and hides the badge.
        if(goods.getType()==2){
            holder.markLabel.setVisibility(View.GONE);
            holder.ivHotRunning.setVisibility(View.VISIBLE);
            holder.ivHotRunning.setImageResource(R.drawable.panic_running);
        }else if(goods.getType()==4){
            holder.markLabel.setVisibility(View.GONE);
            holder.ivHotRunning.setVisibility(View.VISIBLE);
            holder.ivHotRunning.setImageResource(R.drawable.ic_group_buy);
        } else {
            holder.markLabel.setVisibility(View.VISIBLE);
            holder.ivHotRunning.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Caches the row's child views so findViewById runs once per inflated row rather than on every
     * bind.
     */
    static class ViewHolder{
        private final ImageView goodsImg;
        private final TextView goodsName;
        private final TextView goodsPrice;
        private final TextView goodsCost;
        private final TextView goodsCount;
        private final TextView joinGoodsFlag;
        private final View sellerTool;
        private final TextView yongJin;
        private final ImageView ivHotRunning;
        private final TextView markLabel;
        private final TextView goodsLabel;

        public ViewHolder(View convertView) {
            goodsImg = (ImageView) convertView.findViewById(R.id.goods_img);
            goodsName = (TextView) convertView.findViewById(R.id.goods_name);
            goodsPrice = (TextView) convertView.findViewById(R.id.goods_price);
            goodsCost = (TextView) convertView.findViewById(R.id.goods_cost);
            goodsCount = (TextView) convertView.findViewById(R.id.goods_count);
            joinGoodsFlag = (TextView) convertView.findViewById(R.id.join_goods_flag);
            sellerTool = convertView.findViewById(R.id.seller_tool);
            yongJin = (TextView) convertView.findViewById(R.id.yongjin_tv);
            ivHotRunning = (ImageView) convertView.findViewById(R.id.iv_hot_running);
            markLabel = (TextView) convertView.findViewById(R.id.mark_label);
            goodsLabel = (TextView) convertView.findViewById(R.id.goods_label);
        }




    }


}
