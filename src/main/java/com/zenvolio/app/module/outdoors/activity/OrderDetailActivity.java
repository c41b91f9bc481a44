/*
 * Shows the registrations still awaiting payment for one event and lets the user pay for all of
 * them with Alipay or WeChat Pay. After payment it reports the result to the server. onCreate
 * reads the intent extras and calls loadData, which fills the list adapter, the total and the
 * comma-joined registration ids held in session; the confirm button then creates a server order
 * for that session. An Alipay result returns through PayHandler and a WeChat result through call.
 * A success in either path leads to updateOrderStatus, which sends at most three requests before
 * inGroupTalk opens the group chat or event page and the screen finishes with a paySuccess flag.
 */
package com.zenvolio.app.module.outdoors.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.zenvolio.app.R;
import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.module.outdoors.bean.ActivityInfo;
import com.zenvolio.app.network.restful.api.request.outdoors.ActivityGetJoinInfoParam;
import com.zenvolio.app.network.restful.api.request.outdoors.ActivityGetJoinInfoResponse;
import com.zenvolio.app.network.restful.api.request.outdoors.ActivityPaySuccessParam;
import com.zenvolio.app.network.restful.api.request.outdoors.JoinActivity;
import com.zenvolio.app.network.restful.api.request.pay.AliPayOrderParam;
import com.zenvolio.app.network.restful.api.request.pay.AliPayOrderResponse;
import com.zenvolio.app.network.restful.api.request.pay.WeChatOrderResponse;
import com.zenvolio.app.network.restful.api.request.pay.WeChatPayOrderParam;
import com.zenvolio.app.util.common.PayResult;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.chat.activity.ChatActivity;
import com.zenvolio.core.chat.bean.MessageGroupCreateResult;
import com.zenvolio.core.chat.util.ChatUtils;
import com.zenvolio.core.database.bean.MessageConversation;
import com.zenvolio.core.database.handler.ConversationHandler;
import com.zenvolio.core.database.handler.MessageHandler;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.ApiResponse;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.network.websocket.protocol.MetallicaMessage;
import com.zenvolio.core.network.websocket.socket.OnDataHandler;
import com.zenvolio.core.openapi.wechat.PayCallback;
import com.zenvolio.core.openapi.wechat.WeixinPayUtils;
import com.zenvolio.core.openapi.wechat.WeixinShareUtils;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.CommonTimeUtils;
import com.zenvolio.core.util.MyGsonUtils;
import com.zenvolio.core.view.dialog.TextDialog;

import java.text.NumberFormat;
import java.util.List;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered as the WeChat pay callback while a WeChat order is in progress, so the outcome
 * arrives in call. It also receives clicks for the two pay rows and the confirm button through
 * onClick.
 */
public class OrderDetailActivity extends AppBarActivity implements PayCallback {

    /**
     * onClick sets both radio buttons whenever a row is tapped, so only one is checked at a time.
     * The confirm button pays with Alipay when this one is checked and with WeChat in every other
     * case.
     */
    private RadioButton aliPayRdt;

    private RadioButton wechatRdt;

    private TextView totalPriceTv;

    private ImageView imageView;

    private ActivityInfo activityInfo;

    private TextView eventTitleTv;

    private TextView eventStartTimeTv;

    /**
     * Running sum of the parsed prices of every registration returned by loadData, shown with at
     * most two decimals. It is never reset, so it relies on loadData running once per activity.
     */
    private float totalPrice;

    /**
     * Registrations from the join-info request. This stays null until that response arrives, and
     * the adapter's getCount reports zero rows in that case.
     */
    private List<JoinActivity> joinActivities;

    /**
     * Message code for PayHandler that carries the Alipay result string from the background pay
     * thread.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_CHECK_FLAG = 2;

    /**
     * Created when the activity object is constructed, so it binds to the main thread's looper and
     * its messages and delayed runnables run on the UI thread.
     */
    private PayHandler payHandler = new PayHandler();

    /**
     * 报名记录id，以逗号分隔
     */
    private String session;

    /**
     * 报名活动id
     */
    private long gid;

    /**
     * Group chat channel id from the intent. When it is empty, inGroupTalk opens the event page
     * instead of a chat.
     */
    private String cid;

    /**
     * When this extra is 1, goToChatActivity pre-fills a random greeting in the chat.
     */
    private int sayHi;

    private OrderInfoAdapter adapter;

