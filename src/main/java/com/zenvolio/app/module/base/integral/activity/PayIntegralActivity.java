/*
 * Lets the user pick a priced option and pay for it with Alipay or WeChat Pay, either to recharge
 * points (pageType 0) or to open or renew a membership (pageType 1). initView loads the option
 * list from an endpoint chosen by pageType into a three-column grid. Tapping an option stores it
 * in selectPro, and okBtn sends createOrder with the chosen payment method. The order response
 * goes to pay(), which hands its fields to the WeChat wrapper or runs Alipay's PayTask in an
 * AsyncTask. Both paths end in payResultAction, which sets the result, opens the order detail page
 * for orderId and finishes.
 */
package com.zenvolio.app.module.base.integral.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.android.volley.VolleyError;
import com.zenvolio.app.R;
import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.config.Url;
import com.zenvolio.app.module.base.integral.bean.PayItemBean;
import com.zenvolio.app.module.outdoors.activity.OutdoorOrderDetailActivity;
import com.zenvolio.app.network.restful.api.request.integral.IntegralPayListResponse;
import com.zenvolio.app.network.restful.api.request.order.PayOrderCreateResponse;
import com.zenvolio.app.util.common.PayResult;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.activity.H5Activity;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.openapi.wechat.PayCallback;
import com.zenvolio.core.openapi.wechat.WeixinPayUtils;
import com.zenvolio.core.openapi.wechat.WeixinShareUtils;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.DeviceUtils;

import java.util.List;
import java.util.TimeZone;

/**
 * Description: 支付界面
 */
public class PayIntegralActivity extends AppBarActivity implements PayCallback {

