/*
 * Shows one outdoor order, fetched from the order server by order id, role id and interest id, in
 * a ListView. The header shows status, the item or goods list and group-buy progress. The adapter
 * rows list pay items, and the footer holds prices, times, contact details and a QR code. loadData
 * is the entry point: its success callback stores the order and calls fillDate, which picks the
 * visible buttons by status code and wires them. The pay, cancel and refund buttons end in
 * updateOrder, which posts a new status, patches the cached order and runs fillDate again, so
 * fillDate has to cope with being called more than once.
 */
package com.zenvolio.app.module.outdoors.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.zenvolio.app.R;
import com.zenvolio.app.config.Url;
import com.zenvolio.app.module.outdoors.bean.OrderQcCode;
import com.zenvolio.app.module.outdoors.bean.OutdoorOrder;
import com.zenvolio.app.module.shopping.activity.GoodsDetailActivity;
import com.zenvolio.app.network.restful.api.request.business.AlipayOrderCreateParam;
import com.zenvolio.app.network.restful.api.request.business.AlipayOrderCreateResponse;
import com.zenvolio.app.network.restful.api.request.business.WeixinPayOrderCreateParam;
import com.zenvolio.app.network.restful.api.request.business.WeixinPayOrderCreateResponse;
import com.zenvolio.app.network.restful.api.request.outdoors.OrderDetailResponse;
import com.zenvolio.app.util.AndroiodScreenProperty;
import com.zenvolio.app.util.common.FloatUtils;
import com.zenvolio.app.util.common.PayResult;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.activity.H5Activity;
import com.zenvolio.core.adapter.SuperAdapter;
import com.zenvolio.core.bean.CommonCard;
import com.zenvolio.core.image.glide.transformation.RoundedCornersTransformation;
import com.zenvolio.core.image.glide.transformation.TransformationUtils;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.ApiResponse;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.openapi.wechat.PayCallback;
import com.zenvolio.core.openapi.wechat.WeixinPayUtils;
import com.zenvolio.core.openapi.wechat.WeixinShareUtils;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.CommonDateUtils;
import com.zenvolio.core.util.DeviceUtils;
import com.zenvolio.core.util.MyGsonUtils;
import com.zenvolio.core.util.share.BaseShareDialog;
import com.zenvolio.core.util.share.ShareDialogManager;
import com.zenvolio.core.view.dialog.TextDialog;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.journeyapps.barcodescanner.BarcodeEncoder;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements PayCallback so WeChat pay results reach call(). Implements the share-dialog listener,
 * whose onSuccess is empty here.
 */
public class OutdoorOrderDetailActivity extends AppBarActivity implements PayCallback, BaseShareDialog.WeiXinShareListener {//订单详情

    private LinearLayout group_info_ll;
    /**
     * Built once in initView and reused. Only the pay button shown for status 1 opens it.
     */
    private AlertDialog payDialog;
    /**
     * Kept as a field so the load callback can hide the WeChat option after the order arrives.
     */
    private View payWxPay;
    /**
     * Null until the detail request succeeds. The content view stays hidden until then, which
     * keeps the click handlers and adapters that read this field from running early.
     */
    private OutdoorOrder order;
    /**
     * Read from the intent with -1 as the default when the extra is missing. It is sent with the
     * detail, pay-creation and status-update requests, and embedded in the QR payload.
     */
    private long orderId;
    private long rid;
    private long iid;
    private TextView tvStatus;
    private TextView tvLoseTime;
    private TextView tvTitle;
    private TextView skuTv;
    private TextView tvUnitPrice;
    private TextView tvNum;
    private ImageView ivImage;
    private TextView tvContactName;
    private TextView tvPrice;
    private LinearLayout salePriceLl;
    private TextView tvRealPrice;
    private TextView tvCreateTime;
    private TextView tvPayTime;
    private TextView tvOrderId;
    private TextView emsTv;
    private TextView tvContactPhoneNum;
    private TextView tvMarks;
    private View llMarks;
    private TextView tvPayWayTv;
    private View refundPayRl;
    private TextView refundPriceTv;
    private TextView tvMoneyIcon;
    private TextView tvRealMoneyIcon;
    private TextView buttom1;
    private TextView buttom2;
    private View phoneLineView;
    private View rlBottom;
    /**
     * Button 3 requests a refund and button 4 opens the evaluation screen. fillDate decides per
     * status whether they appear.
     */
    private TextView tv_order_button3, tv_order_button4;
    private LinearLayout add_ll;
    private TextView shi;
    private TextView fen;
    private TextView miao;
    private TextView tian;
    private TextView over_tv;
    private TextView user_tv;
    private RecyclerView user_re;
    /**
     * Only a temporary holder for the tier view being built in the group-tier loop.
     */
    private View inflate;
    private ListView listView;
    private SeekBar sb;
    private LinearLayout count_down_timer_ll;
    private ImageView head_iv;
    private TextView joinNum_tv;
    private TextView left;
    private TextView invite_friends_tv;
    private RecyclerView goods_re;
    private ImageView ivQrCode;
    private View llQrCode;
    /**
     * Held so onDestroy can cancel a payment that is still running.
     */
    private AsyncTask<Object, Object, String> alipayAsyncTask;
    /**
     * Group-buy countdown, created in fillDate only when the end time lies in the future.
     * Cancelled in onDestroy.
     */
    private CountDownTimer start;

    /**
     * The extra keys must match the ones onCreate reads. Note that the parameters arrive as (rid,
     * intrestId, orderId), a different order from the request fields built from them.
     */
    public static Intent newIntent(Context context, long rid, long intrestId, long orderId) {
        Intent intent = new Intent(context, OutdoorOrderDetailActivity.class);
        intent.putExtra("id", orderId);
        intent.putExtra("role_id", rid);
        intent.putExtra("intrest_id", intrestId);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAppBarTitle("订单详情");
        setContentView(R.layout.activity_outdoor_order_detail);
        // The whole content area stays hidden until loadData succeeds, so the user never sees
        // empty views or taps controls before the order exists.
        findViewById(R.id.content).setVisibility(View.GONE);
        // Must run before loadData, because the response callback writes into the views that
        // initView binds.
        initView();
        orderId = getIntent().getLongExtra("id", -1);
        rid = getIntent().getLongExtra("role_id", -1);
        iid = getIntent().getLongExtra("intrest_id", -1);
        loadData(orderId, rid, iid);
    }

