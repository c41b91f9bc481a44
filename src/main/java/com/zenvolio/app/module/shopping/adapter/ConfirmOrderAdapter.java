/*
 * Shows the goods of an order settlement as list_item_order_confirm rows with image, name, a price
 * with a type prefix, quantity and a property description. It extends BaseAdapter directly and
 * keeps its own list and inflater. getView inflates or reuses a row, takes or creates its
 * ViewHolder through getViewHolder, then fills every field from the GoodsDisplay at that position.
 * The property text comes from parsing the item's property as a JSON object and joining its
 * values, and image loads use a rounded-corner transformation created on each bind.
 */
package com.zenvolio.app.module.shopping.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenvolio.app.R;
import com.zenvolio.app.network.restful.api.request.business.OrderSettleResponse;
import com.zenvolio.app.util.common.FloatUtils;
import com.zenvolio.core.activity.SuperActivity;
import com.zenvolio.core.image.glide.transformation.RoundedCornersTransformation;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.DeviceUtils;

import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfirmOrderAdapter extends BaseAdapter {

    private SuperActivity superActivity;
    /**
     * Held by reference and read directly by getCount and getView, so changes to the list appear
     * only after notifyDataSetChanged.
     */
    private List<OrderSettleResponse.GoodsDisplay> displayList;
    private LayoutInflater inflater;

    public ConfirmOrderAdapter(SuperActivity superActivity, List<OrderSettleResponse.GoodsDisplay> displayList) {
        this.superActivity = superActivity;
        this.displayList = displayList;
        inflater = LayoutInflater.from(superActivity);
    }

    @Override
    public int getCount() {
        return displayList.size();
    }

    @Override
    public OrderSettleResponse.GoodsDisplay getItem(int position) {
        return displayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell items apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rootView = convertView;
        if (rootView == null) {
            // Inflating with a null parent means the root layout params from the XML are not
            // applied to the row.
            rootView = inflater.inflate(R.layout.list_item_order_confirm, null);
        }
        // The holder is created lazily, so freshly inflated and recycled rows go through the same
        // path.
        ViewHolder viewHolder = getViewHolder(rootView);

        OrderSettleResponse.GoodsDisplay display = displayList.get(position);
        viewHolder.nameTv.setText(display.getName());

        // Type 2 prefixes 秒杀, type 4 prefixes 定金, type 5 prefixes 尾款, and any other type shows a
        // bare ¥; every branch formats getSellPrice with the same ZERO_POINT_ZERO_ZERO pattern.
        if (display.getType() == 2) {
            viewHolder.priceTv.setText("秒杀¥ " + FloatUtils.priceFormat(display.getSellPrice().doubleValue(), FloatUtils.PriceFormat.ZERO_POINT_ZERO_ZERO));
        } else if (display.getType() == 4) {
            viewHolder.priceTv.setText("定金¥ " + FloatUtils.priceFormat(display.getSellPrice().doubleValue(), FloatUtils.PriceFormat.ZERO_POINT_ZERO_ZERO));
        } else if (display.getType() == 5) {
            viewHolder.priceTv.setText("尾款¥ " + FloatUtils.priceFormat(display.getSellPrice().doubleValue(), FloatUtils.PriceFormat.ZERO_POINT_ZERO_ZERO));
        } else {
            viewHolder.priceTv.setText("¥ " + FloatUtils.priceFormat(display.getSellPrice().doubleValue(), FloatUtils.PriceFormat.ZERO_POINT_ZERO_ZERO));
        }
        // The quantity follows a full-width ｘ, for example ｘ3 for three items.
        viewHolder.countTv.setText("ｘ" + display.getNum());

        // A null property gives empty text; the description is set explicitly so that a recycled
        // row does not keep its last text.
        if (display.getProperty() != null) {
            StringBuilder sb = new StringBuilder();
            try {
                // Values are joined with two spaces in the iterator's key order, and keys are not
                // shown, so {"color":"red","size":"L"} can display as red  L.
                JSONObject dd = new JSONObject(display.getProperty());
                Iterator<String> itr = dd.keys();
                while (itr.hasNext()) {
                    sb.append(dd.opt(itr.next()));
                    if (itr.hasNext()) {
                        sb.append("  ");
                    }
                }
            } catch (JSONException e) {
                // malformed property JSON leaves the description as collected so far
            }
            // Only the JSONObject constructor can throw here, and it throws before anything is
            // appended, so a malformed property ends up as empty text.
            viewHolder.descriptionTv.setText(sb.toString());
        } else {
            viewHolder.descriptionTv.setText("");
        }

        // A new RoundedCornersTransformation with a radius of 5.33 dp, converted to pixels, is
        // created on each bind.
        Glide.with(superActivity)
                .load(BaseUtils.transformImageUrl(display.getImage(), 68, 68))
                .placeholder(R.drawable.placeholder_rounded_corners_16px)
                .bitmapTransform(new RoundedCornersTransformation(superActivity, DeviceUtils.dip2px(5.33f)))
                .into(viewHolder.imageIv);
        return rootView;
    }

    /**
     * Returns the holder stored in the row's tag, creating and storing one on first use.
     */
    private ViewHolder getViewHolder(View rootView) {
        ViewHolder viewHolder = (ViewHolder) rootView.getTag();
        if (viewHolder == null) {
            viewHolder = new ViewHolder(rootView);
            rootView.setTag(viewHolder);
        }
        return viewHolder;
    }

    /**
     * Looks up the five child views once per inflated row.
     */
    private class ViewHolder {
        ImageView imageIv;
        TextView nameTv;
        TextView descriptionTv;
        TextView priceTv;
        TextView countTv;

        public ViewHolder(View rootView) {
            imageIv = (ImageView) rootView.findViewById(R.id.imageView);
            nameTv = (TextView) rootView.findViewById(R.id.nameTv);
            descriptionTv = (TextView) rootView.findViewById(R.id.descriptionTv);
            priceTv = (TextView) rootView.findViewById(R.id.priceTv);
            countTv = (TextView) rootView.findViewById(R.id.countTv);
        }
    }
}