    /**
     * 防止订单状态提交失败，回调重试次数
     */
    private int retryCount;

    /**
     * Sent as the rid in the join-info request; it defaults to -1 when the intent lacks it.
     */
    private long uIds;

    /**
     * Kept in a field so the delayed runnable posted in createWeChatOrder can still reach it after
     * the response callback has returned.
     */
    private WeixinPayUtils weixinPayUtil;

    /**
     * The extras must be read before loadData, because the join-info request is built from gid and
     * uIds. Missing ids default to -1 and a missing sayhi defaults to 0.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        uIds = this.getIntent().getLongExtra("uids", -1);
        gid = this.getIntent().getLongExtra("gid", -1);
        cid = this.getIntent().getStringExtra("cid");
        sayHi = this.getIntent().getIntExtra("sayhi", 0);
        setContentView(R.layout.activity_order_deail);
        setAppBarTitle("缴纳报名费用");
        initView();
        loadData();
    }

    private void initView() {
        imageView = (ImageView) findViewById(R.id.img);
        totalPriceTv = (TextView) findViewById(R.id.pay_all);
        aliPayRdt = (RadioButton) findViewById(R.id.alipayRdt);
        wechatRdt = (RadioButton) findViewById(R.id.wechatRdt);
        eventTitleTv = (TextView) findViewById(R.id.event_title);
        eventStartTimeTv = (TextView) findViewById(R.id.event_start_time);

        // The WeChat row is hidden when the company interest id differs from the current role's
        // interest id, or when no WeChat merchant key string is configured. Its click listener is
        // still set below.
        if (BaseUtils.getCompanyInterestId(this) != AppApplication.getCurrentUserRole(bindIid).getInterestId() ||
                TextUtils.isEmpty(getString(R.string.weixin_mch_key))) {
            findViewById(R.id.pay_weixin).setVisibility(View.GONE);
        }
        findViewById(R.id.pay_ali).setOnClickListener(this);
        findViewById(R.id.pay_weixin).setOnClickListener(this);
        findViewById(R.id.okBtn).setOnClickListener(this);
        ListView listView = (ListView) findViewById(R.id.listView);
        adapter = new OrderInfoAdapter();
        listView.setAdapter(adapter);
    }

    /**
     * Back goes through the same confirmation dialog as the app bar icon instead of closing at
     * once.
     */
    @Override
    public void onBackPressed() {
        exitDialog();
    }

