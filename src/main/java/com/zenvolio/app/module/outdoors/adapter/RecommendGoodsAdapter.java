/*
 * Shows a list of goods in a RecyclerView, each row with title, stock count, price and a rounded
 * thumbnail loaded through Glide, and opens the goods detail screen when a row is tapped. The
 * caller passes the fragment and the list. The adapter reads that list by position both when
 * binding and when handling a click, so the list must not change without notifying the adapter.
 * The detail screen is started from the fragment's activity with a request code, so its result
 * goes back to that activity.
 */
package com.zenvolio.app.module.outdoors.adapter;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenvolio.app.R;
import com.zenvolio.app.module.outdoors.activity.SelectRecommendGoodsActivity;
import com.zenvolio.app.module.shopping.activity.GoodsDetailActivity;
import com.zenvolio.app.module.shopping.bean.Goods;
import com.zenvolio.app.util.common.FloatUtils;
import com.zenvolio.core.fragment.SuperFragment;
import com.zenvolio.core.image.glide.transformation.RoundedCornersTransformation;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.DeviceUtils;

import java.util.List;

public class RecommendGoodsAdapter extends RecyclerView.Adapter<RecommendGoodsAdapter.Holder> {
    private LayoutInflater inflater;
    /**
     * Held by reference, not copied; a null list makes getItemCount return 0, so no row is bound
     * or clicked.
     */
    private List<Goods> list;

    private SuperFragment fragment;

    public RecommendGoodsAdapter(SuperFragment fragment, List<Goods> list) {
        this.fragment = fragment;
        this.list = list;
        this.inflater = LayoutInflater.from(fragment.activity);
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(inflater.inflate(R.layout.list_item_recommend_goods_info, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        Goods bean = list.get(position);

        // Colors and zero padding are set again on every bind, so a recycled row starts from the
        // same look whatever item it showed before.
        holder.tvName.setTextColor(fragment.getResources().getColor(R.color.black));
        holder.tvStock.setTextColor(fragment.getResources().getColor(R.color.shopping_gray_text));
        holder.tvPrice.setTextColor(fragment.getResources().getColor(R.color.shopping_red));
        holder.itemView.setPadding(0, 0, 0, 0);

        holder.tvName.setText(bean.getTitle());
        holder.tvStock.setText("库存："+bean.getNumber());
        // The row shows getRealPrice, formatted with the ZERO_POINT_ZERO_ZERO pattern and placed
        // after a currency sign.
        holder.tvPrice.setText("¥ "+ FloatUtils.priceFormat(bean.getRealPrice(), FloatUtils.PriceFormat.ZERO_POINT_ZERO_ZERO));

        // transformImageUrl rewrites the URL for a 68 by 68 size; the corner radius is 5.33 dp
        // converted to pixels for the current screen density.
        Glide.with(fragment).load(BaseUtils.transformImageUrl(bean.getImage(),
                68f, 68f))
                .placeholder(R.drawable.placeholder_rounded_corners_16px)
                .bitmapTransform(new RoundedCornersTransformation(fragment.activity,
                        DeviceUtils.dip2px(5.33f)))
                .into(holder.imageView);
    }

    @Override
    public int getItemCount() {
        return list != null ? list.size() : 0;
    }

    class Holder extends RecyclerView.ViewHolder {
        private TextView tvName;
        private TextView tvStock;
        private TextView tvPrice;
        private ImageView imageView;

        public Holder(View itemView) {
            super(itemView);

            tvName = (TextView) itemView.findViewById(R.id.nameTv);
            tvPrice = (TextView) itemView.findViewById(R.id.priceTv);
            tvStock = (TextView) itemView.findViewById(R.id.stockTv);
            imageView = (ImageView) itemView.findViewById(R.id.imageView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The layout position is NO_POSITION while the row is being removed or laid
                    // out again; the click is then dropped instead of indexing the list with -1.
                    int position = getLayoutPosition();
                    if (position == RecyclerView.NO_POSITION) return;
                    Goods bean = list.get(position);

                    Intent intent = GoodsDetailActivity.newIntent(fragment.activity, bean.getId(), bean.getTitle());
                    // Adds an int extra named type with value 1 to the intent built from the goods
                    // id and title.
                    intent.putExtra("type", 1);

                    // Started from the activity rather than the fragment, so the result arrives in
                    // the activity's onActivityResult under REQUEST_GOODS_CODE.
                    fragment.activity.startActivityForResult(intent, SelectRecommendGoodsActivity.REQUEST_GOODS_CODE);
                }
            });
        }
    }
}
