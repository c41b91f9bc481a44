/*
 * Confirms and pays for a shop order in one of four entry modes: single item, cart batch, key plus
 * id, or paying an existing order. The mode comes from the "type" extra that the static
 * newInstance builders write. onCreate binds the views and starts a settle request that fills in
 * the address, prices, coupons and goods list. The OK button creates the order on the server,
 * except in type 4, then requests a payment order for the checked pay method. Alipay reports back
 * in onPostExecute, Weixin through call() and onResume, and every path ends in updateOrderStatus
 * or an order-detail screen that finishes the activity.
 */
package com.zenvolio.app.module.shopping.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.android.volley.VolleyError;
import com.zenvolio.app.R;
import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.module.shopping.activity.address.ChooseAddressActivity;
import com.zenvolio.app.module.shopping.adapter.ConfirmOrderAdapter;
import com.zenvolio.app.module.shopping.util.CartUtils;
import com.zenvolio.app.module.shopping.util.OrderUtils;
import com.zenvolio.app.network.restful.api.request.business.AlipayOrderCreateParam;
import com.zenvolio.app.network.restful.api.request.business.AlipayOrderCreateResponse;
import com.zenvolio.app.network.restful.api.request.business.OrderCreateParam;
import com.zenvolio.app.network.restful.api.request.business.OrderCreateResponse;
import com.zenvolio.app.network.restful.api.request.business.OrderSettleResponse;
import com.zenvolio.app.network.restful.api.request.business.ShopSettleParam;
import com.zenvolio.app.network.restful.api.request.business.UpdateOrderStatusParam;
import com.zenvolio.app.network.restful.api.request.business.UpdateOrderStatusResponse;
import com.zenvolio.app.network.restful.api.request.business.WeixinPayOrderCreateParam;
import com.zenvolio.app.network.restful.api.request.business.WeixinPayOrderCreateResponse;
import com.zenvolio.app.network.restful.api.request.business.address.AddressListResponse;
import com.zenvolio.app.util.common.FloatUtils;
import com.zenvolio.app.util.common.PayResult;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.network.restful.api.request.account.UserRole;
import com.zenvolio.core.openapi.wechat.PayCallback;
import com.zenvolio.core.openapi.wechat.WeixinPayUtils;
import com.zenvolio.core.openapi.wechat.WeixinShareUtils;
import com.zenvolio.core.util.AesUtils;
import com.zenvolio.core.util.BaseUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements PayCallback so that WeixinShareUtils can deliver the Weixin pay result code to
 * call(). weixinPay registers this activity for that and onDestroy clears it.
 */
public class CreateOrderActivity extends AppBarActivity implements PayCallback {

    /**
     * 商品id集合
     */
    private String selectGoodsId;
    /**
     * The raw "good_id" extra. Type 1 decodes it through AesUtils.deGoodId for the settle request
     * but sends it unchanged when creating the order; type 3 joins it with id.
     */
    private String goodsId;
    private String goodsProperty;
    /**
     * Defaults to -1 when the extra is absent; the requests include only values above zero.
     */
    private int num;
    /**
     * The "id" extra of type 3, or -1 otherwise; the type 3 settle request keys on this value
     * alone.
     */
    private long id;
    private Button btnOk;
    private ListView goodsListView;
    private CheckBox cbAlipay, cbWeixinPay;
    private TextView tvAddress, tvCoupon, tvDiscount, tvPrice, tvSendAddressLabel, tvName, tvPhone,
            tvGoodsLabel, tvDepositLabel, tvDeposit, tvCouponCancel;
    private EditText etMessage;
    private View viewCouponPanel;
    private Handler handler;
    private FrameLayout flDeposit, flFreight;
    private String buyerName, mobileNumber, addressProvince, addressCity, addressCounty, addressDetail;
    /**
     * alreadyGoToWeixinPay is set once control has been handed to the Weixin app and makes
     * onResume check the outcome; isWeixinPaySuccess is set only by call() with code 0.
     */
    private boolean alreadyGoToWeixinPay, isWeixinPaySuccess;
    private TextView totalTv, freightTv;
    /**
     * Kept so that onDestroy can cancel a pay task that is still running.
     */
    private AsyncTask alipayAsyncTask;
    /**
     * Zero means no address has been chosen yet; the OK button refuses to proceed in that state
     * unless type is 4.
     */
    private long addressId;
    /**
     * Non-null only when the settle response listed coupons; it is handed to UsableCouponActivity.
     */
    private ArrayList<OrderSettleResponse.Coupons> couponItems;
    private ConfirmOrderAdapter adapter;
    /**
     * Comes from the extra in type 4, otherwise from the create-order response. It is then used
     * for the payment request, the status update, the detail screen and the result intent.
     */
    private String orderId;
    /**
     * The payable total from the last settle response, before any coupon; the coupon display and
     * the coupon-cancel path both compute from it.
     */
    private double orderPrice;
    /**
     * Null means no coupon is applied. It is set by a request code 2 result, cleared by the cancel
     * link, and sent with createOrder.
     */
    private String couponId;
    /**
     * The entry mode, 1 to 4. It is distinct from the goods type that fillPrice receives.
     */
    private int type;
    /**
     * Comma-joined goods ids from the settle response, passed to ChooseAddressActivity; it stays
     * empty until a settle request succeeds.
     */
    private String skipGoodsId = "";


