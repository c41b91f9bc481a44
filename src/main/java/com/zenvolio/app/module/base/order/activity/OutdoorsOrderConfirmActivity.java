/*
 * Shows an order confirmation screen before payment. It sends the launching activity's extras to
 * the order-calculate endpoint, fills the screen from the response, and keeps a running payable
 * amount in needPayCost as the user toggles coins or insurance, changes small-goods counts, types
 * a discount code or picks a coupon. Confirming posts the order with the same keys and options,
 * then either finishes at once when the client-side payable is below 0.01 or starts a WeChat or
 * Alipay payment. The WeChat callback, the Alipay task and the return from the WeChat app without
 * a callback all end in payResultAction, which opens the order detail screen. The price fields are
 * shared mutable state, and each handler recomputes them with its own formula.
 */
package com.zenvolio.app.module.base.order.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alipay.sdk.app.PayTask;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.zenvolio.app.R;
import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.config.Url;
import com.zenvolio.app.module.base.order.adapter.OrderGoodsAdapter;
import com.zenvolio.app.module.base.order.bean.OrderConfirm;
import com.zenvolio.app.module.base.order.bean.OrderDisplay;
import com.zenvolio.app.module.outdoors.activity.OutdoorOrderDetailActivity;
import com.zenvolio.app.module.shopping.activity.UsableCouponActivity;
import com.zenvolio.app.module.shopping.activity.address.ChooseAddressActivity;
import com.zenvolio.app.network.restful.api.request.business.OrderSettleResponse;
import com.zenvolio.app.network.restful.api.request.business.address.AddressListResponse;
import com.zenvolio.app.network.restful.api.request.order.OrderConfirmResponse;
import com.zenvolio.app.network.restful.api.request.order.PayOrderCreateResponse;
import com.zenvolio.app.network.restful.api.request.order.VerifyDiscountCodeResponse;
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
import com.zenvolio.core.util.MyGsonUtils;
import com.zenvolio.core.util.share.BaseShareDialog;
import com.google.gson.reflect.TypeToken;
import com.kyleduo.switchbutton.SwitchButton;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered as an ARouter route and implementing PayCallback, so WeChat payment results come back
 * through call() once weixinPay registers this instance.
 */
@Route(path = "/app/src/main/java/com/zenvolio/app/module/base/order/activity/OutdoorsOrderConfirmActivity")
public class OutdoorsOrderConfirmActivity extends AppBarActivity implements PayCallback {

    /**
     * Filled by fillAddress, from the first server address or from the one picked in
     * ChooseAddressActivity.
     */
    private TextView tvName,tvPhone,tvAddress;
    /**
     * Parsed from the address JSON in fillAddress and serialized again by setAddress when
     * createOrder builds property2.
     */
    private String addressProvince;
    private String addressCity;
    private String addressCounty;
    private String addressDetail;
    /**
     * Lists joinActivities, with activity rows first and small-goods rows after the adapter's
     * ntervalIndex.
     */
    private OrderInfoAdapter adapter;
    /**
     * 标题后面的文字
     */
    private TextView tvTitle, tvStartTime;
    /**
     * Header text chosen by getInfoTitle from the order type, so type must be read from the intent
     * before initView runs.
     */
    private TextView tvInfoTitle;
    //小计
    private TextView tvTotalPrice;
    //保险金额
    private TextView tvPremium;
    //折扣价格
    private TextView tvDiscount;
    //积分抵扣
    private TextView tvCoinDesc;
    //优惠码抵扣
    private TextView tvCodeDeduct;
    //需要支付的金额
    private TextView tvNeedToPay;
    /**
     * Its click reaches onClick, which calls createOrder.
     */
    private Button btnConfirm;
    private ImageView ivImage;
    /**
     * Its visibility is set in showData from isNeedAddr, and createOrder requires a chosen address
     * and sends address data only while it is visible.
     */
    private LinearLayout addressLl;

    /**
     * Starts as the server's disp2 list; for types 7, 8, 15 and 16 the disp3 entries are appended
     * to that same list. The +/- buttons change item counts in place through setNum.
     */
    private List<OrderDisplay> joinActivities;


    /**
     * Checked state is set by hand in onClick to match payType, because tapping the enclosing row
     * is what switches the method.
     */
    private RadioButton aliPayRdt, wechatRdt;
    private TextView tvSendAddressLabel;
    /**
     * wxLayout is hidden in showData when the response reports a distribution value above 0.
     */
    private View wxLayout, aliLayout;
    //会员折扣和优惠券的抵扣显示
    private TextView vipCancelTv, tvCouponCancel;

    /**
     * Shows the VIP discount label; showData hides it unless vipPercent * 10 is at least 10.
     */
    private TextView tvVip;

    /**
     * 选择的优惠券
     */
    private OrderSettleResponse.Coupons selectedCoupon;

    /**
     * 可用的优惠券
     */
    private ArrayList<OrderSettleResponse.Coupons> coupons;

    //上门地址
    private String buyerName, mobileNumber;

    //支付方式
    private int payType = 2;

    /**
     * -1 means no address chosen; createOrder stops with a toast while this is negative and the
     * address row is visible, and the chooser receives it as the current selection.
     */
    private long addressId = -1;

    //会员的折扣
    private float vipPercent;

    //小计、需要支付的金额
    private double totalPrice, needPayCost;

    //直减金额
    private double minusPrice;

    //备注板块
    private EditText mEtMark;
    //直减板块
    private View rlDirectDiscount;
    //优惠码板块
    private View rlCodeDiscount;
    //优惠码
    private String discountCode;
    //优惠码的抵扣价格
    private double codePrice;

    //是否支付成功
    private boolean isWeixinPaySuccess;

    //积分板块
    private View rlCoin;
    //是否消耗了积分
    private SwitchButton coinCancelTv;
    //一共有多少积分
    private long coin;
    //每个积分抵扣的金额
    private double coinPercent;
    //积分的抵扣金额
    private double dicCost;
    /**
     * Shown only when vipPercent is below 1, that is, when a VIP discount applies.
     */
    private View rlVip;

