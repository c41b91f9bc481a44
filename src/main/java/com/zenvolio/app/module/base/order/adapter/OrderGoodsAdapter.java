/*
 * Supplies the rows of an Android list of ordered goods. A caller passes a list of OrderDisplay
 * items to setSelectGoods, which triggers a redraw, and getView then fills one reused row per
 * item. Each row finds its views through a Holder kept in the view's tag, loads the item image
 * with Glide, turns the item's JSON property string into a map for the spec text, and shows price
 * and quantity. The type given to the constructor only decides whether the first row shows its
 * section title.
 */
package com.zenvolio.app.module.base.order.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenvolio.app.R;
import com.zenvolio.app.module.base.order.bean.OrderDisplay;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.MyGsonUtils;
import com.google.gson.reflect.TypeToken;

import java.util.List;
import java.util.Map;

public class OrderGoodsAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<OrderDisplay> selectGoods;

    private int type;

    public OrderGoodsAdapter(Context context,int type) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.type=type;
    }

    /**
     * Keeps the caller's list reference as given, so later edits to that list only appear after
     * another redraw is requested.
     */
    public void setSelectGoods(List<OrderDisplay> selectGoods) {
        this.selectGoods = selectGoods;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the adapter can be attached to a list view before any
        // goods are set.
        if (selectGoods != null)
            return selectGoods.size();
        else
            return 0;
    }

    @Override
    public Object getItem(int position) {
        return selectGoods.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated only when the list view offers no recycled one; a recycled row
        // already carries its Holder in its tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.goods_item_outdoors_order_confirm, parent,false);
        }
        Holder holder = getHolder(convertView);
        OrderDisplay orderDisplay = selectGoods.get(position);
        // The section title is shown only above the first item, except for order type 14
        if (position == 0&&type!=14) {
            holder.itemTitle.setVisibility(View.VISIBLE);
        } else {
            holder.itemTitle.setVisibility(View.GONE);
        }
        // The image URL is passed through transformImageUrl with fixed width and height values,
        // and the default image colour is shown until loading ends.
        Glide.with(context)
                .load(BaseUtils.transformImageUrl(orderDisplay.getImage(), 101.33f, 67.33f))
                .placeholder(R.color.default_img).centerCrop()
                .into(holder.ivImage);
        holder.tvTitle.setText(orderDisplay.getTitle());
        // The property field is parsed as a JSON object into a string-keyed map, which
        // transMapToString then renders with a space for both separator arguments.
        Map<String, Object> map = MyGsonUtils.fromJson(orderDisplay.getProperty(), new TypeToken<Map<String, Object>>() {
        }.getType());
        holder.skuTv.setText(BaseUtils.transMapToString(map, " ", " "));
        // Price and count get fixed prefixes, so a price of 12.5 and a num of 2 show as "¥12.5"
        // and "x2".
        holder.tvPrice.setText("¥" + orderDisplay.getPrice());
        holder.tvGoodsNum.setText("x" + orderDisplay.getNum());

        return convertView;
    }



    private class Holder {
        private TextView itemTitle;
        private TextView tvTitle;
        private TextView skuTv;
        private TextView tvPrice;
        private TextView tvGoodsNum;
        private ImageView ivImage;

        public Holder(View view) {
            itemTitle = (TextView) view.findViewById(R.id.itemTitle);
            tvTitle = (TextView) view.findViewById(R.id.tvTitle);
            skuTv = (TextView) view.findViewById(R.id.skuTv);
            tvPrice = (TextView) view.findViewById(R.id.tvPrice);
            tvGoodsNum = (TextView) view.findViewById(R.id.tvGoodsNum);
            ivImage = (ImageView) view.findViewById(R.id.ivImage);
            view.setTag(this);
        }
    }

    /**
     * The first call for a view builds a Holder, whose constructor already stores itself in the
     * tag, so findViewById runs only once per inflated row.
     */
    private Holder getHolder(View view) {
        Holder holder = (Holder) view.getTag();
        if (holder == null) {
            holder = new Holder(view);
            view.setTag(holder);
        }
        return holder;
    }
}
