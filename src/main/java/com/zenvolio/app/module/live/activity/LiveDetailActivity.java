/*
 * Shows one LIVE event whose id comes from the launching intent, and lets the user enter it, buy a
 * ticket through WeChat pay, follow its anchors and share it. onCreate binds the views, makes the
 * map display-only and starts two requests: loadData stores the result in liveInfo and calls show
 * to fill the page, while loadDistributionKey fills distrKey for share cards. The entry button
 * either opens the content list or runs createOrder, then weixinPay, and the result arrives
 * through call(code) or a delayed check in onResume before payResultAction updates the page.
 * Sharing builds a card through createCard, and the share listener's onSuccess reports the share
 * through countDistrShare. A countdown to the start time runs on a scheduled executor that onPause
 * stops and onResume rebuilds from the wall clock.
 */
package com.zenvolio.app.module.live.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.LogoPosition;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.bumptech.glide.Glide;
import com.zenvolio.app.R;
import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.config.Url;
import com.zenvolio.app.module.live.bean.LiveInfo;
import com.zenvolio.app.module.live.bean.response.LiveGetResponse;
import com.zenvolio.app.network.restful.api.request.order.PayOrderCreateResponse;
import com.zenvolio.app.util.common.BaseUtils;
import com.zenvolio.app.util.common.MyGsonUtils;
import com.zenvolio.app.view.dialog.ShareDialog;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.activity.MapShowActivity;
import com.zenvolio.core.audio.service.MusicService;
import com.zenvolio.core.bean.CommonCard;
import com.zenvolio.core.bean.CommonContent;
import com.zenvolio.core.image.glide.transformation.CircleCropTransformation;
import com.zenvolio.core.network.restful.api.AbstractResponse;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.ApiResponse;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.network.restful.api.request.account.FriendshipsCreateResponse;
import com.zenvolio.core.network.restful.api.request.account.ShareDistrKeyResponse;
import com.zenvolio.core.network.restful.api.request.account.UserRole;
import com.zenvolio.core.openapi.wechat.PayCallback;
import com.zenvolio.core.openapi.wechat.WeixinPayUtils;
import com.zenvolio.core.openapi.wechat.WeixinShareUtils;
import com.zenvolio.core.receiver.NetworkReceiver;
import com.zenvolio.core.util.CommonDateUtils;
import com.zenvolio.core.util.CommonTimeUtils;
import com.zenvolio.core.util.DeviceUtils;
import com.zenvolio.core.util.LocalBroadcastUtils;
import com.zenvolio.core.util.LogUtils;
import com.zenvolio.core.util.TagsUtils;
import com.zenvolio.core.util.profile.PersonalPageManager;
import com.zenvolio.core.util.share.BaseShareDialog;
import com.zenvolio.core.view.CircleImageView;
import com.zenvolio.core.view.ObserveScrollView;
import com.zenvolio.core.view.tag.TagListView;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description: LIVE详情
 */
public class LiveDetailActivity extends AppBarActivity implements PayCallback, BaseShareDialog.WeiXinShareListener {

    private ImageView ivCover;
    private TextView tvTitle;
    private TextView tvSubject;
    private TextView tvFee;
    private TextView tvTime;
    private Button btnEnter;
    private LinearLayout llAnchors;
    private TagListView tagView;
    /**
     * Null until the LIVE_GET response succeeds. The share, entry and card-building paths return
     * early or build nothing while it is null.
     */
    private LiveInfo liveInfo;
    /**
     * Read from the "id" extra and defaults to 0 when the extra is absent. It is sent to the get
     * and delete requests and to the content list screen.
     */
    private long liveId;
    private MapView mapView;
    private BaiduMap mBaiduMap;
    private UiSettings mUiSettings;
    /**
     * Built once when the activity is constructed and reused as the icon of the location marker
     * added in show.
     */
    private BitmapDescriptor makerIcon = BitmapDescriptorFactory.fromResource(R.drawable.map_icon_location);
    private TextView addressTv;
    private TextView startLiveTimeTv;
    private TextView countDownTimerTv;
    private View countDownTimerLl;
    private TextView titleTv;

    /**
     * Seconds left until the live starts. showCountDownTimer sets it, and each timer tick
     * decrements it by one on the UI thread after the text is drawn.
     */
    private long intervalTime;
    /**
     * A new executor is created by every startTimer call. It is shut down in onPause, or by its
     * own task once intervalTime reaches zero.
     */
    private ScheduledExecutorService countExecutor;
    /**
     * Reused by createCountDownStr, which resets its length on each call. Ticks only touch it on
     * the UI thread.
     */
    private StringBuilder builder = new StringBuilder();
    /**
     * Number of seconds in a day, because intervalTime is kept in seconds. 1000*60*60*24 =
     * 86,400,000 ms, and dividing by 1000 gives 86,400. The product still fits in an int.
     */
    private long dayTime = 1000 * 60 * 60 * 24 / 1000;