    /**
     * Inflates the header and footer with listView as the parent but unattached, so their layout
     * params fit a ListView. The rows between them come from the OrderPayItemAdapter that fillDate
     * sets. Also builds the bottom buttons and the reusable pay dialog.
     */
    private void initView() {
        listView = (ListView) findViewById(R.id.listview);

        View header = getLayoutInflater().inflate(R.layout.order_detail_head, listView, false);
        group_info_ll = header.findViewById(R.id.group_info_ll);
        head_iv = header.findViewById(R.id.head_iv);
        joinNum_tv = header.findViewById(R.id.joinNum_tv);
        left = header.findViewById(R.id.left);
        add_ll = header.findViewById(R.id.add_ll);
        sb = header.findViewById(R.id.sb);
        tian = header.findViewById(R.id.tian);
        shi = header.findViewById(R.id.shi);
        fen = header.findViewById(R.id.fen);
        miao = header.findViewById(R.id.miao);
        over_tv = header.findViewById(R.id.over_tv);
        count_down_timer_ll = header.findViewById(R.id.count_down_timer_ll);
        user_tv = header.findViewById(R.id.user_tv);
        user_re = header.findViewById(R.id.user_re);
        goods_re = header.findViewById(R.id.goods_re);


        invite_friends_tv = header.findViewById(R.id.invite_friends_tv);
        tvStatus = header.findViewById(R.id.tv_status);
        tvLoseTime = header.findViewById(R.id.tv_lose_time);
        tvTitle = header.findViewById(R.id.tv_title);
        skuTv = header.findViewById(R.id.skuTv);
        tvUnitPrice = header.findViewById(R.id.tvPrice);
        tvNum = header.findViewById(R.id.tvNum);
        ivImage = (ImageView) header.findViewById(R.id.ivImage);

        // Routed to onClick, which opens the detail page of the ordered item. fillDate hides this
        // block when a goods list is shown instead.
        header.findViewById(R.id.orderInfoLl).setOnClickListener(this);

        View footer = getLayoutInflater().inflate(R.layout.outdoor_order_detail_footer, listView, false);
        tvPrice = footer.findViewById(R.id.tv_price);
        llQrCode = footer.findViewById(R.id.llQrCode);
        salePriceLl = footer.findViewById(R.id.salePriceLl);
        tvRealPrice = footer.findViewById(R.id.tv_real_price);
        tvCreateTime = (TextView) footer.findViewById(R.id.tv_create_time);
        tvPayTime = (TextView) footer.findViewById(R.id.tv_pay_time);
        tvOrderId = (TextView) footer.findViewById(R.id.tv_order_id);
        tvPayWayTv = footer.findViewById(R.id.tv_pay_way);
        refundPayRl = footer.findViewById(R.id.refundPayRl);
        refundPriceTv = footer.findViewById(R.id.tv_refund_price);
        tvContactName = (TextView) footer.findViewById(R.id.tv_contact_name);
        tvContactPhoneNum = (TextView) footer.findViewById(R.id.tv_phone_num);
        phoneLineView = footer.findViewById(R.id.phone_line_view);
        tvMarks = (TextView) footer.findViewById(R.id.tv_marks);
        llMarks = footer.findViewById(R.id.ll_marks);
        tvMoneyIcon = (TextView) footer.findViewById(R.id.tv_mark);
        tvRealMoneyIcon = (TextView) footer.findViewById(R.id.real_tv_mark);
        ivQrCode = (ImageView) footer.findViewById(R.id.ivQrCode);
        // Added here, before fillDate calls setAdapter, which follows the older ListView rule that
        // headers and footers must be added before an adapter.
        listView.addHeaderView(header);
        listView.addFooterView(footer);

        buttom1 = (TextView) findViewById(R.id.tv_order_button1);
        buttom2 = (TextView) findViewById(R.id.tv_order_button2);
        emsTv = (TextView) findViewById(R.id.tv_order_ems);
        tv_order_button3 = (TextView) findViewById(R.id.tv_order_button3);
        tv_order_button4 = (TextView) findViewById(R.id.tv_order_button4);
        rlBottom = findViewById(R.id.rl_bottom);
        // Inflated with no parent because it only serves as the dialog's content. Both pay options
        // send their clicks to onClick.
        View pay_dialog = getLayoutInflater().inflate(R.layout.dialog_pay_order, null);
        payWxPay = pay_dialog.findViewById(R.id.pay_weixin);
        payWxPay.setOnClickListener(this);
        pay_dialog.findViewById(R.id.pay_ali).setOnClickListener(this);
        payDialog = new AlertDialog.Builder(this).setView(pay_dialog).create();
    }

