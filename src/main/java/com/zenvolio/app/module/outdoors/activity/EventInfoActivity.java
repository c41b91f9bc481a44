/*
 * Shows an outdoor event's H5 detail page in a bridge WebView and turns the page's JavaScript
 * bridge calls into native screens, network requests and share cards. onCreate builds the page URL
 * from the intent extras, loads it and registers every named bridge handler. The page later sends
 * its data through getH5Info, which fills mActivityInfo and builds commonCard; the share, collect
 * and chat handlers all reuse that card. Child screens start with fixed request codes, and
 * onActivityResult matches those codes to reload the page or answer a stored JavaScript callback.
 * Goes back inside the page history until the first page is reached, then returns favorite and
 * join results to the caller.
 */
package com.zenvolio.app.module.outdoors.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.zenvolio.app.R;
import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.config.Url;
import com.zenvolio.app.module.base.integral.activity.BuyVipActivity;
import com.zenvolio.app.module.base.integral.activity.VipActivity;
import com.zenvolio.app.module.base.order.activity.OutdoorsOrderConfirmActivity;
import com.zenvolio.app.module.outdoors.bean.ActivityInfo;
import com.zenvolio.app.module.outdoors.util.ColorUtil;
import com.zenvolio.app.module.shopping.activity.GoodsDetailActivity;
import com.zenvolio.app.network.restful.api.request.integral.VipResponse;
import com.zenvolio.app.network.restful.api.request.outdoors.SimpleActDeleteParam;
import com.zenvolio.app.view.dialog.ShareDialog;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.activity.H5Activity;
import com.zenvolio.core.bean.CommonCard;
import com.zenvolio.core.chat.activity.ChatActivity;
import com.zenvolio.core.chat.bean.MessageGroupCreateResult;
import com.zenvolio.core.chat.util.ChatUtils;
import com.zenvolio.core.database.bean.MessageConversation;
import com.zenvolio.core.database.handler.ConversationHandler;
import com.zenvolio.core.database.handler.MessageHandler;
import com.zenvolio.core.feed.activity.CloudAlbumPublishActivity;
import com.zenvolio.core.feed.view.GlobalCloudAlbumPublishView;
import com.zenvolio.core.jsbridge.BridgeHandler;
import com.zenvolio.core.jsbridge.BridgeWebView;
import com.zenvolio.core.jsbridge.CallBackInterface;
import com.zenvolio.core.jsbridge.DefaultHandler;
import com.zenvolio.core.jsbridge.MyBridgeWebView;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.ApiResponse;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.network.restful.api.request.account.ShareDistrKeyResponse;
import com.zenvolio.core.network.restful.api.request.account.UserRole;
import com.zenvolio.core.network.websocket.protocol.MetallicaMessage;
import com.zenvolio.core.network.websocket.socket.OnDataHandler;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.CommonDateUtils;
import com.zenvolio.core.util.CommonTimeUtils;
import com.zenvolio.core.util.DeviceUtils;
import com.zenvolio.core.util.GuestUtils;
import com.zenvolio.core.util.ImageBmUtils;
import com.zenvolio.core.util.JoinInInterestUtil;
import com.zenvolio.core.util.LocalBroadcastUtils;
import com.zenvolio.core.util.LogUtils;
import com.zenvolio.core.util.MyGsonUtils;
import com.zenvolio.core.util.animation.ParabolaAnimationUtils;
import com.zenvolio.core.util.share.BaseShareDialog;
import com.zenvolio.core.util.share.ShareDialogManager;
import com.zenvolio.core.video.util.VideoThumbBitmapUtils;
import com.zenvolio.core.view.dialog.TextDialog;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also receives the share dialog's WeiXin success callback through onSuccess, because
 * onAppBarRightClick and the share handlers register this activity as the listener.
 */