    /**
     * Image URLs that are copied into the share card. It holds the poster, added in show, and each
     * type-3 subject image, added in onBindViewHolder.
     */
    private List<String> urls = new ArrayList<>();
    private Handler handler;
    /**
     * Set only when call() receives code 0. The delayed onResume check reports failure while this
     * is still false.
     */
    private boolean isWeixinPaySuccess;
    /**
     * True from the moment the pay request is sent until call() arrives. While it is true, each
     * onResume schedules a result check.
     */
    private boolean alreadyGoToWeixinPay;
    /**
     * Set from the order-create response. payResultAction does nothing while it is still 0, so no
     * result toast appears before an order exists.
     */
    private long orderId;
    private LinearLayout subjectLL;
    /**
     * Starts empty and is replaced by the SALE_MARK response data, or stays empty when that data
     * is null. It is written into every share card and decides whether countDistrShare sends
     * anything.
     */
    private String distrKey = "";
    /**
     * Paths of the type-3 subject images in display order, passed to the multi-image viewer. It is
     * cleared each time subjectLL is built.
     */
    private List<String> imgs = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        shouldStatusBarTransparent(true);
        super.onCreate(savedInstanceState);
        setAppBarTransparent();
        adjustAppBarBehindStatusBar();
        setContentView(R.layout.activity_live_detail);

        setAppBarRightIcon(R.drawable.appbar_feed_icon_share_white);
        setAppBarLeftIcon(R.drawable.appbar_feed_back);