    /**
     * Requests the order detail. On success it reveals the content, stores the order, renders it
     * with fillDate and then may hide WeChat pay. On failure it closes the screen.
     */
    private void loadData(long orderId, long rid, long iid) {
        ApiParam param = new ApiParam();
        param.setUrl(Url.ORDER_SERVER_URL + "/v1/order/detail");
        param.setResponseClazz(OrderDetailResponse.class);
        param.putParam("iid", iid);
        param.putParam("rid", rid);
        param.putParam("orderId", orderId);
        ApiRequest request = new ApiRequest(param, new MyResponseListener<OrderDetailResponse>(this) {
            @Override
            public void onResponse(OrderDetailResponse response) {
                super.onResponse(response);
                if (response.isSuccess()) {
                    findViewById(R.id.content).setVisibility(View.VISIBLE);
                    // Stored before fillDate even though fillDate stores it too, because the check
                    // below reads the field.
                    order = response.getT();
                    fillDate(response.getT());
                    //条目有内部id且不属于当前绑定的组织时，隐藏微信支付
                    if (order.getItemInnerId() > 0 && order.getIid() != activity.getBindIid()) {
                        payWxPay.setVisibility(View.GONE);
                    }
                }
            }
        }, new MyResponseErrorListener(this) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                // Closing here goes through the finish override, which returns RESULT_OK with the
                // order field still null.
                finish();
            }
        });
        executeRequest(request);
    }

    /**
     * Renders the whole order. It runs after the first load and again after each successful status
     * update. Button 4 is hidden first so that only the branches below can bring it back. Views
     * that are only ever shown here, such as the refund row and the sku text, stay shown after a
     * redraw.
     */
    private void fillDate(final OutdoorOrder order) {
        this.order = order;
        tv_order_button4.setVisibility(View.GONE);
        // Status 1 is the only case that shows the expiry text and the cancel and pay buttons. It
        // also leaves the status icon as it is.
        if (order.getStatus() == 1) {
            tvLoseTime.setVisibility(View.VISIBLE);
            // Computed once from the invalid time minus now. The text does not refresh while the
            // screen stays open.
            tvLoseTime.setText(CommonDateUtils.formatTime(order.getInvalidTime() - System.currentTimeMillis()) + "分钟后失效");
            tvPrice.setVisibility(View.VISIBLE);
            tvPayTime.setVisibility(View.GONE);
            rlBottom.setVisibility(View.VISIBLE);
            // Cancelling asks for confirmation first. Only the yes button posts status 3, through
            // cancelOrder.
            buttom1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    final TextDialog dialog = new TextDialog().create(OutdoorOrderDetailActivity.this);
                    dialog.setHead("确认取消订单");
                    dialog.addButton("否", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                        }
                    });
                    dialog.addButton("是", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            cancelOrder();
                            dialog.dismiss();
                        }
                    });
                }
            });
            buttom2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    payDialog.show();
                }
            });
        } else if (order.getStatus() == 2) {
            tvStatus.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.order_icon_unpaid, 0, 0);
            tvLoseTime.setVisibility(View.GONE);
            tvPrice.setVisibility(View.VISIBLE);
            tvPayTime.setVisibility(View.GONE);
            rlBottom.setVisibility(View.GONE);
        } else if (order.getStatus() == 3) {
            tvStatus.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.order_icon_invalid, 0, 0);
            tvLoseTime.setVisibility(View.GONE);
            tvPrice.setVisibility(View.VISIBLE);
            tvPayTime.setVisibility(View.GONE);
            rlBottom.setVisibility(View.GONE);
        } else if (order.getStatus() == 4) {
            tvStatus.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.order_icon_paid, 0, 0);
            tvLoseTime.setVisibility(View.GONE);
            tvPrice.setVisibility(View.VISIBLE);
            tvPayTime.setVisibility(View.VISIBLE);
            rlBottom.setVisibility(View.GONE);
        } else if (order.getStatus() == 5) {
            tvStatus.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.order_icon_paid, 0, 0);
            tvLoseTime.setVisibility(View.GONE);
            tvPrice.setVisibility(View.VISIBLE);
            tvPayTime.setVisibility(View.VISIBLE);

            rlBottom.setVisibility(View.GONE);
        } else if (order.getStatus() == 11) {
            tvStatus.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.order_icon_paid, 0, 0);
            tvLoseTime.setVisibility(View.GONE);
            tvPrice.setVisibility(View.VISIBLE);
            tvPayTime.setVisibility(View.VISIBLE);
            rlBottom.setVisibility(View.GONE);
        } else if (order.getStatus() == 12) {
            tvStatus.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.order_icon_paid, 0, 0);
            tvLoseTime.setVisibility(View.GONE);
            tvPrice.setVisibility(View.VISIBLE);
            tvPayTime.setVisibility(View.VISIBLE);
            rlBottom.setVisibility(View.GONE);
        } else if (order.getStatus() == 13) {
            tvStatus.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.order_icon_paid, 0, 0);
            tvLoseTime.setVisibility(View.GONE);
            tvPrice.setVisibility(View.VISIBLE);
            tvPayTime.setVisibility(View.VISIBLE);
            rlBottom.setVisibility(View.GONE);
        } else if (order.getStatus() == 21) {
            tvStatus.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.order_icon_paid, 0, 0);
            tvLoseTime.setVisibility(View.GONE);
            tvPrice.setVisibility(View.VISIBLE);
            tvPayTime.setVisibility(View.VISIBLE);
            rlBottom.setVisibility(View.GONE);
        } else if (order.getStatus() == 22) {
            tvStatus.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.order_icon_paid, 0, 0);
            tvLoseTime.setVisibility(View.GONE);
            tvPrice.setVisibility(View.VISIBLE);
            tvPayTime.setVisibility(View.VISIBLE);
            rlBottom.setVisibility(View.GONE);
        } else if (order.getStatus() == -1) {
            tvStatus.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.order_icon_invalid, 0, 0);
            tvLoseTime.setVisibility(View.GONE);
            tvPrice.setVisibility(View.VISIBLE);
            tvPayTime.setVisibility(View.GONE);
            rlBottom.setVisibility(View.GONE);
        } else if (order.getStatus() == 31) {
            tvStatus.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.order_icon_paid, 0, 0);
            tvLoseTime.setVisibility(View.GONE);
            tvPrice.setVisibility(View.VISIBLE);
            tvPayTime.setVisibility(View.GONE);
            rlBottom.setVisibility(View.GONE);
        } else if (order.getStatus() == 41) {
            tvStatus.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.order_icon_paid, 0, 0);
            tvLoseTime.setVisibility(View.GONE);
            tvPrice.setVisibility(View.VISIBLE);
            tvPayTime.setVisibility(View.GONE);
            rlBottom.setVisibility(View.GONE);
        } else {
            tvStatus.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.order_icon_invalid, 0, 0);
            tvLoseTime.setVisibility(View.GONE);
            tvPrice.setVisibility(View.VISIBLE);
            tvPayTime.setVisibility(View.GONE);
            rlBottom.setVisibility(View.GONE);
        }
        // Runs after the chain above on purpose, because it can bring the bottom bar back.
        // Statuses 11, 21 and 31 with a positive pay price get refund and evaluate buttons. At
        // zero price, only order type 3 gets evaluate. Any other status above 10 gets evaluate
        // only for order type 3.
        if (order.getStatus() == 11 || order.getStatus() == 21 || order.getStatus() == 31) {
            tvStatus.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.order_icon_paid, 0, 0);
            if (order.getPayPrice() > 0) {
                rlBottom.setVisibility(View.VISIBLE);
                buttom1.setVisibility(View.GONE);
                buttom2.setVisibility(View.GONE);
                tv_order_button3.setVisibility(View.VISIBLE);
                // A refund request posts status 4. updateOrder then relabels the order and redraws
                // it.
                tv_order_button3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //申请退款
                        updateOrder(4);
                    }
                });

                tv_order_button4.setVisibility(View.VISIBLE);
                tv_order_button4.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The evaluation screen receives the order key and title. The same intent
                        // is built in the three evaluate branches below.
                        Intent intent = new Intent(OutdoorOrderDetailActivity.this, OutDoorEvaluateActivity.class);
                        intent.putExtra("id", order.getKey());
                        intent.putExtra("extra_title", order.getTitle());
                        startActivity(intent);
                    }
                });
            } else {
                if (order.getOrderType() == 3) {
                    rlBottom.setVisibility(View.VISIBLE);
                    buttom1.setVisibility(View.GONE);
                    buttom2.setVisibility(View.GONE);
                    tv_order_button3.setVisibility(View.GONE);

                    tv_order_button4.setVisibility(View.VISIBLE);
                    tv_order_button4.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(OutdoorOrderDetailActivity.this, OutDoorEvaluateActivity.class);
                            intent.putExtra("id", order.getKey());
                            intent.putExtra("extra_title", order.getTitle());
                            startActivity(intent);
                        }
                    });
                }
            }
        } else if (order.getStatus() > 10) {
            if (order.getOrderType() == 3) {
                rlBottom.setVisibility(View.VISIBLE);
                buttom1.setVisibility(View.GONE);
                buttom2.setVisibility(View.GONE);
                tv_order_button3.setVisibility(View.GONE);

                tv_order_button4.setVisibility(View.VISIBLE);
                tv_order_button4.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {//评价
                        Intent intent = new Intent(OutdoorOrderDetailActivity.this, OutDoorEvaluateActivity.class);
                        intent.putExtra("id", order.getKey());
                        intent.putExtra("extra_title", order.getTitle());
                        startActivity(intent);
                    }
                });
            }
        }

        tvStatus.setText(order.getStatusName());
        // A fresh copy, so a null pay item list just gives an empty adapter instead of a crash.
        List<OutdoorOrder.OrderPayItem> list = new ArrayList<>();
        if (order.getPayItemList() != null) {
            list.addAll(order.getPayItemList());
        }
        //添加优惠费用
        salePriceLl.removeAllViews();
        // Each discount becomes one row with a minus sign before the price. The container is
        // cleared just above, so a redraw does not add the rows twice.
        if (order.getDiscountItemList()!=null) {
            for (OutdoorOrder.OrderPayItem orderPayItem : order.getDiscountItemList()) {
                View view = getLayoutInflater().inflate(R.layout.outdoor_sale_price_item, null, false);
                ((TextView) view.findViewById(R.id.title)).setText(orderPayItem.getTitle());
                ((TextView) view.findViewById(R.id.desc)).setText("-¥" + orderPayItem.getMinusPrice());
                salePriceLl.addView(view);
            }
        }

        // A new adapter on every fillDate call replaces the rows for the refreshed order.
        OrderPayItemAdapter orderPayItemAdapter = new OrderPayItemAdapter(this, list);
        listView.setAdapter(orderPayItemAdapter);

        // The label switches at status 4. Statuses 1, 2, 3 and -1 read as still to pay, while 4
        // and all higher codes read as paid.
        if (order.getStatus() >= 4) {
            tvPayWayTv.setText("已付款：");
        } else {
            tvPayWayTv.setText("需付款：");
        }


        // Only status 5 shows the refund amount. Nothing here hides the row again.
        if (order.getStatus() == 5) {
            refundPriceTv.setText("¥" + order.getRefundPrice());
            refundPayRl.setVisibility(View.VISIBLE);
        }

        // A positive price shows only the number next to a separate currency icon. Zero or less
        // shows the literal ¥0.00 with the icon hidden, so the symbol never appears twice.
        if (order.getPayPrice() > 0) {
            tvMoneyIcon.setVisibility(View.VISIBLE);
            tvPrice.setText(String.valueOf(order.getPayPrice()));
        } else {
            tvPrice.setText("¥0.00");
            tvMoneyIcon.setVisibility(View.GONE);
        }

        if (order.getTotalPrice() > 0) {
            tvRealMoneyIcon.setVisibility(View.VISIBLE);
            tvRealPrice.setText(String.valueOf(order.getTotalPrice()));
        } else {
            tvRealPrice.setText("¥0.00");
            tvRealMoneyIcon.setVisibility(View.GONE);
        }

        // Both times are epoch milliseconds. The pay time is formatted even when its row is
        // hidden.
        tvCreateTime.setText("下单时间：" + CommonDateUtils.MD_2_HM_FORMAT.format(new Date(order.getCreateTime())));
        tvPayTime.setText("支付时间：" + CommonDateUtils.MD_2_HM_FORMAT.format(new Date(order.getPayTime())));
        tvOrderId.setText("订单编号：" + order.getTradeNo());
        // Long-pressing the trade number copies it to the clipboard.
        tvOrderId.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                BaseUtils.copyText(order.getTradeNo(), "已复制订单编号");
                return true;
            }
        });
        // The ems value is a JSON string that is only parsed when tapped, in onClick. An empty
        // value hides the tracking entry.
        if (TextUtils.isEmpty(order.getEms())) {
            emsTv.setVisibility(View.GONE);
        } else {
            emsTv.setVisibility(View.VISIBLE);
            emsTv.setOnClickListener(this);
        }
        if (TextUtils.isEmpty(order.getPhone())) {
            tvContactPhoneNum.setVisibility(View.GONE);
            phoneLineView.setVisibility(View.GONE);
        } else {
            phoneLineView.setVisibility(View.VISIBLE);
            tvContactPhoneNum.setVisibility(View.VISIBLE);
            tvContactPhoneNum.setText("联系方式：" + order.getPhone());
        }

        if (!TextUtils.isEmpty(order.getGuestRemark())) {
            llMarks.setVisibility(View.VISIBLE);
            tvMarks.setText(order.getGuestRemark());
        } else {
            llMarks.setVisibility(View.GONE);
        }
        tvContactName.setText("下单人员：" + order.getName());

        tvTitle.setText(order.getTitle());
        if (!TextUtils.isEmpty(order.getDesc1())) {
            skuTv.setText(order.getDesc1());
            skuTv.setVisibility(View.VISIBLE);
        }
        // The unit price is the total divided by the quantity, formatted to two decimals. For
        // example, a total of 300 with num 3 shows ¥100.00.
        tvUnitPrice.setText("¥" + FloatUtils.priceFormat(order.getTotalPrice() / order.getNum(), FloatUtils.PriceFormat.ZERO_POINT_ZERO_ZERO));
        tvNum.setText("x" + order.getNum());
        // The 5.3 dp corner radius is converted to pixels for the rounded thumbnail.
        RoundedCornersTransformation roundedCornersTransformation = new RoundedCornersTransformation(this, DeviceUtils.dip2px((float) 5.3));
        Glide.with(this).load(BaseUtils.transformImageUrl(order.getImage(), 101.33f, 67.33f))
                .placeholder(R.color.default_img).bitmapTransform(roundedCornersTransformation).into(ivImage);
        // The QR code is built only for statuses above 10.
        if (order.getStatus() > 10) {
            createBitmap();
        }

        // A non-empty goods list replaces the single-item block with one row per goods entry.
        if (order.getGoodsItemList() != null && order.getGoodsItemList().size() > 0) {
            findViewById(R.id.orderInfoLl).setVisibility(View.GONE);
            MyRIAdapter myRIAdapter = new MyRIAdapter(order.getGoodsItemList());
            goods_re.setAdapter(myRIAdapter);
            goods_re.setLayoutManager(new LinearLayoutManager(this));
        } else {
            findViewById(R.id.orderInfoLl).setVisibility(View.VISIBLE);
        }

        // Group-buy section: organiser avatar, places left, joined count, an expandable member
        // list, a countdown, an invite button and the tier bar.
        if (order.getGroupInfo() != null) {
            group_info_ll.setVisibility(View.VISIBLE);
            RoundedCornersTransformation cornersTransformation = new RoundedCornersTransformation(Glide.get(this).getBitmapPool(), 100, TransformationUtils.CornerType.ALL);
            Glide.with(this).load(order.getGroupInfo().getImgPath())
                    .placeholder(R.color.default_img).centerCrop().bitmapTransform(cornersTransformation).into(head_iv);
            left.setText(order.getGroupInfo().getLeft() + "");
            joinNum_tv.setText("已报" + order.getGroupInfo().getJoinNum() + "人");
            List<OutdoorOrder.GroupInfoBean.UsersBean> users = order.getGroupInfo().getUsersX();
            if (users != null && users.size() > 0) {
                MyRVAdapter myRVAdapter = new MyRVAdapter(order.getGroupInfo().getUsersX());
                user_re.setAdapter(myRVAdapter);
                user_re.setLayoutManager(new LinearLayoutManager(this));
            }


            //倒计时
            long nowTime = System.currentTimeMillis();
            long endTime = order.getGroupInfo().getEndTime();


            // The countdown runs only while the end time lies ahead. Each one-second tick writes
            // days, hours, minutes and seconds through formatTime. When it finishes, the digits
            // are swapped for the over text.
            if (nowTime < endTime) {//倒计时没结束

                start = new CountDownTimer(endTime - nowTime, 1000) {
                    @Override
                    public void onTick(long l) {
                        formatTime(l, tian, shi, fen, miao);
                    }

                    @Override
                    public void onFinish() {
                        count_down_timer_ll.setVisibility(View.GONE);
                        over_tv.setVisibility(View.VISIBLE);
                    }
                };
                start.start();

            }


            // Tapping the member header expands or collapses the list and flips its arrow icon.
            user_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (user_re.getVisibility() == View.GONE) {
                        user_re.setVisibility(View.VISIBLE);
                        user_tv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.editor_icon_unfold_pressed, 0);
                    } else {
                        user_tv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.editor_icon_unfold_normal, 0);
                        user_re.setVisibility(View.GONE);
                    }
                }
            });


            // Builds a share card whose click payload is JSON holding the order key as an integer
            // and the interest id. The card type and the group id are passed to the share dialog
            // unchanged.
            invite_friends_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CommonCard card = new CommonCard();
                    JSONObject extraJo = new JSONObject();
                    try {
                        extraJo.put("id", Integer.parseInt(order.getKey()));
                        extraJo.put("iid", order.getIid());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    card.setCardClick(extraJo.toString());
                    card.setCardDescr(order.getDesc1());
                    card.setCardImage(order.getImage());
                    card.setCardTitle(order.getTitle());
                    card.setCardType(2006);
                    ShareDialogManager.getShareDialog().show(OutdoorOrderDetailActivity.this, card,
                            OutdoorOrderDetailActivity.this, true, true, order.getGroupInfo().getGroupId());
                }
            });

            // Cleared first so a redraw does not stack the tier views twice.
            add_ll.removeAllViews();
            // Each tier gets an equal share of the screen width, so 1080 px with 3 tiers gives 360
            // px each. Tiers whose t3 flag is set are drawn in solid black and the others in
            // translucent black.
            for (int i = 0; i < order.getGroupInfo().getGroups().size(); i++) {
                inflate = LayoutInflater.from(this).inflate(R.layout.order_detail_head_tuan, null);

                //设置宽度平均占满
                int screenWidth = AndroiodScreenProperty.getWidth(OutdoorOrderDetailActivity.this);
                ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(screenWidth / order.getGroupInfo().getGroups().size(), ViewGroup.LayoutParams.WRAP_CONTENT);
                inflate.setLayoutParams(layoutParams);

                TextView t2 = inflate.findViewById(R.id.t2);
                TextView t1 = inflate.findViewById(R.id.t1);
                t2.setText(order.getGroupInfo().getGroups().get(i).getT2() + "人成团");
                t1.setText("每人返回" + order.getGroupInfo().getGroups().get(i).getT1() + "元");

                if (order.getGroupInfo().getGroups().get(i).isT3()) {
                    t1.setTextColor(Color.parseColor("#000000"));
                    t2.setTextColor(Color.parseColor("#000000"));
                } else {
                    t1.setTextColor(Color.parseColor("#8a000000"));
                    t2.setTextColor(Color.parseColor("#8a000000"));
                }
                add_ll.addView(inflate);
            }
            //拼团进度条处理
            sb.setMax(order.getGroupInfo().getGroups().get(order.getGroupInfo().getGroups().size() - 1).getT2());
            sb.setProgress(order.getGroupInfo().getJoinNum());
            //设置不能拖动
            sb.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View arg0, MotionEvent arg1) {
                    return  true;
                }
            });
        } else {
            group_info_ll.setVisibility(View.GONE);
        }

    }


    /**
     * Binds the order's goods list, whose entries are untyped maps keyed by title, desc1, num,
     * price, image and id.
     */
    class MyRIAdapter extends RecyclerView.Adapter<MyRIAdapter.VI> {


        private List<HashMap> list;

        public MyRIAdapter(List<HashMap> list) {
            this.list = list;
        }

        @NonNull
        @Override
        public VI onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_outdoor_order_goods_rv, parent, false);
            return new VI(view);
        }

        @Override
        public void onBindViewHolder(@NonNull VI holder, int position) {
            HashMap hashMap = list.get(position);
            String title = (String) hashMap.get("title");
            // A missing desc1 shows an empty line instead of the word null.
            String desc = hashMap.get("desc1") != null ? String.valueOf(hashMap.get("desc1")) : "";
            // num and price are read as Double and cut to int. A price of 12.9 therefore shows as
            // ¥ 12.
            String num = "x" + String.valueOf(((int) (double) (Double) hashMap.get("num")));
            String price = "¥ " + String.valueOf(((int) (double) (Double) hashMap.get("price")));
            String image = (String) hashMap.get("image");
            holder.head_tvTitle.setText(title);
            holder.head_skuTv.setText(desc);
            holder.head_tvUnitPrice.setText(price);
            holder.head_tvNum.setText(num);

            RoundedCornersTransformation cornersTransformation = new RoundedCornersTransformation(Glide.get(OutdoorOrderDetailActivity.this).getBitmapPool(), 100, TransformationUtils.CornerType.ALL);
            Glide.with(OutdoorOrderDetailActivity.this).load(image)
                    .placeholder(R.color.default_img).centerCrop().bitmapTransform(cornersTransformation).into(holder.head_ivImage);

            // Rows open the goods detail page only for order type 14. They pass the row's id
            // value, which must parse as a long.
            if (order.getOrderType()==14) {//点击商品详情
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String id = String.valueOf(hashMap.get("id"));

                        startActivity(GoodsDetailActivity.newIntent(OutdoorOrderDetailActivity.this,Long.parseLong(id)));
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        public class VI extends RecyclerView.ViewHolder {
            public final TextView head_tvTitle;
            public final TextView head_skuTv;
            public final TextView head_tvUnitPrice;
            public final TextView head_tvNum;
            public final ImageView head_ivImage;


            public VI(View view) {
                super(view);
                head_tvTitle = view.findViewById(R.id.tv_title);
                head_skuTv = view.findViewById(R.id.skuTv);
                head_tvUnitPrice = view.findViewById(R.id.tvPrice);
                head_tvNum = view.findViewById(R.id.tvNum);
                head_ivImage = view.findViewById(R.id.ivImage);


            }
        }
    }

    /**
     * Binds the group members, each shown as a nickname and a circular avatar.
     */
    class MyRVAdapter extends RecyclerView.Adapter<MyRVAdapter.VH> {

        private List<OutdoorOrder.GroupInfoBean.UsersBean> list;

        public MyRVAdapter(List<OutdoorOrder.GroupInfoBean.UsersBean> list) {
            this.list = list;
        }

        @NonNull
        @Override
        public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_outdoor_order_rv, parent, false);
            return new VH(view);
        }

        @Override
        public void onBindViewHolder(@NonNull VH holder, int position) {
            holder.head_tv.setText("" + list.get(position).getNickName());
            RoundedCornersTransformation cornersTransformation = new RoundedCornersTransformation(Glide.get(OutdoorOrderDetailActivity.this).getBitmapPool(), 100, TransformationUtils.CornerType.ALL);
            Glide.with(OutdoorOrderDetailActivity.this).load(list.get(position).getImgPath())
                    .placeholder(R.color.default_img).centerCrop().bitmapTransform(cornersTransformation).into(holder.head_iv);
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        public class VH extends RecyclerView.ViewHolder {
            public final ImageView head_iv;
            public final TextView head_tv;

            public VH(View view) {
                super(view);
                head_iv = view.findViewById(R.id.head_iv);
                head_tv = view.findViewById(R.id.head_tv);
            }
        }
    }

    /**
     * Handles every view registered with this activity as its click listener: the item block, the
     * tracking entry and the two pay options.
     */
    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.orderInfoLl:
                OutdoorOrder.toDetail(this, order);
                break;
            case R.id.tv_order_ems://查看物流信息
                try {
                    // Reads company and number from the ems JSON. optString gives an empty string
                    // for a missing key. Both values go into the tracking page URL, together with
                    // the bound interest id. Malformed JSON is caught and nothing opens.
                    JSONObject emsJo = new JSONObject(order.getEms());
                    String companyName = emsJo.optString("company");
                    String emsNum = emsJo.optString("number");
                    String emsLink = Url.COMMON_HEAD_URL_H5 + "/app/order/ems?iid=" + getBindIid() + "&company=" + companyName + "&number=" + emsNum;
                    Intent intent = new Intent();
                    intent.setClass(this, H5Activity.class);
                    intent.putExtra("url", emsLink);
                    startActivity(intent);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.pay_weixin://微信支付
                // Both pay paths close the dialog before their create request is sent.
                payDialog.dismiss();
                weixinPayOrderCreate();

                break;
            case R.id.pay_ali://支付宝支付
                payDialog.dismiss();
                aliPayOrderCreate();


                break;
        }
    }

    /**
     * Asks the server for an Alipay order. Both gid and session carry the order id, and the phone
     * is sent only when it is non-empty. On success the returned string goes to aliPay.
     */
    private void aliPayOrderCreate() {
        AlipayOrderCreateParam param = new AlipayOrderCreateParam();
        param.setIid(iid);
        param.setRid(rid);
        param.setGid(String.valueOf(order.getId()));
        param.setChannel(OutdoorOrder.getPayChannel(order));
        if (!TextUtils.isEmpty(order.getPhone())) {
            param.setPhone(order.getPhone());
        }
        param.setSession(String.valueOf(order.getId()));
        executeRequest(new ApiRequest(param, new MyResponseListener<AlipayOrderCreateResponse>(this, false) {
            @Override
            public void onResponse(AlipayOrderCreateResponse response) {
                super.onResponse(response);
                if (response.isSuccess()) {
                    aliPay(response.getRet());

                }
            }
        }, new MyResponseErrorListener(this)));
    }

    /**
     * Same as the Alipay path, but the phone is always set. On success the four returned values
     * start the WeChat request.
     */
    private void weixinPayOrderCreate() {
        WeixinPayOrderCreateParam param = new WeixinPayOrderCreateParam();
        param.setIid(iid);
        param.setRid(rid);
        param.setGid(String.valueOf(order.getId()));
        param.setPhone(order.getPhone());
        param.setSession(String.valueOf(order.getId()));
        param.setChannel(OutdoorOrder.getPayChannel(order));
        executeRequest(new ApiRequest(param, new MyResponseListener<WeixinPayOrderCreateResponse>(this) {
            @Override
            public void onResponse(WeixinPayOrderCreateResponse response) {
                super.onResponse(response);
                if (response.isSuccess()) {
                    // ret1 is passed as the app id and ret as the partner id, matching weixinPay's
                    // parameter names.
                    weixinPay(response.getRet1(), response.getRet(),
                            response.getTimestamp(), response.getSign());
                }
            }
        }, new MyResponseErrorListener(this)));
    }

    /**
     * PayTask.pay blocks until the Alipay flow ends, so it runs in doInBackground. The result
     * status is read in onPostExecute on the main thread.
     */
    private void aliPay(final String orderInfo) {
        alipayAsyncTask = new AsyncTask<Object, Object, String>() {
            @Override
            protected String doInBackground(Object... params) {
                PayTask alipay = new PayTask(OutdoorOrderDetailActivity.this);
                String result = alipay.pay(orderInfo, true);
                return result;
            }

            @Override
            protected void onPostExecute(String result) {
                PayResult payResult = new PayResult((String) result);
                String resultInfo = payResult.getResultStatus();
                // The progress indicator is dismissed whatever the outcome. Status 8000 only shows
                // a pending toast and leaves the order as it is.
                dismissProgress();
                if (TextUtils.equals(resultInfo, "9000")) {
                    // 判断resultStatus 为9000则代表支付成功
                    //通知服务器更新订单状态
                    updateOrder(2);
                } else if (TextUtils.equals(resultInfo, "8000")) {
                    Toast.makeText(OutdoorOrderDetailActivity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(OutdoorOrderDetailActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                }
            }
        };
        BaseUtils.executeAsyncTask(alipayAsyncTask);
    }


    /**
     * This activity registers as the pay callback before the request goes out, so the result
     * arrives in call(). onDestroy clears the registration.
     */
    private void weixinPay(String appid, String partnerId, String timeStamp, String signature) {
        WeixinPayUtils pay = new WeixinPayUtils();
        WeixinShareUtils.getInstance().setPayCallBack(this);
        pay.payReq(null, null, appid, partnerId, timeStamp, signature);
    }

    @Override
    public void call(int errCode) {
        dismissProgress();
        if (0 == errCode) {
            //通知服务器更新订单状态
            updateOrder(2);
        }
    }


    /**
     * 取消订单
     */
    private void cancelOrder() {
        // Cancelling is just a status update to 3.
        updateOrder(3);
    }

    /**
     * Posts the new status for this order. On success it patches the cached order instead of
     * reloading it and redraws with fillDate. Only status 4 gets a new label; other codes keep the
     * old status name.
     */
    private void updateOrder(final int status) {
        ApiParam param = new ApiParam();
        param.setUrl(Url.ORDER_SERVER_URL + "/v1/order/update/status");
        param.setResponseClazz(ApiResponse.class);
        param.putParam("iid", iid);
        param.putParam("rid", rid);
        param.putParam("orderId", order.getId());
        param.putParam("status", status);
        executeRequest(new ApiRequest(param, new MyResponseListener<ApiResponse>(this) {
            @Override
            public void onResponse(ApiResponse response) {
                super.onResponse(response);
                if (response.isSuccess()) {
                    order.setStatus(status);
                    if (status == 4) {
                        order.setStatusName("申请退款");
                    }
                    fillDate(order);
                }
            }
        }, new MyResponseErrorListener(this)));
    }

    /**
     * Serialises a type-5 payload holding the order id and a scheme name into a download link. It
     * then encodes the link as a square QR code 85% of the screen width wide, so a 1080 px screen
     * gives 918 px. The interest id falls back to 0 when the resource is empty or not numeric.
     */
    private void createBitmap() {
        String id = getResources().getString(R.string.company_interest_id);
        long coid = 0;
        try {
            if (!TextUtils.isEmpty(id)) {
                coid = Long.valueOf(id);
            }
        } catch (Exception e) {
        }
        OrderQcCode code = new OrderQcCode();
        code.setType(5);
        code.setSchemeName("com.zenvolio.app-" + getResources().getString(R.string.company_interest_id));
        OrderQcCode.Info info = new OrderQcCode.Info();
        info.setOrderId(orderId);
        code.setData(info);
        String content = MyGsonUtils.toJson(code);
        String downloadUrl = String.format("http://www.app-download.example/down.html?iid=%s&channel=%s&info=%s", "" + coid, "company", content);
        Bitmap qrcodeBitmap = null;
        try {
            BarcodeEncoder encoder = new BarcodeEncoder();
            qrcodeBitmap = encoder.encodeBitmap(downloadUrl, BarcodeFormat.QR_CODE, (int) (DeviceUtils.getScreenWidth() * 0.85f), (int) (DeviceUtils.getScreenWidth() * 0.85f));
        } catch (WriterException e) {
            e.printStackTrace();
        }
        // The QR block appears only when encoding succeeds. Otherwise a toast reports the failure.
        if (qrcodeBitmap != null) {
            llQrCode.setVisibility(View.VISIBLE);
            ivQrCode.setImageBitmap(qrcodeBitmap);
        } else {
            BaseUtils.showToast(this, "二维码生成失败");
        }
    }

    /**
     * Every exit returns RESULT_OK with the current order, including locally updated status, so
     * the caller can refresh its copy. The order is still null if loading failed.
     */
    @Override
    public void finish() {
        Intent data = new Intent();
        data.putExtra("obj", order);
        setResult(Activity.RESULT_OK, data);
        super.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (alipayAsyncTask != null && !alipayAsyncTask.isCancelled()) {
            alipayAsyncTask.cancel(true);
        }
        if (start!=null) {
            start.cancel();
        }
        WeixinShareUtils.getInstance().setPayCallBack(null);
    }


    /**
     * 将毫秒数换算成x天x时x分x秒x毫秒
     */
    public String formatTime(Long ms, TextView text1, TextView text2, TextView text3, TextView text4) {
        Integer ss = 1000;
        Integer mi = ss * 60;
        Integer hh = mi * 60;
        // One day is 86,400,000 ms, which still fits an int. The mixed Long arithmetic below runs
        // in long.
        Integer dd = hh * 24;

        Long day = ms / dd;
        Long hour = (ms - day * dd) / hh;
        Long minute = (ms - day * dd - hour * hh) / mi;
        Long second = (ms - day * dd - hour * hh - minute * mi) / ss;
        Long milliSecond = ms - day * dd - hour * hh - minute * mi - second * ss;

        StringBuffer sb = new StringBuffer();
        // CountDownTimer ticks are never negative, so each of these branches always runs during
        // the countdown.
        if (day >= 0) {
            sb.append(day + "天");
            if (day > 9) {
                text1.setText(day + "");
            } else {
                text1.setText("0" + day);
            }
        }
        if (hour >= 0) {
            sb.append(hour + "小时");
            if (hour > 9) {
                text2.setText(hour + "");
            } else {
                text2.setText("0" + hour);
            }
        }
        if (minute >= 0) {
            sb.append(minute + "分");
            if (minute > 9) {
                text3.setText(minute + "");
            } else {
                text3.setText("0" + minute);
            }
        }
        if (second >= 0) {
            sb.append(second + "秒");
            if (second > 9) {
                text4.setText(second + "");
            } else {
                text4.setText("0" + second);
            }
        }
        if (milliSecond >= 0) {
            sb.append(milliSecond + "毫秒");
        }
        return sb.toString();
    }


    /**
     * Share-result callback, which does nothing here.
     */
    @Override
    public void onSuccess() {

    }

    /**
     * Caches the row views in the convertView tag so recycled rows skip findViewById.
     */
    private class ViewHolder {
        private TextView title;
        private TextView desc1;
        private TextView desc2;
        private View llDesc;

        public ViewHolder(View header) {
            title = (TextView) header.findViewById(R.id.tv_title);
            desc1 = (TextView) header.findViewById(R.id.tv_desc1);
            desc2 = (TextView) header.findViewById(R.id.tv_desc2);
            llDesc = header.findViewById(R.id.ll_desc);
        }
    }

    /**
     * Produces the ListView rows between the header and footer, one per pay item, each with a
     * tappable title that shows or hides its detail lines.
     */
    private class OrderPayItemAdapter extends SuperAdapter<OutdoorOrder.OrderPayItem> {

        public OrderPayItemAdapter(Context context, List<OutdoorOrder.OrderPayItem> data) {
            super(context, data);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Inflated only for a new row. Recycled rows reuse the cached holder.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.item_com_order_content, parent, false);
                convertView.setTag(new ViewHolder(convertView));
            }
            final ViewHolder finalViewHolder = (ViewHolder) convertView.getTag();
            OutdoorOrder.OrderPayItem item = getItem(position);
            finalViewHolder.title.setText(item.getTitle());
            // The listener is set again on every bind, so it always toggles the holder of the row
            // currently shown.
            finalViewHolder.title.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if ((finalViewHolder.llDesc.getVisibility()) == View.GONE) {
                        (finalViewHolder.llDesc).setVisibility(View.VISIBLE);
                        (finalViewHolder.title).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.editor_icon_unfold_pressed, 0);
                    } else {
                        (finalViewHolder.title).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.editor_icon_unfold_normal, 0);
                        (finalViewHolder.llDesc).setVisibility(View.GONE);
                    }
                }
            });
            if (TextUtils.isEmpty(item.getDesc1())) {
                finalViewHolder.desc1.setVisibility(View.GONE);
            } else {
                finalViewHolder.desc1.setVisibility(View.VISIBLE);
                // Removes every literal null substring from desc1. For example, a desc1 reading 2
                // people null shows as 2 people.
                finalViewHolder.desc1.setText(item.getDesc1().replaceAll("null", ""));
            }
            if (TextUtils.isEmpty(item.getDesc2())) {
                finalViewHolder.desc2.setVisibility(View.GONE);
            } else {
                finalViewHolder.desc2.setVisibility(View.VISIBLE);
                finalViewHolder.desc2.setText(item.getDesc2());
            }
            return convertView;
        }

    }
}