public class EventInfoActivity extends AppBarActivity implements
		View.OnClickListener, BaseShareDialog.WeiXinShareListener {
	/**
	 * Base for normal events (type 0); onCreate appends the string resource company_interest_id,
	 * "/detail/" and the event id.
	 */
	public static final String ACT_URL_HEAD = Url.COMMON_HEAD_URL_H5+"/app/act/" ;
	/**
	 * Base for simple events (any type other than 0).
	 */
	public static final String SIMPLE_ACT_URL_HEAD = Url.COMMON_HEAD_URL_H5+ "/app/sact/";
	/**
	 * JavaScript callback saved by the uploadToCloudAlbum handler and called with an empty string
	 * when the cloud album publish screen returns under request code 301 or 302.
	 */
	CallBackInterface jsCallBack;


	/**
	 * url is the page URL built in onCreate and reused for every reload; tempUrl holds the first
	 * URL that finished loading and marks the root page for isHasThePage.
	 */
	private String url, tempUrl, title;
	private ParabolaAnimationUtils animationUtils;
	private MyBridgeWebView webView;
	private ActivityInfo mActivityInfo;
	/**
	 * Set when a simple event was edited, enrolled in or left; goBack returns RESULT_OK for type 1
	 * only when this is true.
	 */
	private boolean isChange;
	/**
	 * 0 selects the normal event URL, share card and result extras; 1 selects the simple event
	 * versions.
	 */
	private int type;
	/**
	 * cloudAlbumId comes from the page's uploadToCloudAlbum call and is passed on to the publish
	 * screen after a photo or video is picked.
	 */
	private long eventId, cloudAlbumId, shopId;
	private CommonCard commonCard;
	/**
	 * isFavorite stays -1 until the page calls toggleFavorite, so goBack adds isPraise only after
	 * a toggle; joinState 0 likewise means the page never reported a join state.
	 */
	private int isFavorite=-1, joinState=0,fromType = 0;
	/**
	 * Interest id used by the attention view's join request; getH5Info sets it only for bindIid
	 * 1000 when the user has no role in the event's interest.
	 */
	private long otherIid;
	/**
	 * True while the WebView shows the root page; goBack then finishes the activity instead of
	 * stepping back in the WebView history.
	 */
	private boolean quit;
	/**
	 * Callback from the page's comment call, answered with an empty string when request code 112
	 * returns RESULT_OK.
	 */
	private CallBackInterface function;
	/**
	 * Role ids already sent the share card in a one-to-one chat during this activity's life, so
	 * the card is attached only on the first chat with each role.
	 */
	private List<Long> chatUserList;
	private ProgressBar pbWebLoad;
	private MainHandler handler;
	private TextView headline;
	private View viewAttention;
	private ImageView shareIV;
	/**
	 * Distribution key from loadDistributionKey; it stays empty until a successful response
	 * arrives, and both createCard and countDistrShare read it.
	 */
	private String distrKey="";

	/**
	 * Greeting lines; jumpToChat picks one at random as an auto-sent message when the page asks
	 * for sayhi 1.
	 */
	public static final String[] sayhiWords = {"小伙伴儿前来报道~",
			"参加活动的宝宝前来探路~", "偶也参加活动了哦~"};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Called before super.onCreate so the base activity sees the transparent status bar
		// request while it sets up its window.
		shouldStatusBarTransparent(true);
		super.onCreate(savedInstanceState);
		setAppBarTransparent();
		adjustAppBarBehindStatusBar();
		setContentView(R.layout.activity_activity_info);
		setAppBarLeftIcon(R.drawable.ic_h5_back);
		getAppBar().setClickable(false);
		// -1 when the extra is missing; only the value 1 adds fromType to the URL.
		fromType = getIntent().getIntExtra("from",-1);

		eventId = getIntent().getLongExtra("id", 0);
		title = getIntent().getStringExtra("extra_title");
		type = getIntent().getIntExtra("type", 0);
		shopId=getIntent().getLongExtra("shopId",0);
		if(type==0){
			url = ACT_URL_HEAD + AppApplication.getContext().getString(R.string.company_interest_id)+"/detail/"+ eventId;
		}else{
			url = SIMPLE_ACT_URL_HEAD+ AppApplication.getContext().getString(R.string.company_interest_id) +"/detail/"+ eventId;
		}
		// The ridSecret query is added only when this returns a non-empty value, and shopId and
		// fromType are appended after it, because they are joined with "&".
		String ridSecret = ShareDialog.createRidSecret();

		LogUtils.e(EventInfoActivity.class.getSimpleName(),"shopId:"+shopId);

		// Example: eventId 42, shopId 7, fromType 1 and a non-empty secret give
		// ".../detail/42?ridSecret=<encoded>&shopId=7&fromType=1"; with an empty secret the URL
		// ends at "/detail/42".
		if(!TextUtils.isEmpty(ridSecret)){
			url = url+"?ridSecret="+BaseUtils.urlEncode(ridSecret);
			if(shopId>0)
				url = url+"&shopId="+shopId;
			if(fromType==1)
				url = url+"&fromType="+fromType;
		}


		pbWebLoad = (ProgressBar) findViewById(R.id.progress);
		handler = new MainHandler();
		// Starts the simulated progress: MainHandler adds 1 every 100 ms until real progress above
		// 60 from onProgressChanged or hideProgress cancels the message.
		handler.sendEmptyMessageDelayed(1, 100);
		pbWebLoad.setVisibility(View.VISIBLE);

		viewAttention = findViewById(R.id.llAttention);

		webView = (MyBridgeWebView) findViewById(R.id.webView);
		webView.getSettings().setPluginState(WebSettings.PluginState.ON);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.getSettings().setSupportMultipleWindows(true);
		// The chrome client drives the progress bar, the listener handles page finish, errors and
		// history, and the default handler answers bridge calls with no registered name.
		webView.getSettings().setAllowFileAccess(true);
		webView.setWebChromeClient(new MyWebChromeClient());
		webView.setListener(new MyWebViewClient());
		webView.setDefaultHandler(new DefaultHandler());
		webView.loadUrl(url);
		// Fetched in the background so that the key is ready for createCard and for share
		// counting.
		loadDistributionKey();
		// Sets up the title bar size and the scroll-linked fade before any bridge handler can set
		// headline and shareIV.
		slidingEvent();
		registerEvents();
		registerSharePanel();
		viewAttention.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				// Joins the interest stored in otherIid; on code 0 the app bar dot and side menu
				// refresh, the view is hidden and an icon flies from the clicked view's window
				// position.
				JoinInInterestUtil.JoinInInterestRequest(EventInfoActivity.this, otherIid,
						new JoinInInterestUtil.JoinInListener() {
							@Override
							public void back(int code, List<UserRole> userRoles) {
								if (code == 0) {
									updateAppBarLeftDotView();
									LocalBroadcastUtils.notifySlidingMenuLeftPageJoinIn();
									viewAttention.setVisibility(View.GONE);
									// The location is read before the view is hidden by the line
									// above, and getLocationInWindow still gives the laid-out
									// position.
									int[] resLocation = new int[2];
									v.getLocationInWindow(resLocation);
									if (animationUtils == null)
										animationUtils = new ParabolaAnimationUtils(EventInfoActivity.this);
									animationUtils.doAnimation(getResources().getDrawable(R.drawable.ic_video_record_time), resLocation, null, DeviceUtils.dip2px(20));
								}
							}
						});
			}
		});
	}

	/**
	 * Registers the page's bridge handlers (the share panel is registered on its own).
	 */
	private void registerEvents() {
		registerPay();
		registerPay(eventId);
		registerCancelActivityMember();
		registerJoinActivity();
		registerH5Collect();
		registerH5CancelCoolect();
		registerJoinInterest();
		registerH5Delete();
		registerGetH5Info();
		registerGetJoinState();
		registerToggleFavorite();
		registerCreateGroupTalk();
		registerGetCreatorUserInfo();
		registerVip();
		registerShowGoodsEvent();
		registerSignPlacesEvent();
		registerCreatOrderData();
		registerCommentEvent();
		registerUploadCloudAlbum();
	}

	/**
	 * Requests the current role's distribution key with the role's interest id and role id; a
	 * failed or empty response leaves distrKey as it was.
	 */
	private void loadDistributionKey() {
		ApiParam apiParam = new ApiParam(BaseApplication.getAccessToken());
		apiParam.setUrl(Url.SALE_MARK);
		apiParam.setResponseClazz(ShareDistrKeyResponse.class);
		UserRole userRole = AppApplication.getCurrentUserRole(getBindIid());
		apiParam.putParam("iid", userRole.getInterestId());
		apiParam.putParam("rid", userRole.getId());

		executeRequest(new ApiRequest(apiParam,new MyResponseListener<ShareDistrKeyResponse>(this) {
			@Override
			public void onResponse(ShareDistrKeyResponse response) {
				super.onResponse(response);
				if(response.isSuccess()){
					// A null payload is stored as an empty string so that countDistrShare's length
					// check never meets null.
					distrKey = response.getData()==null?"":response.getData();
				}
			}
		},new MyResponseErrorListener(this) {
			@Override
			public void onErrorResponse(VolleyError error) {
				super.onErrorResponse(error);
			}
		}));
	}

	/**
	 * Compares the two URLs with their query strings removed; returns false until onPageFinished
	 * has recorded the first loaded URL in tempUrl.
	 */
	private boolean isHasThePage(String Url) {
		return tempUrl != null && tempUrl.split("\\?")[0].equals(Url.split("\\?")[0]);
	}

	/**
	 * Resets progress to 0 and stops the simulated ticker before hiding the bar, so a later
	 * onPageStarted shows the bar again at 0.
	 */
	private void hideProgress() {
		pbWebLoad.setProgress(0);
		if (handler.hasMessages(1)) {
			handler.removeMessages(1);
		}
		pbWebLoad.setVisibility(View.GONE);
	}

	@Override
	public void onAppBarRightClick() {
		super.onAppBarRightClick();
		// Simple events open the edit screen with the current info as JSON; request code 4360
		// later reloads the page and marks the result changed.
		if (type == 1) {
			Intent intent = new Intent();
			intent.setClass(this, PublishSimpleActActivity.class);
			intent.putExtra("again_edit", true);
			intent.putExtra("obj", MyGsonUtils.toJson(mActivityInfo));
			startActivityForResult(intent, 4360);
		} else {
			// The card exists only after getH5Info reported page_type 2 and createCard ran.
			if (commonCard == null) {
				BaseUtils.showToast(this, "页面正在加载中");
				return;
			}
			ShareDialogManager.getShareDialog().setWeiXinShareListener(this);
			ShareDialogManager.getShareDialog().show(this, commonCard, this,false,false);
		}
	}

	/**
	 * Builds commonCard from mActivityInfo, stores it in the field and returns it; returns the
	 * previous card (or null) when mActivityInfo is still null or type is neither 0 nor 1.
	 */
	private CommonCard createCard() {
		if (mActivityInfo != null) {
			if (type == 0) {
				commonCard = new CommonCard();
				commonCard.setCardType(9);
				commonCard.setCardTitle(mActivityInfo.getTitle());
				// Without a share description the card shows the formatted start date instead.
				if (TextUtils.isEmpty(mActivityInfo.getShareDesc())) {
					commonCard
							.setCardDescr("开始时间: " + CommonDateUtils.getYMD(mActivityInfo.getStartTime()));
				} else {
					commonCard.setCardDescr(mActivityInfo.getShareDesc());
				}
				// The card is marked for distribution only when the event has distribution data
				// and bit 13 of the current role's flag is set, as checked by
				// getFlagDigitPosition.
				if (mActivityInfo.getDistribution() != null&&
						BaseApplication.getCurrentUserRole(BaseApplication.getCurrentIid()) != null
						&& BaseUtils.getFlagDigitPosition(BaseApplication.getCurrentUserRole
						(BaseApplication.getCurrentIid()).getFlag(),13)){
					commonCard.setDistribution(true);
				}

				commonCard.setCardImage(mActivityInfo.getPoster());
				// The click payload carries the event fields that the card's receiver needs,
				// including distrKey as it is at this moment; a key that arrives later is not
				// written back into this card.
				JSONObject jsonObject = new JSONObject();
				try {
					jsonObject.put("id", mActivityInfo.getId());
					jsonObject.put("uiid", mActivityInfo.getUiid());
					jsonObject.put("shopId", shopId);
					jsonObject.put("fromType", fromType);
					jsonObject.put("name", mActivityInfo.getLeaderName());
					jsonObject.put("leaderImgUrl", mActivityInfo.getLeaderHead());
					jsonObject.put("time",getShareTime());
					jsonObject.put("address", mActivityInfo.getBegAddr()+"-"+mActivityInfo
							.getAddress());
					jsonObject.put("priceRange", mActivityInfo.getPriceRange());
					jsonObject.put("appPriceRange", mActivityInfo.getAppPriceRange());
					jsonObject.put("tripDur", mActivityInfo.getTripDur());
					jsonObject.put("iid",mActivityInfo.getIid());
					jsonObject.put("city", mActivityInfo.getCity());
					jsonObject.put("tags", mActivityInfo.getTags());
					jsonObject.put("distrKey",distrKey);
				} catch (Exception e) {
				}
				commonCard.setCardClick(jsonObject.toString());

				// Runs asynchronously, so the card's URL list is filled after createCard has
				// returned.
				webView.flushH5Imgs(new BridgeWebView.FirstImgListener() {
					@Override
					public void firstImgBack(String imUrl) {
						LogUtils.e(EventInfoActivity.class.getSimpleName(), "imUrl:"
								+ imUrl);
						// The poster always goes first, then the page images in order; for example
						// "a.jpg,b.jpg" gives {poster, "a.jpg", "b.jpg"}. An empty result leaves
						// the URL list unchanged.
						if(!TextUtils.isEmpty(imUrl)){
							String[] bannerUrl = imUrl.split(",");
							if(bannerUrl!=null){
								int length = bannerUrl.length;
								String[] allUrl = new String[length+1];
								for(int i=0;i<bannerUrl.length;i++){
									allUrl[i+1] = bannerUrl[i];
								}
								allUrl[0] = mActivityInfo.getPoster();
								commonCard.setUrls(allUrl);
							}else{
								commonCard.setUrls(new String[]{mActivityInfo.getPoster()});
							}
						}
					}
				});
			} else if (type == 1) {
				commonCard = new CommonCard();
				commonCard.setCardType(0);
				commonCard.setCardTitle(mActivityInfo.getTitle());
				commonCard.setCardDescr(mActivityInfo.getShareDesc());
				commonCard.setCardImage(mActivityInfo.getPoster());
				// The inner content object is put into "p" as a string, so the id is JSON nested
				// inside a JSON string value.
				JSONObject actParam = new JSONObject();
				JSONObject content = new JSONObject();
				try {
					content.put("id", eventId);
					actParam.put("aid", 36);
					actParam.put("con", title);
					actParam.put("p", content.toString());
				} catch (Exception e) {
				}
				commonCard.setCardClick(actParam.toString());
			}
		}
		return commonCard;
	}

	/**
	 * Builds the "start / N days" text for the share card from the event's subType; day is tripDur
	 * when it is non-zero, otherwise the day count from daysOfTwo on start and end plus 1.
	 */
	private String getShareTime() {
		String time;
		//活动时长
		int tripDur = BaseUtils.opinionNullMold(mActivityInfo.getTripDur());
		// subType 2 and 4 use the weekday mask in subTag, subType 3 uses the start time with the
		// start wording, and the rest use the start time with the departure wording.
		if (BaseUtils.opinionNullMold(mActivityInfo.getSubType()) == 2
				|| BaseUtils.opinionNullMold(mActivityInfo.getSubType()) == 4) {
			// Example: tripDur 0 and daysOfTwo returning 2 give "3", so both start and end days
			// are counted.
			String day = tripDur == 0 ? String.valueOf(CommonTimeUtils.daysOfTwo(BaseUtils.opinionNullMold(mActivityInfo.getStartTime()),BaseUtils.opinionNullMold(mActivityInfo.getEndTime()))+1): String.valueOf(BaseUtils.opinionNullMold(mActivityInfo.getTripDur()));
			time = getPeriodString(BaseUtils.opinionNullMold(mActivityInfo.getSubTag()))+"出发" + " / " + day +"天" ;
		} else if (BaseUtils.opinionNullMold(mActivityInfo.getSubType()) == 3) {
			String day = tripDur == 0 ? String.valueOf(CommonTimeUtils.daysOfTwo(BaseUtils.opinionNullMold(mActivityInfo.getStartTime()),BaseUtils.opinionNullMold(mActivityInfo.getEndTime()))+1): String.valueOf(BaseUtils.opinionNullMold(mActivityInfo.getTripDur()));
			time = CommonTimeUtils.formatTime2(BaseUtils.opinionNullMold(mActivityInfo.getStartTime())) + " 开始" +" /"+ day+"天" ;
		} else {
			String day = tripDur == 0 ? String.valueOf(CommonTimeUtils.daysOfTwo(BaseUtils.opinionNullMold(mActivityInfo.getStartTime()),BaseUtils.opinionNullMold(mActivityInfo.getEndTime()))+1) : String.valueOf(BaseUtils.opinionNullMold(mActivityInfo.getTripDur()));
			time = CommonTimeUtils.formatTime2(BaseUtils.opinionNullMold(mActivityInfo.getStartTime())) + " 出发" +" /"+ day +"天" ;
		}
		return time;
	}



	/**
	 * Turns a 7-bit weekday mask into text: bit 0x1 adds the first weekday character and so on up
	 * to 0x40 for the seventh. Example: 5 (0x1 plus 0x4) gives "每周一三". All seven bits return the
	 * every-day word alone, and 0 returns only the prefix.
	 */
	private String getPeriodString(int period) {
		StringBuilder sb = new StringBuilder();
		sb.append("每周");
		// Tested before the single bits so that a full week gives one word instead of all seven
		// characters.
		if((period & 0x7f) == 0x7f){
			return "每天";
		}
		if((period & 0x1) == 0x1){
			sb.append("一");
		}
		if((period & 0x2) == 0x2){
			sb.append("二");
		}
		if((period & 0x4) == 0x4){
			sb.append("三");
		}
		if((period & 0x8) == 0x8){
			sb.append("四");
		}
		if((period & 0x10) == 0x10){
			sb.append("五");
		}
		if((period & 0x20) == 0x20){
			sb.append("六");
		}
		if((period & 0x40) == 0x40){
			sb.append("日");
		}
		return sb.toString();
	}



	class MyWebChromeClient extends WebChromeClient {
		@Override
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);
		}

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
			// Real progress takes over only once it is above 60 and ahead of the simulated value;
			// taking over also stops the ticker, so the bar never moves backwards.
			if (pbWebLoad.getProgress() < newProgress && newProgress > 60) {
				pbWebLoad.setProgress(newProgress);
				if (handler.hasMessages(1)) {
					handler.removeMessages(1);
				}
			}
		}
	}

	private class MyWebViewClient implements BridgeWebView.WebViewClientListener {
		@Override
		public void onReceivedError(WebView view, int errorCode,
									String description, String failingUrl) {
			hideProgress();
		}

		@Override
		public void onPageFinished(WebView view, String Url) {
			// Error and finish both hide the bar and cancel the simulated ticker.
			hideProgress();
			LogUtils.e(EventInfoActivity.class.getSimpleName(), Url);
			if (Url != null) {
				// quit becomes true whenever the finished page has the same path as the first
				// page, whatever its query, so going back from the root page closes the activity.
				quit = isHasThePage(Url);
				// Only the first finished URL is kept; later navigations never replace the root
				// marker.
				if (tempUrl == null) {
					tempUrl = Url;
				}
			}
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String Url, boolean disableParseJava) {
			// Every navigation stays inside this WebView.
			return false;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			pbWebLoad.setVisibility(View.VISIBLE);
		}

		@Override
		public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
			// The share icon exists only after getH5Info ran; it shows only when the history URL
			// equals the built url exactly, query included.
			if(shareIV!=null){
				if(url.equals(EventInfoActivity.this.url)){
					shareIV.setVisibility(View.VISIBLE);
				}else{
					shareIV.setVisibility(View.GONE);
				}
			}
		}
	}

	/**
	 * Handles "h5Payfor": orderType 3 or 4 opens the order confirm screen with the page's keys and
	 * request code 112; other order types do nothing.
	 */
	public void registerPay() {
		webView.registerHandler("h5Payfor", new BridgeHandler() {
			@Override
			public void handler(String data, CallBackInterface function) {
				try {
					JSONObject jsonObject = new JSONObject(data);

					String property = jsonObject.optString("property");

					String property2 = jsonObject.optString("property2");

					int num = jsonObject.optInt("num");
					int orderType = jsonObject.optInt("orderType");
					String keys = jsonObject.optString("keys");
					if (orderType == 3 || orderType == 4) {
						OutdoorsOrderConfirmActivity.startActivityForResultForActivity(EventInfoActivity.this, orderType, keys,"",112);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Handles "payfor": opens the order detail screen only when the page's gid matches this page's
	 * event id; a RESULT_OK under request code 34824 reloads the page.
	 */
	public void registerPay(final long eventId) {
		webView.registerHandler("payfor",
				new BridgeHandler() {
					@Override
					public void handler(String data, CallBackInterface function) {
						try {
							JSONObject jsonObject = new JSONObject(data);
							long uids = jsonObject.optLong("rid");
							long gid = jsonObject.optLong("gid");
							String cid = jsonObject.optString("cid");
							int sayhi = jsonObject.optInt("sayhi");
							if (gid == eventId) {
								Intent intent = new Intent(
										EventInfoActivity.this,
										OrderDetailActivity.class);
								intent.putExtra("uids", uids);
								intent.putExtra("gid", gid);
								intent.putExtra("cid", cid);
								intent.putExtra("sayhi", sayhi);
								startActivityForResult(intent, 34824);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * Same image refresh and share dialog as the share icon, but without setting the WeiXin
	 * listener here; does nothing until commonCard exists.
	 */
	public void registerSharePanel() {
		webView.registerHandler("sharePanel", new BridgeHandler() {
			@Override
			public void handler(String data, CallBackInterface function) {
				if (commonCard != null) {
					webView.flushH5Imgs(new BridgeWebView.FirstImgListener() {
						@Override
						public void firstImgBack(String imUrl) {
							LogUtils.e(EventInfoActivity.class.getSimpleName(), "imUrl:"
									+ imUrl);
							if(!TextUtils.isEmpty(imUrl)){
								String[] bannerUrl = imUrl.split(",");
								if(bannerUrl!=null){
									int length = bannerUrl.length;
									String[] allUrl = new String[length+1];
									for(int i=0;i<bannerUrl.length;i++){
										allUrl[i+1] = bannerUrl[i];
									}
									allUrl[0] = mActivityInfo.getPoster();
									commonCard.setUrls(allUrl);
								}else{
									commonCard.setUrls(new String[]{mActivityInfo.getPoster()});
								}
							}
						}
					});
					ShareDialogManager.getShareDialog().show(
							EventInfoActivity.this, commonCard,
							EventInfoActivity.this,false,false);



				}
			}
		});
	}

	private void registerCancelActivityMember() {
		webView.registerHandler("cancelEnroll", new BridgeHandler() {
			@Override
			public void handler(String data, CallBackInterface function) {
				// Request code 111 reloads the page on return and, for simple events, marks the
				// result changed.
				Intent intent = JoinedActivityContactActivity.newIntent(
						EventInfoActivity.this, mActivityInfo);
				intent.putExtra("type", type);
				startActivityForResult(intent, 111);
			}
		});
	}

	private void registerJoinActivity() {
		webView.registerHandler("enroll", new BridgeHandler() {
			@Override
			public void handler(String data, CallBackInterface function) {
				// Ignored until getH5Info has parsed the event; the optional "group" object goes
				// to the join screen as a JSON string.
				if (mActivityInfo != null) {
					Intent intent = ActivityJoinActivity.newIntent(EventInfoActivity.this, MyGsonUtils.toJson(mActivityInfo));
					intent.putExtra("type", type);
					if (!TextUtils.isEmpty(data)) {
						JSONObject jsonObject = null;
						JSONObject groupObject;
						try {
							jsonObject = new JSONObject(data);
							if (jsonObject != null && jsonObject.optJSONObject("group") != null) {
								groupObject = jsonObject.optJSONObject("group");
								intent.putExtra("selected_group", groupObject.toString());
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					// Request code 110 triggers the reload and the review or group handling in
					// onActivityResult.
					startActivityForResult(intent, 110);
				}
			}

		});
	}

	private void registerH5Collect() {
		this.webView.registerHandler("h5Collect", new BridgeHandler() {
			public void handler(String data, final CallBackInterface function) {
				// Collecting needs the card, so calls before it exists get no JavaScript callback.
				if (EventInfoActivity.this.commonCard != null) {
					ShareDialogManager.getShareDialog().collect(EventInfoActivity.this.commonCard, EventInfoActivity.this, new BaseShareDialog.CollectListener() {
						public void onListener() {
							if (function != null) {
								function.onCallBack("");
							}

						}
					});
				}

			}
		});
	}

	private void registerH5CancelCoolect() {
		this.webView.registerHandler("h5CancelCollect", new BridgeHandler() {
			public void handler(String data, final CallBackInterface function) {
				if (EventInfoActivity.this.commonCard != null) {
					ShareDialogManager.getShareDialog().cancelCollect(EventInfoActivity.this.commonCard, EventInfoActivity.this, new BaseShareDialog.CollectListener() {
						public void onListener() {
							if (function != null) {
								function.onCallBack("");
							}

						}
					});
				}

			}
		});
	}

	/**
	 * 加入兴趣
	 */
	private void registerJoinInterest() {
		webView.registerHandler("joinInterest", new BridgeHandler() {
			@Override
			public void handler(String data, final CallBackInterface function) {
				// A missing or non-numeric "iid" throws inside the try, and the empty catch then
				// drops the call without any JavaScript callback.
				try {
					if (TextUtils.isEmpty(data)) {
						return;
					}

					JSONObject jsonObject = new JSONObject(data);
					final long iid = jsonObject.getLong("iid");

					// The join request runs only when the user has no role in that interest yet;
					// an existing role answers the page at once with the role's ids.
					if (AppApplication.getRoleByInterestId(iid) == null) {
						JoinInInterestUtil.JoinInInterestRequest(EventInfoActivity.this, iid, new JoinInInterestUtil.JoinInListener() {
							@Override
							public void back(int code, List<UserRole> userRoles) {
								if (code == 0) {
									if (BaseApplication.CROSS_WORLD) {
										updateAppBarLeftDotView();
										LocalBroadcastUtils.notifySlidingMenuLeftPageJoinIn();
									}
									joinInterestJs(function, iid);
									viewAttention.setVisibility(View.GONE);
								} else {
									// A failed join answers with iid 0, which joinInterestJs turns
									// into result 0.
									joinInterestJs(function, 0);
								}
							}
						});
					} else {
						joinInterestJs(function, iid);
					}
				} catch (Exception e) {
				}

			}
		});
	}

	private void registerH5Delete() {
		this.webView.registerHandler("h5Delete", new BridgeHandler() {
			public void handler(String data, CallBackInterface function) {
				String text = "";
				// Only simple events get a title; for other types the dialog shows an empty title
				// and the confirm button does nothing.
				if (EventInfoActivity.this.type == 1) {
					text = String.format("删除此%s?", new Object[]{EventInfoActivity.this.getString(R.string.company_event_name)});
				}

				final TextDialog tdialog = (new TextDialog()).create(EventInfoActivity.this);
				tdialog.setTitle(text);
				tdialog.addButton("取消", new View.OnClickListener() {
					public void onClick(View v) {
						tdialog.dismiss();
					}
				});
				tdialog.addButton("确定", new View.OnClickListener() {
					public void onClick(View v) {
						tdialog.dismiss();
						if (EventInfoActivity.this.type == 1 && EventInfoActivity.this.mActivityInfo != null) {
							SimpleActDeleteParam param = new SimpleActDeleteParam(BaseApplication.getAccessToken());
							param.setApiSimpleActId(EventInfoActivity.this.mActivityInfo.getId());
							// Both the interest id and the role id come from the current role for
							// the bound interest.
							param.setApiIid(BaseApplication.getCurrentUserRole(EventInfoActivity.this.getBindIid()).getInterestId());
							param.setApiRid(BaseApplication.getCurrentUserRole(EventInfoActivity.this.getBindIid()).getId());
							ApiRequest request = new ApiRequest(param, new MyResponseListener<ApiResponse>(EventInfoActivity.this) {
								public void onResponse(ApiResponse response) {
									super.onResponse(response);
									// On success the caller gets RESULT_OK and this screen closes;
									// a failed response leaves the page open.
									if (response.isSuccess()) {
										BaseUtils.showToast(EventInfoActivity.this, "删除成功");
										EventInfoActivity.this.setResult(RESULT_OK);
										EventInfoActivity.this.finish();
									}

								}
							}, new MyResponseErrorListener(EventInfoActivity.this) {
								public void onErrorResponse(VolleyError error) {
									super.onErrorResponse(error);
								}
							});
							EventInfoActivity.this.executeRequest(request);
						}

					}
				});
			}
		});
	}

	/**
	 * Answers a joinInterest call: iid above 0 sends result 1 with the role id and uid looked up
	 * by that interest, anything else sends result 0.
	 */
	private void joinInterestJs(CallBackInterface function, long iid) {
		JSONObject jsonObject = new JSONObject();

		try {
			if (iid > 0) {
				jsonObject.put("result", 1);
				jsonObject.put("rid", AppApplication.getRoleByInterestId(iid).getId());
				jsonObject.put("uid", AppApplication.getRoleByInterestId(iid).getUid());
			} else {
				jsonObject.put("result", 0);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		if (function != null) {
			function.onCallBack(jsonObject.toString());
		}

	}

	/**
	 * Handles "getH5Info", the page's report of its own data; it sets up the title text and share
	 * icon and, for page_type 2, the event info and share card.
	 */
	public void registerGetH5Info() {
		webView.registerHandler("getH5Info", new BridgeHandler() {
			@Override
			public void handler(String data, CallBackInterface function) {
				try {
					if (TextUtils.isEmpty(data)) {
						return;
					}
					LogUtils.e(EventInfoActivity.class.getSimpleName(), "data:" + data);

					JSONObject jsonObject = new JSONObject(data);

					int page_type = jsonObject.getInt("page_type");

					// Looked up on each call, so a repeated call resets the listener, text style
					// and title.
					headline = (TextView) findViewById(R.id.headline);
					shareIV = (ImageView)findViewById(R.id.shareIV);
					shareIV.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (commonCard != null) {
								webView.flushH5Imgs(new BridgeWebView.FirstImgListener() {
									@Override
									public void firstImgBack(String imUrl) {
										LogUtils.e(EventInfoActivity.class.getSimpleName(), "imUrl:"
												+ imUrl);
										if(!TextUtils.isEmpty(imUrl)){
											String[] bannerUrl = imUrl.split(",");
											if(bannerUrl!=null){
												int length = bannerUrl.length;
												String[] allUrl = new String[length+1];
												for(int i=0;i<bannerUrl.length;i++){
													allUrl[i+1] = bannerUrl[i];
												}
												allUrl[0] = mActivityInfo.getPoster();
												commonCard.setUrls(allUrl);
											}else{
												commonCard.setUrls(new String[]{mActivityInfo.getPoster()});
											}
										}
									}
								});
								ShareDialogManager.getShareDialog().show(
										EventInfoActivity.this, commonCard,
										EventInfoActivity.this,false,false);

							}
						}
					});
					// Alpha 0 hides the title at first; the scroll callback in slidingEvent fades
					// it in.
					headline.setTextColor(Color.argb(0,0x33,0x33,0x33)); //设置字体颜色
					headline.setTextSize(18); //设置字体大小
					headline.setGravity(Gravity.CENTER);//居中对齐
					headline.setBackgroundResource(0);
					headline.setPadding(0, -9, 0, 9);

					// Read before the page_type check, so a report without activityInfo or title
					// throws and the catch skips everything below.
					String activityInfo = jsonObject.get("activityInfo").toString();
					String headName = new JSONObject(activityInfo).get("title").toString();
					headline.setText(headName);


					//如果活动存在的话，取出activityInfo
					if (page_type == 2) {
						JSONObject activity_info_json = jsonObject.getJSONObject("activityInfo");
						// title is replaced so that the comment screen and the simple event share
						// card use the event's own title.
						mActivityInfo = MyGsonUtils.fromJson(activity_info_json.toString(), ActivityInfo.class);
						long leaderRid = mActivityInfo.getLeaderRid();
						title = mActivityInfo.getTitle();
						long rid = AppApplication.getCurrentUserRole(bindIid).getId();
						// otherIid is set only for bindIid 1000 when the user has no role in the
						// event's interest; both branches keep the attention view hidden.
						if (mActivityInfo != null && bindIid == 1000 && AppApplication.getCurrentUserRole(mActivityInfo.getIid()) == null) {
							if (BaseApplication.CROSS_WORLD) {
								viewAttention.setVisibility(View.GONE);
							} else {
								viewAttention.setVisibility(View.GONE);
							}
							otherIid = mActivityInfo.getIid();
						}
						if (GuestUtils.isGuest()) {
							GuestUtils.getInstance().addH5Page(3, mActivityInfo);
						}
						// Rebuilds the card on each report so it follows the latest info.
						createCard();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 根据回调设置是否加入活动
	 */
	public void registerGetJoinState() {
		webView.registerHandler("joinState",
				new BridgeHandler() {
					@Override
					public void handler(String data, CallBackInterface function) {
						try {
							JSONObject jsonObject = new JSONObject(data);
							// A missing "state" key gives 0, which goBack treats as no join state
							// to return.
							joinState = jsonObject.optInt("state");
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * 根据回调设置是否收藏
	 */
	public void registerToggleFavorite() {
		webView.registerHandler("toggleFavorite",
				new BridgeHandler() {
					@Override
					public void handler(String data, CallBackInterface function) {
						try {
							JSONObject jsonObject = new JSONObject(data);
							// Any value other than 1 is returned as not favorite, and a missing
							// key gives 0 rather than -1.
							isFavorite = jsonObject.optInt("set");
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * 跳转到群聊天界面
	 */
	public void registerCreateGroupTalk() {
		webView.registerHandler("createGroupTalk",
				new BridgeHandler() {
					@Override
					public void handler(String data, CallBackInterface function) {
						try {
							JSONObject jsonObject = new JSONObject(data);
							String cid = jsonObject.optString("cid");
							int sayhi = jsonObject.optInt("sayhi");
							// inGroupTalk opens the event's group chat for the channel id; sayhi 1
							// makes it send a random greeting.
							inGroupTalk(cid, sayhi);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * nextInt(maxNum) already returns 0 to maxNum-1 and throws for a maxNum that is not positive,
	 * so callers must pass at least 1.
	 */
	private int getRandomInt(int maxNum) {
		int i = new Random().nextInt(maxNum);
		return i < 0 ? 0 : (i >= maxNum ? maxNum-1 : i);
	}

	/**
	 * The chat screen receives the conversation as JSON together with its type; "from" 2 is the
	 * value used for chats opened from this page.
	 */
	private void jumpToChat(MessageConversation messageConversation, int sayhi) {
		Intent intent = new Intent(this, ChatActivity.class);
		intent.putExtra("from", 2);
		intent.putExtra("type", messageConversation.getType());
		intent.putExtra("obj", MyGsonUtils.toJson(messageConversation));
		if (sayhi == 1) {
			intent.putExtra("send_text_auto", sayhiWords[getRandomInt(sayhiWords.length)]);
		}
		startActivity(intent);
	}

	/**
	 * Reuses a saved conversation for the current role and channel, or builds a group conversation
	 * from the event's poster and title and asks the chat service for the channel's info before
	 * saving and opening it. Needs mActivityInfo to be set.
	 */
	private void inGroupTalk(String cid, final int sayhi) throws JSONException {
		MessageConversation messageConversation = ConversationHandler.getConversationByChannelId(AppApplication.getCurrentUserRole(bindIid).getId(), cid);
		if (messageConversation == null) {
			final MessageConversation msgConversation = new MessageConversation();
			msgConversation.setRoleId(AppApplication.getCurrentUserRole(bindIid).getId());
			msgConversation.setType(2);
			msgConversation.setChannelId(cid);
			msgConversation.setIsNotify(true);
			msgConversation.setUnreadNumber(MessageHandler.getUnReadMessageCount(AppApplication.getCurrentUserRole(bindIid).getId(), cid));
			msgConversation.setReceiveRoleId(AppApplication.getCurrentUserRole(bindIid).getId());
			msgConversation.setLatestMsgTime(System.currentTimeMillis());
			msgConversation.setAvatar(mActivityInfo.getPoster());
			msgConversation.setName(mActivityInfo.getTitle());

			JSONObject para = new JSONObject();
			para.put("cid", cid);
			ChatUtils.getChannleInfo(para, new OnDataHandler() {
				@Override
				public void onData(MetallicaMessage.Message response) {
					MessageGroupCreateResult tip = MyGsonUtils.fromJson(response.getBodyJson().toString(), MessageGroupCreateResult.class);
					// Codes 200 and 3007 allow the channel's own logo and name to replace the
					// event values, but only when both are non-empty; 3007 also sets the
					// exist-in-channel status to 1.
					if(tip.code == 200|| tip.code == 3007){
						if(!TextUtils.isEmpty(tip.logo)&&!TextUtils.isEmpty(tip.channel_name)){
							msgConversation.setAvatar(tip.logo);
							msgConversation.setName(tip.channel_name);
						}
						if(tip.code == 3007){
							msgConversation.setExistInChannelStatus(1);
						}
					}
					// The conversation is saved and opened whatever code came back, keeping the
					// event's poster and title when the channel info was not used.
					ConversationHandler.saveConversation(msgConversation);
					jumpToChat(msgConversation, sayhi);
				}
			});
		} else {
			jumpToChat(messageConversation, sayhi);
		}
	}

	/**
	 * 根据回调设置创建聊天
	 */
	public void registerGetCreatorUserInfo() {
		webView.registerHandler("createP2PTalk", new BridgeHandler() {
			@Override
			public void handler(String data, CallBackInterface function) {
				LogUtils.e(EventInfoActivity.class.getSimpleName(), data);
				try {
					JSONObject jsonObject = new JSONObject(data);
					JSONObject userObject = jsonObject.optJSONObject("user");
					String nickName = userObject.optString("nick_name");
					String headImg = userObject.optString("headImg");
					String label = userObject.optString("label");
					long uid = userObject.optLong("uid");
					long rid = userObject.optLong("rid");
					long iid = userObject.optLong("iid");
					String iname = userObject.optString("iname");

					// uid 0 covers a missing user id; both cases show a toast and stop before any
					// conversation is made.
					if (uid == 0 || uid == AppApplication.getUserId_2()) {
						BaseUtils.showToast(EventInfoActivity.this, "不能跟自己聊天");
						return;
					}
					String cid = ChatActivity.getChannelId(uid, rid, AppApplication.getUserId_2(), AppApplication.getCurrentUserRole(bindIid).getId());
					MessageConversation conversation = ConversationHandler
							.getConversationByChannelId(AppApplication.getCurrentUserRole(bindIid).getId(), cid);
					if (conversation == null) {
						conversation = new MessageConversation();
						conversation.setChannelId(cid);
						conversation.setRoleId(AppApplication.getCurrentUserRole(bindIid).getId());
						conversation.setReceiveRoleId(AppApplication.getCurrentUserRole(bindIid).getId());
						conversation.setAvatar(headImg);
						conversation.setName(nickName);
						// A user from another interest gets type 5 with that interest's name; a
						// user from the bound interest gets type 1.
						if (iid != bindIid) {
							conversation.setType(5);
							conversation.setFromInterestName(iname);
						} else {
							conversation.setType(1);
						}
						conversation.setLatestMsgTime(System.currentTimeMillis());
						conversation.setLabel(label);
						ConversationHandler.saveConversation(conversation);
					}
					final Intent intent = new Intent(EventInfoActivity.this, ChatActivity.class);
					intent.putExtra("from", 2);
					intent.putExtra("type", conversation.getType());

					if (chatUserList == null) {
						chatUserList = new ArrayList<>();
					}
					// The share card is attached as an auto-sent card only on the first chat with
					// each role id; it may be null if the page has not reported its info yet.
					if (!chatUserList.contains(rid)) {
						chatUserList.add(rid);
						intent.putExtra("send_card_auto", commonCard);
					}
					intent.putExtra("obj", MyGsonUtils.toJson(conversation));
					startActivity(intent);

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	private void registerVip(){
		webView.registerHandler("gotoVip", new BridgeHandler() {
			@Override
			public void handler(String data, CallBackInterface function) {
				// The VIP lookup runs only when GuestUtils.checkLogin returns false.
				if(!GuestUtils.checkLogin(EventInfoActivity.this)){
					getVipNetWork();
				}
			}
		});
	}

	/**
	 * Asks for the current role's VIP info; no data1 opens the purchase screen, data1 present
	 * opens the VIP screen, and failures show nothing new.
	 */
	private void getVipNetWork() {
		ApiParam apiParam = new ApiParam(AppApplication.getAccessToken());
		apiParam.setUrl(Url.VIP_INFO);
		apiParam.setResponseClazz(VipResponse.class);
		apiParam.putParam("iid",getBindIid());
		apiParam.putParam("rid", AppApplication.getCurrentUserRole(getBindIid()).getId());
		apiParam.putParam("uid", AppApplication.getCurrentUserRole(getBindIid()).getUid());
		ApiRequest apiRequest = new ApiRequest(apiParam,new MyResponseListener<VipResponse>(this) {
			@Override
			public void onResponse(VipResponse response) {
				super.onResponse(response);
				if(response.isSuccess()){
					if(response.getData1() == null){
						startActivity(new Intent(EventInfoActivity.this, BuyVipActivity.class));
					}else {
						startActivity(new Intent(EventInfoActivity.this, VipActivity.class));
					}
				}
			}
		},new MyResponseErrorListener(this) {
			@Override
			public void onErrorResponse(VolleyError error) {
				super.onErrorResponse(error);
			}
		});
		executeRequest(apiRequest,false);
	}


	/**
	 * 商城商品id
	 */
	private void registerShowGoodsEvent() {
		webView.registerHandler("showGoods", new BridgeHandler() {
			@Override
			public void handler(String data, CallBackInterface cbi) {
				if (!TextUtils.isEmpty(data)) {
					try {
						JSONObject jsonObject = new JSONObject(data);
						// A missing id gives 0, which is still passed to the goods screen.
						long id = jsonObject.optLong("id");
						Intent intent = GoodsDetailActivity.newIntent(EventInfoActivity.this, id);
						startActivity(intent);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}


	/**
	 * 跳转到打卡
	 */
	private void registerSignPlacesEvent() {
		webView.registerHandler("gotoSignPage", new BridgeHandler() {
			@Override
			public void handler(String data, CallBackInterface cbi) {
				// The page's "url" opens in a generic H5 screen; a missing url becomes an empty
				// string.
				if(!GuestUtils.checkLogin(EventInfoActivity.this)){
					try {
						JSONObject object = new JSONObject(data);
						Intent intent = new Intent(EventInfoActivity.this,H5Activity.class);
						intent.putExtra("url",object.optString("url"));
						startActivity(intent);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}


	/**
	 * 给APP提供参数，用户提交订单
	 */
	private void registerCreatOrderData() {
		webView.registerHandler("getCreatOrderData", new BridgeHandler() {
			private String string;

			@Override
			public void handler(String data, CallBackInterface cbi) {
				// keys, orderType, name, phone and property are required, and getString or getInt
				// throws for a missing one, so nothing starts; groupId is added only when the page
				// sends it.
				if(!GuestUtils.checkLogin(EventInfoActivity.this)){
					try {
						JSONObject object = new JSONObject(data);
						Intent intent = new Intent(EventInfoActivity.this,OutdoorsOrderConfirmActivity.class);
						string = object.toString();
						Log.d("EventInfoActivity", "handler111111: "+string);
						intent.putExtra("keys",object.getString("keys"));
						intent.putExtra("type",object.getInt("orderType"));
						intent.putExtra("remark","");
						if(object.has("groupId")){
							intent.putExtra("groupid",object.getInt("groupId"));
						}
						intent.putExtra("name",object.getString("name"));
						intent.putExtra("phone",object.getString("phone"));
						intent.putExtra("property",object.getString("property"));
						startActivity(intent);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	private void registerCommentEvent() {
		webView.registerHandler("comment", new BridgeHandler() {
			@Override
			public void handler(String data, CallBackInterface cbi) {
				// The JavaScript callback is kept in function so that request code 112 can answer
				// it when the evaluation screen returns RESULT_OK.
				if(!GuestUtils.checkLogin(EventInfoActivity.this)){
					function = cbi;
					Intent intent = new Intent(EventInfoActivity.this, OutDoorEvaluateActivity.class);
					intent.putExtra("id", String.valueOf(eventId));
					intent.putExtra("extra_title", title);
					startActivityForResult(intent, 112);
				}
			}
		});
	}

	/**
	 * 跳转到上传云相册
	 */
	public void registerUploadCloudAlbum() {
		webView.registerHandler("uploadToCloudAlbum",new BridgeHandler(){
			@Override
			public void handler(String data, CallBackInterface jsBack) {
				// A missing albumId throws and nothing opens; otherwise the publish panel is found
				// once, given itemClick, and then toggled between shown and dismissed on each
				// call.
				if(!GuestUtils.checkLogin(EventInfoActivity.this)){
					try {
						JSONObject jsonObject = new JSONObject(data);
						cloudAlbumId = jsonObject.getLong("albumId");
						if(cloudAlbumPubView == null){
							cloudAlbumPubView = (GlobalCloudAlbumPublishView)findViewById(R.id.cloudAlbumPublishView);
							cloudAlbumPubView.setOnItemClick(itemClick);
						}
						if(cloudAlbumPubView.isShow()){
							cloudAlbumPubView.dismiss();
						}else{
							cloudAlbumPubView.show();
						}

						// A null callback keeps the earlier one rather than clearing it.
						if(jsBack!= null){
							jsCallBack = jsBack;
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
			}
		});
	}

	//点击事件
	private GlobalCloudAlbumPublishView cloudAlbumPubView;
	private GlobalCloudAlbumPublishView.ItemClick itemClick = new GlobalCloudAlbumPublishView.ItemClick() {
		@Override
		public void onShow() {

		}

		@Override
		public void onImageClick() { //跳到选择照片的类

			if(!GuestUtils.checkLogin(EventInfoActivity.this)) {
				// Up to 9 images; the result comes back as request code 201 and moves on to the
				// publish screen.
				BaseUtils.selectMultiImage(EventInfoActivity.this, 9, 201);
			}else{
				BaseUtils.showToast(EventInfoActivity.this,"请先登录账号");
			}
		}

		@Override
		public void onVideoClick() {//跳到选择视频的类
			if(!GuestUtils.checkLogin(EventInfoActivity.this)) {
				// The short_video resource chooses between the short video recorder and the plain
				// video picker; both return under request code 202.
				if (getResources().getBoolean(R.bool.short_video)) {
					BaseUtils.aliyunSortVideo(EventInfoActivity.this, null, 202);
				} else {
					BaseUtils.selectVideo(EventInfoActivity.this, false, 202);
				}
			}else{
				BaseUtils.showToast(EventInfoActivity.this,"请先登录账号");
			}
		}

		@Override
		public void onCloseClick() {

		}

		@Override
		public void onDismiss() {

		}
	};

	@Override
	public void onBackPressed() {
		goBack();
	}

	@Override
	public void onAppBarLeftClick() {
		goBack();
	}
	private void goBack() {
		// Steps back in the WebView history unless the root page is showing or there is no
		// history; otherwise sets the result and closes.
		if (webView != null && webView.canGoBack() && !quit) {
			webView.goBack();
		} else {
			// Normal events always return RESULT_OK, with isPraise only after a favorite toggle
			// and isJoin only for a non-zero join state.
			if (type == 0) {
				Intent intent = new Intent();
				if (isFavorite != -1) {
					intent.putExtra("isPraise", isFavorite == 1);
				}
				if (joinState!=0) {
					intent.putExtra("isJoin", joinState);
				}
				setResult(RESULT_OK, intent);
			} else if (isChange) {
				setResult(RESULT_OK);
			}
			// A guest's recorded H5 pages are cleared when the screen closes.
			if(GuestUtils.isGuest()){
				GuestUtils.getInstance().clear();
			}
			finish();
		}
	}

	@Override
	public void finish() {
		// The teardown runs 500 ms after super.finish has been called; it empties the decor view
		// and destroys the WebView, and the null check covers a WebView that is already gone.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				ViewGroup view = (ViewGroup) getWindow().getDecorView();
				if (view != null) {
					view.removeAllViews();
				}
				if (webView != null) {
					webView.destroy();
					webView = null;
				}
			}
		}, 500);
		super.finish();
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK is handled; cancelled child screens change nothing.
		if (resultCode == RESULT_OK) {
			if (requestCode == 34824) {
				if (webView != null) {
					webView.loadUrl(url);
				}
			} else if (requestCode == 110) {
				if (webView != null) {
					webView.loadUrl(url);
				}
				// Events that need review only show a toast after the reload; others build the
				// group channel id from interest, leader uid, leader rid and event id.
				if (mActivityInfo.getIsNeedCheck() == 1) {
					BaseUtils.showToast(this, "报名成功，等待审核");
				} else {
					String groupId;
					if (type == 0) {
						groupId = "CHANNEL_GROUP_" + mActivityInfo.getIid() + "_" + mActivityInfo.getLeaderUid() +
								"_" + mActivityInfo.getLeaderRid() + "_ACT-" + mActivityInfo.getId();
						// 重复活动需要在group后面append包含日期信息的字段
						if (BaseUtils.opinionNullMold(mActivityInfo.getSubType()) == 2
								|| BaseUtils.opinionNullMold(mActivityInfo.getSubType()) == 4) {
							// Repeating events (subType 2 or 4) add the time the join screen
							// returned, or -1 when it returned none, as in
							// "..._ACT-42_PERIOD-<time>".
							long period = data.getLongExtra("extra_time", -1);
							groupId += "_PERIOD-" + period;
						}

					} else if (type == 1) {
						// Simple events mark the result changed so that goBack reports RESULT_OK.
						isChange = true;
						groupId = "CHANNEL_GROUP_" + mActivityInfo.getIid() + "_" + mActivityInfo.getLeaderUid() +
								"_" + mActivityInfo.getLeaderRid() + "_SACT-" + mActivityInfo.getId();
					}
					// 活动付费
					if (mActivityInfo.getPayType() != 2) {
						mActivityInfo.getPayType();
					}


					return;

				}
			} else if (requestCode == 111) {
				if (webView != null) {
					webView.loadUrl(url);
				}
				if (type == 1) {
					isChange = true;
				}
			} else if (requestCode == 4360) {
				// After an edit the page reloads and the caller gets RESULT_OK at once, so the
				// result holds even if the user leaves some other way.
				webView.loadUrl(url);
				isChange = true;
				setResult(RESULT_OK);
			} else if (requestCode == 112) {
				if (function != null) {
					function.onCallBack("");
				}
			} else if (requestCode == 201) {
				// The chosen image paths and the album id go to the cloud album publish screen,
				// which returns under request code 301.
				String[] path = data.getStringArrayExtra("extra_multiple_images_path");
				Intent intent = new Intent(this,CloudAlbumPublishActivity.class);
				intent.putExtra("paths",path);
				intent.putExtra("from","from_photo_choose");
				intent.putExtra("albumId",cloudAlbumId);
				startActivityForResult(intent,301);
			}else if(requestCode == 202){
				String path = data.getStringExtra("extra_video_path");
				int duration = data.getIntExtra("extra_video_time", 0);
				// Reads into a local that shadows the type field; the field keeps its value.
				int type = data.getIntExtra("type", 0);
				// A thumbnail from the video is saved under the current time as its name; the
				// bitmap is recycled after saving, and the saved path goes to the publish screen
				// with the video.
				Bitmap bitmap = VideoThumbBitmapUtils.getVideoThumbnail(path, 1);
				final String imagePath = ImageBmUtils.saveBitmap(CommonDateUtils.getCurrentTime() + "", bitmap);
				if (bitmap != null) {
					bitmap.recycle();
				}
				Intent videoIntent = new Intent(this,CloudAlbumPublishActivity.class);
				videoIntent.putExtra("url",path);
				videoIntent.putExtra("imageUrl",imagePath);
				videoIntent.putExtra("duration",duration);
				videoIntent.putExtra("albumId",cloudAlbumId);
				videoIntent.putExtra("from","from_video_choose");
				startActivityForResult(videoIntent,302);
			}else if(requestCode == 301){
				// Tells the page that the upload finished, using the callback stored by
				// uploadToCloudAlbum.
				jsCallBack.onCallBack("");
			}else if(requestCode == 302){
				jsCallBack.onCallBack("");
			}
		}
	}

	@Override
	 protected void onDestroy() {
		super.onDestroy();
		// Stops the simulated progress ticker so that it does not keep posting after the activity
		// is destroyed.
		if (handler.hasMessages(1)) {
			handler.removeMessages(1);
		}
	}

	/**
	 * Simulated progress: each message adds 1 and posts the next one 100 ms later while progress
	 * is at most 95, so progress stops at 96 without real progress.
	 */
	private class MainHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (pbWebLoad.getProgress() <= 95) {
				pbWebLoad.setProgress(pbWebLoad.getProgress() + 1);
				handler.sendEmptyMessageDelayed(1, 100);
			}
		}
	}
	/**
	 * Called by the share dialog after a successful WeiXin share; reports the share and, when a
	 * distribution key exists, counts it.
	 */
	@Override
	public void onSuccess() {
		LogUtils.e("EventInfoActivity","onSuccess");
		getVipCardData();
		countDistrShare();
	}

	/**
	 * Reports a share action (actionType 1) on the event (itemType 1) by its id; the response is
	 * not used and the false flags keep both listeners quiet.
	 */
	private void getVipCardData() {
		ApiParam apiParam = new ApiParam(AppApplication.getAccessToken());
		apiParam.setUrl(Url.ACTIVITY_NOFITY_SHARE);
		apiParam.setResponseClazz(ApiResponse.class);
		apiParam.putParam("itemId",eventId);
		apiParam.putParam("itemType",1);
		apiParam.putParam("actionType",1);

		ApiRequest apiRequest = new ApiRequest(apiParam,new MyResponseListener<ApiResponse>(this,false) {

			@Override
			public void onResponse(ApiResponse response) {
				super.onResponse(response);
			}

		},new MyResponseErrorListener(this,false) {
			@Override
			public void onErrorResponse(VolleyError error) {
				super.onErrorResponse(error);
			}
		});
		executeRequest(apiRequest,false);

	}

	/**
	 * Skipped while distrKey is empty, meaning loadDistributionKey has not stored a key; otherwise
	 * counts the share as dataType 9 for this event with the key.
	 */
	private void countDistrShare() {
		if(distrKey.length()<=0)
			return;

		ApiParam apiParam = new ApiParam(AppApplication.getAccessToken());
		apiParam.setUrl(Url.COUNT_SALE_SHARE);
		apiParam.setResponseClazz(ApiResponse.class);
		UserRole userRole = AppApplication.getCurrentUserRole(getBindIid());
		apiParam.putParam("iid",userRole.getInterestId());
		apiParam.putParam("rid",userRole.getId());
		apiParam.putParam("dataType",9);
		apiParam.putParam("dataId",eventId);
		apiParam.putParam("multiDisKey",distrKey);

		ApiRequest apiRequest = new ApiRequest(apiParam,new MyResponseListener<ApiResponse>(this,false) {
			@Override
			public void onResponse(ApiResponse response) {
				super.onResponse(response);
			}
		},new MyResponseErrorListener(this,false) {
			@Override
			public void onErrorResponse(VolleyError error) {
				super.onErrorResponse(error);
			}
		});
		executeRequest(apiRequest,false);
	}

	/**
	 * Sizes the title bar to three status bar heights with the status bar height as top padding,
	 * then links its colour, the icons and the title alpha to the WebView's vertical scroll.
	 */
	private void slidingEvent() {
		//开启颜色
		int[] ints = ColorUtil.int2Rgb(getResources().getColor(R.color.blue));
		//标题布局
		final LinearLayout viewById = (LinearLayout) findViewById(R.id.vie);
		//高度
		int statusBarHeight = com.zenvolio.core.util.BaseUtils.getStatusBarHeight(EventInfoActivity.this);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, statusBarHeight * 3);
		viewById.setPadding(0, statusBarHeight, 0, 0);
		viewById.setLayoutParams(layoutParams);

		webView.setScrollChangeCallback(new MyBridgeWebView.onScrollChangeCallback() {
			@Override
			public void onScroll(int l, int t) {
				int scrollY = webView.getScrollY();
				// Only the first 500 px of scroll change the bar; past that the last values stay.
				// Example: scrollY 250 gives ratio 0.5 and alpha 127.5, which is not below 127, so
				// the white icons show; scrollY 400 gives 204, which snaps to 255.
				if (scrollY <= 500) {
					float i = scrollY / 500f; //滑动距离比
					float v = i * 255f;
					if (v > 200)
						v = 255;
					//适配标题随着滚动条颜色变化
					if (v < 127) {
						setAppBarLeftIcon(R.drawable.ic_h5_back);
						if (shareIV != null)
							shareIV.setImageResource(R.drawable.ic_h5_share);
					} else {
						setAppBarLeftIcon(R.drawable.appbar_back_white_normal);
						if (shareIV != null)
							shareIV.setImageResource(R.drawable.appbar_feed_icon_share_white);
					}
					// The bar uses the blue colour resource with the computed alpha, so it goes
					// from fully clear at the top to solid.
					viewById.setBackgroundColor(Color.argb((int) v, ints[0], ints[1], ints[2]));
					Log.d("EventInfoActivity", "onScroll: " + v);
					if (headline != null)
						headline.setTextColor(Color.argb((int) v, 225, 225, 225));

					DecimalFormat decimalFormat = new DecimalFormat("0.0", new DecimalFormatSymbols(Locale.US));
					Float s_f = Float.parseFloat(decimalFormat.format(i));

				}
			}
		});
	}
}