    /**
     * 单买
     *
     * @param activity
     * @param requestCode
     * @param key         商品id
     * @param property    属性
     * @param num         数量
     */
    public static void newInstance(Activity activity, int requestCode, String key, String property, int num) {
        // Single purchase (type 1): the key, property and quantity go in as extras, and the result
        // comes back to the caller under requestCode.
        Intent intent = new Intent(activity, CreateOrderActivity.class);
        intent.putExtra("type", 1);
        intent.putExtra("good_id", key);
        intent.putExtra("property", property);
        intent.putExtra("num", num);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 按商品id和附加id结算
     *
     * @param activity
     * @param requestCode
     * @param key
     * @param goodsId
     */
    public static void newInstance(Activity activity, int requestCode, String key, long goodsId) {
        // Type 3: the long parameter goodsId is stored under the "id" extra, not "good_id".
        Intent intent = new Intent(activity, CreateOrderActivity.class);
        intent.putExtra("type", 3);
        intent.putExtra("good_id", key);
        intent.putExtra("id", goodsId);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 已有订单的付款
     *
     * @param activity
     * @param order_id
     * @return
     */
    public static Intent newInstance(Activity activity, long order_id) {
        // Type 4 only builds and returns the Intent without starting it. The order id is stored as
        // a String because onCreate reads it back with getStringExtra.
        Intent intent = new Intent(activity, CreateOrderActivity.class);
        intent.putExtra("type", 4);
        intent.putExtra("order_id", String.valueOf(order_id));
        return intent;
    }

    /**
     * 批量购物车结算
     *
     * @param fragment
     * @param requestCode
     * @param keys
     */
    public static void newInstance(Fragment fragment, int requestCode, String keys) {
        // Type 2 starts from a Fragment, so the activity result goes to that fragment.
        Intent intent = new Intent(fragment.getActivity(), CreateOrderActivity.class);
        intent.putExtra("list", keys);
        intent.putExtra("type", 2);
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A missing "type" extra falls back to single-purchase mode 1.
        type = getIntent().getIntExtra("type", 1);
        selectGoodsId = getIntent().getStringExtra("list");

        setContentView(R.layout.activity_shopping_confirm_order);

        goodsId = getIntent().getStringExtra("good_id");
        goodsProperty = getIntent().getStringExtra("property");
        num = getIntent().getIntExtra("num", -1);
        id = getIntent().getLongExtra("id", -1);
        orderId = getIntent().getStringExtra("order_id");

        // The content stays hidden until a settle response succeeds and shows it; if settling
        // fails, the screen stays empty.
        contentView.setVisibility(View.GONE);

        goodsListView = (ListView) findViewById(R.id.listView);

        // Header and footer are inflated without a parent, so all their views are looked up here
        // before the list takes them at addHeaderView/addFooterView.
        View headerView = layoutInflater.inflate(R.layout.header_confirm_order, null);
        View footerView = layoutInflater.inflate(R.layout.footer_confirm_order, null);

        flDeposit = (FrameLayout) footerView.findViewById(R.id.fl_deposit);
        flFreight = (FrameLayout) footerView.findViewById(R.id.fl_freight);
        tvDepositLabel = (TextView) footerView.findViewById(R.id.tv_deposit_label);
        tvDeposit = (TextView) footerView.findViewById(R.id.tv_deposit);
        tvGoodsLabel = (TextView) footerView.findViewById(R.id.tv_goods_label);

        tvSendAddressLabel = (TextView) headerView.findViewById(R.id.sendTv);
        tvName = (TextView) headerView.findViewById(R.id.nameTv);
        tvPhone = (TextView) headerView.findViewById(R.id.phoneTv);
        tvAddress = (TextView) headerView.findViewById(R.id.addressTv);
        etMessage = (EditText) footerView.findViewById(R.id.messageEdt);
        cbAlipay = (CheckBox) footerView.findViewById(R.id.alipayCb);
        cbWeixinPay = (CheckBox) footerView.findViewById(R.id.weixinPayCb);
        tvCoupon = (TextView) footerView.findViewById(R.id.couponTv);
        tvCouponCancel = (TextView) footerView.findViewById(R.id.couponCancelTv);
        totalTv = (TextView) footerView.findViewById(R.id.totalTv);
        freightTv = (TextView) footerView.findViewById(R.id.freightTv);
        // The cancel link is routed to onClick, where couponCancelTv resets the coupon state.
        tvCouponCancel.setOnClickListener(this);

        viewCouponPanel = footerView.findViewById(R.id.couponPanel);
        tvDiscount = (TextView) footerView.findViewById(R.id.discountTv);
        tvPrice = (TextView) footerView.findViewById(R.id.priceTv);
        btnOk = (Button) findViewById(R.id.okBtn);
        btnOk.setOnClickListener(this);

        headerView.findViewById(R.id.headerPanel).setOnClickListener(this);
        footerView.findViewById(R.id.alipayPanel).setOnClickListener(this);
        footerView.findViewById(R.id.weixinPayPanel).setOnClickListener(this);

        // Sellers get neither the coupon panel nor the discount panel.
        if (CartUtils.isSeller(bindIid)) {
            viewCouponPanel.setVisibility(View.GONE);

            View discountPanel = footerView.findViewById(R.id.discountPanel);
            discountPanel.setVisibility(View.GONE);
        }

        // The address line starts hidden and the label asks the user to pick an address;
        // fillAddress later switches both.
        tvAddress.setVisibility(View.GONE);
        tvSendAddressLabel.setText(getString(R.string.select_picking_address));

        // Keeps the two pay methods mutually exclusive. A checked box makes itself unclickable and
        // unchecks the other, and that uncheck makes the other clickable again. Example: with
        // Alipay checked, tapping Weixin checks it, its listener unchecks Alipay, and Alipay's
        // listener makes Alipay tappable again.
        cbAlipay.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    btnOk.setEnabled(true);
                    cbAlipay.setClickable(false);
                    cbWeixinPay.setChecked(false);
                } else {
                    cbAlipay.setClickable(true);
                }
            }
        });

        cbWeixinPay.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    btnOk.setEnabled(true);
                    cbWeixinPay.setClickable(false);
                    cbAlipay.setChecked(false);
                } else {
                    cbWeixinPay.setClickable(true);
                }
            }
        });

        // The header and footer are attached now, before the settle response sets the adapter.
        goodsListView.addHeaderView(headerView);
        goodsListView.addFooterView(footerView);

        loadOrderInfo();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Runs on return from the Weixin app. The flag is read only after the 500 ms delay, so a
        // call() that arrives within that time still counts. Success updates the order status;
        // anything else opens the waiting-for-pay detail. The handler is kept so that onDestroy
        // can drop the pending runnable.
        if (alreadyGoToWeixinPay) {
            handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isWeixinPaySuccess) {
                        updateOrderStatus();
                    } else {
                        // 跳转到待支付详细
                        toOrderDetailsWaitingForPay();
                    }
                }
            }, 500);
        }
    }

    /**
     * Maps the entry mode to a settle key. Type 2 uses the cart key list, type 1 the decoded goods
     * id with property and quantity, type 3 the id, and type 4 the order id. If decoding throws,
     * no request is sent and the content stays hidden.
     */
    private void loadOrderInfo() {
        if (type == 2) {
            loadOrderInfoByType(selectGoodsId, 2, null, -1);
        } else if (type == 1) {
            try {
                loadOrderInfoByType(String.valueOf(AesUtils.deGoodId(goodsId)), 1, goodsProperty, num);
            } catch (Exception e) {
                // Ignored
            }
        } else if (type == 3) {
            try {
                loadOrderInfoByType(String.valueOf(id), 3, null, -1);
            } catch (Exception e) {
                // Ignored
            }
        } else if (type == 4) {
            try {
                loadOrderInfoByType(orderId, 4, null, -1);
            } catch (Exception e) {
                // Ignored
            }
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.headerPanel:
                // In type 4 the order's address is fixed, so tapping the header opens no chooser;
                // request code 1 is handled in onActivityResult.
                if (type != 4) {
                    ChooseAddressActivity.newInstance(this, 1, addressId, skipGoodsId);
                }
                break;

            case R.id.alipayPanel:
                // A panel tap only forwards to performClick while the box is unchecked, because a
                // checked box is locked by its listener.
                if (!cbAlipay.isChecked()) {
                    cbAlipay.performClick();
                }
                break;

            case R.id.weixinPayPanel:
                if (!cbWeixinPay.isChecked()) {
                    cbWeixinPay.performClick();
                }
                break;

            case R.id.couponPanel:
                // Request code 2; the chosen coupon comes back through onActivityResult.
                UsableCouponActivity.newInstance(this, 2, couponItems);
                break;

            case R.id.okBtn:
                // Checks an address first (except type 4), then a pay method; either failure shows
                // a toast and sends no request.
                if (addressId == 0 && type != 4) {
                    Toast.makeText(this, getString(R.string.picking_address_alert), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!cbAlipay.isChecked() && !cbWeixinPay.isChecked()) {
                    Toast.makeText(this, getString(R.string.payment_alert), Toast.LENGTH_SHORT).show();
                    return;
                }
                createOrder();
                break;


            case R.id.couponCancelTv:

                // Removing the coupon shows a zero discount again and restores the price from
                // orderPrice, without a new settle request.
                couponId = null;
                tvCouponCancel.setVisibility(View.GONE);
                tvCoupon.setText(getString(R.string.apply_coupon));

                tvDiscount.setText("-\u00A5 0.00");
                tvPrice.setText("\u00A5 " + FloatUtils.priceFormat(orderPrice, FloatUtils.PriceFormat.ZERO_POINT_ZERO_ZERO));


                break;

            default:
                super.onClick(v);
        }
    }

    /**
     * Type 1, 2 and 3 first create an order and then pay for it. Type 3 sends the key
     * "goodsId,id", for example "abc,42". Type 4 already has an order and goes straight to the
     * payment-order request for the checked method.
     */
    private void createOrder() {
        if (type == 2) {
            createOrder(selectGoodsId, etMessage.getText().toString(), 2, null, -1);
        } else if (type == 1) {
            createOrder(goodsId, etMessage.getText().toString(), 1, goodsProperty, num);
        } else if (type == 3) {
            createOrder(goodsId + "," + id, etMessage.getText().toString(), 3, null, -1);
        } else if (type == 4) {
            if (cbAlipay.isChecked()) {
                aliPayOrderCreate(orderId, etMessage.getText().toString());
            } else {
                createWeixinPayOrder(orderId, etMessage.getText().toString());
            }
        }
    }

    /**
     * address:
     * {"province":"","city":"","county":,"detail":""}
     *
     * @param id
     * @param buyerName
     * @param mobileNumber
     * @param addressDetail
     */
    private void fillAddress(long id, String buyerName, String mobileNumber, String addressDetail) {
        addressId = id;
        // Both shapes switch the label to "send to"; the id is recorded first so that the
        // OK-button check passes.
        tvSendAddressLabel.setText(getString(R.string.send_to));
        if (TextUtils.isEmpty(buyerName) && TextUtils.isEmpty(mobileNumber)) {
            this.buyerName = "";
            this.mobileNumber = "";
            tvAddress.setVisibility(View.GONE);
            tvName.setText(addressDetail);
            tvPhone.setVisibility(View.GONE);
            addressProvince = "";
            addressCity = "";
            addressCounty = "";
            this.addressDetail = addressDetail;
        } else {
            this.buyerName = buyerName;
            this.mobileNumber = mobileNumber;
            tvAddress.setVisibility(View.VISIBLE);
            tvName.setText(buyerName);
            tvPhone.setVisibility(View.VISIBLE);
            tvPhone.setText(mobileNumber);

            StringBuilder abstractAddress = new StringBuilder();
            String addressProvince = null;
            String addressCity = null;
            String addressCounty = null;
            String detail = null;
            try {
                JSONObject json = new JSONObject(addressDetail);
                addressProvince = json.getString("province");
                addressCity = json.getString("city");
                addressCounty = json.getString("county");
                detail = json.getString("detail");
                abstractAddress.append(addressProvince).append(addressCity).append(addressCounty).append(detail);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            this.addressProvince = addressProvince;
            this.addressCity = addressCity;
            this.addressCounty = addressCounty;
            this.addressDetail = detail;
            tvAddress.setText(abstractAddress);
        }
    }


    /**
     * 按商品类型显示价格信息
     *
     * @param totalPrice
     * @param freight
     * @param discount
     * @param payPrice
     * @param deposit
     * @param type
     */
    private void fillPrice(double totalPrice, double freight, double discount, double payPrice, double deposit, int type) {

        if (type == 4) {
            flFreight.setVisibility(View.GONE);
            flDeposit.setVisibility(View.VISIBLE);
            tvGoodsLabel.setText("当前售价");
            setAppBarTitle(getString(R.string.affirm_order));
            btnOk.setText("提交订单");
            tvDepositLabel.setText("定金");
            tvDeposit.setText("¥ " + FloatUtils.priceFormat(deposit, FloatUtils.PriceFormat.ZERO_POINT_ZERO_ZERO));

        } else if (type == 5) {
            flFreight.setVisibility(View.VISIBLE);
            flDeposit.setVisibility(View.VISIBLE);
            tvGoodsLabel.setText("当前售价");
            setAppBarTitle("支付尾款");
            btnOk.setText("立即支付");
            tvDepositLabel.setText("已付定金");
            tvDeposit.setText("-¥ " + FloatUtils.priceFormat(deposit, FloatUtils.PriceFormat.ZERO_POINT_ZERO_ZERO));

        } else {
            flFreight.setVisibility(View.VISIBLE);
            flDeposit.setVisibility(View.GONE);
            tvGoodsLabel.setText("商品总价");
            setAppBarTitle(getString(R.string.affirm_order));
            btnOk.setText("提交订单");

        }

        totalTv.setText("\u00A5 " + FloatUtils.priceFormat(totalPrice, FloatUtils.PriceFormat.ZERO_POINT_ZERO_ZERO));
        freightTv.setText("+\u00A5 " + FloatUtils.priceFormat(freight, FloatUtils.PriceFormat.ZERO_POINT_ZERO_ZERO));
        tvDiscount.setText("-\u00A5 " + FloatUtils.priceFormat(discount, FloatUtils.PriceFormat.ZERO_POINT_ZERO_ZERO));
        orderPrice = payPrice;
        tvPrice.setText("\u00A5 " + FloatUtils.priceFormat(payPrice, FloatUtils.PriceFormat.ZERO_POINT_ZERO_ZERO));
    }

    /**
     * 结算
     *
     * @param key
     * @param type
     * @param property
     * @param num
     */
    private void loadOrderInfoByType(String key, int type, String property, int num) {
        ShopSettleParam request = new ShopSettleParam();

        UserRole role = AppApplication.getCurrentUserRole(bindIid);
        request.setIid(role.getInterestId());
        request.setRid(role.getId());
        request.setKey(key);
        request.setType(type);

        if (!TextUtils.isEmpty(property)) {
            request.setProperty(property);
        }

        if (num > 0) {
            request.setNum(num);
        }

        ApiRequest apiRequest = new ApiRequest(request, new MyResponseListener<OrderSettleResponse>(this) {
            @Override
            public void onResponse(OrderSettleResponse response) {
                super.onResponse(response);

                if (response.isSuccess()) {

                    OrderSettleResponse.Address address = response.getAddress();
                    if (address != null) {
                        fillAddress(
                                address.getId(), address.getName(), address.getMobile(), address.getAddress());
                    }

                    // Stays -1 when no goods come back, which selects fillPrice's default layout;
                    // the discount always starts at 0 here.
                    int type = -1;
                    if (response.getGoods() != null) {
                        if (response.getGoods().get(0) != null) {
                            type = response.getGoods().get(0).getType();
                        }
                    }
                    fillPrice(response.getTotlePrice(), response.getCarriage(),
                            0, response.getPayTotlePrice(), response.getDepositPrice(), type);

                    // With coupons, the list is copied and the panel becomes clickable; without
                    // any, the panel shows "无" and its arrow icon is hidden.
                    if (response.getCoupons() != null && response.getCoupons().size() > 0) {
                        couponItems = new ArrayList<OrderSettleResponse.Coupons>();
                        couponItems.addAll(response.getCoupons());
                        viewCouponPanel.setOnClickListener(CreateOrderActivity.this);
                    } else {
                        tvCoupon.setText("无");
                        findViewById(R.id.couponImg).setVisibility(View.GONE);
                    }

                    contentView.setVisibility(View.VISIBLE);

                    List<OrderSettleResponse.GoodsDisplay> rets = response.getGoods();

                    // Joins the goods ids and trims the trailing comma; for example, ids 3 and 7
                    // give "3,7".
                    if (rets != null)  {
                        StringBuffer sb = new StringBuffer();
                        for (OrderSettleResponse.GoodsDisplay goods : rets) {
                            sb.append(goods.getGoodsId()).append(",");
                        }
                        if (sb.length() > 0) {
                            sb.setLength(sb.length() - 1);
                        }
                        skipGoodsId = sb.toString();
                    }

                    // Each successful settle replaces the adapter with the new goods list.
                    adapter = new ConfirmOrderAdapter(CreateOrderActivity.this, rets);
                    goodsListView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();

                }
            }
        }, new MyResponseErrorListener(this) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
            }
        });

        executeRequest(apiRequest);
    }

    /**
     * 订单生成
     *
     * @param key
     * @param remark
     * @param type
     * @param property
     * @param num
     */
    private void createOrder(String key, String remark, int type, String property, int num) {
        UserRole role = AppApplication.getCurrentUserRole(bindIid);
        long rid = role.getId();

        OrderCreateParam request = new OrderCreateParam();
        request.setIid(role.getInterestId());
        request.setRid(rid);
        request.setKey(key);

        // Name and phone are sent only when non-empty; the plain-text address shape stores "" for
        // both, so they are left out.
        if (!TextUtils.isEmpty(buyerName)) {
            request.setName(buyerName);
        }

        if (!TextUtils.isEmpty(mobileNumber)) {
            request.setPhone(mobileNumber);
        }
        // The parts may be "" (plain-text shape), real values, or null after a failed JSON parse.
        request.setAddress(addressProvince, addressCity, addressCounty, addressDetail);
        request.setRemark(remark);
        request.setCouponId(couponId);
        // Combines rid with the current time in milliseconds, so every submit carries a different
        // value.
        request.setRidKey(rid, System.currentTimeMillis());
        request.setType(type);
        if (!TextUtils.isEmpty(property)) {
            request.setProperty(property);
        }

        if (num > 0) {
            request.setNum(num);
        }

        ApiRequest apiRequest = new ApiRequest(request, new MyResponseListener<OrderCreateResponse>(this, false) {
            @Override
            public void onResponse(OrderCreateResponse response) {
                super.onResponse(response);

                if (response.isSuccess()) {
                    // The new order id replaces any earlier one. RESULT_OK is set right away, so
                    // the caller sees an order even if payment later fails.
                    orderId = response.getRet();
                    setResult(RESULT_OK);
                    String remark = etMessage.getText().toString();
                    if (cbAlipay.isChecked()) {
                        aliPayOrderCreate(orderId, remark);
                    } else {
                        createWeixinPayOrder(orderId, remark);
                    }

                } else {
                    // On a failed response only the progress is dismissed and the screen stays
                    // open for another try.
                    dismissProgress();
                }
            }
        }, new MyResponseErrorListener(this) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
            }
        });

        executeRequest(apiRequest);
    }
    /**
     * Requests the Alipay order string for an order id, which goes in as both gid and session.
     * Success hands the returned string to aliPay; a failed response or a network error sends the
     * user to the waiting-for-pay detail.
     */
    private void aliPayOrderCreate(String id, String remark) {
        AlipayOrderCreateParam request = new AlipayOrderCreateParam();

        request.setIid(AppApplication.getCurrentUserRole(bindIid).getInterestId());
        request.setRid(AppApplication.getCurrentUserRole(bindIid).getId());
        request.setGid(id);
        request.setPhone(mobileNumber);
        request.setMessage(remark);
        request.setSession(id);


        ApiRequest apiRequest = new ApiRequest(request, new MyResponseListener<AlipayOrderCreateResponse>(this, false) {
            @Override
            public void onResponse(AlipayOrderCreateResponse response) {
                super.onResponse(response);

                if (response.isSuccess()) {
                    setResult(RESULT_OK);
                    aliPay(response.getRet());
                }else {
                    dismissProgress();
                    toOrderDetailsWaitingForPay();
                }
            }
        }, new MyResponseErrorListener(this) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                // 跳转到待支付详细
                toOrderDetailsWaitingForPay();
            }
        });

        executeRequest(apiRequest);
    }

    /**
     * Same flow as aliPayOrderCreate, but the response's ret1, ret, timestamp and sign feed
     * weixinPay as partner id, prepay id, timestamp and sign.
     */
    private void createWeixinPayOrder(String id, String remark) {
        WeixinPayOrderCreateParam request = new WeixinPayOrderCreateParam();

        UserRole role = AppApplication.getCurrentUserRole(bindIid);

        request.setIid(role.getInterestId());
        request.setRid(role.getId());
        request.setGid(id);
        request.setPhone(mobileNumber);
        request.setMessage(remark);
        request.setSession(id);

        ApiRequest apiRequest = new ApiRequest(request, new MyResponseListener<WeixinPayOrderCreateResponse>(this, false) {
            @Override
            public void onResponse(WeixinPayOrderCreateResponse response) {
                super.onResponse(response);

                if (response.isSuccess()) {
                    setResult(RESULT_OK);
                    weixinPay(response.getRet1(), response.getRet(), response.getTimestamp(), response.getSign());
                }else {
                    dismissProgress();
                    toOrderDetailsWaitingForPay();
                }
            }
        }, new MyResponseErrorListener(this) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                // 跳转到待支付详细
                toOrderDetailsWaitingForPay();
            }
        });

        executeRequest(apiRequest);
    }


    /**
     * Sends status 10 for orderId after a successful payment. Both the response and the error path
     * continue to the waiting-for-delivery detail, because the response's success flag is not
     * checked.
     */
    private void updateOrderStatus() {
        UpdateOrderStatusParam request = new UpdateOrderStatusParam();

        UserRole role = AppApplication.getCurrentUserRole(bindIid);

        request.setIid(role.getInterestId());
        request.setRid(role.getId());
        request.setId(orderId);
        request.setStatus(10);

        ApiRequest apiRequest = new ApiRequest(request, new MyResponseListener<UpdateOrderStatusResponse>(this) {
            @Override
            public void onResponse(UpdateOrderStatusResponse response) {
                super.onResponse(response);
                // 跳转到待发货详细
                toOrderDetailsWaitingForDelivery();
            }
        }, new MyResponseErrorListener(this) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                // 待发货详细
                toOrderDetailsWaitingForDelivery();
            }
        });

        executeRequest(apiRequest);
    }

    /**
     * Always increments the waiting-for-pay count. Types 1 to 3 open the order detail by parsing
     * orderId as a long; type 4 only finishes and returns to its caller.
     */
    private void toOrderDetailsWaitingForPay() {
        OrderUtils.orderWaitPayCountAdd();
        if (type != 4) {
            startActivity(OrderDetailActivity.newIntent(this,
                    AppApplication.getCurrentUserRole(bindIid).getInterestId(),
                    AppApplication.getCurrentUserRole(bindIid).getId(),
                    Long.valueOf(orderId)));
        }
        finish();
    }

    private void toOrderDetailsWaitingForDelivery() {
        if (type != 4) {
            startActivity(OrderDetailActivity.newIntent(this,
                    AppApplication.getCurrentUserRole(bindIid).getInterestId(),
                    AppApplication.getCurrentUserRole(bindIid).getId(),
                    Long.valueOf(orderId)));
        }
        finish();
    }

    /**
     * PayTask.pay blocks, so it runs in doInBackground, while onPostExecute handles the status
     * string on the main thread. "9000" sets the pay-success result and updates the order status.
     * "8000" only shows a toast and navigates nowhere. Any other value shows a failure toast and
     * opens the waiting-for-pay detail.
     */
    private void aliPay(final String info) {
        BaseUtils.executeAsyncTask(alipayAsyncTask = new AsyncTask<Object, Object, String>() {

            @Override
            protected String doInBackground(Object... params) {
                PayTask alipay = new PayTask(CreateOrderActivity.this);
                // 调用支付接口
                String result = alipay.pay(info, true);
                return result;
            }

            @Override
            protected void onPostExecute(String result) {
                // 实例化支付返回对象
                PayResult payResult = new PayResult(result);
                String resultStatus = payResult.getResultStatus();
                // 判断resultStatus 为9000则代表支付成功
                if (TextUtils.equals(resultStatus, "9000")) {
                    setResultOkOnPaySuccess();
                    updateOrderStatus();
                } else {
                    // “8000”代表支付结果还在等待确认
                    if (TextUtils.equals(resultStatus, "8000")) {
                        Toast.makeText(CreateOrderActivity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();
                    } else {
                        // 其他值判断为支付失败
                        Toast.makeText(CreateOrderActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                        dismissProgress();
                        toOrderDetailsWaitingForPay();
                    }
                }
            }
        });
    }

    /**
     * The callback is registered before payReq, so the result can reach call(). The flag set
     * afterwards makes onResume check the outcome when the user comes back.
     */
    private void weixinPay(String partnerId, String prepayId, String timestamp, String sign) {
        WeixinPayUtils wechatUtils = new WeixinPayUtils();
        WeixinShareUtils.getInstance().setPayCallBack(this);
        wechatUtils.payReq(null, null, partnerId, prepayId, timestamp, sign);
        alreadyGoToWeixinPay = true;
    }

    @Override
    public void call(int code) {
        dismissProgress();
        if (code == 0) {
            isWeixinPaySuccess = true;
            setResultOkOnPaySuccess();
        }
    }

    /**
     * Result code 100 with "order_id" replaces the RESULT_OK set earlier, so the caller can tell a
     * paid order from one that was only created.
     */
    private void setResultOkOnPaySuccess() {
        Intent data = new Intent();
        data.putExtra("order_id", orderId);
        setResult(100, data);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 returns an address, which goes through fillAddress. Request code 2
        // returns a coupon, whose effect is shown locally with the discount capped at orderPrice
        // and the price floored at zero. For example, with orderPrice 30 and a 50 coupon the
        // display shows a 30 discount and a price of 0; with orderPrice 80 it shows 50 and 30.
        // Only couponId reaches the server.
        switch (requestCode) {
            // 选择收货地址
            case 1:
                if (resultCode == RESULT_OK) {
                    AddressListResponse.Address address = ChooseAddressActivity.getResultAddress(data);
                    fillAddress(address.getId(), address.getName(), address.getMobile(), address.getAddress());
                }
                break;

            case 2:
                if (resultCode == RESULT_OK) {
                    OrderSettleResponse.Coupons coupon = UsableCouponActivity.getResultCoupon(data);
                    couponId = String.valueOf(coupon.getId());
                    tvCouponCancel.setVisibility(View.VISIBLE);
                    tvCoupon.setText("(" + coupon.getName() + ")");

                    tvDiscount.setText("-\u00A5 " + FloatUtils.priceFormat(
                            coupon.getMinusPrice() <= orderPrice ? coupon.getMinusPrice() : orderPrice, FloatUtils.PriceFormat.ZERO_POINT_ZERO_ZERO));
                    tvPrice.setText("\u00A5 " + FloatUtils.priceFormat(
                            orderPrice - coupon.getMinusPrice() >= 0 ? orderPrice - coupon.getMinusPrice()
                                    : 0, FloatUtils.PriceFormat.ZERO_POINT_ZERO_ZERO));
                }

                break;

        }
    }

    @Override
    protected void onDestroy() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }


        if (alipayAsyncTask != null) {
            alipayAsyncTask.cancel(true);
        }

        WeixinShareUtils.getInstance().setPayCallBack(null);

        super.onDestroy();
    }

}
