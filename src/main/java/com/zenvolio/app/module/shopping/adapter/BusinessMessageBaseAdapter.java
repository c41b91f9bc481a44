/*
 * Renders a list of BusinessMessage records as rows of the list_item_logistics_msg layout, reusing
 * rows that the list hands back. getView inflates a row only when none is recycled and stores a
 * Holder of its child views as the row's tag. It then passes that Holder to onBindViewHolder,
 * which fills the title, description, optional detail id, time and product image. Unread and read
 * messages differ in text color and in whether the image is desaturated, and one rounded-corner
 * transformation built in the constructor is shared by every image load.
 */
package com.zenvolio.app.module.shopping.adapter;

import android.content.Context;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenvolio.app.R;
import com.zenvolio.core.adapter.SuperAdapter;
import com.zenvolio.core.database.bean.BusinessMessage;
import com.zenvolio.core.image.glide.transformation.RoundedCornersTransformation;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.CommonDateUtils;

import java.util.List;

public class BusinessMessageBaseAdapter extends SuperAdapter<BusinessMessage> {

    /**
     * Built once per adapter from the good_ru_16px dimension and reused for every row's image
     * load, so no transformation is created per bind.
     */
    private final RoundedCornersTransformation transformation;

    public BusinessMessageBaseAdapter(Context context, List<BusinessMessage> data) {
        super(context, data);
        transformation =
                new RoundedCornersTransformation(context, (int) context.getResources().getDimension(R.dimen.good_ru_16px));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rootView = convertView;
        if (rootView == null) {
            rootView = layoutInflater.inflate(R.layout.list_item_logistics_msg, parent, false);
            // The tag carries the Holder so a recycled row skips the findViewById lookups; getView
            // casts the tag back without a null check, so it relies on every recycled row having
            // been inflated here.
            rootView.setTag(new Holder(rootView));
        }
        onBindViewHolder(position, (Holder) rootView.getTag());
        return rootView;
    }

    /**
     * Each branch sets every view property it touches, such as visibility, text color and color
     * filter, because a recycled Holder keeps whatever the previous position left on it.
     */
    public void onBindViewHolder(int position, Holder holder) {
        BusinessMessage businessMessage = getItem(position);
        holder.titleTv.setText(businessMessage.getTitle());
        holder.descTv.setText(businessMessage.getDesc());
        // INVISIBLE rather than GONE keeps the id view's space, so rows with and without an id
        // keep the same layout.
        if (TextUtils.isEmpty(businessMessage.getBusinessDetailId())) {
            holder.idTv.setVisibility(View.INVISIBLE);
        }else {
            holder.idTv.setVisibility(View.VISIBLE);
            holder.idTv.setText(businessMessage.getBusinessDetailId());
        }

        holder.timeTv.setText(CommonDateUtils.getChatTimeByMillisecondsOfFeedAction(businessMessage.getTime()));
        // isRead of 0 counts as unread, giving black text and a full-color image; any other value
        // gives gray text and a grayscale image.
        if (businessMessage.getIsRead() == 0) {
            holder.titleTv.setTextColor(context.getResources().getColor(R.color.black));
            holder.detailTv.setTextColor(context.getResources().getColor(R.color.black));
            holder.goodsIv.clearColorFilter();
        } else {
            holder.titleTv.setTextColor(context.getResources().getColor(R.color.shopping_gray_text));
            holder.detailTv.setTextColor(context.getResources().getColor(R.color.shopping_gray_text));
            ColorMatrix cm = new ColorMatrix();
            // Saturation 0 turns the matrix into a grayscale conversion for the product image.
            cm.setSaturation(0);
            holder.goodsIv.setColorFilter(new ColorMatrixColorFilter(cm));
        }


        // The image URL is rewritten by BaseUtils.transformImageUrl for a 68 by 68 size, and the
        // rounded placeholder shows until the load finishes.
        Glide.with(context)
                .load(BaseUtils.transformImageUrl(businessMessage.getGoodImg(), 68, 68))
                .placeholder(R.drawable.placeholder_rounded_corners_16px)
                .bitmapTransform(transformation)
                .into(holder.goodsIv);

    }

    /**
     * Caches the six child views of one row; detailTv is only recolored in onBindViewHolder and is
     * never given text here.
     */
    protected class Holder {

        TextView timeTv;
        TextView titleTv;
        TextView descTv;
        TextView idTv;
        ImageView goodsIv;
        TextView detailTv;

        Holder(View itemView) {
            timeTv = (TextView) itemView.findViewById(R.id.tv_time);
            titleTv = (TextView) itemView.findViewById(R.id.tv_title);
            descTv = (TextView) itemView.findViewById(R.id.tv_desc);
            idTv = (TextView) itemView.findViewById(R.id.tv_logistics_id);
            goodsIv = (ImageView) itemView.findViewById(R.id.iv_good);
            detailTv = (TextView) itemView.findViewById(R.id.tv_detail);
        }
    }

}
