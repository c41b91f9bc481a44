/*
 * Shows the membership cards an interest offers as swipeable pages, lets the user pick one
 * recharge rule of the shown card, then creates a paid order and hands it to WeChat Pay or Alipay.
 * onCreate loads the cards (getVipCardData then setData) and, separately, a distribution key used
 * when sharing. Swiping a page swaps the card, description, privileges and rules that the grids
 * and the confirm button read from shared fields. The confirm button may first route through
 * EditVipInfoActivity (onActivityResult), then createOrder leads to pay and one of the two pay
 * channels. Every pay outcome ends in payResultAction, which opens the order detail and closes
 * this screen.
 */
package com.zenvolio.app.module.base.integral.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.zenvolio.app.R;
import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.config.Url;
import com.zenvolio.app.module.base.integral.bean.RechargeRule;
import com.zenvolio.app.module.base.integral.bean.VipCard;
import com.zenvolio.app.module.base.integral.bean.VipPrivilegeBean;
import com.zenvolio.app.module.outdoors.activity.OutdoorOrderDetailActivity;
import com.zenvolio.app.network.restful.api.request.integral.BuyVipResponse;
import com.zenvolio.app.network.restful.api.request.order.PayOrderCreateResponse;
import com.zenvolio.app.util.common.PayResult;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.bean.CommonCard;
import com.zenvolio.core.image.glide.transformation.RoundedCornersTransformation;
import com.zenvolio.core.image.glide.transformation.TransformationUtils;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.ApiResponse;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.network.restful.api.request.account.ShareDistrKeyResponse;
import com.zenvolio.core.network.restful.api.request.account.UserRole;
import com.zenvolio.core.openapi.wechat.PayCallback;
import com.zenvolio.core.openapi.wechat.WeixinPayUtils;
import com.zenvolio.core.openapi.wechat.WeixinShareUtils;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.DeviceUtils;
import com.zenvolio.core.util.LogUtils;
import com.zenvolio.core.util.MyGsonUtils;
import com.zenvolio.core.util.share.ShareDialogManager;
import com.zenvolio.core.view.MyGridView;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements PayCallback so the WeChat result reaches call(int); weixinPay registers this instance
 * and onDestroy clears the registration.
 */