    private void exitDialog() {
        final TextDialog dialog = new TextDialog().create(this);
        dialog.setTitle("你确定取消订单支付列表?");
        dialog.addButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Confirming leaves with RESULT_OK but no data intent. The result therefore differs from
        // the paid case only by the missing paySuccess extra.
        dialog.addButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.leftIcon:
                exitDialog();
                break;
            case R.id.pay_ali:
                aliPayRdt.setChecked(true);
                wechatRdt.setChecked(false);
                break;
            case R.id.pay_weixin:
                aliPayRdt.setChecked(false);
                wechatRdt.setChecked(true);
                break;
            case R.id.okBtn:
                // Each new payment attempt restarts the status-report retry counter from zero. The
                // mobile argument is passed empty: the Alipay order then leaves the mobile field
                // unset, while the WeChat order sets it to the empty string.
                retryCount = 0;
                if (aliPayRdt.isChecked()) {
                    createAlipayOrder(gid, "", session, "activity");
                } else {
                    createWeChatOrder(gid, "", session, "activity");
                }
                break;
            default:
                super.onClick(view);
                break;
        }
    }

    /**
     * Fetches the registrations for activity gid and rid uIds. Any unsuccessful reply or network
     * error finishes the screen with RESULT_OK and no data.
     */
    private void loadData() {
        ActivityGetJoinInfoParam param = new ActivityGetJoinInfoParam(AppApplication.getAccessToken());
        param.setApiActivityId(gid);
        param.setApiRid(uIds);
        executeRequest(new ApiRequest<ActivityGetJoinInfoResponse>(param,
                new MyResponseListener<ActivityGetJoinInfoResponse>(this) {
                    @Override
                    public void onResponse(ActivityGetJoinInfoResponse response) {
                        super.onResponse(response);
                        if (response.isSuccess()) {
                            joinActivities = response.getJoinActivityList();
                            activityInfo = response.getActivityInfo();
                            StringBuilder sb = new StringBuilder();
                            if (joinActivities != null && joinActivities.size() > 0) {
                                updateView();
                                for (JoinActivity joinActivity : joinActivities) {
                                    // Each id is appended with a trailing comma, and the last
                                    // comma is trimmed after the loop, so ids 12 and 15 give
                                    // session "12,15". If the list is empty the loop never runs
                                    // and session stays null.
                                    sb.append(BaseUtils.opinionNullMold(joinActivity.getId()).longValue());
                                    sb.append(",");
                                    try {
                                        // A price that cannot be parsed is logged and left out of
                                        // the total, while its id still goes into session.
                                        float t = Float.valueOf(joinActivity.getPrice());
                                        totalPrice += t;
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                sb.setLength(sb.length() - 1);
                                session = sb.toString();
                            }
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                            // The default-locale number format rounds to two decimals and may add
                            // grouping. For example, a sum of 1234.567 shows as ¥1,234.57 and 42.5
                            // shows as ¥42.5.
                            NumberFormat nf = NumberFormat.getNumberInstance();
                            nf.setMaximumFractionDigits(2);
                            totalPriceTv.setText("¥" + nf.format(totalPrice));
                            if (activityInfo != null) {
                                eventTitleTv.setText(
                                        String.format("%s名称:%s", getString(R.string.company_event_name),
                                                activityInfo.getTitle()));
                            }
                        } else {
                            setResult(RESULT_OK);
                            finish();
                        }
                    }
                }, new MyResponseErrorListener(this) {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                super.onErrorResponse(volleyError);
                setResult(RESULT_OK);
                finish();
            }
        }));
    }

    /**
     * Called only when at least one registration came back. It loads the poster resized for the
     * thumbnail and writes the start time after passing it through opinionNullMold.
     */
    private void updateView() {
        if (activityInfo != null) {
            Glide.with(this).load(BaseUtils.transformImageUrl(activityInfo.getPoster(), 101.33f, 67.33f))
                    .placeholder(R.color.default_img).centerCrop().into(imageView);
            eventStartTimeTv.setText(String.format("开始时间：%s", CommonTimeUtils.formatTime2(
                            BaseUtils.opinionNullMold(activityInfo.getStartTime()).longValue())));
        }
    }

    /**
     * Asks the server for an Alipay order string covering every registration in session and hands
     * it to pay. Nothing happens if the activity details have not loaded yet, and a network error
     * only gets the listener's default handling.
     */
    public void createAlipayOrder(long gid, String type, String session, String channel) {
        /**
         * 创建订单
         */
        if (activityInfo == null) {
            return;
        }
        final AliPayOrderParam param = new AliPayOrderParam();
        param.setIid(String.valueOf(activityInfo.getIid()));
        param.setChannel(channel);
        // The role id is looked up by the activity's own interest id rather than bindIid, so the
        // order is placed under the role the user holds in that interest.
        param.setRoleId(String.valueOf(AppApplication.getCurrentUserRole(activityInfo.getIid()).getId()));
        if (!TextUtils.isEmpty(type)) {
            param.setMobile(type);
        }
        param.setSession(session);
        param.setGid(String.valueOf(gid));
        executeRequest(new ApiRequest<>(param,
                new MyResponseListener<AliPayOrderResponse>(this) {
                    @Override
                    public void onResponse(AliPayOrderResponse response) {
                        super.onResponse(response);
                        // PayTask needs a non-empty ret as its order string; an unsuccessful or
                        // empty reply shows a server error toast instead.
                        if (response != null && response.isSuccess() && !TextUtils.isEmpty(response.getRet())) {
                            pay(response.getRet());
                        } else {
                            BaseUtils.showToast(OrderDetailActivity.this, getString(R.string.server_error));
                        }
                    }
                }, new MyResponseErrorListener(this) {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                super.onErrorResponse(volleyError);
            }
        }));
    }

    /**
     * Asks the server for WeChat pay parameters. A pay request is issued only when ret1, ret,
     * timestamp and sign are all present; otherwise a server error toast is shown. An unsuccessful
     * response is ignored with no message.
     */
    public void createWeChatOrder(long gid, String phone, String session, String channel) {
        /**
         * 创建订单
         */
        if (activityInfo == null) {
            return;
        }
        final WeChatPayOrderParam param = new WeChatPayOrderParam();
        param.setIid(String.valueOf(activityInfo.getIid()));
        param.setChannel(channel);
        param.setRoleId(String.valueOf(AppApplication.getCurrentUserRole(activityInfo.getIid()).getId()));
        param.setMobile(phone);
        param.setSession(session);
        param.setGid(String.valueOf(gid));
        executeRequest(new ApiRequest<>(param,
                new MyResponseListener<WeChatOrderResponse>(this) {
                    @Override
                    public void onResponse(final WeChatOrderResponse response) {
                        super.onResponse(response);
                        if (response != null && response.isSuccess()) {
                            if (!TextUtils.isEmpty(response.getRet1()) && !TextUtils.isEmpty(response.getRet())
                                    && !TextUtils.isEmpty(response.getTimestamp())
                                    && !TextUtils.isEmpty(response.getSign())) {
                                weixinPayUtil = new WeixinPayUtils();
                                // The callback must be set before the pay request so the result
                                // reaches call, and onDestroy clears it again.
                                WeixinShareUtils.getInstance().setPayCallBack(OrderDetailActivity.this);
                                // The request is sent 200 ms later on the main thread, after the
                                // progress indicator is shown. onResume dismisses that indicator
                                // when the user returns from the WeChat app.
                                payHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        showProgress();
                                        weixinPayUtil.payReq(response.getRet1(), response.getRet(),
                                                response.getTimestamp(), response.getSign());
                                    }
                                }, 200);
                            } else {
                                BaseUtils.showToast(OrderDetailActivity.this, getString(R.string.server_error));
                            }
                        }
                    }
                }, new MyResponseErrorListener(this) {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                super.onErrorResponse(volleyError);
            }
        }));
    }

    /**
     * Reports the paid registrations to the server. retryCount is incremented before each request,
     * and another request is sent while it is below 3. Counts 1 and 2 retry, and count 3 falls
     * through to the completion steps, so at most three requests are sent; the same steps follow a
     * success.
     */
    private void updateOrderStatus() {
        retryCount++;
        ActivityPaySuccessParam param = new ActivityPaySuccessParam(AppApplication.getAccessToken());
        param.setApiActivityId(gid);
        param.setApiIid(AppApplication.getCurrentUserRole(bindIid).getInterestId());
        param.setApiRid(AppApplication.getCurrentUserRole(bindIid).getId());
        param.setApiUid(AppApplication.getCurrentUserRole(bindIid).getUid());
        // These two setters replace the interest and role ids set from bindIid just above, so the
        // request carries the activity's interest id and the user's role in it, while the uid
        // still comes from bindIid. activityInfo is non-null here because both order paths return
        // early without it.
        param.setApiIid(activityInfo.getIid());
        param.setApiRid(AppApplication.getCurrentUserRole(activityInfo.getIid()).getId());
        param.setApiJoinIds(session);
        executeRequest(new ApiRequest<ApiResponse>(param,
                new MyResponseListener<ApiResponse>(this) {
                    @Override
                    public void onResponse(ApiResponse response) {
                        super.onResponse(response);
                        if (!response.isSuccess()) {
                            if (retryCount < 3) {
                                updateOrderStatus();
                                return;
                            }
                        }

                        // The chat or event page is started before finish, and the result intent
                        // carries paySuccess true for the caller.
                        BaseUtils.showToast(OrderDetailActivity.this,
                                String.format("报名%s成功!", getString(R.string.company_event_name)));
                        /**
                         * 组群聊
                         */
                        try {
                            inGroupTalk(cid, sayHi);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        Intent data = new Intent();
                        data.putExtra("paySuccess", true);
                        setResult(RESULT_OK, data);
                        finish();
                    }
                }, new MyResponseErrorListener(this) {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                super.onErrorResponse(volleyError);
                if (retryCount < 3) {
                    updateOrderStatus();
                    return;
                }
                BaseUtils.showToast(OrderDetailActivity.this,
                        String.format("报名%s成功!", getString(R.string.company_event_name)));
                /**
                 * 组群聊
                 */
                try {
                    inGroupTalk(cid, sayHi);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Intent data = new Intent();
                data.putExtra("paySuccess", true);
                setResult(RESULT_OK, data);
                finish();
            }
        }));

    }


    /**
     * Runs the Alipay SDK call on a new thread because PayTask.pay blocks until the payment UI
     * finishes. The raw result string goes back to the main thread through payHandler as an
     * SDK_PAY_FLAG message.
     */
    private void pay(final String info) {
        showProgress();
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(OrderDetailActivity.this);
                // 调用支付接口，获取支付结果
                String result = alipay.pay(info, true);

                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                payHandler.sendMessage(msg);
            }
        };
        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }


    /**
     * Receives the WeChat pay result. The progress indicator is always dismissed, and only status
     * 0 goes on to report the order; any other status ends with no message.
     */
    @Override
    public void call(int status) {
        dismissProgress();
        if (status == 0) {
            updateOrderStatus();
        }
    }

    /**
     * Runs on the main thread, so it can update the UI with the result produced on the pay thread.
     */
    private class PayHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    dismissProgress();
                    // Parses the raw SDK result string so its resultStatus can be compared below.
                    PayResult payResult = new PayResult((String) msg.obj);
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultInfo = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultInfo, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        updateOrderStatus();
                    } else {
                        // 判断resultStatus 为非9000则代表可能支付失败
                        // “8000”代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
                        if (TextUtils.equals(resultInfo, "8000")) {
                            Toast.makeText(OrderDetailActivity.this, "支付结果确认中",
                                    Toast.LENGTH_SHORT).show();

                        } else {
                            // 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
                            Toast.makeText(OrderDetailActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                }
                case SDK_CHECK_FLAG: {
                    dismissProgress();
                    Toast.makeText(OrderDetailActivity.this, "检查结果为：" + msg.obj, Toast.LENGTH_SHORT).show();
                    break;
                }
                default:
                    break;
            }
        }
    }

    /**
     * Clears any progress indicator left over from a payment, since returning from the payment app
     * resumes this screen even when no result callback has arrived.
     */
    @Override
    protected void onResume() {
        super.onResume();
        dismissProgress();
    }

    /**
     * Removes this activity from the shared WeChat singleton so it is not called after it is
     * destroyed.
     */
    @Override
    protected void onDestroy() {
        WeixinShareUtils.getInstance().setPayCallBack(null);
        super.onDestroy();
    }

    /**
     * With no channel id, opens the event's own page chosen by activity type 2 or 3, and does
     * nothing for other types or a null activityInfo. With a channel id, it reuses the local
     * conversation for the current role and channel. Otherwise it builds a new conversation and
     * asks the chat server for the channel's name and logo before saving it and opening the chat.
     */
    private void inGroupTalk(String cid, final int sayHi) throws JSONException {
        if (TextUtils.isEmpty(cid)) {
            if (activityInfo != null) {
                switch (BaseUtils.opinionNullMold(activityInfo.getActivityType())) {
                    case 2:
                        Intent intent = new Intent(this, EventInfoActivity.class);
                        intent.putExtra("id", activityInfo.getId());
                        intent.putExtra("extra_title", activityInfo.getTitle());
                        startActivity(intent);
                        break;
                    case 3:
                        OutdoorsDetailActivity.start(this, 2, String.valueOf(activityInfo.getId()), activityInfo.getTitle(), 0);
                        break;
                }

            }
        } else {
            // Looked up by the current role's id under bindIid together with the channel id. A hit
            // skips the server request and opens the chat at once.
            final MessageConversation conversation =
                    ConversationHandler.getConversationByChannelId(AppApplication.getCurrentUserRole(bindIid).getId(),
                            cid);
            if (conversation == null) {
                /**
                 * 首先需要获取群昵称和头像，如果获取不到，并且本地数据也无则使用默认
                 */
                final MessageConversation newConversation = new MessageConversation();
                // The new conversation starts with the activity poster and title as avatar and
                // name, so both are filled even when the server reply lacks a logo or channel
                // name.
                newConversation.setRoleId(AppApplication.getCurrentUserRole(bindIid).getId());
                // 2: 群聊
                newConversation.setType(2);
                newConversation.setChannelId(cid);
                newConversation.setIsNotify(true);
                // The unread count comes from the locally stored messages for this role and
                // channel.
                newConversation.setUnreadNumber(MessageHandler
                        .getUnReadMessageCount(AppApplication.getCurrentUserRole(bindIid).getId(), cid));
                newConversation.setReceiveRoleId(AppApplication.getCurrentUserRole(bindIid).getId());
                newConversation.setLatestMsgTime(System.currentTimeMillis());
                newConversation.setAvatar(activityInfo.getPoster());
                newConversation.setName(activityInfo.getTitle());
                ChatUtils.getChannleInfo(new JSONObject().put("cid", cid),
                        new OnDataHandler() {
                            @Override
                            public void onData(MetallicaMessage.Message message) {
                                // The conversation is saved and the chat opened whatever code
                                // comes back. The server logo and name replace the defaults only
                                // when both are non-empty, and code 3007 also sets the
                                // exist-in-channel status to 1.
                                MessageGroupCreateResult result = MyGsonUtils.fromJson(message.getBodyJson()
                                        .toString(), MessageGroupCreateResult.class);
                                // 200: 成功，3007: 已在群中
                                if (result.code == 200 || result.code == 3007) {
                                    if (!TextUtils.isEmpty(result.logo) && !TextUtils.isEmpty(result.channel_name)) {
                                        newConversation.setAvatar(result.logo);
                                        newConversation.setName(result.channel_name);
                                    }
                                    if (result.code == 3007) {
                                        newConversation.setExistInChannelStatus(1);
                                    }
                                }
                                ConversationHandler.saveConversation(newConversation);
                                goToChatActivity(newConversation, sayHi);
                            }
                        });
            } else {
                goToChatActivity(conversation, sayHi);
            }
        }


    }

    /**
     * Passes the conversation as JSON under obj, together with its type; from is always 2 here.
     */
    private void goToChatActivity(MessageConversation conversation, int sayHi) {
        Intent intent = new Intent(OrderDetailActivity.this, ChatActivity.class);
        intent.putExtra("from", 2);
        intent.putExtra("type", conversation.getType());
        intent.putExtra("obj", MyGsonUtils.toJson(conversation));
        if (sayHi == 1) {
            intent.putExtra("send_text_auto", EventInfoActivity.sayhiWords[randomInt(EventInfoActivity.sayhiWords.length)]);
        }
        startActivity(intent);
    }

    /**
     * nextInt returns a value from 0 to max - 1, so for five greetings the index is 0 to 4. max
     * must be positive, or nextInt throws IllegalArgumentException.
     */
    private int randomInt(int max) {
        Random random = new Random();
        int temp = random.nextInt(max);
        if (temp < 0) {
            temp = 0;
        }
        if (temp >= max) {
            temp = max - 1;
        }
        return temp;
    }

    /**
     * Reuses the Holder stored in a recycled row's tag, or creates one for a freshly inflated row.
     */
    private Holder getHolder(View view) {
        Object obj = view.getTag();
        Holder holder = null;
        if (obj == null) {
            holder = new Holder(view);
            view.setTag(holder);
        } else {
            holder = (Holder) obj;
        }
        return holder;
    }

    /**
     * Renders one row per registration from joinActivities; getItemId returns 0 for every row.
     */
    private class OrderInfoAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return joinActivities != null ? joinActivities.size() : 0;
        }

        @Override
        public Object getItem(int i) {
            return joinActivities.get(i);
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // A row is inflated only when the ListView has none to recycle; getHolder then creates
            // or reuses the tagged Holder.
            if (view == null) {
                view = layoutInflater.inflate(R.layout.list_item_orderinfo, viewGroup, false);
            }
            Holder holder = getHolder(view);
            JoinActivity joinActivity = joinActivities.get(i);
            // The group name is added in parentheses only when present, so a name and a group give
            // "name(group)".
            if (!TextUtils.isEmpty(joinActivity.getGroupName())) {
                holder.eventApplyName.setText(
                        String.format("报名人员：%s(%s)", joinActivity.getName(), joinActivity.getGroupName()));
            } else {
                holder.eventApplyName.setText(String.format("报名人员：%s", joinActivity.getName()));
            }
            // The price is shown as the raw string from the server, not as the formatted float
            // used for the total.
            holder.eventPayNum.setText("¥" + joinActivity.getPrice());
            // The pay-type label is hidden when the pay type is 1, and otherwise shows the deposit
            // label.
            if (BaseUtils.opinionNullMold(joinActivity.getPayType()) == 1) {
                holder.eventPayType.setVisibility(View.GONE);
            } else {
                holder.eventPayType.setVisibility(View.VISIBLE);
                holder.eventPayType.setText("定金");
            }
            return view;
        }
    }

    /**
     * Caches the three row TextViews so getView does not look them up again for a recycled row.
     */
    private class Holder {
        private TextView eventApplyName;
        private TextView eventPayNum;
        private TextView eventPayType;

        public Holder(View view) {
            this.eventApplyName = (TextView) view.findViewById(R.id.event_apply_name);
            this.eventPayNum = (TextView) view.findViewById(R.id.event_pay_num);
            this.eventPayType = (TextView) view.findViewById(R.id.event_pay_type);
            view.setTag(this);
        }
    }
}