    /**
     * Request codes that onActivityResult uses to tell the address result from the coupon result.
     */
    private static final int REQUEST_ADDRESS_CODE = 1;
    private static final int REQUEST_COUPON_CODE = 100;
    /**
     * Only a text length of exactly 8 triggers server verification; any other length drops the
     * code discount.
     */
    private EditText mEtCode;
    /**
     * 活动信息的类型
     */
    private int type;
    /**
     * 活动ID
     */
    private String keys;
    /**
     * 备注信息
     */
    private String remark;
    /**
     * Becomes visible only when the server reports an insurance fee above 0, and createOrder sends
     * isNeedInsur only while it is visible and premiumTv is checked.
     */
    private View rlPremium;
    //保险费
    private double premiumCost;
    /**
     * Toggling it adds premiumCost to totalPrice or takes it back off, so totalPrice includes the
     * fee only while the switch is on.
     */
    private SwitchButton premiumTv;
    /**
     * Receives disp3 for order types other than 7, 8, 15 and 16; those types show disp3 inside
     * OrderInfoAdapter instead.
     */
    private OrderGoodsAdapter goodsAdapter;

    /**
     * When non-empty it replaces property in onCreate and makes createOrder send property and
     * property2 for any type.
     */
    private String goods;

    //出行人的信息
    private int num;
    /**
     * The traveller fields name, phone, num and property are sent only for types 7, 8, 15 and 16;
     * idCard and carNo go out only for type 7, as code and info.
     */
    private String name;
    private String phone;
    private String idCard;
    private String carNo;
    private String property;

    /**
     * Comes from the intent, but createOrder overwrites it with the address JSON whenever the
     * address row is visible.
     */
    private String property2;
    //分销商推荐渠道
    private int groupid;
    /**
     * Shows the server's remarks text, and addUserInfo makes it visible only when that text is
     * non-empty.
     */
    private TextView userInfoLl;
    /**
     * Kept so onDestroy can cancel a payment task that is still running.
     */
    private AsyncTask alipayAsyncTask;
    private TextView skuTv;
    //优惠券抵扣的金额
    private double couponDiscountPrice;
    //会员折扣的金额
    private double vipDiscountPrice;
    //订单ID
    private long orderId;
    //是否已跳转微信支付
    private boolean alreadyGoToWeixinPay;
    /**
     * Created lazily in onResume and used only for the delayed WeChat result check.
     */
    private Handler handler;

    /**
     * Plain start with no result, so the caller never sees the RESULT_OK that payResultAction
     * sets. Extras that are not passed fall back to 0 or null in onCreate.
     */
    public static void startActivityForActivity(Context context, int type, String keys, String remark) {
        Intent intent = new Intent(context, OutdoorsOrderConfirmActivity.class);
        intent.putExtra("keys", keys);
        intent.putExtra("type", type);
        intent.putExtra("remark", remark);
        context.startActivity(intent);
    }

