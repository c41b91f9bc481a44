/*
 * Runs the confirm-order screen for a room stay (type 1) or a package (type 2). It reads the
 * booking from the launch intent and asks the server to price it. The user then picks a quantity,
 * a coupon and a payment channel, and the screen creates the order and hands the returned payment
 * parameters to WeChat Pay or Alipay. Changing the quantity reruns the price request, which also
 * clears any chosen coupon. Results from the Alipay task, the WeChat callback, or a delayed check
 * on resume after WeChat all meet in payResultAction, which opens the order detail screen and
 * finishes.
 */
package com.zenvolio.app.module.base.order.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.android.volley.VolleyError;
import com.zenvolio.app.R;
import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.config.Url;
import com.zenvolio.app.module.base.order.bean.OrderConfirm;
import com.zenvolio.app.module.outdoors.activity.OutdoorOrderDetailActivity;
import com.zenvolio.app.module.shopping.activity.UsableCouponActivity;
import com.zenvolio.app.network.restful.api.request.business.OrderSettleResponse;
import com.zenvolio.app.network.restful.api.request.order.OrderConfirmResponse;
import com.zenvolio.app.network.restful.api.request.order.PayOrderCreateResponse;
import com.zenvolio.app.util.common.FloatUtils;
import com.zenvolio.app.util.common.PayResult;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.openapi.wechat.PayCallback;
import com.zenvolio.core.openapi.wechat.WeixinPayUtils;
import com.zenvolio.core.openapi.wechat.WeixinShareUtils;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.view.wheels.adapters.ArrayWheelAdapter;
import com.zenvolio.core.view.wheels.wheel.WheelView;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 民宿订单填写信息
 */
public class BnbOrderConfirmActivity extends AppBarActivity implements PayCallback {
    private TextView tvOrderTitle;
    private TextView tvCount;
    private EditText etPhoneNumber;
    private EditText etUserName;
    private TextView tvTotalPrice;
    private TextView tvCouponDesc;
    private TextView tvDiscount;
    private TextView tvNeedToPay;
    private TextView tvCouponCancel;
    private View wxLayout;
    private View aliLayout;
    private View ivArrowAliPay;
    private View ivArrowWxPay;
    private Button btnConfirm;
    /**
     * Stays 0 until order creation succeeds; payResultAction does nothing while it is 0, so
     * payment results before an order exists are ignored.
     */
    private long orderId;
    private TextView tvMention;
    private long packageId;
    private int payType = 2; //默认微信支付 1 支付宝 2微信
    private AsyncTask alipayAsyncTask;
    /**
     * Set once the WeChat payment request is sent; onResume uses it to know the user is coming
     * back from WeChat.
     */
    private boolean alreadyGoToWeixinPay;
    // 是否已向微信付款成功
    private boolean isWeixinPaySuccess;
    private Handler handler;
    /**
     * Server-calculated amount before any coupon; coupon selection and cancellation recompute the
     * displayed payable amount from this value.
     */
    private double needPay;
    private View numberSelectLayout;
    private Button btnNumberConfirm;
    private Button btnNumberCancel;
    private WheelView wheelView;
    /**
     * Coupons offered by the last price calculation, passed unchanged to the coupon picker.
     */
    private ArrayList<OrderSettleResponse.Coupons> coupons;
    private int selectedNumber;
    /**
     * Wheel labels, one per available unit, so wheel index i means quantity i+1.
     */
    private String[] numberArray;
    private OrderSettleResponse.Coupons selectedCoupon;
    private int type; //1 房间 2 套系
    private long checkIn;
    private long checkOut;
    private long roomId;
    /**
     * Unit suffix shown after quantities, chosen in onCreate from the order type; stays empty for
     * any other type.
     */
    private String flag = "";

    /**
     * Launches the screen for a room order (type 1), which needs both check-in and check-out;
     * availableNumber sets how many quantities the wheel offers.
     */
    public static void startActivityForRoom(Context context,long roomId,long checkin,long checkOut,int selectedNumber,int availableNumber){
        Intent intent = new Intent(context,BnbOrderConfirmActivity.class);
        intent.putExtra("roomId",roomId);
        intent.putExtra("checkIn",checkin);
        intent.putExtra("checkOut",checkOut);
        intent.putExtra("type",1);
        intent.putExtra("selectedNumber",selectedNumber);
        intent.putExtra("availableNumber",availableNumber);
        context.startActivity(intent);
    }

