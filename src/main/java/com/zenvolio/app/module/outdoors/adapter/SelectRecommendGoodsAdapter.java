/*
 * Lists goods the user can pick, each row showing title, specification, stock, price, chosen count
 * and a rounded thumbnail, with minus and plus buttons. The count lives in the BuyGoodsBean
 * objects of the list the caller passed in, so changes made here are written into the caller's own
 * objects. A button tap calls updateNum, which changes the bean in place and redraws every row.
 * onBindViewHolder then works out from the new count which buttons are enabled.
 */
package com.zenvolio.app.module.outdoors.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenvolio.app.R;
import com.zenvolio.app.module.outdoors.fragment.SelectRecommendGoodsFragment;
import com.zenvolio.app.module.shopping.bean.BuyGoodsBean;
import com.zenvolio.app.util.common.FloatUtils;
import com.zenvolio.core.image.glide.transformation.RoundedCornersTransformation;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.DeviceUtils;

import java.util.List;

public class SelectRecommendGoodsAdapter extends RecyclerView.Adapter<SelectRecommendGoodsAdapter.Holder> {
    private LayoutInflater inflater;
    private List<BuyGoodsBean> list;

    private SelectRecommendGoodsFragment fragment;

    public SelectRecommendGoodsAdapter(SelectRecommendGoodsFragment fragment, List<BuyGoodsBean> list) {
        this.fragment = fragment;
        this.list = list;
        this.inflater = LayoutInflater.from(fragment.activity);
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(inflater.inflate(R.layout.list_item_select_recommend_goods, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        BuyGoodsBean bean = list.get(position);

        // Text colors and zero padding are applied again on every bind, so recycled rows look the
        // same whatever item they showed before.
        holder.tvName.setTextColor(fragment.getResources().getColor(R.color.black));
        holder.tvSpecification.setTextColor(fragment.getResources().getColor(R.color.shopping_gray_text));
        holder.tvStock.setTextColor(fragment.getResources().getColor(R.color.shopping_gray_text));
        holder.tvPrice.setTextColor(fragment.getResources().getColor(R.color.shopping_red));
        holder.itemView.setPadding(0, 0, 0, 0);

        holder.tvCount.setEnabled(true);
        // Minus is enabled only while the count is above 1; for example a count of 2 leaves it
        // enabled, one tap brings the count to 1, and the next bind disables it.
        if (bean.getNum() <= 1) holder.ivCut.setEnabled(false);
        else holder.ivCut.setEnabled(true);
        // Plus is disabled from 200 or the remaining stock on; for example 199 still allows one
        // more tap, which reaches 200 and then disables it.
        if (bean.getNum() >= 200 || bean.getNum() >= bean.getLeftNum()) { // 200 为购买上限
            holder.ivAdd.setEnabled(false);
        } else {
            holder.ivAdd.setEnabled(true);
        }

        holder.tvName.setText(bean.getTitle());
        holder.tvStock.setText("库存："+bean.getLeftNum());
        // Turns the property map into one line of text, passing a space as both separators.
        holder.tvSpecification.setText(BaseUtils.transMapToString(bean.getProperty(), " ", " "));
        holder.tvCount.setText(String.valueOf(bean.getNum()));
        // This row shows getPrice, formatted with the ZERO_POINT_ZERO_ZERO pattern after a
        // currency sign.
        holder.tvPrice.setText("¥ "+ FloatUtils.priceFormat(bean.getPrice(), FloatUtils.PriceFormat.ZERO_POINT_ZERO_ZERO));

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

    /**
     * Sets the count of the bean at the given position and redraws all rows. An increase is
     * rejected only when the new count is above leftNum: with leftNum 5, going from 5 to 6 returns
     * early, while 4 to 5 is applied. A decrease always passes this check, since num is then not
     * greater than the current count. The 200 limit is not checked here; onBindViewHolder keeps it
     * by disabling the plus button.
     */
    public void updateNum(int position, int num, int leftNum) {
        BuyGoodsBean buyGoodsBean = list.get(position);
        if (num > buyGoodsBean.getNum() && num > leftNum) return;
        buyGoodsBean.setNum(num);
        // A full data change binds every row again, so both buttons' enabled states are worked out
        // anew from the updated count.
        notifyDataSetChanged();
    }

    class Holder extends RecyclerView.ViewHolder {
        private TextView tvName;
        private TextView tvSpecification;
        private TextView tvStock;
        private ImageView ivAdd;
        private TextView tvPrice;
        private TextView tvCount;
        private ImageView imageView;
        private ImageView ivCut;

        public Holder(View itemView) {
            super(itemView);

            tvName = (TextView) itemView.findViewById(R.id.nameTv);
            tvSpecification = (TextView) itemView.findViewById(R.id.specificationTv);
            tvStock = (TextView) itemView.findViewById(R.id.stockTv);
            ivAdd = (ImageView) itemView.findViewById(R.id.addIv);
            tvPrice = (TextView) itemView.findViewById(R.id.priceTv);
            tvCount = (TextView) itemView.findViewById(R.id.countTv);
            imageView = (ImageView) itemView.findViewById(R.id.imageView);
            ivCut = (ImageView) itemView.findViewById(R.id.cutIv);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getLayoutPosition();
                    if (position == RecyclerView.NO_POSITION) return;
                }
            });

            ivAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The request is always one above the bean's current count, checked against
                    // the leftNum read from the same bean at click time.
                    int position = getLayoutPosition();
                    if (position == RecyclerView.NO_POSITION) return;
                    BuyGoodsBean item = list.get(position);
                    updateNum(position, item.getNum() + 1, item.getLeftNum());
                }
            });

            ivCut.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the adapter position; a removed or stale row gives NO_POSITION and the
                    // tap is ignored.
                    int position = getAdapterPosition();
                    if(position == RecyclerView.NO_POSITION) return;
                    BuyGoodsBean item = list.get(position);
                    // Guards the lower bound again here, apart from the button's enabled state, so
                    // this listener never lowers a count of 1 to 0.
                    if (item.getNum() <= 1) return;
                    updateNum(position, item.getNum() - 1, item.getLeftNum());
                }
            });
        }
    }
}