public class BuyVipActivity extends AppBarActivity implements PayCallback {
    /**
     * Request code for EditVipInfoActivity; onActivityResult only acts on results carrying this
     * code.
     */
    private static int VIP_INFO_CODE = 17;
    private ViewPager vp_pager;
    private MyGridView vipPrivilege, vipRules;
    private TextView tv_wu_buy_vip;
    private ScrollView sv_buy_vip;
    private LinearLayout ll_buy_vip;
    private VipPrivilegeAdapter vipPrivilegeAdapter;
    private VipRulesAdapter vipRulesAdapter;
    /**
     * Card of the page now shown, set to the first card by setData and then by onPageSelected; it
     * stays null until the card list loads, so the share button and the confirm button check it.
     */
    private VipCard card;
    /**
     * The one selected recharge rule; picking another rule clears the old one's flag, and a page
     * change drops it entirely.
     */
    private RechargeRule rule;
    /**
     * Full card list from the server, in the same order as views, so one pager position indexes
     * both.
     */
    private List<VipCard> data;
    /**
     * Rules of the current card; it is the card's own list, so select flags set on its items stay
     * on those objects.
     */
    private List<RechargeRule> rules;
    private List<VipPrivilegeBean> privilegeBeens;
    private TextView vipDesc;
    /**
     * 2 means WeChat and 1 means Alipay, as pay() reads it; createOrder overwrites it before each
     * order request.
     */
    private int payType = 2;
    private RadioButton wechatRdt, aliPayRdt;
    /**
     * isWeixinPaySuccess is set only by call(0); alreadyGoToWeixinPay is set once WeChat has been
     * launched, and makes onResume schedule a failure check.
     */
    private boolean isWeixinPaySuccess, alreadyGoToWeixinPay;
    /**
     * Zero until an order response arrives; payResultAction does nothing while it is zero.
     */
    private long orderId;
    private Handler handler;
    /**
     * Held so onDestroy can cancel a running Alipay task.
     */
    private AsyncTask alipayAsyncTask;
    /**
     * One inflated card view per VipCard, built once in setData and handed out by pagerAdapter.
     */
    private List<View> views = new ArrayList<>();
    /**
     * infos and phone come back from EditVipInfoActivity; a non-empty infos lets the confirm
     * button skip that screen.
     */
    private String infos;
    private String phone;
    private RoundedCornersTransformation transformation;
    /**
     * Empty until loadDistributionKey succeeds; countDistrShare does nothing while it is empty,
     * and the share payload sends it as is.
     */
    private String distrKey = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_buy_vip);
        setAppBarRightIcon(R.drawable.appbar_icon_share);
        setAppBarTitle("会员中心");
        // initView has to run first because setData, reached from getVipCardData, uses the pager,
        // adapters and vipDesc it sets up.
        initView();
        getVipCardData();
        loadDistributionKey();
    }

    private void initView() {
        vp_pager = (ViewPager) findViewById(R.id.vp_pager);
        vipPrivilege = (MyGridView) findViewById(R.id.vipPrivilege);
        vipRules = (MyGridView) findViewById(R.id.vipRules);
        tv_wu_buy_vip = (TextView) findViewById(R.id.tv_wu_buy_vip);
        sv_buy_vip = (ScrollView) findViewById(R.id.sv_buy_vip);
        ll_buy_vip = (LinearLayout) findViewById(R.id.ll_buy_vip);
        // Tapping a rule flips its flag; when that selects it, the previously selected rule is
        // cleared, so selecting A then B leaves only B flagged and rule pointing at B.
        vipRules.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                RechargeRule rule2 = (RechargeRule) parent.getItemAtPosition(position);
                if (rule2 != null) {
                    rule2.setSelect(!rule2.isSelect());
                    if (rule2.isSelect()) {
                        // The identity check keeps the flag on a rule that was tapped while
                        // already held in rule.
                        if (rule2 != rule && rule != null) {
                            rule.setSelect(false);
                        }
                        rule = rule2;
                    }
                    // Redraw so each item's background follows its select flag.
                    vipRulesAdapter.notifyDataSetChanged();
                }
            }
        });
        vipDesc = (TextView) findViewById(R.id.vipDesc);
        findViewById(R.id.vipDescActionTv).setOnClickListener(this);
        vipPrivilegeAdapter = new VipPrivilegeAdapter();
        vipRulesAdapter = new VipRulesAdapter();
        vipPrivilege.setAdapter(vipPrivilegeAdapter);
        vipRules.setAdapter(vipRulesAdapter);

        // Pages are scaled by ScalePageTransformer as they move; true draws them in reverse order.
        vp_pager.setPageTransformer(true, new ScalePageTransformer());
        vp_pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // A rule belongs to the card it came from, so leaving that card clears both the
                // flag and the field; coming back shows no highlight.
                if (rule != null) {
                    rule.setSelect(false);
                    rule = null;
                }
                // Guards against a page event before the list has loaded or past its end.
                if (data!=null&&data.size()>position) {
                    card = data.get(position);
                    vipDesc.setText(data.get(position).getConf().getWeal_desc());
                    // vip_welfare holds JSON text parsed into privileges; a null or empty result
                    // is stored unchanged by filterVipPrivilege and the grid shows no items.
                    List<VipPrivilegeBean> vipPrivilegeBeenList = MyGsonUtils.fromJson(data.get(position).getConf().getVip_welfare(), new TypeToken<List<VipPrivilegeBean>>(){}.getType());
                    filterVipPrivilege(vipPrivilegeBeenList);
                    rules = data.get(position).getRules();
                    vipPrivilegeAdapter.notifyDataSetChanged();
                    vipRulesAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        wechatRdt = (RadioButton) findViewById(R.id.wechatRdt);
        aliPayRdt = (RadioButton) findViewById(R.id.alipayRdt);
        findViewById(R.id.pay_weixin).setOnClickListener(this);
        findViewById(R.id.pay_ali).setOnClickListener(this);
        findViewById(R.id.okBtn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The two pay rows check one radio and uncheck the other, keeping the choice exclusive.
        switch (v.getId()) {
            case R.id.pay_ali:
                aliPayRdt.setChecked(true);
                wechatRdt.setChecked(false);
                break;
            case R.id.pay_weixin:
                aliPayRdt.setChecked(false);
                wechatRdt.setChecked(true);
                break;
            // Passes the current card's description text to the detail screen.
            case R.id.vipDescActionTv:
                Intent intent = new Intent(this, VipDescActivity.class);
                intent.putExtra("vipDesc", vipDesc.getText().toString());
                startActivity(intent);
                break;
            case R.id.okBtn:
                // Confirm flow: no rule shows a toast; a card whose infos config is neither empty
                // nor "[]" and whose member info is not yet filled goes to the form; otherwise the
                // order is created. Example: infos config "[]" leads straight to createOrder.
                if (rule == null) {
                    BaseUtils.showToast(this, "请选择您要购买的会员类型");
                    return;
                }else if (card != null && (!TextUtils.isEmpty(card.getConf().getInfos()) && !card.getConf().getInfos().equals("[]")&& TextUtils.isEmpty(infos))) {
                    // The card needs member info first; the order is created once it comes back
                    Intent intent2 = new Intent(this, EditVipInfoActivity.class);
                    intent2.putExtra("club_desc", card.getConf().getInfos());
                    startActivityForResult(intent2, VIP_INFO_CODE);
                } else if (rule!=null &&(!TextUtils.isEmpty(infos)||(TextUtils.isEmpty(card.getConf().getInfos())||card.getConf().getInfos().equals("[]")))) {
                    if (aliPayRdt.isChecked()) {
                        createOrder(5, 1, rule.getRuleId(), phone);
                    } else {
                        createOrder(5, 2, rule.getRuleId(), phone);
                    }
                }
                break;
            default:
                super.onClick(v);

        }
    }

    /**
     * Stores payType in the field before sending, so pay() can pick the channel when the response
     * arrives; keys carries the chosen rule's id and the role id comes from the current user role
     * for bindIid.
     */
    private void createOrder(int orderType, int payType, String keys, String phone) {
        this.payType = payType;
        ApiParam params = new ApiParam();
        params.setUrl(Url.ORDER_CREATE_WITH_PAY_PARAMS);
        params.setResponseClazz(PayOrderCreateResponse.class);
        params.putParam("iid", bindIid);
        params.putParam("orderType", orderType);
        params.putParam("rid", AppApplication.getCurrentUserRole(bindIid).getId());
        // Raw offset in milliseconds from UTC, ignoring daylight saving; for UTC+8 this is
        // 28800000.
        params.putParam("timeZone", TimeZone.getDefault().getRawOffset());
        params.putParam("keys", keys);
        params.putParam("payType", payType);
        params.putParam("phone", phone);
        Map<String, Object> infoMap = new HashMap<>();
        infoMap.put("infos", infos);
        // infos is wrapped in a map under the key "infos" and sent as JSON text.
        params.putParam("info", MyGsonUtils.toJson(infoMap));
        executeRequest(new ApiRequest(params, new MyResponseListener<PayOrderCreateResponse>(this) {
            @Override
            public void onResponse(PayOrderCreateResponse response) {
                super.onResponse(response);
                // Only a successful response goes on to payment; other outcomes stop at the base
                // listener's handling.
                if (response.isSuccess()) {
                    pay(response);
                }
            }
        }, new MyResponseErrorListener(this) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
            }
        }));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The 500 ms delay gives the WeChat callback time to reach call() and set the flag before
        // this check runs.
        if (alreadyGoToWeixinPay) {
            if (handler == null) {
                handler = new Handler();
            }
            // Back from WeChat without a success callback: treat the payment as failed
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The flag is read when the runnable runs, not when it is posted, so a
                    // callback arriving within the delay wins.
                    if (!isWeixinPaySuccess) {
                        payResultAction(false);
                    }
                }
            }, 500);
        }
    }

    @Override
    protected void onDestroy() {
        // Stops a pending Alipay task so onPostExecute does not run against this screen after it
        // is gone.
        if (alipayAsyncTask != null) {
            alipayAsyncTask.cancel(true);
        }
        // Clears the pay callback on the shared WeixinShareUtils instance so it no longer refers
        // to this activity.
        WeixinShareUtils.getInstance().setPayCallBack(null);
        super.onDestroy();
    }

    @Override
    public void onAppBarRightClick() {
        super.onAppBarRightClick();
        // Nothing to share until a card is loaded; the local card below shadows the field, so the
        // field is reached through this.card.
        if (card ==null)return;

        CommonCard card = new CommonCard();
        card.setCardType(0);
        card.setCardTitle("购买会员卡");
        card.setCardDescr("享受" + BaseUtils.getApplicationName(BuyVipActivity.this) + "的相关优惠，快来开通吧！");
        // card_url holds JSON for CardStyle; only the "default" and "customImg" types give the
        // shared card an image, taken from value.
        CardStyle cardStyle = MyGsonUtils.fromJson(this.card.getConf().getCard_url(), CardStyle.class);
        if (cardStyle != null && !TextUtils.isEmpty(cardStyle.getType()) && (cardStyle.getType().equals("default") || cardStyle.getType().equals("customImg"))) {
            card.setCardImage(cardStyle.getValue());
        }

        // The click payload nests p as a JSON string, not an object; distrKey is empty if the key
        // request has not finished.
        JSONObject cardClickObject = new JSONObject();
        JSONObject cardClickPObject = new JSONObject();
        try {
            cardClickPObject.put("iid", getBindIid());
            cardClickObject.put("aid", 66);
            cardClickObject.put("p", cardClickPObject.toString());
            cardClickObject.put("distrKey", distrKey);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        card.setCardClick(cardClickObject.toString());

        // A share is counted only when the share callback reports success.
        WeixinShareUtils.getInstance().setCallback(new WeixinShareUtils.Callback() {
            @Override
            public void onSuccess() {
                countDistrShare();
            }

            @Override
            public void onFailure() {
            }
        });
        ShareDialogManager.getShareDialog().show(BuyVipActivity.this, card, false);
    }

    /**
     * Fetches the distribution key for the current user role's interest and role ids.
     */
    private void loadDistributionKey() {
        ApiParam params = new ApiParam(BaseApplication.getAccessToken());
        params.setUrl(com.zenvolio.core.config.Url.SALE_MARK);
        params.setResponseClazz(ShareDistrKeyResponse.class);
        UserRole ur = BaseApplication.getCurrentUserRole(getBindIid());
        params.putParam("iid", ur.getInterestId());
        params.putParam("rid", ur.getId());
        executeRequest(new ApiRequest(params, new MyResponseListener<ShareDistrKeyResponse>(this) {
            @Override
            public void onResponse(ShareDistrKeyResponse response) {
                super.onResponse(response);
                if (response.isSuccess()) {
                    // A missing key is stored as an empty string so countDistrShare's length check
                    // works without a null test.
                    distrKey = response.getData() == null ? "" : response.getData();
                }
            }
        }, new MyResponseErrorListener(this) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
            }
        }));
    }

    /**
     * Reports a successful share for the current card; it needs distrKey and a loaded card, and
     * its response is not used beyond the base listener.
     */
    private void countDistrShare() {
        if (distrKey.length() <= 0) return;
        ApiParam params = new ApiParam(BaseApplication.getAccessToken());
        params.setUrl(com.zenvolio.core.config.Url.COUNT_SALE_SHARE);
        params.setResponseClazz(ApiResponse.class);
        UserRole ur = BaseApplication.getCurrentUserRole(getBindIid());
        params.putParam("iid", ur.getInterestId());
        params.putParam("rid", ur.getId());
        params.putParam("dataType", 101);
        // dataId is the shown card's conf id, so the share counts against that card.
        params.putParam("dataId", card.getConf().getId());
        params.putParam("multiDisKey", distrKey);
        executeRequest(new ApiRequest(params, new MyResponseListener<ApiResponse>(this, false) {
            @Override
            public void onResponse(ApiResponse response) {
                super.onResponse(response);
            }
        }, new MyResponseErrorListener(this, false) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
            }
        }), false);
    }

    /**
     * orderId is stored first because payResultAction ignores a zero id; a payType other than 1 or
     * 2 starts no payment.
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
     * The callback is registered before the request is sent, and the launch flag is set after, so
     * a return to this screen triggers the onResume check.
     */
    private void weixinPay(String ret1, String ret, String timestamp, String sign) {
        WeixinPayUtils payUtils = new WeixinPayUtils();
        WeixinShareUtils.getInstance().setPayCallBack(this);
        payUtils.payReq(null, null, ret1, ret, timestamp, sign);
        alreadyGoToWeixinPay = true;
    }

    /**
     * Both outcomes set RESULT_OK; only success adds count=1, which is how a caller can tell them
     * apart. Either way the order detail opens and this screen finishes.
     */
    private void payResultAction(boolean success) {
        if (orderId != 0) {
            if (success) {
                BaseUtils.showToast(this, "支付成功");
                Intent intent = new Intent();
                intent.putExtra("count", 1);
                setResult(RESULT_OK, intent);
            } else {
                // Failure still opens the order detail, where the unpaid order can be seen.
                setResult(RESULT_OK);
                BaseUtils.showToast(this, "支付失败");
            }
            startActivity(OutdoorOrderDetailActivity.newIntent(this, AppApplication.getCurrentUserRole(getBindIid()).getId(), bindIid, orderId));
            finish();
        }
    }

    /**
     * PayTask.pay blocks, so it runs in doInBackground; onPostExecute reads the status on the main
     * thread.
     */
    private void aliPay(final String orderInfo) {
        BaseUtils.executeAsyncTask(alipayAsyncTask = new AsyncTask<Object, Object, String>() {
            @Override
            protected String doInBackground(Object... params) {
                return new PayTask(BuyVipActivity.this).pay(orderInfo, true);
            }

            @Override
            protected void onPostExecute(String result) {
                PayResult payResult = new PayResult(result);
                String resultStatus = payResult.getResultStatus();
                // Status 9000 is treated as success; 8000 only shows a toast and leaves the screen
                // open; any other status counts as failure.
                if (TextUtils.equals(resultStatus, "9000")) {
                    payResultAction(true);
                } else if (TextUtils.equals(resultStatus, "8000")) {
                    Toast.makeText(BuyVipActivity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(BuyVipActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                    dismissProgress();
                    payResultAction(false);
                }
            }
        });

    }

    /**
     * Only code 0 counts as success; for other codes the flag stays false, so the onResume check
     * reports failure.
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
     * The form returns infos and phone; with a rule selected and infos filled the order is created
     * at once, so no second tap is needed.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == VIP_INFO_CODE && resultCode == RESULT_OK && data != null) {
            infos = data.getStringExtra("club_desc");
            phone = data.getStringExtra("phone");
            // If the form returns empty infos nothing is sent, and the next confirm opens the form
            // again.
            if (rule != null && !TextUtils.isEmpty(infos)) {
                if (aliPayRdt.isChecked()) {
                    createOrder(5, 1, rule.getRuleId(), phone);
                } else {
                    createOrder(5, 2, rule.getRuleId(), phone);
                }
            }
        }
    }


    /**
     * Shows the filtered privileges; an icon is picked by type minus one, so type 3 uses icons[2],
     * and types outside 1 to 7 set no icon.
     */
    class VipPrivilegeAdapter extends BaseAdapter {
        int[] icons = {R.drawable.vip_icon_discount, R.drawable.vip_icon_birthday, R.drawable.vip_icon_reduce,
                R.drawable.vip_icon_ticket, R.drawable.vip_icon_integral, R.drawable.vip_icon_prerogative, R.drawable.vip_icon_gift};

        @Override
        public int getCount() {
            if (privilegeBeens != null) {
                return privilegeBeens.size();
            }
            return 0;
        }

        @Override
        public Object getItem(int position) {
            return privilegeBeens.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v;
            if (convertView == null) {
                v = layoutInflater.inflate(R.layout.item_vip_privilege, parent, false);
            } else {
                v = convertView;
            }

            ImageView iconIv = (ImageView) v.findViewById(R.id.iv);
            TextView titleTv = (TextView) v.findViewById(R.id.titleTv);
            TextView subTitleTv = (TextView) v.findViewById(R.id.subTitleTv);

            VipPrivilegeBean privilegeBean = privilegeBeens.get(position);
            titleTv.setText(privilegeBean.getTitle());
            subTitleTv.setText(privilegeBean.getSub_title());
            // Privilege types are 1-based
            if (privilegeBean.getType() > 0 && icons.length > privilegeBean.getType() - 1) {
                iconIv.setImageResource(icons[privilegeBean.getType() - 1]);
            }

            LogUtils.e(TAG, privilegeBean.getIcon());

            return v;
        }
    }

    /**
     * Shows each rule's price and duration: is_lifelong equal to 1 shows the lifetime text,
     * otherwise target_num months.
     */
    class VipRulesAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            if (rules != null) {
                return rules.size();
            }
            return 0;
        }

        @Override
        public Object getItem(int position) {
            return rules.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v;
            if (convertView == null) {
                v = layoutInflater.inflate(R.layout.item_vip_rule, parent, false);
            } else {
                v = convertView;
            }
            TextView costTv = (TextView) v.findViewById(R.id.costTv);
            TextView timeTv = (TextView) v.findViewById(R.id.timeTv);
            RechargeRule rule = rules.get(position);
            costTv.setText("¥ " + rule.getPrice());
            if (rule.getIs_lifelong() == 1) {
                timeTv.setText("终身使用");
            } else {
                timeTv.setText("可用" + rule.getTarget_num() + "月");
            }
            View itemRoot = v.findViewById(R.id.itemRoot);
            // Both branches set a background, so a recycled view never keeps an old highlight.
            if (rule.isSelect()) {
                itemRoot.setBackgroundResource(R.drawable.blue_shape_box_rounded_corners_4px);
            }else itemRoot.setBackgroundResource(R.drawable.gray_shape_box_rounded_corners_4px);
            return v;
        }
    }

    // Keeps only the enabled privileges
    private void filterVipPrivilege(List<VipPrivilegeBean> vipPrivilegeBeens) {
        // Entries with status 0 are dropped into a new list; null or empty input is stored as it
        // is.
        if (vipPrivilegeBeens != null && vipPrivilegeBeens.size() > 0) {
            privilegeBeens = new ArrayList<>();

            for (VipPrivilegeBean beanSon : vipPrivilegeBeens) {
                if (beanSon.getStatus() != 0) {
                    privilegeBeens.add(beanSon);
                }
            }
        } else privilegeBeens = vipPrivilegeBeens;
    }

    /**
     * Loads the cards for bindIid; only a successful response reaches setData.
     */
    private void getVipCardData() {
        ApiParam params = new ApiParam(AppApplication.getAccessToken());
        params.setUrl(Url.VIP_GET_BUY_CARD);
        params.setResponseClazz(BuyVipResponse.class);
        params.putParam("iid", bindIid);
        executeRequest(new ApiRequest(params, new MyResponseListener<BuyVipResponse>(this) {
            @Override
            public void onResponse(BuyVipResponse response) {
                super.onResponse(response);
                if (response.isSuccess()) {
                    setData(response.getData());
                }
            }
        }, new MyResponseErrorListener(this) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
            }
        }), true);
    }

    /**
     * Each call appends to views, one view per card; the share icon is shown only when at least
     * one card exists.
     */
    private void setData(List<VipCard> data) {
        this.data = data;
        if (data != null && data.size() > 0) {
            setAppBarRightIconVisible(true);
        } else setAppBarRightIconVisible(false);

        // One shared transformation rounds every card image with a 5.3 dp corner.
        transformation = new RoundedCornersTransformation(Glide.get(this).getBitmapPool(),
                DeviceUtils.dip2px(5.3f), TransformationUtils.CornerType.ALL);
        // The null check sits in the loop condition, so a null list builds no views.
        for (int i = 0; data != null && i < data.size(); i++) {
            VipCard card = data.get(i);
            CardStyle cardStyle = MyGsonUtils.fromJson(card.getConf().getCard_url(), CardStyle.class);
            View v = layoutInflater.inflate(R.layout.item_vip_card, null, false);
            ImageView imageIv = (ImageView) v.findViewById(R.id.cardIv);
            TextView titleTv = (TextView) v.findViewById(R.id.vipTitleTv);
            TextView rateTv = (TextView) v.findViewById(R.id.vipRateTv);
            ImageView logoIv = (ImageView) v.findViewById(R.id.cardLogoIv);
            titleTv.setText(card.getConf().getLevel_title());

            // A rebate below 10 is shown; 10 or more leaves the text empty.
            if (card.getConf().getRebate() < 10) {
                rateTv.setText("指定产品消费" + card.getConf().getRebate() + "折");
            } else {
                rateTv.setText("");
            }

            // default loads con as an image; customColor draws a rounded rectangle in the parsed
            // color; other types load value as an image; a missing style gets a gray rounded
            // rectangle.
            if (cardStyle != null && !TextUtils.isEmpty(cardStyle.getType())) {
                if (cardStyle.getType().equals("default")) {
                    Glide.with(this).load(cardStyle.getCon())
                            .placeholder(R.drawable.placeholder_rounded_corners_16px)
                            .bitmapTransform(transformation)
                            .into(imageIv);
                } else if (cardStyle.getType().equals("customColor")) {
                    // The color drawable is given to Glide as the placeholder, with the same
                    // rounding transformation as image cards.
                    GradientDrawable gd = new GradientDrawable();
                    gd.setColor(Color.parseColor(cardStyle.getValue()));
                    gd.setCornerRadius(15.900001f);
                    gd.setGradientType(GradientDrawable.RECTANGLE);
                    Glide.with(this).load("")
                            .placeholder(gd)
                            .bitmapTransform(transformation)
                            .into(imageIv);
                } else {
                    Glide.with(this)
                            .load(cardStyle.getValue())
                            .placeholder(R.drawable.placeholder_rounded_corners_16px)
                            .bitmapTransform(transformation)
                            .into(imageIv);
                }
            } else {
                GradientDrawable gd = new GradientDrawable();
                gd.setColor(getResources().getColor(R.color.gray1));
                gd.setCornerRadius(15.900001f);
                gd.setGradientType(GradientDrawable.RECTANGLE);
                Glide.with(this).load("")
                        .placeholder(gd)
                        .bitmapTransform(transformation)
                        .into(imageIv);
            }

            if (TextUtils.isEmpty(card.getConf().getCard_logo())) {
                logoIv.setVisibility(View.GONE);
            } else logoIv.setVisibility(View.GONE);

            views.add(v);
        }
        // Up to three pages each side stay attached; since all views exist already, the adapter
        // only attaches and detaches them.
        vp_pager.setOffscreenPageLimit(3);
        vp_pager.setAdapter(pagerAdapter);
        // Setting the adapter does not report page 0 as selected, so the first card's description,
        // privileges and rules are set here as onPageSelected would.
        if (data != null && data.size() > 0) {
            card = data.get(0);
            vipDesc.setText(data.get(0).getConf().getWeal_desc());
            List<VipPrivilegeBean> vipPrivilegeBeenList = MyGsonUtils.fromJson(data.get(0).getConf().getVip_welfare(), new TypeToken<List<VipPrivilegeBean>>(){}.getType());
            filterVipPrivilege(vipPrivilegeBeenList);
            rules = data.get(0).getRules();
            vipPrivilegeAdapter.notifyDataSetChanged();
            vipRulesAdapter.notifyDataSetChanged();
        } else {
            // With no cards, the scroll and buy areas hide and the empty text shows.
            sv_buy_vip.setVisibility(View.GONE);
            ll_buy_vip.setVisibility(View.GONE);
            tv_wu_buy_vip.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Serves the prebuilt views; instantiateItem returns the view itself, so isViewFromObject
     * compares by identity.
     */
    PagerAdapter pagerAdapter = new PagerAdapter() {
        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // A view is added only if it has no parent, so one already attached is not added
            // twice; height is fixed at 144.33 dp.
            if (views.get(position).getParent() == null) {
                container.addView(views.get(position), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        DeviceUtils.dip2px(144.33f)));
            }

            return views.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Detaches the view but keeps it in views for reuse.
            container.removeView(views.get(position));
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    };

    /**
     * Scales pages by distance from the center: within one page width the scale runs linearly from
     * 1 at the center to 0.85 at the edge, and beyond that stays 0.85.
     */
    class ScalePageTransformer implements ViewPager.PageTransformer {
        @Override
        public void transformPage(View page, float position) {

            if (position < -1) { // [-Infinity,-1)
                // This page is way off-screen to the left.
                page.setScaleX(0.85f);
                page.setScaleY(0.85f);
            } else if (position <= 0) { // [-1,0]
                // Example: position -0.5 gives 0.85 + 0.5 × 0.15 = 0.925.
                float scaleX = 0.85f + (1 + position) * (1 - 0.85f);
                float scaleY = 0.85f + (1 + position) * (1 - 0.85f);
                page.setScaleX(scaleX);
                page.setScaleY(scaleY);
            } else if (position <= 1) { // (0,1]
                // Example: position 0.2 gives 0.85 + 0.8 × 0.15 = 0.97.
                float scaleX = 0.85f + (1 - position) * (1 - 0.85f);
                float scaleY = 0.85f + (1 - position) * (1 - 0.85f);
                page.setScaleX(scaleX);
                page.setScaleY(scaleY);
            } else { // (1,+Infinity]
                // This page is way off-screen to the right.
                page.setScaleX(0.85f);
                page.setScaleY(0.85f);
            }

        }
    }

    /**
     * Gson target for the card_url JSON; its fields have no setters and are filled when parsed.
     * setData uses con for the default type and value otherwise, while sharing uses value.
     */
    class CardStyle {
        private String con;
        private String type;
        private String value;

        public String getCon() {
            return con;
        }

        public String getValue() {
            return value;
        }

        public String getType() {
            return type;
        }
    }
}
