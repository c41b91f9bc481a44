/*
 * Shows the tracking history of one shipment under a header that names the carrier, tracking
 * number and order. newIntent packs these values with the interest id, and onCreate fills the
 * header from them. loadLogistics then queries the server with the interest id, carrier name and
 * tracking number. A successful result replaces the adapter's rows. LogisticsAdapter draws each
 * step through ViewHolder and highlights the first one.
 */
package com.zenvolio.app.module.shopping.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvolio.app.R;
import com.zenvolio.app.activity.ListViewActivity;
import com.zenvolio.app.module.shopping.bean.LogisticsItem;
import com.zenvolio.app.network.restful.api.request.business.LogisticsDetailParam;
import com.zenvolio.app.network.restful.api.request.business.LogisticsDetailResponse;
import com.zenvolio.core.adapter.SuperAdapter;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.List;

public class ShoppingLogisticsActivity extends ListViewActivity {

    private long iid;
    private String logisticsName, logisticsId;
    private LogisticsAdapter logisticsAdapter;

    /**
     * The extra keys must match those read in onCreate. logisticsId is the tracking number and
     * indentId is the order number, which is only displayed.
     */
    public static Intent newIntent(Activity activity, long iid, String logisticsId, String logisticsName, String indentId) {
        Intent intent = new Intent(activity, ShoppingLogisticsActivity.class);
        intent.putExtra("intrest_id", iid);
        intent.putExtra("logistics_id", logisticsId);
        intent.putExtra("logistics_name", logisticsName);
        intent.putExtra("indent_id", indentId);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAppBarTitle(getString(R.string.logistics_info_title));
        // Refresh is disabled, so the trace loads once per onCreate.
        ptrListView.setMode(PullToRefreshBase.Mode.DISABLED);
        ptrListView.getRefreshableView().setBackgroundColor(getResources().getColor(R.color.gray1));
        View headerView = LayoutInflater.from(this).inflate(R.layout.header_logistics, null);
        TextView tvLogisticsCom = (TextView) headerView.findViewById(R.id.tv_logistics_com);
        TextView tvLogisticsId = (TextView) headerView.findViewById(R.id.tv_logistics_id);
        TextView tvOrderId = (TextView) headerView.findViewById(R.id.tv_order_id);
        // The header is added before setAdapter, which older ListView versions require. Adapter
        // positions still count from the first trace entry, not from the header.
        ptrListView.getRefreshableView().addHeaderView(headerView);
        // Starts with a null entity list. Rows appear only after loadLogistics sets the entities.
        logisticsAdapter = new LogisticsAdapter(this, null);
        ptrListView.setAdapter(logisticsAdapter);

        iid = getIntent().getLongExtra("intrest_id", -1);
        logisticsId = getIntent().getStringExtra("logistics_id");
        logisticsName = getIntent().getStringExtra("logistics_name");
        String orderId = getIntent().getStringExtra("indent_id");
        // A missing extra comes back as null, and string concatenation renders it as "null" after
        // the label.
        tvLogisticsCom.setText("承运方：" + logisticsName);
        tvLogisticsId.setText("快递单号：" + logisticsId);
        tvOrderId.setText("订单号：" + orderId);

        loadLogistics();
    }

    private void loadLogistics() {
        LogisticsDetailParam param = new LogisticsDetailParam();
        param.setIid(String.valueOf(iid));
        param.setCompany(logisticsName);
        param.setTransportNumber(logisticsId);
        executeRequest(new ApiRequest(param, new MyResponseListener<LogisticsDetailResponse>(this) {
            @Override
            public void onResponse(LogisticsDetailResponse response) {
                super.onResponse(response);
                // Only a successful response that has a result replaces the rows. Otherwise the
                // list keeps what it showed before, which on the first load is nothing.
                if (response.isSuccess()
                        && response.getResult() != null) {
                    logisticsAdapter.setEntities(response.getResult().getData());
                    logisticsAdapter.notifyDataSetChanged();
                }
            }
        }, new MyResponseErrorListener(this)));
    }

    class LogisticsAdapter extends SuperAdapter<LogisticsItem> {

        public LogisticsAdapter(Context context, List<LogisticsItem> entities) {
            super(context, entities);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            LogisticsItem adapterItem = getItem(position);

            ViewHolder holder;
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.list_item_logistics, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.tvContent.setText(adapterItem.getContext());
            holder.tvTime.setText(adapterItem.getTime());
            // Position 0 is the first entry of the server's data list and gets the pressed circle
            // and the shopping_logistics color. Every other row gets the normal dot and black
            // text. Both branches set the icon and color so that a recycled row cannot keep the
            // highlight.
            if (position == 0) {
                holder.ivStatus.setImageResource(R.drawable.skin_circle_shape_pressed);
                holder.tvContent.setTextColor(context.getResources().getColor(R.color.shopping_logistics));
            } else {
                holder.ivStatus.setImageResource(R.drawable.shopping_order_pointy_normal);
                holder.tvContent.setTextColor(context.getResources().getColor(R.color.black));
            }

            return convertView;
        }
    }

    /**
     * Looks up a row's views once, when it is inflated, so getView can reuse them when the row is
     * recycled.
     */
    class ViewHolder {
        TextView tvContent, tvTime;
        ImageView ivStatus;

        ViewHolder(View v) {
            tvContent = (TextView) v.findViewById(R.id.tv_logistics_content);
            tvTime = (TextView) v.findViewById(R.id.tv_logistics_time);
            ivStatus = (ImageView) v.findViewById(R.id.iv_is_run);
        }
    }
}
