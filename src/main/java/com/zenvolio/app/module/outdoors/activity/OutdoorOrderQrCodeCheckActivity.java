/*
 * Shows the result of scanning an order code: it reads the order id from the intent, requests the
 * order detail with iid, rid and orderId, and reveals the content only after a successful
 * response. fillDate writes status, title, time and count, and adds one name row plus a divider
 * per pay item. A verify button, shown only for an unused order and when the role flag check
 * passes, calls useOrder to mark the order used on the server and then updates the status locally.
 * On finish the activity always returns RESULT_OK with the loaded order, which is null if loading
 * never succeeded.
 */
package com.zenvolio.app.module.outdoors.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.zenvolio.app.R;
import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.config.Url;
import com.zenvolio.app.module.outdoors.bean.OutdoorOrder;
import com.zenvolio.app.network.restful.api.request.outdoors.OrderDetailResponse;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.network.restful.api.AbstractResponse;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.DeviceUtils;

import java.util.List;

public class OutdoorOrderQrCodeCheckActivity extends AppBarActivity {
    private TextView tvStatus;
    private TextView tvUserOrder;
    private TextView tvTitle;
    private TextView tvOrderTime;
    private TextView tvNum;
    private LinearLayout orderNumberLl;

    private long orderId;
    private long rid;
    private long iid;

    private OutdoorOrder order;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAppBarTitle("扫描结果");
        setContentView(R.layout.activity_outdoor_order_check_detail);
        // Content stays hidden until loadData succeeds, so the title cannot be tapped while order
        // is still null.
        findViewById(R.id.content).setVisibility(View.GONE);

        initView();
        // Falls back to -1 when no "id" extra is given; that value is still sent to the server.
        orderId = getIntent().getLongExtra("id", -1);
        rid = AppApplication.getCurrentUserRole(bindIid).getId();
        iid = getBindIid();
        loadData(orderId, rid, iid);
    }

    private void initView() {
        tvStatus = findViewById(R.id.tv_status);
        tvUserOrder = (TextView) findViewById(R.id.tvUserOrder);
        tvUserOrder.setOnClickListener(this);
        tvTitle = findViewById(R.id.tv_title);
        tvTitle.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tvTitle.getPaint().setAntiAlias(true);
        tvTitle.setOnClickListener(this);
        tvOrderTime = findViewById(R.id.tv_order_time);
        tvNum = findViewById(R.id.tvNum);
        tvNum.getPaint().setFakeBoldText(true);
        orderNumberLl = findViewById(R.id.orderNumberLl);
    }

    private void loadData(long orderId, long rid, long iid) {
        ApiParam apiParam = new ApiParam();
        apiParam.setUrl(Url.ORDER_SERVER_URL + "/v1/order/detail2");
        apiParam.setResponseClazz(OrderDetailResponse.class);
        apiParam.putParam("iid", iid);
        apiParam.putParam("rid", rid);
        apiParam.putParam("orderId", orderId);

        // A response that arrives but is not isSuccess leaves the content hidden and the screen
        // open.
        executeRequest(new ApiRequest<OrderDetailResponse>(apiParam, new MyResponseListener<OrderDetailResponse>(this) {
            @Override
            public void onResponse(OrderDetailResponse response) {
                super.onResponse(response);
                if (response.isSuccess()) {
                    findViewById(R.id.content).setVisibility(View.VISIBLE);
                    order = response.getT();
                    fillDate(response.getT());
                }
            }
        }, new MyResponseErrorListener(this) {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                super.onErrorResponse(volleyError);
                // A network error closes the screen; finish then returns a null order as the
                // result.
                finish();
            }
        }));
    }

    /**
     * Sends only rid and orderId; the server decides whether the order can be marked used.
     */
    private void useOrder() {
        ApiParam apiParam = new ApiParam();
        apiParam.setUrl(Url.ORDER_SERVER_URL + "/v1/order/used/set");
        apiParam.setResponseClazz(AbstractResponse.class);
        apiParam.putParam("rid", rid);
        apiParam.putParam("orderId", orderId);

        executeRequest(new ApiRequest<AbstractResponse>(apiParam, new MyResponseListener<AbstractResponse>(this) {
            @Override
            public void onResponse(AbstractResponse response) {
                super.onResponse(response);
                // Only the views are updated: the status switches to the used text and icon and
                // the button is hidden so it cannot be sent twice from this screen.
                if (response.isSuccess()) {
                    tvStatus.setText("已验证");
                    tvStatus.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.order_icon_invalid, 0, 0);
                    tvUserOrder.setVisibility(View.GONE);
                }
            }
        }, new MyResponseErrorListener(this) {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                super.onErrorResponse(volleyError);
            }
        }));
    }

    private void fillDate(OutdoorOrder order) {
        this.order = order;
        // The button appears only when getFlagDigitPosition(flag, 11) is true for the current role
        // and isUsed is 0; isUsed 1, or any other value, hides it.
        if (BaseUtils.getFlagDigitPosition(AppApplication.getCurrentUserRole(bindIid).getFlag(), 11) && order.getIsUsed() == 0) {
            tvUserOrder.setVisibility(View.VISIBLE);
        } else {
            tvUserOrder.setVisibility(View.GONE);
        }
        tvTitle.setText(order.getTitle());
        tvOrderTime.setText(order.getDesc1());
        tvNum.setText("" + order.getNum());
        // isUsed == 1 picks the used text and invalid icon; any other value picks the verifiable
        // text and paid icon.
        tvStatus.setText(order.getIsUsed() == 1 ? "已验证 " : "可以验证");
        tvStatus.setCompoundDrawablesWithIntrinsicBounds(0, order.getIsUsed() == 1 ? R.drawable.order_icon_invalid : R.drawable.order_icon_paid, 0, 0);
        List<OutdoorOrder.OrderPayItem> list = order.getPayItemList();
        // A null or empty list adds nothing; rows are appended without clearing orderNumberLl, so
        // each call adds its own set.
        if (list != null && list.size() > 0) {
            for (OutdoorOrder.OrderPayItem bean: list) {
                TextView textView = new TextView(this);
                textView.setText("姓名：" + bean.getTitle() + "\n" + bean.getDesc1());
                // The dimension is already resolved to pixels, so the size is set in
                // COMPLEX_UNIT_PX to avoid scaling it a second time.
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.new_text_size_medium));
                textView.setTextColor(getColor(R.color.new_black));
                textView.setPadding(DeviceUtils.dip2px(16), DeviceUtils.dip2px(16), DeviceUtils.dip2px(16), DeviceUtils.dip2px(16));
                orderNumberLl.addView(textView, new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT));

                // Thin light-gray divider under each row, 0.66 dp high after conversion to pixels.
                View view = new ImageView(this);
                view.setBackgroundColor(Color.parseColor("#eeeeee"));
                orderNumberLl.addView(view, new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        DeviceUtils.dip2px(0.66f)));
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tvUserOrder:
                useOrder();
                break;
            case R.id.tv_title:
                // order is set before content becomes visible, so this click always has a loaded
                // order.
                OutdoorOrder.toDetail(this, order);
                break;
        }
    }

    @Override
    public void finish() {
        Intent intent = new Intent();
        // Runs on every exit path, including the error path in loadData, so callers must handle a
        // null "obj".
        intent.putExtra("obj", order);
        setResult(RESULT_OK, intent);
        super.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