    private TextView integralNum;
    private RadioButton aliPayRdt;
    private RadioButton wechatRdt;
    /**
     * Read from the "count" extra: for pageType 1 it is the number of days left until membership
     * expires, and for pageType 0 it is the current point balance.
     */
    private long totalIntegral;
    private AsyncTask alipayAsyncTask;
    private TextView totalPriceTv;
    private RecyclerView recyclerView;
    private RecyclerAdapter adapter;
    /**
     * Set by pay() from the order response; while it is 0, payResultAction does nothing.
     */
    private long orderId;
    private boolean isWeixinPaySuccess;
    private boolean alreadyGoToWeixinPay;
    /**
     * Overwritten by createOrder before the request, so that pay() knows which payment path to
     * take when the response arrives.
     */
    private int payType = 1; // 1支付宝支付,2微信支付
    private int pageType;//0代表充值,1代表开通会员
    /**
     * Sent as orderType: 6 for a recharge, or 5 when initView sees pageType 1.
     */
    private int type = 6;//5:开通会员
    /**
     * The option last tapped in the grid; until one is tapped it is null and okBtn does nothing.
     */
    private PayItemBean selectPro;
    private String code;
    private String phone;
    private String name;
    private String remark;
    private String info;
    private GridLayoutManager gridLayoutManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_integral);
        initView();
    }

    private void initView() {
        // The "type" extra fills pageType, not the order type field.
        pageType = getIntent().getIntExtra("type", 0);
        totalIntegral = (long) getIntent().getLongExtra("count", 0);
        integralNum = (TextView) findViewById(R.id.integralNum);
        aliPayRdt = (RadioButton) findViewById(R.id.alipayRdt);
        wechatRdt = (RadioButton) findViewById(R.id.wechatRdt);
        totalPriceTv = (TextView) findViewById(R.id.pay_all);
        if (pageType == 1) {
            type = 5;//开通会员
            phone = getIntent().getStringExtra("phone");
            name = getIntent().getStringExtra("name");
            remark = getIntent().getStringExtra("remark");
            code = getIntent().getStringExtra("code");
            info = getIntent().getStringExtra("club_desc");
            setAppBarTitle("开通/续费会员");
            setAppBarRightText("会员权益");
            // On the membership page totalIntegral is shown as days, for example 30 gives
            // "距离会员到期：30天".
            integralNum.setText(String.format("距离会员到期：%d天", totalIntegral));
        } else if (pageType == 0) {
            setAppBarTitle("充值");
            setAppBarRightText("积分记录");
            integralNum.setText(String.format("当前账户：%d积分", totalIntegral));
        }
        // Both payment rows and the confirm button are routed through onClick.
        findViewById(R.id.pay_ali).setOnClickListener(this);
        findViewById(R.id.pay_weixin).setOnClickListener(this);
        findViewById(R.id.okBtn).setOnClickListener(this);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        // Three columns, which SpacesItemDecoration relies on through its modulo 3 checks.
        gridLayoutManager = new GridLayoutManager(this, 3);
        gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setHasFixedSize(true);
        adapter = new RecyclerAdapter();
        int space = (int) DeviceUtils.dip2px(6.3f);
        recyclerView.addItemDecoration(new SpacesItemDecoration(space));
        recyclerView.setAdapter(adapter);
        // Requested after the adapter is attached, so the response can fill it directly.
        getPayListData();
    }

    @Override
    public void onAppBarRightClick() {
        super.onAppBarRightClick();
        // The membership page opens the benefits web page for bindIid; any other pageType opens
        // the points record.
        if (pageType == 1) {
            Intent intent = new Intent();
            intent.setClass(this, H5Activity.class);
            intent.putExtra("url", "http://m.vip-portal.example/app/info/vipWelfare/" + bindIid);
            startActivity(intent);
        } else {
            Intent intent = new Intent();
            intent.setClass(this, IntegralRecordActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public void onAppBarLeftClick() {
        if (type == 1) {
            setResult(RESULT_OK);
        }
        super.onAppBarLeftClick();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.okBtn:
                //支付
                if (selectPro != null) {
                    // payType 1 is Alipay; if the Alipay button is not checked, the order goes to
                    // WeChat (2).
                    if (aliPayRdt.isChecked()) {
                        //阿里支付
                        createOrder(type, 1, selectPro.getRuleId());
                    } else {
                        //微信支付
                        createOrder(type, 2, selectPro.getRuleId());
                    }
                }

                break;
            case R.id.pay_ali:
                // Each row sets both buttons so that exactly one of them stays checked.
                aliPayRdt.setChecked(true);
                wechatRdt.setChecked(false);
                break;
            case R.id.pay_weixin:
                aliPayRdt.setChecked(false);
                wechatRdt.setChecked(true);

                break;
            default:
                super.onClick(view);
                break;
        }

    }

    private void createOrder(int type, int payType, String keys) {
        // Stored here because the response is handled later in pay(), which reads this field
        // rather than the argument.
        this.payType = payType;
        ApiParam apiParam = new ApiParam();
        apiParam.setUrl(Url.ORDER_CREATE_WITH_PAY_PARAMS);
        apiParam.setResponseClazz(PayOrderCreateResponse.class);
        apiParam.putParam("iid", bindIid);
        apiParam.putParam("orderType", type);
        apiParam.putParam("rid", AppApplication.getCurrentUserRole(bindIid)
                .getId());
        // getRawOffset returns milliseconds without daylight saving, so UTC+8 sends 28800000.
        apiParam.putParam("timeZone", TimeZone.getDefault().getRawOffset());
        apiParam.putParam("keys", keys);
        apiParam.putParam("payType", payType);

        // Only membership orders carry the form fields that came in with the intent.
        if (pageType == 1) {
            apiParam.putParam("code", code);
            apiParam.putParam("name", name);
            apiParam.putParam("phone", phone);
            apiParam.putParam("info", info);
            apiParam.putParam("remark", remark);
        }

        ApiRequest apiRequest = new ApiRequest(apiParam, new MyResponseListener<PayOrderCreateResponse>(this) {
            @Override
            public void onResponse(PayOrderCreateResponse response) {
                super.onResponse(response);
                if (response.isSuccess()) {
                    // An unsuccessful response stops here after the base listener's handling.
                    pay(response);
                }
            }
        }, new MyResponseErrorListener(this) {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                super.onErrorResponse(volleyError);
            }
        });
        executeRequest(apiRequest);
    }

    private void pay(PayOrderCreateResponse response) {
        // Kept before payment starts so that payResultAction can open this order's details.
        orderId = response.getOrderId();

        // WeChat receives getRet1 as the partner id and getRet as the prepay id, while Alipay
        // receives getRet as its order string.
        if (payType == 2) {
            //微信支付
            weixinPay(response.getRet1(), response.getRet(), response.getTimestamp(), response.getSign());
        } else if (payType == 1) {
            //阿里支付
            aliPay(response.getRet());
        }
    }

    private void weixinPay(String partnerId, String prepayId, String timestamp, String sign) {
        //微信支付
        WeixinPayUtils weixinPayUtils = new WeixinPayUtils();
        // Registers this activity so that call() receives the WeChat result.
        WeixinShareUtils.getInstance().setPayCallBack(this);
        weixinPayUtils.payReq(null, null, partnerId, prepayId, timestamp, sign);
        alreadyGoToWeixinPay = true;
    }

    private void payResultAction(boolean success) {
        // Without an order id there is nothing to show, so no result is set and the page stays
        // open.
        if (orderId != 0) {
            if (success) {
                BaseUtils.showToast(this, "支付成功");
                Intent intent = new Intent();
                // On success the caller gets the option's target_num as "count"; on failure it
                // still gets RESULT_OK, but with no data.
                intent.putExtra("count", selectPro.getTarget_num());
                setResult(RESULT_OK, intent);
            } else {
                setResult(RESULT_OK);
                BaseUtils.showToast(this, "支付失败");
            }
            // Either outcome opens the order detail page for the current role and then closes this
            // screen.
            startActivity(OutdoorOrderDetailActivity
                    .newIntent(this, AppApplication.getCurrentUserRole(getBindIid()).getId(), bindIid, orderId));
            finish();
        }
    }

    /**
     * 支付宝支付
     */
    private void aliPay(final String orderInfo) {
        // PayTask.pay blocks until Alipay returns, so it runs in doInBackground, and the result is
        // handled in onPostExecute on the main thread; true asks Alipay to show its loading view.
        alipayAsyncTask = new AsyncTask<Object, Object, String>() {
            @Override
            protected String doInBackground(Object... params) {
                PayTask alipay = new PayTask(PayIntegralActivity.this);
                return alipay.pay(orderInfo, true);
            }

            @Override
            protected void onPostExecute(String result) {
                PayResult payResult = new PayResult(result);
                String resultStatus = payResult.getResultStatus();
                // 判断resultStatus 为“9000”则代表支付成功
                if (TextUtils.equals(resultStatus, "9000")) {
                    // 支付成功
                    payResultAction(true);
                } else {
                    // “8000”代表支付结果还在等待确认
                    if (TextUtils.equals(resultStatus, "8000")) {
                        // A pending result only shows a toast; no result is set and the page stays
                        // open.
                        Toast.makeText(PayIntegralActivity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();
                    } else {
                        // 其他值判断为支付失败
                        Toast.makeText(PayIntegralActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                        // Any other status dismisses the progress view and still opens the order
                        // details through payResultAction(false).
                        dismissProgress();
                        payResultAction(false);
                    }
                }
            }
        };
        BaseUtils.executeAsyncTask(alipayAsyncTask);
    }

    /**
     * 获取充值列表
     */
    private void getPayListData() {
        ApiParam apiParam = new ApiParam(AppApplication.getAccessToken());
        // Membership options come from VIP_LIST and recharge options from RECHARGE_LIST, both
        // requested for bindIid.
        if (pageType == 1) {
            apiParam.setUrl(Url.VIP_LIST);
        } else {
            apiParam.setUrl(Url.RECHARGE_LIST);
        }
        apiParam.setResponseClazz(IntegralPayListResponse.class);
        apiParam.putParam("iid", bindIid);
        ApiRequest apiRequest = new ApiRequest(apiParam, new MyResponseListener<IntegralPayListResponse>(this) {
            @Override
            public void onResponse(IntegralPayListResponse response) {
                super.onResponse(response);
                if (response.isSuccess() && adapter != null) {
                    adapter.setData(response.getData());
                }
            }
        }, new MyResponseErrorListener(this) {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                super.onErrorResponse(volleyError);
            }
        });
        executeRequest(apiRequest, true);
    }

    /**
     * Holds the views of one item_pay_integral cell.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView proName;
        TextView integralNum;
        TextView originaCost;
        TextView cost;
        View rootView;

        public MyViewHolder(View itemView) {
            super(itemView);
            rootView = itemView.findViewById(R.id.rootView);
            integralNum = (TextView) itemView.findViewById(R.id.integralNum);
            proName = (TextView) itemView.findViewById(R.id.proName);
            cost = (TextView) itemView.findViewById(R.id.cost);
            originaCost = (TextView) itemView.findViewById(R.id.originaCost);
        }
    }

    private class RecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * Adapter position of the selected option, or -1 before any tap; it matches the item
         * stored in selectPro.
         */
        private int index = -1;
        private List<PayItemBean> data;

        /**
         * Replaces the whole list and redraws every cell.
         */
        public void setData(List<PayItemBean> data) {
            this.data = data;
            notifyDataSetChanged();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = layoutInflater.inflate(R.layout.item_pay_integral, parent, false);
            MyViewHolder viewHolder = new MyViewHolder(view);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            if (holder instanceof MyViewHolder) {
                MyViewHolder viewHolder = (MyViewHolder) holder;
                final PayItemBean data1 = data.get(position);
                // The selected state on rootView drives the highlight of the chosen cell.
                if (position == index) {
                    viewHolder.rootView.setSelected(true);
                } else {
                    viewHolder.rootView.setSelected(false);
                }
                // target_num counts months on the membership page and points on the recharge page;
                // the option name is shown only for memberships.
                if (pageType == 1) {
                    viewHolder.integralNum.setText(data1.getTarget_num() + "个月");
                    viewHolder.proName.setVisibility(View.VISIBLE);
                    viewHolder.proName.setText(data1.getRuleName());
                } else if (pageType == 0) {
                    viewHolder.integralNum.setText(data1.getTarget_num() + "积分");
                    viewHolder.proName.setVisibility(View.GONE);
                }
                viewHolder.cost.setText("¥ " + data1.getPrice());
                viewHolder.originaCost.setText("¥ " + data1.getOriginalPrice());
                // setFlags replaces the paint's flags with strike-through plus anti-aliasing, so
                // the original price is drawn crossed out.
                viewHolder.originaCost.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                // A tap stores the item and its position, shows its price in the total, and
                // redraws all cells so that only this one stays selected.
                viewHolder.rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //选中该条记录
                        selectPro = data1;
                        index = position;
                        totalPriceTv.setText(Html.fromHtml("支付金额：<font color=\"#00bed9\">" + data1.getPrice() + "</font>元"));
                        notifyDataSetChanged();
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            // Reports zero items until setData supplies a list.
            if (data != null) {
                return data.size();
            }
            return 0;
        }
    }

    /**
     * Only result 0 counts as success; any other value just dismisses the progress view and leaves
     * the page open.
     */
    @Override
    public void call(int result) {
        dismissProgress();
        if (result == 0) {
            isWeixinPaySuccess = true;
            payResultAction(true);
        }
    }

    /**
     * Adds the same spacing to each cell of the three-column grid.
     */
    public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
        private int space;

        public SpacesItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view,
                                   RecyclerView parent, RecyclerView.State state) {
            // Position % 3 == 0 marks the first column and (position + 1) % 3 == 0 marks the
            // third, so position 3 is first, 5 is last, and 4 is in the middle and gets no side
            // spacing.
            if (parent.getChildPosition(view) % 3 == 0
                    ||
                    (parent.getChildPosition(view) + 1) % 3 == 0) {
                //是第一列或最后一列
                outRect.left = space;
                outRect.right = space;
            }

            // Every cell gets space above and below, so neighbouring rows end up twice the spacing
            // apart.
            outRect.bottom = space;
            outRect.top = space;
        }
    }
}