    /**
     * Same extras as the plain start, but launched for a result; payResultAction sets RESULT_OK
     * whether the payment succeeded or failed.
     */
    public static void startActivityForResultForActivity(Activity activity, int type, String keys, String remark, int requestCode) {
        Intent intent = new Intent(activity, OutdoorsOrderConfirmActivity.class);
        intent.putExtra("keys", keys);
        intent.putExtra("type", type);
        intent.putExtra("remark", remark);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * goods takes the place of property in onCreate, and its presence makes createOrder send
     * property and property2 whatever the type.
     */
    public static void startActivityForResultForActivity(Activity activity, int type, String keys, String remark, String goods, int requestCode) {
        Intent intent = new Intent(activity, OutdoorsOrderConfirmActivity.class);
        intent.putExtra("keys", keys);
        intent.putExtra("type", type);
        intent.putExtra("remark", remark);
        intent.putExtra("goods", goods);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Traveller variant. idCard and carNo are sent only for type 7, and the other fields only for
     * types 7, 8, 15 and 16, in both loadData and createOrder.
     */
    public static void startActivityForResultForActivity(Activity activity, int type, String keys, String remark, int num,
                                                         String name, String phone, String property, String idCard, String carNo, int requestCode) {
        Intent intent = new Intent(activity, OutdoorsOrderConfirmActivity.class);
        intent.putExtra("keys", keys);
        intent.putExtra("type", type);
        intent.putExtra("remark", remark);
        intent.putExtra("num", num);
        intent.putExtra("name", name);
        intent.putExtra("phone", phone);
        intent.putExtra("property", property);
        intent.putExtra("idCard", idCard);
        intent.putExtra("carNo", carNo);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * property2 from this variant is sent only for types 12 and 14 or when goods is set, and is
     * replaced by the address JSON when the address row is visible.
     */
    public static void startActivityForResultForActivity(Activity activity, int type, String keys, String remark, String property,
                                                         String property2, int requestCode) {
        Intent intent = new Intent(activity, OutdoorsOrderConfirmActivity.class);
        intent.putExtra("keys", keys);
        intent.putExtra("type", type);
        intent.putExtra("remark", remark);
        intent.putExtra("property", property);
        intent.putExtra("property2", property2);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Extras are read first because initView needs type and remark, loadData needs type, keys and
     * property, and dealEvents needs the views that setContentView and initView create. groupid
     * defaults to 0 when absent, and createOrder then leaves groupId out.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAppBarTitle("确认支付订单");
        Intent intent = getIntent();
        num = intent.getIntExtra("num", 0);
        name = intent.getStringExtra("name");
        phone = intent.getStringExtra("phone");
        idCard = intent.getStringExtra("idCard");
        carNo = intent.getStringExtra("carNo");
        type = intent.getIntExtra("type", 0);
        remark = intent.getStringExtra("remark");
        keys = intent.getStringExtra("keys");
        groupid = intent.getIntExtra("groupid", 0);
        property = intent.getStringExtra("property");
        property2 = intent.getStringExtra("property2");
        goods = intent.getStringExtra("goods");
        setContentView(R.layout.activity_outdoors_order_confirm);
        // Makes loadData and createOrder send the goods string as property.
        if (!TextUtils.isEmpty(goods)) {
            property = goods;
        }
        initView();
        loadData();
        dealEvents();
    }

    /**
     * alreadyGoToWeixinPay is false on first start, so the check below runs only after weixinPay
     * has sent the user to WeChat.
     */
    @Override
    protected void onResume() {
        super.onResume();
        //从微信支付返回后未收到成功回调则按失败处理
        if (alreadyGoToWeixinPay) {
            if (handler == null) {
                handler = new Handler();
            }
            // The 500 ms delay lets call() set isWeixinPaySuccess before returning to the app
            // counts as a failure. The check is posted again on each later resume until
            // payResultAction finishes the activity.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!isWeixinPaySuccess) {
                        payResultAction(false);
                    }
                }
            }, 500);
        }
    }

    /**
     * Binds views, attaches both list adapters and installs the listeners for the code field, the
     * coin switch and the insurance switch. It reads type and remark, so onCreate must set those
     * first.
     */
    private void initView() {
        addressLl = (LinearLayout) findViewById(R.id.addressLl);
        ivImage = (ImageView) findViewById(R.id.ivImage);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvStartTime = (TextView) findViewById(R.id.tvStartTime);
        tvInfoTitle = (TextView) findViewById(R.id.tvInfoTitle);
        tvInfoTitle.setText(getInfoTitle(type));
        skuTv = (TextView) findViewById(R.id.skuTv);
        tvTotalPrice = (TextView) findViewById(R.id.tvTotalPrice);
        tvPremium = (TextView) findViewById(R.id.tvPremium);
        tvDiscount = (TextView) findViewById(R.id.tvDiscount);

        tvCodeDeduct = (TextView) findViewById(R.id.tvCodeDeduct);

        tvNeedToPay = (TextView) findViewById(R.id.tvNeedToPay);

        tvCouponCancel = (TextView) findViewById(R.id.couponCancelTv);
        vipCancelTv = (TextView) findViewById(R.id.vipCancelTv);
        tvVip = (TextView) findViewById(R.id.tvVip);
        tvCoinDesc = (TextView) findViewById(R.id.tvCoinDesc);
        wxLayout = findViewById(R.id.llWxPay);
        aliLayout = findViewById(R.id.llAliPay);

        coinCancelTv = (SwitchButton) findViewById(R.id.coinCancelTv);
        premiumTv = (SwitchButton) findViewById(R.id.premiumTv);
        aliPayRdt = (RadioButton) findViewById(R.id.alipayRdt);
        wechatRdt = (RadioButton) findViewById(R.id.wechatRdt);
        rlPremium = findViewById(R.id.rlPremium);
        rlDirectDiscount = findViewById(R.id.rlDirectDiscount);
        rlCodeDiscount = findViewById(R.id.rlCodeDiscount);
        btnConfirm = (Button) findViewById(R.id.btnOrderConfirm);
        rlCoin = findViewById(R.id.rlCoin);
        rlVip = findViewById(R.id.rlVip);
        userInfoLl = (TextView) findViewById(R.id.userInfoLl);

        // OrderInfoAdapter reads joinActivities straight from the activity, so it shows nothing
        // until showData fills that list and calls notifyDataSetChanged.
        ListView listView = (ListView) findViewById(R.id.listView);
        adapter = new OrderInfoAdapter();
        listView.setAdapter(adapter);

        ListView goodsListView = (ListView) findViewById(R.id.goodsListView);
        goodsAdapter = new OrderGoodsAdapter(this, type);
        goodsListView.setAdapter(goodsAdapter);

        mEtMark = (EditText) findViewById(R.id.et_mark);
        // Prefills the remark from the intent and puts the cursor at its end; createOrder reads
        // the field again, so edits here are what gets sent.
        if (!TextUtils.isEmpty(remark)) {
            mEtMark.setText(remark);
            mEtMark.setSelection(remark.length());
        }
        mEtCode = (EditText) findViewById(R.id.et_discountCode);
        mEtCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs on every edit. Typing the 8th character sends a verification request, while
                // a 9th character or a deletion sets codePrice to 0 and refreshes the totals at
                // once.
                discountCode = s.toString();
                if (discountCode.length() == 8) {
                    monitorDiscountCodeIsValid();
                } else {
                    codePrice = 0;
                    updateDisView();
                }
            }
        });

        tvSendAddressLabel = (TextView) findViewById(R.id.sendTv);
        tvName = (TextView) findViewById(R.id.nameTv);
        tvPhone = (TextView) findViewById(R.id.phoneTv);
        //地址
        tvAddress = (TextView) findViewById(R.id.addressTv);
        //使用积分
        coinCancelTv.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    needPayCost = new BigDecimal(totalPrice - dicCost - vipDiscountPrice - codePrice - couponDiscountPrice - minusPrice)
                            .setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                    if (needPayCost < 0.01) {
                        tvNeedToPay.setText("¥ 0");
                    } else {
                        tvNeedToPay.setText("¥ " + FloatUtils.priceFormat(needPayCost, FloatUtils.PriceFormat.ZERO_POINT_ZERO_ZERO));
                    }
                } else {
                    needPayCost = new BigDecimal(totalPrice - vipDiscountPrice - codePrice - couponDiscountPrice - minusPrice)
                            .setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                    if (needPayCost < 0.01) {
                        tvNeedToPay.setText("¥ 0");
                    } else {
                        tvNeedToPay.setText("¥ " + FloatUtils.priceFormat(needPayCost, FloatUtils.PriceFormat.ZERO_POINT_ZERO_ZERO));
                    }
                }
            }
        });

        //显示保险
        premiumTv.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                //积分抵扣的金额
                double a = 0;
                if (isChecked) {
                    needPayCost = new BigDecimal(totalPrice - vipDiscountPrice - codePrice - couponDiscountPrice + premiumCost)
                            .setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                    totalPrice = totalPrice + premiumCost;
                } else {
                    needPayCost = new BigDecimal(totalPrice - vipDiscountPrice - codePrice - couponDiscountPrice - premiumCost)
                            .setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                    totalPrice = totalPrice - premiumCost;
                }
                // The number of coins needed is the payable divided by coinPercent, truncated.
                // Example: payable 50 at 0.01 per coin needs 5000; with 3000 coins held, dicCost
                // becomes 30 for 3000 coins, and with 6000 held it becomes 50 for 5000.
                // showCoinView(0) hides rlCoin, and every recompute checks that visibility first,
                // so the coin row stays hidden from then on.
                if (rlCoin.getVisibility() == View.VISIBLE) {
                    if (needPayCost > 0) {
                        long temp = (long) (needPayCost / coinPercent);
                        if (temp <= coin) {
                            dicCost = needPayCost;
                            showCoinView(temp);
                        } else {
                            dicCost = coin * coinPercent;
                            showCoinView(coin);
                        }
                        if (coinCancelTv.isChecked()) {
                            a = dicCost;
                        }

                    } else {
                        dicCost = 0;
                        showCoinView(0);
                    }
                }

                // The coin amount is subtracted after the rounding step, so this value is not
                // rounded again before display.
                needPayCost = needPayCost - a;
                if (needPayCost < 0.01) {
                    tvNeedToPay.setText("¥ 0");
                } else {
                    tvNeedToPay.setText("¥ " + FloatUtils.priceFormat(needPayCost, FloatUtils.PriceFormat.ZERO_POINT_ZERO_ZERO));
                }
                tvTotalPrice.setText("¥ " + FloatUtils.priceFormat(totalPrice, FloatUtils.PriceFormat.ZERO_POINT_ZERO_ZERO));
            }
        });
        // Tapping the address header opens ChooseAddressActivity through onClick; the result comes
        // back in onActivityResult under REQUEST_ADDRESS_CODE.
        findViewById(R.id.headerPanel).setOnClickListener(this);
    }

    /**
     * 校验优惠码是否有效
     */
    public void monitorDiscountCodeIsValid() {
        ApiParam param = new ApiParam();
        param.setUrl(Url.VERIFY_DISCOUNT_URL);
        param.setResponseClazz(VerifyDiscountCodeResponse.class);
        param.putParam("iid", bindIid);
        param.putParam("userId", AppApplication.getCurrentUserRole(bindIid).getId());
        param.putParam("code", discountCode == null ? "" : discountCode);

        ApiRequest request = new ApiRequest(param,
                new MyResponseListener<VerifyDiscountCodeResponse>(this) {
                    @Override
                    public void onResponse(VerifyDiscountCodeResponse response) {
                        super.onResponse(response);
                        if (response.isSuccess()) {
                            if (response.getData() != null) {
                                int status = response.getData().getStatus();
                                if (status == 0) {
                                    codePrice = response.getData().getPrice();
                                } else {
                                    codePrice = 0;
                                    if (status == 1) {
                                        BaseUtils.showToast(OutdoorsOrderConfirmActivity.this, "优惠码已使用");
                                    } else if (status == 2) {
                                        BaseUtils.showToast(OutdoorsOrderConfirmActivity.this, "优惠码已失效");
                                    }
                                }
                                // Refreshing the totals here lets the code row and the payable
                                // follow the new codePrice, including hiding the row when it is 0.
                                updateDisView();
                            } else {
                                codePrice = 0;
                                updateDisView();
                            }
                        }
                    }
                },
                new MyResponseErrorListener(this) {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        super.onErrorResponse(error);
                        codePrice = 0;
                        updateDisView();
                    }
                });
        executeRequest(request);
    }

    /**
     * 根据子类的商品更新总价格和优惠的价格
     */
    public void updateSmallGoodsPrice(double price) {
        //小计
        totalPrice += price;
        //积分抵扣的金额
        double a = 0;
        if (selectedCoupon != null) {

            // Discount type 2 treats minusPrice as tenths of the full price. Example: minusPrice 8
            // and total 150 give 150 * (1 - 0.8) = 30 off. Any other type takes minusPrice as a
            // fixed amount and treats a negative value as 0.
            if (selectedCoupon.getDiscountType() == 2) {
                couponDiscountPrice = totalPrice * (1 - selectedCoupon.getMinusPrice() * 0.1);
            } else {
                couponDiscountPrice = selectedCoupon.getMinusPrice() >= 0 ? selectedCoupon.getMinusPrice() : 0;
            }
        } else {
            couponDiscountPrice = 0;
        }
        // The coin cap here is based on needPayCost as it was before this price change, because
        // needPayCost is recomputed only below.
        if (rlCoin.getVisibility() == View.VISIBLE) {
            if (needPayCost > 0) {
                long temp = (long) (needPayCost / coinPercent);
                if (temp <= coin) {
                    dicCost = needPayCost;
                    showCoinView(temp);
                } else {
                    dicCost = coin * coinPercent;
                    showCoinView(coin);
                }
                if (coinCancelTv.isChecked()) {
                    a = dicCost;
                }

            } else {
                dicCost = 0;
                showCoinView(0);
            }
        }
        needPayCost = new BigDecimal(totalPrice - vipDiscountPrice - codePrice - couponDiscountPrice - a)
                .setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
        // Unlike the switch listeners, this clamps amounts below 0.01 to exactly 0 before display.
        if (needPayCost < 0.01) {
            needPayCost = 0;
        }
        tvNeedToPay.setText("¥ " + FloatUtils.priceFormat(needPayCost, FloatUtils.PriceFormat.ZERO_POINT_ZERO_ZERO));
        tvTotalPrice.setText("¥" + FloatUtils.priceFormat(totalPrice, FloatUtils.PriceFormat.ZERO_POINT_ZERO_ZERO));
    }

    /**
     * 更新抵扣的数据
     */
    private void updateDisView() {

        if (codePrice > 0) {
            rlCodeDiscount.setVisibility(View.VISIBLE);
            tvCodeDeduct.setText("- ¥ " + FloatUtils.priceFormat(codePrice, FloatUtils.PriceFormat.ZERO_POINT_ZERO_ZERO));
        } else {
            rlCodeDiscount.setVisibility(View.GONE);
        }
        //扣除积分前需要支付的金额
        needPayCost = (totalPrice - vipDiscountPrice - minusPrice - codePrice) - couponDiscountPrice;
        double a = 0;
        if (rlCoin.getVisibility() == View.VISIBLE) {
            if (needPayCost > 0) {
                long temp = (long) (needPayCost / coinPercent);
                if (temp <= coin) {
                    dicCost = needPayCost;
                    showCoinView(temp);
                } else {
                    dicCost = coin * coinPercent;
                    showCoinView(coin);
                }
                if (coinCancelTv.isChecked()) {
                    a = dicCost;
                }

            } else {
                dicCost = 0;
                showCoinView(0);
            }
        }
        // Rounds half-up to 2 decimals and then clamps a negative result to 0, so the "¥ 0" branch
        // below covers exactly 0.
        needPayCost = new BigDecimal(needPayCost - a).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
        if (needPayCost < 0) {
            needPayCost = 0;
        }

        if (needPayCost < 0.01) {
            tvNeedToPay.setText("¥ 0");
        } else {
            tvNeedToPay.setText("¥ " + FloatUtils.priceFormat(needPayCost, FloatUtils.PriceFormat.ZERO_POINT_ZERO_ZERO));
        }
    }

    /**
     * Sends clicks on the confirm button, both payment rows and the coupon row to this activity's
     * onClick.
     */
    private void dealEvents() {
        //点击事件
        btnConfirm.setOnClickListener(this);
        wxLayout.setOnClickListener(this);
        aliLayout.setOnClickListener(this);
        findViewById(R.id.rlCoupon).setOnClickListener(this);

    }

    /**
     * Results other than RESULT_OK are ignored, so backing out of a chooser keeps the current
     * coupon and address. Coupon type 1 is a fixed amount, and type 2 is a percentage of the
     * current totalPrice rounded half-up. Example: minusPrice 9 on a total of 300 gives 30.00. Any
     * other type is stored but leaves couponDiscountPrice and the totals unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_COUPON_CODE) {
                selectedCoupon = UsableCouponActivity.getResultCoupon(data);
                if (selectedCoupon != null) {
                    tvCouponCancel.setVisibility(View.VISIBLE);
                    if (selectedCoupon.getDiscountType() == 1) {
                        couponDiscountPrice = selectedCoupon.getMinusPrice();
                        tvCouponCancel.setText("-¥ " + selectedCoupon.getMinusPrice());
                        updateDisView();
                    } else if (selectedCoupon.getDiscountType() == 2) {
                        couponDiscountPrice = new BigDecimal(totalPrice * (1 - selectedCoupon.getMinusPrice() * 0.1)).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                        tvCouponCancel.setText("-¥ " + couponDiscountPrice);
                        updateDisView();
                    }

                } else {
                    // A null coupon means none is selected, so the row goes back to showing the
                    // number of available coupons and the coupon discount is cleared.
                    tvCouponCancel.setText(coupons.size() + "张优惠券可用");
                    couponDiscountPrice = 0;
                    updateDisView();
                }
            } else if (requestCode == REQUEST_ADDRESS_CODE) {
                // The picked address goes through fillAddress, which also updates addressId so
                // that createOrder's check passes.
                AddressListResponse.Address address = ChooseAddressActivity.getResultAddress(data);
                fillAddress(address.getId(), address.getName(), address.getMobile(), address.getAddress());
            }
        }
    }

    /**
     * 请求创建订单
     */
    private void createOrder() {
        if (addressLl.getVisibility() == View.VISIBLE) {
            if (addressId < 0) {
                BaseUtils.showToast(OutdoorsOrderConfirmActivity.this, "请选择地址");
                return;
            } else {
                HashMap<String, String> map = new HashMap<>();
                map.put("address", setAddress(addressProvince, addressCity, addressCounty, addressDetail));
                map.put("mobile", mobileNumber);
                map.put("name", buyerName);
                property2 = MyGsonUtils.toJson(map);
            }
        }
        ApiParam param = new ApiParam();
        remark = mEtMark.getText().toString();
        discountCode = mEtCode.getText().toString();
        param.setUrl(Url.ORDER_CREATE_WITH_PAY_PARAMS);
        param.setResponseClazz(PayOrderCreateResponse.class);

        param.putParam("iid", bindIid);
        param.putParam("orderType", type);
        param.putParam("rid", AppApplication.getCurrentUserRole(bindIid).getId());
        // TimeZone.getRawOffset gives the standard offset in milliseconds and leaves out daylight
        // saving.
        param.putParam("timeZone", TimeZone.getDefault().getRawOffset());
        param.putParam("keys", keys);
        //备注
        param.putParam("remark", remark == null ? "" : remark);
        //优惠码
        param.putParam("discountCode", discountCode == null ? "" : discountCode);

        param.putParam("payType", payType);
        param.putParam("ridSecret", BaseShareDialog.createRidSecret());

        if (groupid != 0) {
            param.putParam("groupId", groupid);
        }


        //订单类型
        if (type == 8 || type == 7
                || type == 15 || type == 16) {
            param.putParam("num", num);
            param.putParam("name", name);
            param.putParam("phone", phone);
            param.putParam("property", property);
            if (type == 7) {
                param.putParam("code", idCard);
                param.putParam("info", carNo);
            }
        }
        // For types 12 and 14, or when goods was passed, property and property2 are sent as they
        // stand. Otherwise, if the adapter's selected small-goods list is non-empty, it is sent as
        // property2 in JSON.
        if (type == 12 || type == 14
                || !TextUtils.isEmpty(goods)) {
            param.putParam("property", property);
            param.putParam("property2", property2);
        } else if (adapter != null && adapter.getSelectSmallGoods() != null && adapter.getSelectSmallGoods().size() > 0) {
            //子商品
            param.putParam("property2", MyGsonUtils.toJson(adapter.getSelectSmallGoods()));
        }

        if (selectedCoupon != null) {
            param.putParam("couponId", selectedCoupon.getId());
        }
        // useCoin is sent only while the switch is on and the coin row is visible, so its value is
        // always 1 when present.
        if (coinCancelTv.isChecked() && rlCoin.getVisibility() == View.VISIBLE) {
            param.putParam("useCoin", coinCancelTv.isChecked() ? 1 : 0);
        }
        if (premiumTv.isChecked() && rlPremium.getVisibility() == View.VISIBLE) {
            param.putParam("isNeedInsur", 1);
        }


        ApiRequest request = new ApiRequest(param,
                new MyResponseListener<PayOrderCreateResponse>(this) {
                    @Override
                    public void onResponse(PayOrderCreateResponse response) {
                        super.onResponse(response);
                        if (response.isSuccess()) {
                            BaseUtils.showToast(OutdoorsOrderConfirmActivity.this, "下单成功");
                            // The choice uses the client-computed needPayCost, not an amount from
                            // the server. orderId must be stored before payResultAction, because
                            // that method returns early while orderId is 0.
                            if (needPayCost < 0.01) {
                                orderId = response.getOrderId();
                                payResultAction(true);
                            } else {
                                pay(response);
                            }
                        }
                    }
                },
                new MyResponseErrorListener(this) {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        super.onErrorResponse(error);
                    }
                });
        executeRequest(request);
    }

    /**
     * 拼接地址的JSON
     */
    public String setAddress(String province, String city, String county, String detail) {
        JSONObject object = new JSONObject();
        try {
            object.put("province", province);
            object.put("city", city);
            object.put("county", county);
            object.put("detail", detail);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }

    /**
     * 按支付方式发起支付
     */
    private void pay(PayOrderCreateResponse response) {
        orderId = response.getOrderId();
        if (payType == 2) {
            weixinPay(response.getRet1(), response.getRet(), response.getTimestamp(), response.getSign());
        } else if (payType == 1) {
            aliPay(response.getRet());
        }
    }

    /**
     * 封装微信支付请求参数
     */
    private void weixinPay(String packageX, String prepayID, String timeStamp, String sign) {
        WeixinPayUtils weixinPayUtils = new WeixinPayUtils();
        WeixinShareUtils.getInstance().setPayCallBack(this);
        weixinPayUtils.payReq(null, null, packageX, prepayID, timeStamp, sign);
        alreadyGoToWeixinPay = true;
    }

    /**
     * 阿里支付
     */
    private void aliPay(final String payInfo) {
        alipayAsyncTask = new AsyncTask<Object, Object, String>() {
            @Override
            protected String doInBackground(Object... params) {
                PayTask aliPay = new PayTask(OutdoorsOrderConfirmActivity.this);
                return aliPay.pay(payInfo, true);
            }

            @Override
            protected void onPostExecute(String result) {
                PayResult payResult = new PayResult(result);
                String resultStatus = payResult.getResultStatus();
                // "9000" counts as success. For "8000" only a pending toast is shown and the
                // screen stays as it is; every other status is reported as a failure and still
                // opens the order detail.
                if (TextUtils.equals(resultStatus, "9000")) {
                    payResultAction(true);
                } else if (TextUtils.equals(resultStatus, "8000")) {
                    Toast.makeText(OutdoorsOrderConfirmActivity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(OutdoorsOrderConfirmActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                    dismissProgress();
                    payResultAction(false);
                }
            }
        };
        BaseUtils.executeAsyncTask(alipayAsyncTask);
    }

    /**
     * 微信支付回调，成功时进行界面跳转
     */
    @Override
    public void call(int code) {
        dismissProgress();
        if (code == 0) {
            isWeixinPaySuccess = true;
            payResultAction(true);
        }
    }

    /**
     * 提示支付结果并跳转到订单详情
     */
    private void payResultAction(boolean success) {
        if (orderId == 0) {
            return;
        }
        if (success) {
            BaseUtils.showToast(OutdoorsOrderConfirmActivity.this, "支付成功");
        } else {
            BaseUtils.showToast(OutdoorsOrderConfirmActivity.this, "支付失败");
        }
        startActivity(OutdoorOrderDetailActivity.newIntent(OutdoorsOrderConfirmActivity.this, AppApplication.getCurrentUserRole(getBindIid()).getId(), bindIid, orderId));
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * The coupon screen gets the available list and a flag that is 1 when no coupon is selected
     * and 0 otherwise. The address chooser gets the current addressId, and the two payment rows
     * set payType and both radio buttons together.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.rlCoupon) {
            UsableCouponActivity.newInstance(
                    OutdoorsOrderConfirmActivity.this, REQUEST_COUPON_CODE,
                    coupons, selectedCoupon == null ? 1 : 0);

        } else if (id == R.id.btnOrderConfirm) {
            createOrder();

        } else if (id == R.id.headerPanel) {
            ChooseAddressActivity.newInstance(OutdoorsOrderConfirmActivity.this, REQUEST_ADDRESS_CODE, addressId, "");
        } else if (id == R.id.llAliPay) {
            payType = 1;

            aliPayRdt.setChecked(true);
            wechatRdt.setChecked(false);
        } else if (id == R.id.llWxPay) {
            payType = 2;

            aliPayRdt.setChecked(false);
            wechatRdt.setChecked(true);
        }
    }

    /**
     * Types 2 and 8 share one header; every type not listed falls through to the default
     * activity-information header.
     */
    private String getInfoTitle(int type) {
        switch (type) {
            case 1:
                return "房间信息";
            case 2:
            case 8:
                return "配套信息";
            case 7:
                return "房车信息";
            case 10:
                return "赛事信息";
            case 14:
                return "商品信息";
            default:
                return "活动信息";
        }
    }

    /**
     * Called once from onCreate. Types 7, 8, 15 and 16 send the traveller fields, type 14 always
     * sends property even when it is empty, and other types send property only when it is
     * non-empty. A failed request leaves the screen in its initial state.
     */
    private void loadData() {
        ApiParam param = new ApiParam();
        param.setUrl(Url.ORDER_CALCULATE);
        param.setResponseClazz(OrderConfirmResponse.class);

        param.putParam("iid", bindIid);
        param.putParam("orderType", type);
        param.putParam("rid", AppApplication.getCurrentUserRole(bindIid).getId());
        param.putParam("timeZone", TimeZone.getDefault().getRawOffset());
        param.putParam("keys", keys);

        //出行人信息
        if (type == 8 || type == 7
                || type == 15 || type == 16) {
            param.putParam("num", num);
            param.putParam("name", name);
            param.putParam("phone", phone);
            param.putParam("property", property);
        } else if (type == 14) {
            param.putParam("property", property);
        } else if (!TextUtils.isEmpty(property)) {
            param.putParam("property", property);
        }

        ApiRequest request = new ApiRequest(param,
                new MyResponseListener<OrderConfirmResponse>(this) {
                    @Override
                    public void onResponse(OrderConfirmResponse response) {
                        super.onResponse(response);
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
                });
        executeRequest(request);
    }

    /**
     * 显示活动信息
     */
    private void showData(OrderConfirmResponse response) {
        OrderConfirm orderConfirm = response.getT();
        if (orderConfirm != null) {
            if (orderConfirm.getIsNeedAddr() == 1) {
                addressLl.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(orderConfirm.getAddresses())) {
                    List<AddressListResponse.Address> addressList = (List<AddressListResponse.Address>) MyGsonUtils
                            .fromJson(orderConfirm.getAddresses(),
                                    new TypeToken<List<AddressListResponse.Address>>() {
                                    }.getType());
                    if (addressList != null && addressList.size() > 0) {
                        AddressListResponse.Address address = addressList.get(0);
                        fillAddress(address.getId(), address.getName(), address.getMobile(), address.getAddress());
                    }
                }
            } else {
                addressLl.setVisibility(View.GONE);
            }
            // A vipPercent of 0 from the server is treated as 1, meaning no VIP discount.
            vipPercent = orderConfirm.getVipPercent();
            if (vipPercent == 0) {
                vipPercent = 1;
            }
            if (orderConfirm.getDisp2() != null) {
                for (OrderDisplay orderDisplay : orderConfirm.getDisp2()) {
                    totalPrice = totalPrice + orderDisplay.getPrice();
                }

            }
            // For types 7, 8, 15 and 16 the VIP discount is taken from the disp2 sum before disp3
            // is added; for other types it is taken from the full total below. Example: disp2 sums
            // to 200 at vipPercent 0.9, and disp3 holds one item at 30 with count 2. Type 8 gives
            // 20 off a total of 260, while other types give 26 off.
            if (orderConfirm.getDisp3() != null) {
                if (type == 8 || type == 7
                        || type == 15 || type == 16) {
                    vipDiscountPrice = totalPrice * (1 - vipPercent);
                }
                for (OrderDisplay orderDisplay : orderConfirm.getDisp3()) {
                    // An item with a count above 0 adds price times count; a count of 0 or less
                    // still adds the price once.
                    if (orderDisplay.getNum() > 0) {
                        totalPrice = totalPrice + (orderDisplay.getPrice() * orderDisplay.getNum());
                    } else {
                        totalPrice = totalPrice + orderDisplay.getPrice();
                    }
                }
            }
            if (vipDiscountPrice == 0) {
                vipDiscountPrice = totalPrice * (1 - vipPercent);
            }
            minusPrice = orderConfirm.getMinusPrice();
            needPayCost = new BigDecimal(totalPrice - vipDiscountPrice - minusPrice).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();

            if (vipPercent < 1) {
                vipCancelTv.setText("-¥ " + new BigDecimal(vipDiscountPrice).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue());
                if (vipPercent * 10 >= 10) {
                    tvVip.setText("会员卡，" + vipPercent * 10 + "折优惠");
                } else {
                    tvVip.setVisibility(View.GONE);
                }
                rlVip.setVisibility(View.VISIBLE);

            } else {
                rlVip.setVisibility(View.GONE);
            }
            // The coupon row is shown with the number available only when the list is non-empty.
            coupons = (ArrayList<OrderSettleResponse.Coupons>) orderConfirm.getCoupons();
            if (coupons != null && coupons.size() > 0) {
                findViewById(R.id.rlCoupon).setVisibility(View.VISIBLE);
                tvCouponCancel.setText(coupons.size() + "张优惠券可用");
            } else {
                findViewById(R.id.rlCoupon).setVisibility(View.GONE);
            }
            // Only the first disp1 entry is shown, with its title, its image resized through
            // transformImageUrl and its price. Type 14, or a missing disp1, hides the whole
            // order-info block instead.
            if (orderConfirm.getDisp1() != null && type != 14) {
                //订单信息
                if (orderConfirm.getDisp1().get(0) != null) {
                    tvTitle.setText(orderConfirm.getDisp1().get(0).getTitle());
                    Glide.with(this)
                            .load(BaseUtils.transformImageUrl(orderConfirm.getDisp1().get(0).getImage(),
                                    101.33f, 67.33f))
                            .placeholder(R.color.default_img).centerCrop().into(ivImage);
                    tvStartTime.setText("¥ " + orderConfirm.getDisp1().get(0).getPrice());
                }
            } else {
                findViewById(R.id.orderInfoLl).setVisibility(View.GONE);
            }

            // Setting ntervalIndex to the disp2 size makes those rows use the activity layout and
            // every later row use the small-goods layout.
            if (orderConfirm.getDisp2() != null && type != 14) {
                //选择活动
                joinActivities = orderConfirm.getDisp2();
                if (adapter != null) {
                    adapter.setNtervalIndex(joinActivities.size());
                }
            } else {
                findViewById(R.id.textView8).setVisibility(View.GONE);
            }

            //商品信息
            if (orderConfirm.getDisp3() != null) {
                // For types 7, 8, 15 and 16, disp3 is appended to the disp2 list itself, so those
                // entries become counter rows after the boundary; other types hand disp3 to
                // goodsAdapter.
                if (type == 8 || type == 7
                        || type == 15 || type == 16) {
                    if (joinActivities != null) {
                        joinActivities.addAll(orderConfirm.getDisp3());
                    } else {
                        joinActivities = orderConfirm.getDisp3();
                    }

                } else {
                    goodsAdapter.setSelectGoods(orderConfirm.getDisp3());
                }
            }

            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            if (orderConfirm.getInusrFee() > 0) {
                rlPremium.setVisibility(View.VISIBLE);
                premiumCost = orderConfirm.getInusrFee();
                tvPremium.setText(premiumCost + "元");
            }

            if (minusPrice > 0) {
                rlDirectDiscount.setVisibility(View.VISIBLE);
                tvDiscount.setText("- ¥ " + FloatUtils.priceFormat(minusPrice, FloatUtils.PriceFormat.ZERO_POINT_ZERO_ZERO));
            } else {
                rlDirectDiscount.setVisibility(View.GONE);
            }
            if (codePrice > 0) {
                rlCodeDiscount.setVisibility(View.VISIBLE);
                tvCodeDeduct.setText("- ¥ " + FloatUtils.priceFormat(codePrice, FloatUtils.PriceFormat.ZERO_POINT_ZERO_ZERO));
            } else {
                rlCodeDiscount.setVisibility(View.GONE);
            }
            if (orderConfirm.getDistribution() > 0) {
                wxLayout.setVisibility(View.GONE);
            }
            //小计
            tvTotalPrice.setText("¥ " + totalPrice);
            //需要支付的金额
            tvNeedToPay.setText("¥ " + needPayCost);
            // Any earlier coupon choice is cleared after the server data is loaded.
            selectedCoupon = null;
            // This check uses a strict temp < coin, while the recomputes use <=. With coinPercent
            // 0 the division gives infinity, the cast gives Long.MAX_VALUE and dicCost becomes 0.
            // A payable of 0 gives NaN, which casts to 0 and hides the coin row.
            if (orderConfirm.getCoin() > 0) {
                rlCoin.setVisibility(View.VISIBLE);
                coin = orderConfirm.getCoin();
                coinPercent = orderConfirm.getCoinPercent();

                long temp = (long) (needPayCost / coinPercent);
                if (temp < coin) {
                    dicCost = needPayCost;
                    showCoinView(temp);
                } else {
                    dicCost = coin * coinPercent;
                    showCoinView(coin);
                }
            }
            if (!TextUtils.isEmpty(orderConfirm.getRemarks())) {
                addUserInfo(orderConfirm.getRemarks());
            }
        }
    }

    private void addUserInfo(String remarks) {
        userInfoLl.setVisibility(View.VISIBLE);
        userInfoLl.setText(remarks);
    }

    /**
     * A positive count shows the coin row with the count and dicCost, which the caller must set
     * first. A count of 0 hides the row, which stops later coin recomputes and keeps useCoin out
     * of createOrder.
     */
    private void showCoinView(long temp) {
        if (temp > 0) {
            rlCoin.setVisibility(View.VISIBLE);
            tvCoinDesc.setText("使用" + temp + "积分兑换" +
                    FloatUtils.priceFormat(dicCost, FloatUtils.PriceFormat.ZERO_POINT_ZERO_ZERO) +
                    "元");
        } else {
            rlCoin.setVisibility(View.GONE);
        }
    }

    /**
     * If both name and phone are empty, the address is kept as plain text in addressDetail and the
     * other parts are blanked. Otherwise it is parsed as JSON with four keys; a missing key throws
     * before anything is appended, so the displayed address is empty and fields not yet read stay
     * null.
     */
    private void fillAddress(long id, String buyerName, String phone, String address) {
        addressId = id;
        tvSendAddressLabel.setText(getString(R.string.send_to));
        if (TextUtils.isEmpty(buyerName) && TextUtils.isEmpty(phone)) {
            this.buyerName = "";
            this.mobileNumber = "";

            tvAddress.setVisibility(View.GONE);
            tvName.setText(address);
            tvPhone.setVisibility(View.GONE);


            this.addressProvince = "";
            this.addressCity = "";
            this.addressCounty = "";
            this.addressDetail = address;
        } else {
            this.buyerName = buyerName;
            this.mobileNumber = phone;

            tvAddress.setVisibility(View.VISIBLE);
            tvName.setText(buyerName);
            tvPhone.setVisibility(View.VISIBLE);
            tvPhone.setText(phone);

            StringBuilder addr = new StringBuilder();

            String temp = address;

            JSONObject jsonObject = null;

            String province = null, city = null, county = null, detail = null;
            try {
                jsonObject = new JSONObject(temp);
                province = jsonObject.getString("province");
                city = jsonObject.getString("city");
                county = jsonObject.getString("county");
                detail = jsonObject.getString("detail");

                addr.append(province).append(city)
                        .append(county).append(detail);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            this.addressProvince = province;
            this.addressCity = city;
            this.addressCounty = county;
            this.addressDetail = detail;
            tvAddress.setText(addr);
        }
    }

    /**
     * Clears the callback on the shared WeixinShareUtils instance so it no longer points at this
     * finished activity, and cancels a running Alipay task.
     */
    @Override
    protected void onDestroy() {
        if (alipayAsyncTask != null) {
            alipayAsyncTask.cancel(true);
        }
        WeixinShareUtils.getInstance().setPayCallBack(null);
        super.onDestroy();
    }

    /**
     * Has two row types: activity rows before ntervalIndex, and counter rows from ntervalIndex on,
     * whose +/- buttons feed updateSmallGoodsPrice.
     */
    private class OrderInfoAdapter extends BaseAdapter {
        /**
         * 小商品的开始位置，在此之前显示活动信息
         */
        private int ntervalIndex;
        /**
         * Read by createOrder through getSelectSmallGoods and sent as property2 when it is
         * non-empty.
         */
        private List<OrderDisplay> selectSmallGoods;


        public OrderInfoAdapter() {
            ntervalIndex = 0;
        }

        public void setNtervalIndex(int ntervalIndex) {
            this.ntervalIndex = ntervalIndex;
        }

        @Override
        public int getCount() {
            return joinActivities != null ? joinActivities.size() : 0;
        }

        public List<OrderDisplay> getSelectSmallGoods() {
            return selectSmallGoods;
        }

        @Override
        public Object getItem(int position) {
            return joinActivities.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public int getItemViewType(int position) {
            // Example: with ntervalIndex 2, positions 0 and 1 are type 0 and position 2 onward is
            // type 1. With an index of 0, every row is type 1.
            return ntervalIndex > position && ntervalIndex != 0 ? 0 : 1;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Because there are two view types, ListView hands back only recycled views of the
            // matching type, so the stored Holder has the fields this branch uses.
            if (getItemViewType(position) == 0) {
                if (convertView == null) {
                    convertView = layoutInflater.inflate(R.layout.list_item_outdoors_order_confirm, parent, false);
                }
                Holder holder = getHolder(convertView, 0);
                final OrderDisplay orderDisplay = joinActivities.get(position);
                holder.tvTitle.setText(orderDisplay.getTitle());
                holder.tvDesc.setText("¥ " + orderDisplay.getPrice());

            } else if (getItemViewType(position) == 1) {
                if (convertView == null) {
                    convertView = layoutInflater.inflate(R.layout.list_samll_goods_outdoors_order_confirm, parent, false);
                }
                final Holder holder = getHolder(convertView, 1);
                // smallGoodsTv acts as a section header and shows only on the first counter row.
                if (ntervalIndex == position) {
                    holder.smallGoodsTv.setVisibility(View.VISIBLE);
                } else {
                    holder.smallGoodsTv.setVisibility(View.GONE);
                }
                final OrderDisplay orderDisplay = joinActivities.get(position);
                holder.tvTitle.setText(orderDisplay.getTitle());
                holder.tvDesc.setText("¥ " + orderDisplay.getPrice());
                holder.tvCount.setText(String.valueOf(orderDisplay.getNum()));
                // Listeners are reattached on each bind so a recycled row acts on its current
                // item. The count is capped at 99, and each step adds one unit price to the
                // totals.
                holder.ivAdd.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (orderDisplay.getNum() < 99) {
                            orderDisplay.setNum(orderDisplay.getNum() + 1);
                            holder.tvCount.setText(String.valueOf(orderDisplay.getNum()));
                            updateSmallGoodsPrice(orderDisplay.getPrice());
                        }
                    }
                });
                holder.ivCut.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The count stops at 0, so the total is never reduced past that item's
                        // contribution.
                        if (orderDisplay.getNum() > 0) {
                            orderDisplay.setNum(orderDisplay.getNum() - 1);
                            holder.tvCount.setText(String.valueOf(orderDisplay.getNum()));
                            updateSmallGoodsPrice(-orderDisplay.getPrice());
                        }
                    }
                });
            }
            return convertView;
        }
    }

    /**
     * Reuses the Holder stored as the view's tag and builds one only for a newly inflated view;
     * the type decides which child views are looked up.
     */
    private Holder getHolder(View view, int type) {
        Holder holder = (Holder) view.getTag();
        if (holder == null) {
            holder = new Holder(view, type);
            view.setTag(holder);
        }
        return holder;
    }

    /**
     * Caches row views. The counter controls and smallGoodsTv are bound only for type 1 rows and
     * stay null for activity rows.
     */
    private class Holder {
        public TextView tvTitle;
        public TextView tvDesc;
        //商品数量
        public TextView tvCount;
        /**
         * 增加，减少
         */
        public ImageView ivAdd, ivCut;
        public TextView smallGoodsTv;

        public Holder(View view, int type) {
            tvTitle = (TextView) view.findViewById(R.id.tvTitle);
            tvDesc = (TextView) view.findViewById(R.id.tvDesc);

            if (type == 1) {
                ivAdd = (ImageView) view.findViewById(R.id.addIv);
                tvCount = (TextView) view.findViewById(R.id.countTv);
                ivCut = (ImageView) view.findViewById(R.id.cutIv);
                smallGoodsTv = (TextView) view.findViewById(R.id.smallGoodsTv);
            }
            view.setTag(this);
        }
    }

}