    /**
     * Launches the screen for a package order (type 2); no check-out extra is sent, so onCreate
     * reads the default 0 for it.
     */
    public static void startActivityForMating(Context context,long packageId,long checkIn,int selectedNumber,int availableNumber){
        Intent intent = new Intent(context,BnbOrderConfirmActivity.class);
        intent.putExtra("packageId",packageId);
        intent.putExtra("checkIn",checkIn);
        intent.putExtra("type",2);
        intent.putExtra("selectedNumber",selectedNumber);
        intent.putExtra("availableNumber",availableNumber);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bnb_order_confirm);
        setAppBarTitle("确认订单");
        Intent intent = getIntent();
        // Type 0 (missing extra) matches neither branch, so no id or unit suffix is set.
        type = intent.getIntExtra("type",0);
        checkIn = intent.getLongExtra("checkIn",0);
        checkOut = intent.getLongExtra("checkOut",0);
        if (type == 1){
            flag = " 间";
            roomId = intent.getLongExtra("roomId",0);
        }else if (type == 2){
            flag = " 份";
            packageId = intent.getLongExtra("packageId",0);
        }
        selectedNumber = intent.getIntExtra("selectedNumber",1);
        int availableNumber = intent.getIntExtra("availableNumber",1);
        // Example: availableNumber 3 with a room order gives "1 间", "2 间", "3 间"; the array must
        // be built before initView, which feeds it to the wheel.
        numberArray = new String[availableNumber];
        for (int i = 0;i<numberArray.length;i++){
            numberArray[i] = (i+1)+flag;
        }
        // Order matters: views must exist before listeners are attached, and both before
        // loadData's response writes into them.
        initView();
        dealEvent();
        loadData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // WeChat reports through call(), which may not have fired yet when this screen comes back
        // into view; waiting 500 ms gives it a chance, and if no success was recorded by then the
        // payment is treated as failed.
        if (alreadyGoToWeixinPay) {
            if (handler == null) {
                handler = new Handler();
            }
            handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (!isWeixinPaySuccess) {
                                            payResultAction(false);
                                        }
                                    }
                                }
                    , 500);

        }
    }

    /**
     * Asks the server to price the current selection; called on start and again whenever the
     * confirmed quantity changes.
     */
    private void loadData() {
        ApiParam param = new ApiParam();
        param.setUrl(Url.ORDER_CALCULATE);
        param.setResponseClazz(OrderConfirmResponse.class);
        param.putParam("iid", bindIid);
        param.putParam("orderType",type);
        param.putParam("rid",AppApplication.getCurrentUserRole(bindIid).getId());
        try {
            JSONObject obj = new JSONObject();
            obj.put("checkInDate",checkIn);
            // Only room orders send a check-out date here; package orders are priced from the
            // check-in date alone.
            if (type == 1){
                obj.put("checkOutDate",checkOut);
            }
            param.putParam("property", obj.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        param.putParam("num",selectedNumber);

        // The server takes the room id or package id under the same "keys" parameter, with
        // orderType telling it which.
        switch (type) {
            case 1:
                param.putParam("keys",roomId);
                break;
            case 2:
                param.putParam("keys",packageId);
                break;
        }
        executeRequest(new ApiRequest<OrderConfirmResponse>(param,
                new MyResponseListener<OrderConfirmResponse>(this) {
                    @Override
                    public void onResponse(OrderConfirmResponse response) {
                        super.onResponse(response);
                        // Only a successful response updates the screen; failures leave the
                        // previous prices shown.
                        if (response.isSuccess()) {
                            showData(response);
                        }
                    }
                },
                new MyResponseErrorListener(this) {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        super.onErrorResponse(error);
                    }
                }));

    }


    private void showData(OrderConfirmResponse response) {
        OrderConfirm order = response.getT();

        if (order != null) {
            // Stored so coupon changes can recompute the payable amount locally without another
            // request.
            needPay = order.getNeedPay();//理论支付金额
            coupons = (ArrayList<OrderSettleResponse.Coupons>) order.getCoupons();
            // The title comes from the first entry of disp1, guarded against a null or empty list
            // and a null first element.
            if (order.getDisp1() != null && !order.getDisp1().isEmpty() && order.getDisp1().get(0) != null) {
                tvOrderTitle.setText(order.getDisp1().get(0).getTitle());
            }
            tvTotalPrice.setText("¥ " + order.getTotalPrice());
            tvDiscount.setText("- ¥ 0.00");
            tvNeedToPay.setText("¥ "+order.getNeedPay()); //实际支付
            tvMention.setText(order.getRemark());
            // A fresh price may invalidate the earlier coupon, so the coupon choice and discount
            // display are reset to their defaults.
            selectedCoupon = null;
            tvCouponDesc.setText(getString(R.string.apply_coupon));
            tvCouponCancel.setVisibility(View.GONE);
        }
    }

    /**
     * Validates the contact fields, then creates the order with the selected quantity, coupon and
     * payment type; on success the response carries the payment parameters that pay() uses.
     */
    private void createOrder() {
        //手机号码验证
        if (TextUtils.isEmpty(etPhoneNumber.getText())){
            BaseUtils.showToast(this,"请填写手机号码");
            return;
        }
        //联系人验证
        if (TextUtils.isEmpty(etUserName.getText())){
            BaseUtils.showToast(this,"请填写联系人号码");
            return;
        }
        ApiParam param = new ApiParam();
        param.setUrl(Url.ORDER_CREATE_WITH_PAY_PARAMS);
        param.setResponseClazz(PayOrderCreateResponse.class);
        param.putParam("iid", bindIid);
        param.putParam("orderType",type);
        param.putParam("rid",AppApplication.getCurrentUserRole(bindIid).getId());
        try {
            JSONObject obj = new JSONObject();
            obj.put("checkInDate",checkIn);
            // Unlike loadData, both dates are sent regardless of type; for package orders checkOut
            // holds the default 0.
            obj.put("checkOutDate",checkOut);
            param.putParam("property", obj.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        switch (type){
            case 1:
                param.putParam("keys",roomId);
                break;
            case 2:
                param.putParam("keys",packageId);
                break;
        }
        param.putParam("num",selectedNumber);
        param.putParam("name",etUserName.getText().toString());
        param.putParam("phone",etPhoneNumber.getText().toString());
        param.putParam("remark","");//订单备注
        param.putParam("payType",payType);
        // The coupon id is sent only when one is chosen; otherwise the server gets no couponId
        // parameter.
        if (selectedCoupon != null){
            param.putParam("couponId",selectedCoupon.getId());
        }

        executeRequest(new ApiRequest<PayOrderCreateResponse>(param,
                new MyResponseListener<PayOrderCreateResponse>(this) {
                    @Override
                    public void onResponse(PayOrderCreateResponse response) {
                        super.onResponse(response);
                        if (response.isSuccess()) {
                            BaseUtils.showToast(BnbOrderConfirmActivity.this, "下单成功");
                            pay(response);
                        }
                    }
                },
                new MyResponseErrorListener(this) {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        super.onErrorResponse(error);
                    }
                }));
    }

    /**
     * Records the new order id before starting payment, so payResultAction can act on any result
     * that follows.
     */
    private void pay(PayOrderCreateResponse response) {
        orderId = response.getOrderId();
        if (payType == 2) {
            // WeChat needs four values from the response (ret1, ret, timestamp, sign), while
            // Alipay takes only ret as its order string.
            weixinPay(response.getRet1(), response.getRet(), response.getTimestamp(), response.getSign());
        } else if (payType == 1) {
            aliPay(response.getRet());
        }
    }

    private void weixinPay(String ret1, String ret, String timestamp, String sign) {
        WeixinPayUtils weixinPayUtils = new WeixinPayUtils();
        // The callback is registered before the request so call() receives WeChat's result;
        // onDestroy clears it again.
        WeixinShareUtils.getInstance().setPayCallBack(this);
        weixinPayUtils.payReq(null, null, ret1, ret, timestamp, sign);
        // Set after the request goes out, so the next onResume starts the delayed failure check.
        alreadyGoToWeixinPay = true;
    }

    private void aliPay(final String orderInfo) {
        // PayTask.pay blocks until the Alipay flow ends, so it runs in doInBackground and the
        // result is handled on the main thread in onPostExecute.
        alipayAsyncTask = new AsyncTask<Object, Object, String>() {
            /**
             * 支付宝支付业务
             */
            @Override
            protected String doInBackground(Object... params) {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(BnbOrderConfirmActivity.this);
                // 调用支付接口，获取支付结果
                String result = alipay.pay(orderInfo, true);
                return result;
            }

            @Override
            protected void onPostExecute(String result) {
                // PayResult parses the raw result string; only its resultStatus decides which
                // branch runs.
                PayResult payResult = new PayResult(result);
                String resultStatus = payResult.getResultStatus();
                if (TextUtils.equals(resultStatus, "9000")) {
                    payResultAction(true);
                } else {
                    // 判断resultStatus 为非"9000"则代表可能支付失败
                    // "8000" 代表支付结果因为支付渠道原因或者系统原因还在等待
                    if (TextUtils.equals(resultStatus, "8000")) {
                        // A pending result neither reports success nor failure, so the screen
                        // stays open without navigating.
                        Toast.makeText(BnbOrderConfirmActivity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();
                    } else {
                        // 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
                        Toast.makeText(BnbOrderConfirmActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                        dismissProgress();
                        payResultAction(false);
                    }
                }
            }
        };

        BaseUtils.executeAsyncTask(alipayAsyncTask);
    }

    /**
     * Only code 0 counts as success here; any other code just dismisses progress, and the delayed
     * check in onResume then reports failure.
     */
    @Override
    public void call(int resultCode) { // 微信支付回调
        dismissProgress();
        if (resultCode == 0) {
            // Set before payResultAction so the pending onResume check, if it fires later, does
            // not report a failure as well.
            isWeixinPaySuccess = true;
            payResultAction(true);
        }
    }

    /**
     * Shows a success or failure toast, then opens the order detail screen for the role id, iid
     * and orderId, and closes this screen. It does nothing when orderId is 0.
     */
    private void payResultAction(boolean payResult) {
        if (orderId != 0) {
            if (payResult) {
                BaseUtils.showToast(this, "支付成功");
            } else {
                BaseUtils.showToast(this, "支付失败");
            }
            startActivity(OutdoorOrderDetailActivity.newIntent(this,
                    AppApplication.getCurrentUserRole(getBindIid()).getId(),bindIid, orderId));
            finish();
        }
    }

    /**
     * onClick below handles all registered views by id.
     */
    private void dealEvent() {
        btnNumberCancel.setOnClickListener(this);
        btnNumberConfirm.setOnClickListener(this);
        btnConfirm.setOnClickListener(this);
        wxLayout.setOnClickListener(this);
        aliLayout.setOnClickListener(this);
        tvCouponCancel.setOnClickListener(this);
        findViewById(R.id.rlCoupon).setOnClickListener(this);
        findViewById(R.id.rlNumberSelect).setOnClickListener(this);
        findViewById(R.id.layout).setOnClickListener(this);
        // Touching either text field hides the quantity wheel; returning false lets the field
        // still take focus and open the keyboard.
        etPhoneNumber.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                numberSelectLayout.setVisibility(View.GONE);
                return false;
            }
        });
        etUserName.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                numberSelectLayout.setVisibility(View.GONE);
                return false;
            }
        });
    }

    /**
     * Must run after onCreate has filled numberArray and flag, since the wheel and the quantity
     * label use them.
     */
    private void initView() {
        tvOrderTitle = (TextView) findViewById(R.id.tvDateInfo);
        tvCount = (TextView) findViewById(R.id.tvNumber);
        etPhoneNumber = (EditText) findViewById(R.id.etPhoneNumber);
        etUserName = (EditText) findViewById(R.id.etUserName);
        tvTotalPrice = (TextView) findViewById(R.id.tvTotalPrice);
        tvCouponDesc = (TextView) findViewById(R.id.tvCouponDesc);
        tvDiscount = (TextView) findViewById(R.id.tvDiscount);
        tvNeedToPay = (TextView) findViewById(R.id.tvNeedToPay);
        tvCouponCancel = (TextView) findViewById(R.id.couponCancelTv);

        wxLayout = findViewById(R.id.rlWxPay);
        aliLayout = findViewById(R.id.rlAlyPay);
        ivArrowAliPay = findViewById(R.id.ivArrowAliPay);
        ivArrowWxPay = findViewById(R.id.ivArrowWxPay);

        tvMention = (TextView) findViewById(R.id.tvPayMention);

        btnConfirm = (Button) findViewById(R.id.btnOrderConfirm);
        numberSelectLayout = findViewById(R.id.llNumberSelect);
        btnNumberConfirm = (Button) findViewById(R.id.btnNumberConfirm);
        btnNumberCancel = (Button) findViewById(R.id.btnNumberCancel);
        wheelView = (WheelView) findViewById(R.id.wheelView);
        initWheelView();
        tvCount.setText(selectedNumber+flag);

    }

    private void initWheelView() {
        ArrayWheelAdapter arrayWheelAdapter = new ArrayWheelAdapter(this, numberArray);
        wheelView.setViewAdapter(arrayWheelAdapter);
        wheelView.setDrawShadows(false);
        int transParent = getResources().getColor(R.color.transparent);
        wheelView.setLineSelector(0, transParent, 1f);
        arrayWheelAdapter.setTextSize(getResources().getDimensionPixelSize(R.dimen.new_text_size_medium_plus));
        arrayWheelAdapter.setTextMinHeight(getResources().getDimensionPixelSize(R.dimen.number_selector_line_height));
        arrayWheelAdapter.setTextColor(getResources().getColor(R.color.new_black));
        wheelView.setWheelBackground(R.color.gray_bg_98);
        // Converts the 1-based quantity to a wheel index clamped into the array. For example,
        // selectedNumber 5 with 3 choices gives index 4, clamped to 2; selectedNumber 0 gives -1,
        // raised to 0.
        int index = selectedNumber-1;
        index = index < 0 ? 0 : index;
        index = index > (numberArray.length -1) ? numberArray.length-1 : index;
        wheelView.setCurrentItem(index);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any RESULT_OK is taken as a coupon pick, whatever the request code; a null coupon leaves
        // the current display unchanged.
        if (resultCode == RESULT_OK) {
            selectedCoupon = UsableCouponActivity.getResultCoupon(data);
            if (selectedCoupon != null) {
                tvCouponCancel.setVisibility(View.VISIBLE);
                tvCouponDesc.setText(selectedCoupon.getDesc());
                // Negative discounts display as 0.00.
                tvDiscount.setText("- ¥ " + FloatUtils.priceFormat(selectedCoupon.getMinusPrice() >= 0 ? selectedCoupon.getMinusPrice() : 0, FloatUtils.PriceFormat.ZERO_POINT_ZERO_ZERO));
                // The payable amount is clamped at zero. For example, needPay 100 with a coupon
                // worth 120 shows 0.00 rather than a negative price.
                tvNeedToPay.setText("¥ " + FloatUtils.priceFormat(needPay - selectedCoupon.getMinusPrice() >= 0 ? needPay - selectedCoupon.getMinusPrice() : 0, FloatUtils.PriceFormat.ZERO_POINT_ZERO_ZERO));
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling the Alipay task and clearing the WeChat callback stop results from reaching
        // this screen after it is destroyed.
        if (alipayAsyncTask != null) {
            alipayAsyncTask.cancel(true);
        }
        WeixinShareUtils.getInstance().setPayCallBack(null);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btnNumberCancel:
                numberSelectLayout.setVisibility(View.GONE);
                break;
            case R.id.btnNumberConfirm:
                // The wheel index is 0-based, so index 2 means quantity 3; prices are reloaded
                // only when the quantity actually changed.
                if (selectedNumber != wheelView.getCurrentItem()+1){
                    selectedNumber = wheelView.getCurrentItem()+1;
                    loadData();
                    tvCount.setText(numberArray[wheelView.getCurrentItem()]);
                }
                numberSelectLayout.setVisibility(View.GONE);
                break;
            case R.id.btnOrderConfirm:
                numberSelectLayout.setVisibility(View.GONE);
                // The wheel is hidden first so it does not stay open over the screen while the
                // order is submitted.
                createOrder();
                break;
            case R.id.rlWxPay:
                numberSelectLayout.setVisibility(View.GONE);
                // Payment type 2 is WeChat and 1 is Alipay; the visible arrow marks the current
                // choice.
                payType = 2;
                ivArrowAliPay.setVisibility(View.GONE);
                ivArrowWxPay.setVisibility(View.VISIBLE);
                break;
            case R.id.rlAlyPay:
                numberSelectLayout.setVisibility(View.GONE);
                payType = 1;
                ivArrowAliPay.setVisibility(View.VISIBLE);
                ivArrowWxPay.setVisibility(View.GONE);
                break;
            case R.id.couponCancelTv:
                selectedCoupon = null;
                tvCouponCancel.setVisibility(View.GONE);
                tvCouponDesc.setText(getString(R.string.apply_coupon));
                tvDiscount.setText("- ¥ 0.00");
                // With no coupon the payable amount falls back to the stored needPay, formatted
                // with two decimals.
                tvNeedToPay.setText("¥ " + FloatUtils.priceFormat(needPay, FloatUtils.PriceFormat.ZERO_POINT_ZERO_ZERO));
                break;
            case R.id.rlCoupon:
                // Opens the coupon picker with the current list under request code 100; its result
                // arrives in onActivityResult.
                UsableCouponActivity.newInstance(this, 100, coupons);
                break;
            case R.id.rlNumberSelect:
                // Tapping the quantity row toggles the wheel panel open or closed.
                if (numberSelectLayout.getVisibility() == View.VISIBLE) {
                    numberSelectLayout.setVisibility(View.GONE);
                } else {
                    numberSelectLayout.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.layout:
                numberSelectLayout.setVisibility(View.GONE);
                break;
        }
    }
}