        // A missing extra yields 0, which the LIVE_GET request then uses as the id.
        liveId = getIntent().getLongExtra("id", 0);
        subjectLL = (LinearLayout) findViewById(R.id.subjectLL);
        btnEnter = (Button) findViewById(R.id.btnEnter);
        // The entry button, and the back and share icons below, are all handled by this activity's
        // onClick switch.
        btnEnter.setOnClickListener(this);
        ivCover = (ImageView) findViewById(R.id.ivCover);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvSubject = (TextView) findViewById(R.id.tvSubject);
        tvFee = (TextView) findViewById(R.id.tvFee);
        tvTime = (TextView) findViewById(R.id.tvTime);
        llAnchors = (LinearLayout) findViewById(R.id.llAnchors);
        tagView = (TagListView) findViewById(R.id.tagView);
        addressTv = (TextView) findViewById(R.id.addressTv);
        // Must run before any show() call, because show centers the map and adds the marker
        // through mBaiduMap. The data request is only started later, at the end of onCreate.
        initBaiduMap();
        startLiveTimeTv = (TextView) findViewById(R.id.startLiveTimeTv);
        countDownTimerTv = (TextView) findViewById(R.id.countDownTimerTv);
        countDownTimerLl = findViewById(R.id.countDownTimerLl);
        final LinearLayout suspendTitle = (LinearLayout) findViewById(R.id.suspendTitle);
        findViewById(R.id.backIcon).setOnClickListener(this);
        findViewById(R.id.shareIcon).setOnClickListener(this);
        titleTv = (TextView) findViewById(R.id.titleTv);
        // Scroll offset at which the transparent app bar is swapped for suspendTitle: 198dp, plus
        // the status-bar height on KitKat and later. For example, 594 px at density 3 plus a 72 px
        // status bar gives a threshold of 666 px.
        int offsetHeight = DeviceUtils.dip2px(198.0f);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int statusBarHeight = BaseUtils.getStatusBarHeight(this);
            offsetHeight += statusBarHeight;
            ((RelativeLayout.LayoutParams) suspendTitle.getLayoutParams()).height += statusBarHeight;
            suspendTitle.setPadding(suspendTitle.getPaddingLeft(), suspendTitle.getPaddingTop() + statusBarHeight,
                    suspendTitle.getPaddingRight(), suspendTitle.getPaddingBottom());
        }
        // Copied into a final local so the anonymous scroll listener can capture it.
        final int finalOffsetHeight = offsetHeight;
        ((ObserveScrollView) findViewById(R.id.scrollView)).setScrollListener(new ObserveScrollView.ScrollListener() {
            @Override
            public void scrollOritention(int l, int t, int oldl, int oldt) {
                // Runs on every scroll event, where t is the vertical offset. At or past the
                // threshold the app bar is hidden and the suspended title shown; below it the two
                // are reversed.
                if (t >= finalOffsetHeight) {
                    getAppBar().setVisibility(View.GONE);
                    suspendTitle.setVisibility(View.VISIBLE);
                } else {
                    getAppBar().setVisibility(View.VISIBLE);
                    suspendTitle.setVisibility(View.GONE);
                }
            }
        });
        // The two requests are independent and may answer in either order. A share made before the
        // key arrives carries an empty distrKey.
        loadData();
        loadDistributionKey();
    }

    /**
     * Asks for the current role's distribution key using the access token and the role's interest
     * and role ids. On success it stores the key. A failure leaves distrKey unchanged and gets
     * only the default error handling.
     */
    private void loadDistributionKey() {
        ApiParam param = new ApiParam(BaseApplication.getAccessToken());
        param.setUrl(Url.SALE_MARK);
        param.setResponseClazz(ShareDistrKeyResponse.class);
        UserRole userRole = AppApplication.getCurrentUserRole(getBindIid());
        param.putParam("iid", userRole.getInterestId());
        param.putParam("rid", userRole.getId());

        executeRequest(new ApiRequest(param, new MyResponseListener<ShareDistrKeyResponse>(this) {
            @Override
            public void onResponse(ShareDistrKeyResponse response) {
                super.onResponse(response);
                if (response.isSuccess()) {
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
     * Turns the map into a static preview. Every gesture, the zoom controls, the compass and the
     * scale are disabled, so taps are handled by the foregroundIv overlay that show() wires to the
     * full map screen.
     */
    private void initBaiduMap() {
        mapView = (MapView) findViewById(R.id.locationMp);
        // Together with the gesture settings below, this keeps the preview from reacting to
        // touches.
        mapView.setEnabled(false);
        mapView.showZoomControls(false);
        mBaiduMap = mapView.getMap();
        mUiSettings = mBaiduMap.getUiSettings();
        mBaiduMap.setMyLocationEnabled(false);
        // 禁用俯视手势
        mUiSettings.setOverlookingGesturesEnabled(false);
        // 设置地图的手势是否可用。默认为true,设置为false时，地图移动、缩放等手势操作将被禁用（地图自移动不受影响，如启用了定位图层并选择跟随态时，地图会自移动）。
        mUiSettings.setAllGesturesEnabled(false);
        // 禁用旋转手势
        mUiSettings.setRotateGesturesEnabled(false);
        mUiSettings.setCompassEnabled(false);
        mUiSettings.setZoomGesturesEnabled(false);
        mapView.showScaleControl(false);
        mapView.setLogoPosition(LogoPosition.logoPostionRightBottom);
        // 设置地图缩放级别
        MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory
                .zoomTo(13.0f);
        // Only sets zoom level 13. The center is applied later in show, once the live's location
        // is known.
        mBaiduMap.animateMapStatus(mapStatusUpdate);
    }

    @Override
    public void onAppBarRightClick() {
        super.onAppBarRightClick();
        // Sharing is ignored until loadData has filled liveInfo, because the card is built from
        // it.
        if (liveInfo == null) {
            return;
        }
        ShareDialog dialog = new ShareDialog();
        // Compares the role id bound to bindIid with the live's owner rid. The two calls differ
        // only in the fourth argument: false when the current role owns the live, true otherwise.
        if (AppApplication.getRoleIdByInterestId(bindIid) == liveInfo.getRid())
            dialog.show(this, createCard(), LiveDetailActivity.this, false, false);
        else
            dialog.show(this, createCard(), LiveDetailActivity.this, true, false);
    }

    /**
     * Returns null when liveInfo is null. Otherwise it builds a type-0 card with a prefixed title,
     * the poster and all collected urls. Its click payload is a JSON string with aid 68, the
     * title, distrKey and a nested string p; for live 42 and bindIid 7, p holds {"id":42,"iid":7}.
     */
    private CommonCard createCard() {
        CommonCard card = null;
        if (liveInfo != null) {
            card = new CommonCard();
            card.setCardType(0);
            card.setCardTitle("[我推荐]" + liveInfo.getTitle());
            card.setCardDescr("点击即可参与");
            card.setCardImage(liveInfo.getPoster());
            card.setUrls(urls.toArray(new String[urls.size()]));

            JSONObject object = new JSONObject();
            JSONObject json = new JSONObject();
            try {
                json.put("id", liveInfo.getId());
                json.put("iid", bindIid);
                object.put("aid", 68);
                object.put("con", liveInfo.getTitle());
                // p is stored as a string, not a nested object, so the payload carries it
                // JSON-encoded twice.
                object.put("p", json.toString());
                object.put("distrKey", distrKey);
            } catch (Exception e) {
            }
            card.setCardClick(object.toString());
        }
        return card;
    }

    /**
     * Sends the pay-order request: order type 17, pay type 2, keys set to the live id as a string,
     * and a property JSON holding fee, title and liveId. On success it keeps the order id and
     * passes the four pay fields to weixinPay. Failures get only the default listener handling.
     */
    private void createOrder(long roleId, double fee) {
        ApiParam param = new ApiParam();
        param.setUrl(Url.ORDER_CREATE_WITH_PAY_PARAMS);
        param.setResponseClazz(PayOrderCreateResponse.class);
        param.putParam("iid", bindIid);
        param.putParam("orderType", 17);
        param.putParam("rid", roleId);
        // Raw offset in milliseconds, without daylight saving; a UTC+8 device sends 28,800,000.
        param.putParam("timeZone", TimeZone.getDefault().getRawOffset());
        param.putParam("keys", String.valueOf(liveInfo.getId()));
        param.putParam("remark", "");
        param.putParam("payType", 2);
        param.putParam("name", liveInfo.getTitle());
        param.putParam("ridSecret", BaseShareDialog.createRidSecret());

        Map<String,Object> property = new HashMap<>();
        property.put("fee",fee);
        property.put("title",liveInfo.getTitle());
        property.put("liveId",liveInfo.getId());
        // The map is serialized to a JSON string and sent as one parameter. HashMap gives no fixed
        // key order.
        param.putParam("property", MyGsonUtils.toJson(property));

        executeRequest(new ApiRequest(param, new MyResponseListener<PayOrderCreateResponse>(this) {
            @Override
            public void onResponse(PayOrderCreateResponse response) {
                super.onResponse(response);
                if (response.isSuccess()) {
                    orderId = response.getOrderId();
                    weixinPay(response.getRet1(), response.getRet(), response.getTimestamp(), response.getSign());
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
     * Registers this activity as the pay callback on the shared WeixinShareUtils instance before
     * the request is issued, so call(code) reaches this screen. It then sets the flag that makes
     * the next onResume schedule a result check.
     */
    private void weixinPay(String ret1, String ret, String timeStamp, String sign) {
        WeixinPayUtils wx = new WeixinPayUtils();
        WeixinShareUtils.getInstance().setPayCallBack(this);
        wx.payReq(null, null, ret1, ret, timeStamp, sign);
        alreadyGoToWeixinPay = true;
    }

    private void payResultAction(boolean success){
        // Results are ignored until createOrder has stored an order id.
        if (orderId != 0) {
            if (success) {
                BaseUtils.showToast(this, "支付成功");
                btnEnter.setText("立即进入");
                // Must run before setFee(-1) so the label shows the price just paid; for example,
                // fee 9.9 gives "¥9.9 门票(已付费)".
                tvFee.setText("¥" + liveInfo.getFee() + " 门票(已付费)");
                // -1 marks the ticket as paid: show() labels a negative fee as paid, and onClick
                // lets any fee <= 0 enter directly.
                liveInfo.setFee(-1);
                startActivity(LiveContentListActivity.newIntent(this, liveId));
            } else {
                BaseUtils.showToast(this, "支付失败");
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.backIcon:
                finish();
                break;
            case R.id.shareIcon:
                onAppBarRightClick();
                break;
            case R.id.btnEnter:
                if (liveInfo == null) {
                    break;
                }
                // A fee of 0 (free) or -1 (paid) opens the content list, and so does being the
                // live's owner role. Any positive fee starts an order for the current role.
                if (liveInfo.getFee() <= 0 || liveInfo.getRid() == AppApplication.getCurrentUserRole(bindIid).getId()) {
                    startActivity(LiveContentListActivity.newIntent(this, liveId));
                } else {
                    UserRole currentUserRole = BaseApplication.getCurrentUserRole(bindIid);
                    createOrder(currentUserRole.getId(), liveInfo.getFee());
                }
                break;
            default:
                super.onClick(view);
        }
    }

    /**
     * Sends the control code as a local broadcast with the music service action. onDestroy uses it
     * to tell a playing service to change state.
     */
    protected void sendBroadcastToService(int control) {
        Intent intent = new Intent();
        intent.setAction("com.zenvolio.core.audio.MUSICSERVICE_ACTION");
        intent.putExtra("control", control);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /**
     * Fetches the live by liveId. On success it stores the result and renders it through show. On
     * failure liveInfo stays null, so the entry and share buttons do nothing.
     */
    private void loadData() {
        ApiParam param = new ApiParam();
        param.setUrl(Url.LIVE_GET);
        param.setResponseClazz(LiveGetResponse.class);
        param.putParam("liveId", liveId);

        executeRequest(new ApiRequest(param, new MyResponseListener<LiveGetResponse>(this) {
            @Override
            public void onResponse(LiveGetResponse response) {
                super.onResponse(response);
                if (response.isSuccess()) {
                    liveInfo = response.getT();
                    show();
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
     * Deletes this live by id. On success it shows a toast, returns RESULT_OK to the caller and
     * closes the screen.
     */
    public void del() {
        ApiParam param = new ApiParam();
        param.setUrl(Url.LIVE_DEL);
        param.setResponseClazz(AbstractResponse.class);
        param.putParam("id", liveId);

        executeRequest(new ApiRequest(param, new MyResponseListener<AbstractResponse>(this) {
            @Override
            public void onResponse(AbstractResponse response) {
                super.onResponse(response);
                if (response.isSuccess()) {
                    BaseUtils.showToast(LiveDetailActivity.this, "LIVE删除成功");
                    setResult(Activity.RESULT_OK);
                    finish();
                }
            }
        }, new MyResponseErrorListener(this) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
            }
        }), false);
    }

    /**
     * Puts the id under the "id" key that onCreate reads back.
     */
    public static Intent newIntent(Context context, long id) {
        Intent intent = new Intent(context, LiveDetailActivity.class);
        intent.putExtra("id", id);
        return intent;
    }

    /**
     * Fills the page from liveInfo in order: title and subject, start time and countdown, fee and
     * button, cover, tags, location map and anchors. Each JSON field is parsed in its own try
     * block, so a bad subject, location or anchor string only skips that section.
     */
    private void show() {
        if (liveInfo != null) {
            tvTitle.setText(liveInfo.getTitle());
            titleTv.setText(liveInfo.getTitle());
            // subjects is a JSON object. A non-empty "text" is shown as plain text; otherwise
            // "subjectText" holds a JSON array of content items that is rendered into subjectLL.
            if (!TextUtils.isEmpty(liveInfo.getSubjects())) {
                try {
                    JSONObject jsonObject = new JSONObject(liveInfo.getSubjects());
                    String subject = jsonObject.optString("text");
                    if (!TextUtils.isEmpty(subject)) {
                        tvSubject.setText(subject);
                        tvSubject.setVisibility(View.VISIBLE);
                    } else {
                        String con = jsonObject.optString("subjectText");
                        if (!TextUtils.isEmpty(con)) {
                            onBindViewHolder(getItemsFromContent(con));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                tvSubject.setVisibility(View.GONE);
            }

            // A positive start time is displayed and may start the countdown. Otherwise the
            // creation time is displayed and the countdown row is hidden.
            if (liveInfo.getStartTime() > 0) {
                startLiveTimeTv.setText(CommonTimeUtils.formatTime(liveInfo.getStartTime()));
                showCountDownTimer(liveInfo.getStartTime());
            } else {
                startLiveTimeTv.setText(CommonTimeUtils.formatTime(liveInfo.getCreateTime()));
                countDownTimerLl.setVisibility(View.GONE);
            }

            // A positive fee is an unpaid price, a negative fee means already paid, and 0 means
            // free. In the free case the button keeps its layout text.
            if (liveInfo.getFee() > 0) {
                tvFee.setText("¥" + liveInfo.getFee() + " 门票");
                btnEnter.setText("付费进入");
            } else if (liveInfo.getFee() < 0) {
                tvFee.setText("门票(已付费)");
                btnEnter.setText("立即进入");
            } else {
                tvFee.setText("无门票");
            }
            tvTime.setText(CommonDateUtils.YMD_FORMAT2.format(liveInfo.getCreateTime()));
            tvTime.setText(liveInfo.getViews() + "人参与");
            // The cover is requested at screen width by 237dp and center-cropped into ivCover.
            Glide.with(LiveDetailActivity.this)
                    .load(BaseUtils.transformImageUrl(liveInfo.getPoster(),
                            DeviceUtils.getScreenWidth(), DeviceUtils.dip2px(237.0f)))
                    .placeholder(R.color.default_img)
                    .centerCrop()
                    .into(ivCover);
            // The poster becomes the first share image, ahead of any subject images added later.
            urls.add(liveInfo.getPoster());
            // Tags are comma-separated, and at most the first four entries are used. Blank entries
            // are skipped but still use up a slot and a color index; only the text before the
            // first '#' is shown. For "yoga#12,,run", "yoga" gets color 0 and "run" gets color 2.
            if (!TextUtils.isEmpty(liveInfo.getTags())) {
                String[] labels = liveInfo.getTags().split(",");
                // Needed because String.split drops trailing empty strings, so tags such as ","
                // produce an empty array.
                if (labels.length > 0) {
                    int[] random = TagsUtils.getRandomColor(labels.length);
                    for (int i = 0, num = Math.min(4, labels.length); i < num; i++) {
                        if (!TextUtils.isEmpty(labels[i]) && !TextUtils.isEmpty(labels[i].trim()))
                            tagView.addTag(TagsUtils.createTag(labels[i].split("#")[0],
                                    random[i], 15, 0, DeviceUtils.dip2px(5.3f), 0, 0, true));
                    }
                }
                // With tags, the tag view follows the title and the title's bottom padding is
                // removed. Without tags, it gets 12dp instead.
                tvTitle.setPadding(0, 0, 0, 0);
            } else {
                tvTitle.setPadding(0, 0, 0, DeviceUtils.dip2px(12.0f));
            }

            // location is a JSON object with lat, lng and addr. Its coordinates are converted from
            // the COMMON type to map coordinates before the map is centered and the marker is
            // placed. optDouble gives NaN for a missing key.
            if (!TextUtils.isEmpty(liveInfo.getLocation())) {
                try {
                    final JSONObject jsonObject = new JSONObject(liveInfo.getLocation());
                    CoordinateConverter converter = new CoordinateConverter();
                    converter.from(CoordinateConverter.CoordType.COMMON);
                    LatLng desLatLng = new LatLng(jsonObject.optDouble("lat"), jsonObject.optDouble("lng"));
                    converter.coord(desLatLng);
                    LatLng latLng = converter.convert();

                    MapStatusUpdate msu = MapStatusUpdateFactory.newLatLng(latLng);
                    mBaiduMap.animateMapStatus(msu);
                    MarkerOptions markerOption = new MarkerOptions()
                            .position(latLng)
                            .icon(makerIcon).zIndex(5);
                    mBaiduMap.addOverlay(markerOption);
                    // The full map screen receives the raw lat/lng from the JSON, not the
                    // converted point used on the preview.
                    findViewById(R.id.foregroundIv).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            Intent intent = new Intent(LiveDetailActivity.this, MapShowActivity.class);
                            intent.putExtra("type", 1);
                            intent.putExtra("lat", jsonObject.optDouble("lat"));
                            intent.putExtra("lng", jsonObject.optDouble("lng"));
                            intent.putExtra("address", jsonObject.optString("addr"));
                            startActivity(intent);
                        }
                    });
                    addressTv.setText(jsonObject.optString("addr"));
                    // The location section is shown only after parsing succeeds. On a parse error
                    // its visibility is left unchanged.
                    findViewById(R.id.locationRl).setVisibility(View.VISIBLE);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                findViewById(R.id.locationRl).setVisibility(View.GONE);
            }

            // Type 2 lists several anchors from the anchors JSON array. Every other type shows a
            // single anchor built from liveInfo's own fields.
            if (liveInfo.getType() == 2) {
                if (!TextUtils.isEmpty(liveInfo.getAnchors())) {
                    try {
                        JSONArray jsonArray = new JSONArray(liveInfo.getAnchors());
                        for (int i = 0; i < jsonArray.length(); i++) {
                            // Inflated without a parent and added to llAnchors once filled.
                            View view = layoutInflater.inflate(R.layout.layout_anchor_item, null);
                            // rid and follow are final so the click listeners below can capture
                            // them for this row.
                            final long rid = jsonArray.getJSONObject(i).optLong("rid");
                            String img = jsonArray.getJSONObject(i).optString("img");
                            String name = jsonArray.getJSONObject(i).optString("name");
                            String signature = jsonArray.getJSONObject(i).optString("signature");
                            if (TextUtils.isEmpty(signature))
                                signature = "暂无签名~";
                            final int follow = jsonArray.getJSONObject(i).optInt("follow");

                            CircleImageView ivAvatar = (CircleImageView) view.findViewById(R.id.ivAvatar);
                            TextView tvName = (TextView) view.findViewById(R.id.tvName);
                            TextView tvDesc = (TextView) view.findViewById(R.id.tvDesc);
                            final TextView followTv = (TextView) view.findViewById(R.id.followTv);

                            Glide.with(this).load(BaseUtils.transformImageUrl(img, 37.0f, 37.0f)).placeholder(R.drawable.placeholder_avatar126).transform(new CircleCropTransformation(this)).into(ivAvatar);
                            // The follow button is hidden for the viewer's own role and when
                            // follow is 2. A follow value of 1 shows the followed state, with
                            // selected set to true.
                            if (rid == AppApplication.getCurrentUserRole(bindIid).getId() || follow == 2) {
                                followTv.setVisibility(View.GONE);
                            } else if (follow == 1) {
                                followTv.setText("已关注");
                                followTv.setSelected(true);
                            }
                            followTv.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The selected state is the source of truth: selected sends an
                                    // unfollow, otherwise a follow. Each request flips the text
                                    // and selected state only on success.
                                    if (followTv.isSelected()) {
                                        notConcern(rid, followTv);
                                    } else {
                                        concern(rid, followTv);
                                    }
                                }
                            });
                            tvName.setText(name);
                            if (!TextUtils.isEmpty(signature))
                                tvDesc.setText(signature);
                            llAnchors.addView(view);
                            ivAvatar.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = PersonalPageManager.newIntent(LiveDetailActivity.this, rid);
                                    startActivity(intent);
                                }
                            });
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                // The single-anchor row is added first and then filled from liveInfo.
                View view = layoutInflater.inflate(R.layout.layout_anchor_item, null);
                llAnchors.addView(view);
                CircleImageView ivAvatar = (CircleImageView) view.findViewById(R.id.ivAvatar);
                TextView tvName = (TextView) view.findViewById(R.id.tvName);
                TextView tvDesc = (TextView) view.findViewById(R.id.tvDesc);
                final TextView followTv = (TextView) view.findViewById(R.id.followTv);

                Glide.with(this).load(BaseUtils.transformImageUrl(liveInfo.getHdImg(), 37.0f, 37.0f)).placeholder(R.drawable.placeholder_avatar126).transform(new CircleCropTransformation(this)).into(ivAvatar);
                tvName.setText(liveInfo.getName());
                if (!TextUtils.isEmpty(liveInfo.getSignature())) {
                    tvDesc.setText(liveInfo.getSignature());
                } else {
                    tvDesc.setText("暂无签名~");
                }
                final int follow = liveInfo.isFollow();
                if (liveInfo.getRid() == AppApplication.getCurrentUserRole(bindIid).getId() || follow == 2) {
                    followTv.setVisibility(View.GONE);
                } else if (follow == 1) {
                    followTv.setText("已关注");
                    followTv.setSelected(true);
                }
                followTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (followTv.isSelected()) {
                            // liveInfo.getRid() is read at click time rather than captured when
                            // the row is built.
                            notConcern(liveInfo.getRid(), followTv);
                        } else {
                            concern(liveInfo.getRid(), followTv);
                        }
                    }
                });
                ivAvatar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = PersonalPageManager.newIntent(LiveDetailActivity.this, liveInfo.getRid());
                        startActivity(intent);
                    }
                });
            }
        }
    }

    /**
     * Starts the countdown only for a future start time, truncated to whole seconds; a start
     * 90,500 ms away gives 90. A past start hides the row. Both show and onResume call it, and
     * each call creates a new executor.
     */
    private void showCountDownTimer(long startTime) {
        long currentTime = System.currentTimeMillis();
        if (startTime > currentTime) {
            countDownTimerLl.setVisibility(View.VISIBLE);
            intervalTime = (startTime - currentTime) / 1000;

            startTimer();
        } else {
            countDownTimerLl.setVisibility(View.GONE);
        }
    }

    /**
     * Ticks every second on a background thread, with the first tick immediate. Each tick posts
     * its view work to the UI thread. When the remaining time is gone, a tick shuts the executor
     * down and hides the countdown row.
     */
    private void startTimer() {
        countExecutor = Executors.newSingleThreadScheduledExecutor();

        countExecutor.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                // The check runs on the executor thread, while the decrement runs later on the UI
                // thread. Each posted tick therefore draws the current value before lowering it,
                // so the first tick shows the full interval.
                if (intervalTime > 0) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            countDownTimerTv.setText(createCountDownStr(intervalTime));
                            intervalTime--;
                        }
                    });
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            countExecutor.shutdown();
                            countDownTimerLl.setVisibility(View.GONE);
                        }
                    });
                }
            }
        }, 0, 1000, TimeUnit.MILLISECONDS);
    }

    /**
     * Splits a number of seconds into days, hours, minutes and seconds, leaving out zero parts.
     * 90061 gives "1天 1时 1分 1秒", 3600 gives "1时 " and 0 gives an empty string.
     */
    private String createCountDownStr(long time) {
        long day = time / dayTime;
        builder.setLength(0);
        if (day > 0) {
            builder.append(day + "天 ");
        }
        // time % dayTime keeps what is left after whole days; for 90061 that is 3661, so hour is
        // 1.
        long hour = time % dayTime / 3600;
        if (hour > 0) {
            builder.append(hour + "时 ");
        }
        long minutes = time % 3600 / 60;
        if (minutes > 0) {
            builder.append(minutes + "分 ");
        }
        long second = time % 60;
        if (second > 0) {
            builder.append(second + "秒");
        }
        return builder.toString();
    }

    /**
     * Builds the rich subject views only while subjectLL is empty, so a second call adds nothing.
     * Type 1 is a bold heading between two separator lines, 2 is body text, 3 is an image, and 4
     * is a video thumbnail with a dark overlay and a play icon; other types are skipped.
     */
    public void onBindViewHolder(ArrayList<CommonContent> list) {
        if (subjectLL != null && subjectLL.getChildCount() == 0) {
            imgs.clear();
            for (CommonContent item : list) {
                if (item.getType() == 1) {
                    ImageView line = new ImageView(subjectLL.getContext());
                    line.setBackgroundColor(Color.parseColor("#F0F0F0"));
                    LinearLayout.LayoutParams lineLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DeviceUtils.dip2px(0.33f));
                    subjectLL.addView(line, lineLp);

                    TextView textView = new TextView(subjectLL.getContext());
                    textView.setTextColor(subjectLL.getResources().getColor(R.color.new_black));
                    // The dimension in pixels is converted to dip and passed to setTextSize, which
                    // reads it as sp.
                    textView.setTextSize(DeviceUtils.px2dip(subjectLL.getResources().getDimensionPixelSize(R.dimen.new_text_size_medium)));
                    textView.setLineSpacing(subjectLL.getResources().getDimension(R.dimen.chatting_vertical_padding), 1.0f);
                    textView.getPaint().setFakeBoldText(true);
                    textView.setText(item.getContent().getCon());
                    int headTitlePadding = DeviceUtils.dip2px(13.3f);
                    textView.setPadding(headTitlePadding, headTitlePadding, headTitlePadding, headTitlePadding);
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    subjectLL.addView(textView, lp);

                    View line2 = new ImageView(subjectLL.getContext());
                    line2.setBackgroundColor(Color.parseColor("#F0F0F0"));
                    LinearLayout.LayoutParams lineLp2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DeviceUtils.dip2px(0.33f));
                    lineLp2.bottomMargin = DeviceUtils.dip2px(10.0f);
                    lineLp2.leftMargin = headTitlePadding;
                    lineLp2.rightMargin = headTitlePadding;
                    subjectLL.addView(line2, lineLp2);
                } else if (item.getType() == 2) {
                    TextView textView = new TextView(subjectLL.getContext());
                    textView.setTextColor(Color.parseColor("#666666"));
                    textView.setTextSize(DeviceUtils.px2dip(subjectLL.getResources().getDimensionPixelSize(R.dimen.new_text_size_small)));
                    textView.setLineSpacing(subjectLL.getResources().getDimension(R.dimen.chatting_vertical_padding), 1.0f);
                    textView.setText(item.getContent().getCon());
                    int padding = DeviceUtils.dip2px(13.3f);
                    textView.setPadding(padding, DeviceUtils.dip2px(6.3f), padding, DeviceUtils.dip2px(6.3f));
                    LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    subjectLL.addView(textView, lp2);
                } else if (item.getType() == 3) {
                    ImageView imageView = new ImageView(subjectLL.getContext());
                    int width = DeviceUtils.getScreenWidth();
                    // Media boxes are 60% of the screen width in height; a 1080 px screen gives
                    // 648 px.
                    int height = (int) (width * 0.6);
                    LinearLayout.LayoutParams lp4 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
                    lp4.bottomMargin = DeviceUtils.dip2px(6.3f);
                    lp4.leftMargin = DeviceUtils.dip2px(13.3f);
                    lp4.rightMargin = DeviceUtils.dip2px(13.3f);
                    subjectLL.addView(imageView, lp4);
                    final String imgPath = item.getContent().getCon();
                    // Each image path goes into urls for the share card and into imgs for the
                    // viewer.
                    urls.add(imgPath);
                    String url = BaseUtils.transformImageUrl(imgPath, width, height);
                    imgs.add(imgPath);
                    Glide.with(this).load(url).placeholder(R.color.default_img).centerCrop().into(imageView);
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (imgs.size() > 0) {
                                // indexOf returns the first match, so two identical paths both
                                // open the viewer at the first one.
                                int pos = imgs.indexOf(imgPath);
                                BaseUtils.viewMultiImage(LiveDetailActivity.this, imgs, imgs, pos, false);
                            }

                        }
                    });
                } else if (item.getType() == 4) {
                    int width = DeviceUtils.getScreenWidth();
                    int height = (int) (width * 0.6);
                    RelativeLayout relativeLayout = new RelativeLayout(subjectLL.getContext());
                    LinearLayout.LayoutParams lp4 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
                    lp4.bottomMargin = DeviceUtils.dip2px(6.3f);
                    lp4.leftMargin = DeviceUtils.dip2px(13.3f);
                    lp4.rightMargin = DeviceUtils.dip2px(13.3f);
                    subjectLL.addView(relativeLayout, lp4);
                    ImageView imageView = new ImageView(subjectLL.getContext());
                    RelativeLayout.LayoutParams imgLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height);
                    relativeLayout.addView(imageView, imgLp);

                    ImageView foregroundView = new ImageView(subjectLL.getContext());
                    RelativeLayout.LayoutParams foregroundLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height);
                    foregroundView.setBackgroundColor(Color.parseColor("#55000000"));
                    relativeLayout.addView(foregroundView, foregroundLp);

                    ImageView foregroundIv = new ImageView(subjectLL.getContext());
                    RelativeLayout.LayoutParams foregroundIvLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    foregroundIvLp.addRule(RelativeLayout.CENTER_IN_PARENT);
                    foregroundIv.setImageResource(R.drawable.editor_icon_video);
                    relativeLayout.addView(foregroundIv, foregroundIvLp);
                    // The thumbnail comes from the item's ext image, and con is the video address.
                    // A tap plays the video only when that address is non-empty.
                    final String imgPath = item.getContent().getExt().getImg();

                    String url = BaseUtils.transformImageUrl(imgPath, width, height);
                    Glide.with(this).load(url).placeholder(R.color.default_img).centerCrop().into(imageView);
                    final String videoUrl = item.getContent().getCon();
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!TextUtils.isEmpty(videoUrl))
                                BaseUtils.toPlayVideo((Activity) subjectLL.getContext(), videoUrl, imgPath, 0, false);
                        }
                    });
                }
            }
        }
    }

    /**
     * Returns null for empty input. Otherwise it parses the JSON array into CommonContent items
     * using the core module's MyGsonUtils.
     */
    public static ArrayList<CommonContent> getItemsFromContent(String con) {
        if (TextUtils.isEmpty(con)) {
            return null;
        }
        ArrayList<CommonContent> list = (ArrayList<CommonContent>) com.zenvolio.core.util.MyGsonUtils.fromJson(con, new TypeToken<ArrayList<CommonContent>>() {
        }.getType());
        return list;
    }

    /**
     * Stops the countdown ticks while the screen is hidden. onResume rebuilds the countdown from
     * the wall clock, so time spent paused is not lost. The map is also paused.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (countExecutor != null)
            countExecutor.shutdown();
        if (mapView != null)
            mapView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Before loadData answers, liveInfo is null and nothing starts here; show starts the first
        // countdown instead.
        if (liveInfo != null && liveInfo.getStartTime() > 0) {
            showCountDownTimer(liveInfo.getStartTime());
        }
        if (mapView != null)
            mapView.onResume();
        // On return from the pay app, failure is reported 500 ms later unless call(0) has set
        // isWeixinPaySuccess by then. payResultAction stays silent while orderId is 0.
        if (alreadyGoToWeixinPay){
            if (handler == null)
                handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!isWeixinPaySuccess){
                        payResultAction(false);
                    }
                }
            },500);
        }
    }

    /**
     * Clears the map overlays and destroys the map view. If the music service's player is playing
     * it sends control 292, and it always asks the service to leave the foreground.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mapView != null && mBaiduMap != null) {
            mBaiduMap.clear();
            mapView.onDestroy();
        }
        if (MusicService.mediaPlayer != null && MusicService.mediaPlayer.isPlaying())
            sendBroadcastToService(292);
        MusicService.stopForeground();
    }

    /**
     * Follows the given role. On success it switches the button to the followed state and notifies
     * the "me" page. On error, the failure toast is shown only while the network is reported
     * connected.
     */
    private void concern(final long rid, final TextView followTv) {
        ApiParam apiParam = new ApiParam();
        apiParam.setUrl(com.zenvolio.core.config.Url.FRIENDSHIPS_CREATE_URL);
        apiParam.setResponseClazz(FriendshipsCreateResponse.class);
        apiParam.putParam("rid", rid);
        executeRequest(new ApiRequest(apiParam, new MyResponseListener<FriendshipsCreateResponse>(this) {
            @Override
            public void onResponse(FriendshipsCreateResponse response) {
                super.onResponse(response);
                if (response.isSuccess()) {
                    followTv.setText("已关注");
                    followTv.setSelected(true);
                    LocalBroadcastUtils.notifyMePageDataChanged();
                }
            }
        }, new MyResponseErrorListener(this) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                if (NetworkReceiver.isNetConnected()) {
                    Toast.makeText(LiveDetailActivity.this, "关注失败", Toast.LENGTH_SHORT).show();
                }
            }
        }));
    }

    /**
     * Mirror of concern: unfollows the role, and on success notifies the "me" page and resets the
     * button to its unfollowed state.
     */
    private void notConcern(final long rid, final TextView followTv) {
        ApiParam apiParam = new ApiParam();
        apiParam.setResponseClazz(ApiResponse.class);
        apiParam.setUrl(com.zenvolio.core.config.Url.FRIENDSHIPS_DESTROY_URL);
        apiParam.putParam("rid", rid);
        executeRequest(new ApiRequest(apiParam, new MyResponseListener<ApiResponse>(this) {
            @Override
            public void onResponse(ApiResponse response) {
                super.onResponse(response);
                if (response.isSuccess()) {
                    LocalBroadcastUtils.notifyMePageDataChanged();
                    followTv.setText("关注");
                    followTv.setSelected(false);
                }
            }
        }, new MyResponseErrorListener(this) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                if (NetworkReceiver.isNetConnected()) {
                    Toast.makeText(LiveDetailActivity.this, "取消关注失败", Toast.LENGTH_SHORT).show();
                }
            }
        }));
    }

    /**
     * Pay result from WeChat. It clears the pending flag so later resumes schedule no more checks.
     * Only code 0 counts as success; for other codes nothing is shown here.
     */
    @Override
    public void call(int code) {
        dismissProgress();
        alreadyGoToWeixinPay = false;
        if (code == 0){
            isWeixinPaySuccess = true;
            payResultAction(true);
        }
    }

    /**
     * Called by the share dialog listener after a successful share; it logs and then reports the
     * share for distribution.
     */
    @Override
    public void onSuccess() {
        LogUtils.e(TAG,"onSuccess");
        countDistrShare();
    }

    // distrKey非空则统计分销
    private void countDistrShare() {
        // Sends data type 23 and the live id with the current role's interest and role ids. It
        // relies on liveInfo, which is always set whenever a share dialog can be opened.
        if (distrKey.length() <= 0) return;
        ApiParam param = new ApiParam(AppApplication.getAccessToken());
        param.setUrl(Url.COUNT_SALE_SHARE);
        param.setResponseClazz(ApiResponse.class);
        UserRole userRole = AppApplication.getCurrentUserRole(getBindIid());
        param.putParam("iid", userRole.getInterestId());
        param.putParam("rid", userRole.getId());
        param.putParam("dataType", 23);
        param.putParam("dataId", liveInfo.getId());
        param.putParam("multiDisKey", distrKey);
        executeRequest(new ApiRequest(param, new MyResponseListener<ApiResponse>(this, false) {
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
}
