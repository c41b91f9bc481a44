/*
 * Renders settlement coupons as list_item_coupon rows showing the name, usage scope, minimum
 * spend, discount amount and expiry date. getView reuses or inflates a row and gets its ViewHolder
 * from the tag through getViewHolder. It then builds each label from the Coupons item, mapping the
 * numeric type and discountType codes to fixed Chinese text.
 */
package com.zenvolio.app.module.shopping.adapter;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvolio.app.R;
import com.zenvolio.app.network.restful.api.request.business.OrderSettleResponse;
import com.zenvolio.app.util.common.FloatUtils;
import com.zenvolio.core.adapter.SuperAdapter;
import com.zenvolio.core.util.CommonDateUtils;

import java.util.Date;
import java.util.List;

public class CouponAdapter extends SuperAdapter<OrderSettleResponse.Coupons> {

    public CouponAdapter(Context context, List<OrderSettleResponse.Coupons> data) {
        super(context, data);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rootView = convertView;
        if (rootView == null) {
            // Inflating with a null parent means the root layout params from the XML are not
            // applied.
            rootView = layoutInflater.inflate(R.layout.list_item_coupon, null);
        }
        ViewHolder viewHolder = getViewHolder(rootView);

        OrderSettleResponse.Coupons coupons = getItem(position);
        viewHolder.titleTv.setText(coupons.getName());

        // Types 1 to 3 append a scope; any other type leaves only the 使用限制： prefix.
        String codeStr = "使用限制：";
        if (coupons.getType() == 1) {
            codeStr += "全场可用";
        } else if (coupons.getType() == 2) {
            codeStr += "仅户外可用";
        } else if (coupons.getType() == 3) {
            codeStr += "仅电商可用";
        }
        viewHolder.codeTv.setText(codeStr);
        // getFullPrice is concatenated unformatted, so 100 shows as 满100元可用.
        viewHolder.fullPriceTv.setText("满" + coupons.getFullPrice() + "元可用");

        // A flat reduction is formatted with two decimals and a trailing .00 is cut, so a
        // formatted 20.00 becomes 20 while 19.50 keeps its decimals; two nested small tags shrink
        // the unit.
        if (coupons.getDiscountType() == 1) {//满减
            String minusPrice = FloatUtils.priceFormat(coupons.getMinusPrice(), FloatUtils.PriceFormat.ZERO_POINT_ZERO_ZERO);
            if (minusPrice.endsWith(".00")) {
                minusPrice = minusPrice.substring(0, minusPrice.length() - 3);
            }
            viewHolder.priceTv.setText(Html.fromHtml(minusPrice + "<small><small>元</small></small>"));
        } else if (coupons.getDiscountType() == 2) {//折扣
            viewHolder.priceTv.setText(Html.fromHtml(coupons.getMinusPrice() + "<small><small>折</small></small>"));
        }

        // getEndTime is passed to Date as epoch milliseconds and printed with the shared
        // YMD_FORMAT.
        String endTimeStr = CommonDateUtils.YMD_FORMAT.format(new Date(coupons.getEndTime()));
        viewHolder.validDateTv.setText("到期时间：" + endTimeStr);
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
     * Looks up the five coupon text views once per inflated row.
     */
    private class ViewHolder {
        TextView titleTv;
        TextView priceTv;
        TextView codeTv;
        TextView fullPriceTv;
        TextView validDateTv;

        public ViewHolder(View rootView) {
            titleTv = (TextView) rootView.findViewById(R.id.titleTv);
            priceTv = (TextView) rootView.findViewById(R.id.priceTv);
            codeTv = (TextView) rootView.findViewById(R.id.codeTv);
            fullPriceTv = (TextView) rootView.findViewById(R.id.fullPriceTv);
            validDateTv = (TextView) rootView.findViewById(R.id.validDateTv);
        }
    }
}
