/*
 * Shows one product's H5 detail page inside a bridge WebView and links that page to native
 * features: ordering, the cart, favourites, chat, VIP pages, recommendation words and sharing.
 * onCreate sets the goods id in both its plain and encrypted forms and builds the page URL from
 * them. It then loads the page, requests the share distribution key and registers every JavaScript
 * bridge handler. Later, page events arrive through those handlers and fill the share card fields
 * that the app bar icons, the recommend dialog and the share dialog read. A local progress ticker
 * and two local broadcast receivers run while the activity lives, and onDestroy stops or
 * unregisters them all.
 */
package com.zenvolio.app.module.shopping.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;

import com.android.volley.VolleyError;
import com.zenvolio.app.R;
import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.config.SharedPreferencesIds;
import com.zenvolio.app.config.Url;
import com.zenvolio.app.database.handler.ShoppingMsgConversationHandler;
import com.zenvolio.app.module.base.integral.activity.BuyVipActivity;
import com.zenvolio.app.module.base.integral.activity.VipActivity;
import com.zenvolio.app.module.base.order.activity.OutdoorsOrderConfirmActivity;
import com.zenvolio.app.module.shopping.util.CartUtils;
import com.zenvolio.app.network.restful.api.request.business.RecommendParam;
import com.zenvolio.app.network.restful.api.request.business.RecommendResponse;
import com.zenvolio.app.network.restful.api.request.integral.VipResponse;
import com.zenvolio.app.util.common.BaseUtils;
import com.zenvolio.app.view.dialog.RecommendWordsDialog;
import com.zenvolio.app.view.dialog.ShareDialog;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.bean.CommonCard;
import com.zenvolio.core.bean.OperateAction;
import com.zenvolio.core.chat.activity.ChatActivity;
import com.zenvolio.core.chat.service.ChatService;
import com.zenvolio.core.database.bean.MessageConversation;
import com.zenvolio.core.database.handler.ConversationHandler;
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
import com.zenvolio.core.network.restful.api.request.account.CollectAddParam;
import com.zenvolio.core.network.restful.api.request.account.CollectAddResponse;
import com.zenvolio.core.network.restful.api.request.account.ShareDistrKeyResponse;
import com.zenvolio.core.network.restful.api.request.account.UserRole;
import com.zenvolio.core.util.AesUtils;
import com.zenvolio.core.util.DeviceUtils;
import com.zenvolio.core.util.GuestUtils;
import com.zenvolio.core.util.LocalBroadcastUtils;
import com.zenvolio.core.util.LogUtils;
import com.zenvolio.core.util.MyGsonUtils;
import com.zenvolio.core.util.SharedPreferencesUtils;
import com.zenvolio.core.util.handler.ShoppingSysMsgCallback;
import com.zenvolio.core.util.share.BaseShareDialog;
import com.zenvolio.core.util.share.ShareDialogManager;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GoodsDetailActivity extends AppBarActivity implements
		ShoppingSysMsgCallback ,BaseShareDialog.WeiXinShareListener{

	/**
	 * Base of the page URL; onCreate appends the interest id, a path segment and the encoded goods
	 * id.
	 */
	public static final String ACT_URL_HEAD = Url.COMMON_HEAD_URL_H5 + "/app/store/";
	/**
	 * Prefix that onPageStarted compares against to hide the share icons on the comment page.
	 */
	private static final String COMMENT_PAGE_URL = Url.COMMON_HEAD_URL_H5 + "/site/app/ecommerce/goods/comment.html";
	/**
	 * Plain numeric goods id. -1 means the intent carried no "good_id", and onCreate then decodes
	 * it from "de_good_id".
	 */
	private long goodId;
	/**
	 * Encrypted goods id. It goes URL-encoded into the page URL and is decoded again when
	 * recommendation words are submitted.
	 */
	private String goodIdEncode;
	/**
	 * More-menu popup. Its height is fixed once in onCreate from the unread state at that moment.
	 */
	private PopupWindow popupWindow;
	private String url;
	private ProgressBar pbWebLoad;
	/**
	 * Drives the simulated progress bar by sending message 1 every 100 ms.
	 */
	private MainHandler handler;
	private MyBridgeWebView webView;
	/**
	 * Card built by getShareGoodsCardV2. The flushH5Imgs callback mutates it later, after the
	 * method has already returned it.
	 */
	private CommonCard shareCommonCard;

	/**
	 * Carries only the encrypted id, so onCreate finds good_id at -1 and decodes this value.
	 */
	public static Intent newIntent(Context context, String deGoodId) {
		Intent intent = new Intent(context, GoodsDetailActivity.class);
		intent.putExtra("de_good_id", deGoodId);
		intent.putExtra("good_name", "商品详情");
		return intent;
	}

	/**
	 * Carries the plain id; onCreate encrypts it with the current role id to build the URL.
	 */
	public static Intent newIntent(Context context, long goodId) {
		Intent intent = new Intent(context, GoodsDetailActivity.class);
		intent.putExtra("good_id", goodId);
		intent.putExtra("good_name", "商品详情");
		return intent;
	}

	/**
	 * The extra "id" becomes the did query parameter of the page URL (0 when absent).
	 */
	public static Intent newIntent(Context context, long goodId, long id) {
		Intent intent = new Intent(context, GoodsDetailActivity.class);
		intent.putExtra("good_id", goodId);
		intent.putExtra("good_name", "商品详情");
		intent.putExtra("id", id);
		return intent;
	}

	public static Intent newIntent(Context context, long goodId, String goodName) {
		Intent intent = new Intent(context, GoodsDetailActivity.class);
		intent.putExtra("good_id", goodId);
		intent.putExtra("good_name", goodName);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		shouldStatusBarTransparent(true);
		super.onCreate(savedInstanceState);
		setAppBarTransparent();
		adjustAppBarBehindStatusBar();
		setContentView(R.layout.activity_activity_info);
		shareIV = (ImageView) findViewById(R.id.shareIV);
		shareIV.setVisibility(View.GONE);
		setAppBarTransparent();

		// Interest type 15 gets the "more" icon, and onAppBarRightClick then opens the popup
		// instead of sharing.
		if (BaseUtils.getCompanyInterestType(this) == 15) {
			setAppBarRightIcon(R.drawable.ic_h5_more);
		}

		setAppBarLeftIcon(R.drawable.ic_h5_back_big);

		recommendWordsDialog = new RecommendWordsDialog(this);
		recommendWordsDialog.setLeftBtnOnClickListener(this);
		recommendWordsDialog.setRightBtnOnClickListener(this);

		// -1 is the sentinel that selects the decode branch below. A missing shopId becomes 0,
		// which keeps it out of the URL.
		goodId = getIntent().getLongExtra("good_id", -1);
		shopId = getIntent().getLongExtra("shopId", 0);
		if (GuestUtils.isGuest()) {
			GuestUtils.getInstance().addH5Page(4, goodId);
		}
		// A decode or encrypt failure shows a toast and calls finish.
		try {
			if (goodId == -1) {
				goodIdEncode = getIntent().getStringExtra("de_good_id");
				goodId = AesUtils.deGoodId(goodIdEncode);
			} else {
				goodIdEncode = AesUtils.encryptGoodsId(goodId,
						AppApplication.getCurrentUserRole(getBindIid()).getId());
			}
		} catch (Exception e) {
			e.printStackTrace();
			BaseUtils.showToast(this, "数据解析失败");
			finish();
		}
		// Type 1 makes the buyItNow handler return the page payload as this activity's result
		// instead of opening order confirmation.
		type = getIntent().getIntExtra("type", 0);
		LogUtils.d("GoodsDetailActivity", String.valueOf(goodId));
		LogUtils.d("GoodsDetailActivity", goodIdEncode);
		long id = getIntent().getLongExtra("id", 0);
		// Only the path segment differs by interest type. With type 15 the URL is ACT_URL_HEAD +
		// iid + "/goods/" + encodedId + "?uid=U&rid=R&did=0"; other types use "/detail/".
		if (BaseUtils.getCompanyInterestType(this) == 15) {
			url = ACT_URL_HEAD + AppApplication.getCurrentUserRole(bindIid).getInterestId() + "/goods/"
					+ BaseUtils.urlEncode(goodIdEncode) + "?"
					+ "uid=" + AppApplication.getUserId_2() + "&rid="
					+ AppApplication.getCurrentUserRole(bindIid).getId() + "&did=" +id;
		} else {
			url = ACT_URL_HEAD + AppApplication.getCurrentUserRole(bindIid).getInterestId() + "/detail/"
					+ BaseUtils.urlEncode(goodIdEncode) + "?"
					+ "uid=" + AppApplication.getUserId_2() + "&rid="
					+ AppApplication.getCurrentUserRole(bindIid).getId() + "&did=" +id;
		}
		// ridSecret, shopId and fromType are appended only when a secret exists. shopId is added
		// only when positive and fromType only when the "from" extra is 1, so the fromType field
		// otherwise stays 0 or holds the extra's value.
		String ridSecret = ShareDialog.createRidSecret();
		if(!TextUtils.isEmpty(ridSecret)){
			url += "&ridSecret=" + BaseUtils.urlEncode(ridSecret);
			if (shopId > 0){
				url += "&shopId=" + shopId;
			}
			fromType = getIntent().getIntExtra("from",-1);
			if(fromType==1){
				url += "&fromType=" + fromType;
			}
		}
		View contentView = layoutInflater.inflate(R.layout.layout_menu_goods_detail, null, false);

		newMessageView = contentView.findViewById(R.id.new_message);

		// When unread messages exist, the popup is 110 dp high with the indicator shown; otherwise
		// it is 55 dp. Later broadcasts only toggle the indicator and do not resize the popup.
		if (ShoppingMsgConversationHandler
				.isHasUnReadMessage(AppApplication.getCurrentUserRole(bindIid).getId())) {
			newMessageView.setVisibility(View.VISIBLE);
			popupWindow = new PopupWindow(contentView,
					DeviceUtils.dip2px(187), DeviceUtils.dip2px(110), true);
		} else {
			popupWindow = new PopupWindow(contentView,
					DeviceUtils.dip2px(187), DeviceUtils.dip2px(55), true);

			newMessageView.setVisibility(View.GONE);
		}

		// A non-null background lets this focusable popup close on outside touches.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setAnimationStyle(R.style.PopupAnimation);
		viewRightIcon = findViewById(R.id.rightIcon);
		contentView.findViewById(R.id.message).setOnClickListener(this);
		contentView.findViewById(R.id.download).setOnClickListener(this);
		// A touch anywhere in the menu closes it, and returning false still lets the message and
		// download clicks reach onClick.
		contentView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
				}
				return false;
			}
		});

		pbWebLoad = (ProgressBar) findViewById(R.id.progress);
		// Starts the simulated progress; MainHandler keeps re-posting until the bar passes 95 or
		// hideProgress removes the message.
		handler = new MainHandler();
		handler.sendEmptyMessageDelayed(1, 100);

		pbWebLoad.setVisibility(View.VISIBLE);
		webView = (MyBridgeWebView) findViewById(R.id.webView);
		webView.getSettings().setPluginState(WebSettings.PluginState.ON);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDomStorageEnabled(true);
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.getSettings().setSupportMultipleWindows(true);
		webView.getSettings().setAllowFileAccess(true);
		webView.setWebChromeClient(new MyWebChromeClient());
		// Page start, finish and error events arrive through MyWebViewClient, which shows or hides
		// the progress bar.
		webView.setListener(new MyWebViewClient());
		webView.setDefaultHandler(new DefaultHandler());

		// Registers this activity for business system messages; onDestroy removes the
		// registration.
		ChatService.setBusinessSystemMsgListener(this);

		localBroadcastManager = LocalBroadcastManager.getInstance(this);

		// Refreshes the unread indicator when the business conversation's unread messages are
		// cleared elsewhere.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter
				.addAction("action_clear_business_conversation_unread_msg");

		businessMessageReceiver = new BusinessMessageReceiver();
		localBroadcastManager.registerReceiver(businessMessageReceiver,
				intentFilter);
		webView.loadUrl(url);
		// The key request is asynchronous, so a share card built before the response carries an
		// empty distrKey.
		loadDistributionKey();
		registerEvents();
		IntentFilter intentFilter1 = new IntentFilter();
		intentFilter1.addAction("action_shopping_cart_number_update");
		// A cart count change anywhere in the app is pushed into the page through setShopCartNum.
		broadcastReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				setShopCartNum();
			}
		};
		localBroadcastManager.registerReceiver(broadcastReceiver, intentFilter1);
	}

	private int fromType = 0;//商品的来源

	/**
	 * From the "shopId" extra; it is written into the URL and the V2 share payload.
	 */
	private long shopId;
	/**
	 * Value of the "type" extra; 1 switches buyItNow to return-result mode.
	 */
	private int type;
	private BusinessMessageReceiver businessMessageReceiver;
	/**
	 * Anchor view for the more-menu popup.
	 */
	private View viewRightIcon;
	private LocalBroadcastManager localBroadcastManager;
	private BroadcastReceiver broadcastReceiver;
	/**
	 * Card used by every share path. The getH5Info and shareGoods handlers both overwrite it, so
	 * the last one called wins, and dealRecommend rewrites its click payload.
	 */
	private CommonCard shareDateCommonCard;
	private RecommendWordsDialog recommendWordsDialog;
	private ImageView shareIV;
	//用户分销方信息密文key
	private String distrKey = "";
	/**
	 * Sends iid and rid to SALE_MARK. On success it stores the returned key, or "" for null data;
	 * on failure distrKey stays empty and countDistrShare does nothing.
	 */
	private void loadDistributionKey() {
		ApiParam param = new ApiParam(BaseApplication.getAccessToken());
		param.setUrl(Url.SALE_MARK);
		param.setResponseClazz(ShareDistrKeyResponse.class);
		UserRole usr = AppApplication.getCurrentUserRole(getBindIid());
		param.putParam("iid", usr.getInterestId());
		param.putParam("rid", usr.getId());
		executeRequest(new ApiRequest(param,
				new MyResponseListener<ShareDistrKeyResponse>(this) {
					@Override
					public void onResponse(ShareDistrKeyResponse response) {
						super.onResponse(response);
						if (response.isSuccess()) {
							distrKey = response.getData()==null?"":response.getData();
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
	 * Icon 2 is set only by the shareGoods handler under interest type 15, so shareDateCommonCard
	 * is non-null here. Sellers get the recommend dialog, prefilled with the words last saved for
	 * this goods id when it is empty; others share at once with the recommendation cleared.
	 */
	@Override
	public void onAppBarRightIcon2Click() {
		super.onAppBarRightIcon2Click();
		if (CartUtils.isSeller(bindIid)) {
			if (TextUtils.isEmpty(recommendWordsDialog.getText())) {
				recommendWordsDialog.fillText(SharedPreferencesUtils.getString(
						SharedPreferencesIds.getGoodsLastRecommendWordsKey(goodId), ""));
			}
			recommendWordsDialog.show();
		} else {
			dealRecommend("");
			ShareDialogManager.getShareDialog().show(this, shareDateCommonCard,
					this, true, false);
		}
	}

	/**
	 * Under type 15 this opens the more menu even when the icon has been swapped to a share icon;
	 * other types share directly with an empty recommendation.
	 */
	@Override
	public void onAppBarRightClick() {
		super.onAppBarRightClick();
		if (BaseUtils.getCompanyInterestType(this) == 15) {
			showMorePopupWindow();
		} else {
			dealRecommend("");
			ShareDialogManager.getShareDialog().show(this, shareDateCommonCard,
					this, true, false);
		}
	}

	/**
	 * The -138 dp x offset moves the 187 dp window left so it sits under the right icon; -1 dp
	 * tucks it against the icon's bottom edge.
	 */
	private void showMorePopupWindow() {
		popupWindow.showAsDropDown(viewRightIcon,
				0-DeviceUtils.dip2px(138),
				-DeviceUtils.dip2px(1));
	}

	/**
	 * Builds a share URL without query parameters. It checks the company_type string resource
	 * rather than getCompanyInterestType, and the goodsId passed in is only URL-encoded.
	 */
	public static String getShareUrl(String goodsId, UserRole usr) {
		if (TextUtils.equals(BaseApplication.getContext().getString(R.string.company_type), "15")) {
			return Url.COMMON_HEAD_URL_H5 + "/app/store/"
					+ usr.getInterestId() + "/goods/" + BaseUtils.urlEncode(goodsId);
		} else {
			return Url.COMMON_HEAD_URL_H5 + "/app/store/"
					+ usr.getInterestId() + "/detail/" + BaseUtils.urlEncode(goodsId);
		}
	}

	/**
	 * Every bridge handler name the page can call is registered here, after loadUrl.
	 */
	private void registerEvents() {
		webView.registerPreviewImg(this);
		registerBuyEvent();
		registerToCartEvent();
		registerFavoriteListEvent();
		registerGetCreatorUserInfoEvent();
		registerCollectEvent();
		registerGetCartNumEvent();
		registerSetCartNumEvent();
		registerShareEvent();
		registerGetH5Info();
		registerVip();
	}

	/**
	 * Any non-empty payload replaces shareDateCommonCard with a V2 card. A null result leaves the
	 * icon unchanged but still clears the previous card.
	 */
	public void registerGetH5Info() {
		webView.registerHandler("getH5Info", new BridgeHandler() {

			@Override
			public void handler(String data, CallBackInterface callBack) {
				if(TextUtils.isEmpty(data)){
					return;
				}
				LogUtils.e(GoodsDetailActivity.class.getSimpleName(), "getH5Info:"+data);
				shareDateCommonCard = getShareGoodsCardV2(data);
				if (shareDateCommonCard != null) {
					setAppBarRightIcon(R.drawable.ic_h5_share);
				}
			}
		});
	}
	/**
	 * Parses the nested {"goods":{...}} payload. A missing "goods" object throws inside the try,
	 * so the method returns null. Sellers get the id re-encrypted under their own role id, and a
	 * missing realPrice gives NaN in the price texts.
	 */
	private CommonCard getShareGoodsCardV2(String data){
		try {
			JSONObject jsonObject = new JSONObject(data);
			JSONObject jsonGoods=jsonObject.optJSONObject("goods");

			String goodsName = jsonGoods.optString("name");
			double goodsPrice = jsonGoods.optDouble("price");
			double goodsRealPrice = jsonGoods.optDouble("realPrice");
			int distribution=jsonGoods.optInt("distribution",-1);

			String  goodsId =jsonGoods.optString("id");
			// Decodes the page's id and re-encrypts it with the seller's role id, so the shared
			// link is tied to the seller's role.
			if (CartUtils.isSeller(bindIid)) {
				long deGoodsId = AesUtils.deGoodId(goodsId);
				goodsId = AesUtils.encryptGoodsId(deGoodsId,
						AppApplication.getCurrentUserRole(getBindIid()).getId());
			}
			long goodsIdLong = 0;
			// A digit-only id is stored as a number and any other id as a string. An empty id also
			// passes isDigitsOnly, so Long.valueOf throws and the method returns null.
			if (TextUtils.isDigitsOnly(goodsId)) {
				goodsIdLong = Long.valueOf(goodsId);
			}

			String goodsImg = jsonGoods.optString("image");
			// Written to the field rather than a local variable because the flushH5Imgs callback
			// below must reach the same object after this method returns.
			shareCommonCard =new CommonCard();
			shareCommonCard.setCardType(0);
			shareCommonCard.setCardTitle(goodsName);
			shareCommonCard.setCardImage(goodsImg);
			// With realPrice 99.0 this gives "¥ 99.0", and priceRange below gives "¥ 99.0起".
			shareCommonCard.setCardDescr("¥ " + goodsRealPrice);
			// "distribution" defaults to -1 when absent, so the flag is true only for positive
			// values.
			shareCommonCard.setDistribution(distribution>0);
			JSONObject p = new JSONObject();
			if (goodsIdLong != 0) {
				p.put("goodsId", goodsIdLong);
			} else {
				p.put("goodsId", goodsId);
			}
			p.put("goodsPrice", goodsPrice);
			p.put("goodsRealPrice", goodsRealPrice);
			p.put("shopId", shopId);
			p.put("fromType", fromType);
			JSONObject jo = new JSONObject();
			//点击事件类型
			jo.put("aid", 26);
			//点击事件参数
			jo.put("p", p.toString());
			//价格区间
			jo.put("priceRange", "¥ " + goodsRealPrice + "起");
			jo.put("appPriceRange", "");
			//地点
			jo.put("address", "");
			//行程时长
			jo.put("tripDur", "");
			jo.put("time", "");
			jo.put("iid",getBindIid());
			// Captures distrKey as it is now; a key that arrives later is not added to this card.
			jo.put("distrKey",distrKey);

			shareCommonCard.setCardClick(jo.toString());
			// Runs asynchronously. For imUrl "a,b" the card's URLs become [cover, "a", "b"], with
			// the cover image always first. An empty reply leaves the URLs unset.
			webView.flushH5Imgs(new BridgeWebView.FirstImgListener() {
				@Override
				public void firstImgBack(String imUrl) {
					LogUtils.e(GoodsDetailActivity.class.getSimpleName(), "imUrl:"+imUrl);
					if(TextUtils.isEmpty(imUrl)){
						return;
					}
					String[] urls=imUrl.split(",");
					if (urls!=null){
						String[] list=new String[urls.length+1];
						for (int i = 0; i < urls.length; i++) {
							list[i+1]=urls[i];

						}
						list[0]=shareCommonCard.getCardImage();
						shareCommonCard.setUrls(list);
					}else{
						shareCommonCard.setUrls(new String[]{shareCommonCard.getCardImage()});
					}
				}
			});

			return shareCommonCard;

		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	/**
	 * Parses the flat payload used by shareGoods and collect. goodsId stays a string here, and the
	 * like-user list is copied only when present.
	 */
	private CommonCard getShareGoodsCard(String data) {
		try {
			JSONObject jsonObject = new JSONObject(data);

			String goodsName = jsonObject.optString("goodsName");
			double goodsPrice = jsonObject.optDouble("goodsPrice");
			double goodsRealPrice = jsonObject.optDouble("goodsRealPrice");
			String goodsId =jsonObject.optString("goodsId");
			if (CartUtils.isSeller(bindIid)) {
				long deGoodsId = AesUtils.deGoodId(goodsId);
				goodsId = AesUtils.encryptGoodsId(deGoodsId,
						AppApplication.getCurrentUserRole(getBindIid()).getId());
			}
			String goodsImg = jsonObject.optString("goodsImg");
			int goodsLikeNumber = jsonObject.optInt("goodsLikeNumber");
			JSONArray goodsLikeUserList = jsonObject.optJSONArray("goodsLikeUserList");
			CommonCard shareCommonCard = new CommonCard();
			shareCommonCard.setCardType(0);
			shareCommonCard.setCardTitle(goodsName);
			shareCommonCard.setCardImage(goodsImg);
			shareCommonCard.setCardDescr("¥ " + goodsRealPrice);
			JSONObject p = new JSONObject();
			p.put("goodsId", goodsId);
			p.put("goodsPrice", goodsPrice);
			p.put("goodsRealPrice", goodsRealPrice);
			p.put("goodsLikeNumber", goodsLikeNumber);
			if (goodsLikeUserList != null) {
				p.put("goodsLikeUserList", goodsLikeUserList);
			}

			JSONObject jo = new JSONObject();
			jo.put("aid", 26);
			jo.put("p", p.toString());
			shareCommonCard.setCardClick(jo.toString());
			return shareCommonCard;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Under type 15 the share icon goes to the second slot and the dialog preview shows the card
	 * image; otherwise it replaces the right icon.
	 */
	private void registerShareEvent() {
		webView.registerHandler("shareGoods", new BridgeHandler() {

			@Override
			public void handler(String data, CallBackInterface callBack) {
				shareDateCommonCard = getShareGoodsCard(data);
				if (shareDateCommonCard != null) {
					if (BaseUtils.getCompanyInterestType(GoodsDetailActivity.this) ==15) {
						setAppBarRightIcon2(R.drawable.ic_h5_share);
						recommendWordsDialog.setImage(shareDateCommonCard.getCardImage());
					} else {
						setAppBarRightIcon(R.drawable.ic_h5_share);
					}
				}
			}
		});
	}

	/**
	 * When the company_type resource is "15", type 1 opens CreateOrderActivity with request code
	 * 100 and type 3 opens it with the long "id"; any other type does nothing. Otherwise, either
	 * the raw payload is returned as the result, or one item is sent to order confirmation with
	 * request code 14. Missing keys throw inside the try and nothing happens.
	 */
	private void registerBuyEvent() {
		webView.registerHandler("buyItNow", new BridgeHandler() {

			@Override
			public void handler(String data, CallBackInterface callBack) {
				LogUtils.d("buyItNow", data);
				try {
					if (TextUtils.equals(getString(R.string.company_type), "15")) {
						JSONObject json = new JSONObject(data);

						int type = json.getInt("type");
						if (type == 1) {
							int num = json.getInt("num");
							JSONObject property = json.getJSONObject("property");
							String props;
							// An empty property object is passed as null rather than "{}".
							if (property.keys().hasNext()) {
								props = property.toString();
							} else {
								props = null;
							}
							String id = json.getString("goodsId");
							CreateOrderActivity.newInstance(GoodsDetailActivity.this, 100,
									id, props, num);
						} else if (type == 3) {
							String id = json.getString("goodsId");
							long pictionId = json.getLong("id");
							CreateOrderActivity.newInstance(GoodsDetailActivity.this, 0,
									id, pictionId);
						}
					} else {
						if (GoodsDetailActivity.this.type == 1) {
							Intent intent = new Intent();
							intent.putExtra("obj", data);
							setResult(RESULT_OK, intent);
							finish();
						} else {
							JSONObject json = new JSONObject(data);

							// Builds a one-element list, for example
							// [{"num":2,"id":5,"title":"T","property":{"size":"L"}}]. The plain
							// goodId is sent separately.
							List<Map<String, Object>> list = new ArrayList<>();

							Map<String, Object> map = new HashMap<>();
							map.put("num", json.optInt("num"));
							map.put("id", json.optInt("id"));
							map.put("title", json.optString("title"));

							Map<String, Object> property = MyGsonUtils.
									fromJson(json.optJSONObject("property").toString(), new TypeToken<Map<String, Object>>() {
									}.getType());
							map.put("property", property);
							list.add(map);
							String str = MyGsonUtils.toJson(list);
							LogUtils.e(GoodsDetailActivity.class.getSimpleName(),"property:" + str);
							OutdoorsOrderConfirmActivity.startActivityForResultForActivity(GoodsDetailActivity.this,
									14, String.valueOf(goodId),
									"", str, "", 0);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Reuses the flat card builder; if parsing fails the collect request is never sent and the
	 * page gets no callback.
	 */
	private void registerCollectEvent() {
		webView.registerHandler("collect", new BridgeHandler() {

			@Override
			public void handler(String data, CallBackInterface callBack) {
				LogUtils.d("collect", data);
				CommonCard card = getShareGoodsCard(data);
				if (card != null) {
					collectGoods(card,callBack);
				}
			}
		});
	}

	private void registerToCartEvent() {
		webView.registerHandler("toCart", new BridgeHandler() {

			@Override
			public void handler(String data, CallBackInterface callBack) {
				LogUtils.d("toCart", data);
				Intent intent = new Intent(GoodsDetailActivity.this,
						ShoppingCartActivity.class);
				startActivity(intent);
			}
		});
	}

	/**
	 * Decodes the encrypted id into a plain decimal string for the liker list screen.
	 */
	private void registerFavoriteListEvent() {
		webView.registerHandler("favoriteList", new BridgeHandler() {

			@Override
			public void handler(String data, CallBackInterface callBack) {
				LogUtils.d("favoriteList", data);
				try {
					JSONObject json = new JSONObject(data);
					String goodsId = json.getString("goodsId");
					String id = String.valueOf(AesUtils.deGoodId(goodsId));
					GoodsLikerActivity.newInstance(GoodsDetailActivity.this, id);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Only increments the stored count for the current role; the page is not answered.
	 */
	private void registerSetCartNumEvent() {
		webView.registerHandler("addCartNum", new BridgeHandler() {

			@Override
			public void handler(String data, CallBackInterface callBack) {
				LogUtils.d("setCartNum", data);
				CartUtils.addShoppingCartNumber(AppApplication.getCurrentUserRole(bindIid).getId());
			}
		});
	}

	/**
	 * Replies with the current role's cart count as a string, for example {"num":"3"}.
	 */
	private void registerGetCartNumEvent() {
		webView.registerHandler("getCartNum", new BridgeHandler() {

			@Override
			public void handler(String data, CallBackInterface callBack) {
				JSONObject json = new JSONObject();
				try {
					json.put("num", String.valueOf(CartUtils.getShoppingCartNumber(
							AppApplication.getCurrentUserRole(bindIid).getId())));
					callBack.onCallBack(json.toString());
					LogUtils.d("getCartNum", json.toString());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Opening a chat with yourself is refused with a toast. Otherwise the channel id is derived
	 * from both users' uid and rid, and an existing conversation is reused. If none exists, a
	 * type-1 conversation stamped with the current time is saved under the current role before the
	 * chat opens.
	 */
	public void registerGetCreatorUserInfoEvent() {
		webView.registerHandler("createP2PTalk", new BridgeHandler() {

			@Override
			public void handler(String data, CallBackInterface callBack) {
				LogUtils.e(GoodsDetailActivity.class.getSimpleName(),data);
				try {
					JSONObject json = new JSONObject(data);
					JSONObject user = json.optJSONObject("user");
					String nick_name = user.optString("nick_name");
					String head_img = user.optString("headImg");
					String label = user.optString("label");
					long uid = user.optLong("uid");
					long rid = user.optLong("rid");
					if (uid == AppApplication.getUserId_2()) {
						BaseUtils.showToast(GoodsDetailActivity.this,
								getString(R.string.unable_slef_talk));
					} else {
						String channelId = ChatActivity.getChannelId(uid, rid
								, AppApplication.getUserId_2(),
								AppApplication.getCurrentUserRole(bindIid).getId());
						MessageConversation conversation = ConversationHandler
								.getConversationByChannelId(
										AppApplication.getCurrentUserRole(bindIid).getId(), channelId);
						if (conversation == null) {
							conversation = new MessageConversation();
							conversation.setChannelId(channelId);
							conversation.setRoleId(AppApplication
									.getCurrentUserRole(bindIid).getId());
							conversation.setReceiveRoleId(AppApplication
									.getCurrentUserRole(bindIid).getId());
							conversation.setAvatar(head_img);
							conversation.setName(nick_name);
							conversation.setType(1);
							conversation.setLatestMsgTime(System
									.currentTimeMillis());
							conversation.setLabel(label);
							ConversationHandler
									.saveConversation(
											conversation);
						}
						Intent intent = new Intent(GoodsDetailActivity.this,
								ChatActivity.class);
						intent.putExtra("from", 2);
						intent.putExtra("type", conversation.getType());
						intent.putExtra("obj", MyGsonUtils.toJson(conversation));
						startActivity(intent);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	/**
	 * Continues only when checkLogin returns false; the message click case below shows that true
	 * means stop.
	 */
	private void registerVip() {
		webView.registerHandler("gotoVip", new BridgeHandler() {
			@Override
			public void handler(String data, CallBackInterface callBack) {
				if (!GuestUtils.checkLogin(GoodsDetailActivity.this)) {
					getVipNetWork();
				}
			}
		});
	}
	/**
	 * On success, a null data1 opens BuyVipActivity and any data1 opens VipActivity. A failed
	 * response opens nothing.
	 */
	private void getVipNetWork() {
		ApiParam param = new ApiParam(AppApplication.getAccessToken());
		param.setUrl(Url.VIP_INFO);
		param.setResponseClazz(VipResponse.class);
		param.putParam("iid", getBindIid());
		param.putParam("rid", AppApplication.getCurrentUserRole(getBindIid()).getId());
		param.putParam("uid", AppApplication.getCurrentUserRole(getBindIid()).getUid());

		executeRequest(new ApiRequest(param,
				new MyResponseListener<VipResponse>(this) {
					@Override
					public void onResponse(VipResponse response) {
						super.onResponse(response);
						if (response.isSuccess()) {
							if (response.getData1() == null){
								startActivity(new Intent(GoodsDetailActivity.this, BuyVipActivity.class));
							} else {
								startActivity(new Intent(GoodsDetailActivity.this, VipActivity.class));
							}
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
	 * 设置购物车数目
	 */
	private void setShopCartNum() {
		JSONObject json = new JSONObject();
		try {
			json.put("num", String.valueOf(CartUtils.getShoppingCartNumber(
					AppApplication.getCurrentUserRole(bindIid).getId())));
			LogUtils.d("getCartNum", json.toString());
			webView.callHandler("setCartNum", json.toString(), new CallBackInterface() {

				@Override
				public void onCallBack(String response) {

				}
			});

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		// Handles the popup rows and both buttons of the recommend dialog.
		switch (view.getId()) {
			case R.id.download:
				startActivity(DownLoadGoodsImageActivity
						.newIntent(this,
								AppApplication.getCurrentUserRole(bindIid).getId(),
								AppApplication.getCurrentUserRole(bindIid).getInterestId(),
								goodId));
				popupWindow.dismiss();
				break;

			case R.id.message:
				// The popup is dismissed before the login check, so it closes even when login is
				// required.
				popupWindow.dismiss();
				if (GuestUtils.checkLogin(this)) {
					return;
				}
				startActivity(new Intent(this, ShoppingSessionActivity.class));
				break;

			case R.id.leftBtn:
				String recommend = recommendWordsDialog.getText();
				// Whitespace-only text counts as empty.
				if (TextUtils.isEmpty(recommend) || TextUtils.isEmpty(recommend.trim())) {
					BaseUtils.showToastCenter(this, getString(R.string.input_none_empty));
				} else {
					recommendWordsDialog.showProgress();
					try {
						// Words are saved before the request, so they prefill the dialog next time
						// even if the request fails.
						SharedPreferencesUtils.put(SharedPreferencesIds.getGoodsLastRecommendWordsKey(goodId), recommend);
						reComment(recommend, AesUtils.deGoodId(goodIdEncode));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;

			case R.id.rightBtn:
				// Shares without recommendation words, and only once the page has supplied a card.
				if (shareDateCommonCard != null) {
					recommendWordsDialog.dismiss();
					dealRecommend("");
					ShareDialogManager.getShareDialog().show(this, shareDateCommonCard, this, true, false);
				}
				break;

			default:
				break;
		}
	}

	/**
	 * Rewrites the nested "p" string of the card's click JSON to add goodsRecommend. For example
	 * {"aid":26,"p":"{\"goodsId\":5}"} with "nice" gives p =
	 * {"goodsId":5,"goodsRecommend":"nice"}. Plain shares pass "" so words from an earlier
	 * recommend do not carry over. shareDateCommonCard must be non-null.
	 */
	private void dealRecommend(String content) {
		try {
			String cardClick = shareDateCommonCard.getCardClick();
			JSONObject jo = new JSONObject(cardClick);
			String pStr = jo.optString("p");
			JSONObject p = new JSONObject(pStr);
			p.put("goodsRecommend", content);
			jo.put("p", p.toString());
			shareDateCommonCard.setCardClick(jo.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends the card as {"cardString": json} with api type 12. The unique key defaults to the
	 * current millisecond time. A type-0 card with aid 26 instead uses "card_0_26_" plus the
	 * decoded goods id, for example "card_0_26_1234", so collecting the same goods again reuses
	 * one key. A decode failure keeps the timestamp key.
	 */
	private void collectGoods(final CommonCard card, final CallBackInterface callBack) {
		CollectAddParam param = new CollectAddParam(AppApplication.getAccessToken());
		param.setApiType(12);
		Map<String, Object> stringMap = new HashMap<>();
		stringMap.put("cardString", MyGsonUtils.toJson(card));
		param.setApiCollectContent(new JSONObject(stringMap).toString());
		param.setApiCollectCreatorId(AppApplication.getCurrentUserRole(bindIid).getId());
		String apiUniqKey = String.valueOf(System.currentTimeMillis());
		if (0 == card.getCardType()) {
			OperateAction operateAction = MyGsonUtils.
					gson.fromJson(card.getCardClick(), OperateAction.class);
			if (operateAction != null && operateAction.getAid() == 26) {
				//商品
				try {
					JSONObject jsonObject = new JSONObject(operateAction.getP());
					long id = AesUtils.deGoodId(jsonObject.optString("goodsId"));
					apiUniqKey = "card_0_26_" + id;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		param.setApiUniqKey(apiUniqKey);
		executeRequest(new ApiRequest(param,
				new MyResponseListener<CollectAddResponse>(this) {
					@Override
					public void onResponse(CollectAddResponse res) {
						super.onResponse(res);
						// Only success refreshes the "me" page data, shows the toast and answers
						// the page with "".
						if (!res.isSuccess()) {
							LogUtils.e("mm", "msg = " + res.getMsg() + " code = " + res.getErrorCode());
						} else {
							LocalBroadcastUtils.notifyMePageDataChanged();
							BaseUtils.showToast(GoodsDetailActivity.this, 
									GoodsDetailActivity.this.getString(R.string.save_collect));
							callBack.onCallBack("");
						}
					}
				}, new MyResponseErrorListener(this) {
					@Override
					public void onErrorResponse(VolleyError error) {
						super.onErrorResponse(error);
						LogUtils.e("mm", "error = " + error.getMessage());
					}
				}));
	}

	/**
	 * Submits recommendation words for the plain goods id. The progress spinner stops on both
	 * success and error, and only success closes the dialog and opens sharing with the words in
	 * the card.
	 */
	public  void reComment(final String content, long goodsId) {
		RecommendParam param = new RecommendParam();
		UserRole role = AppApplication.getCurrentUserRole(bindIid);
		param.setIid(String.valueOf(role.getInterestId()));
		param.setRid(String.valueOf(role.getId()));
		param.setContent(content);
		param.setGoodsId(goodsId);
		executeRequest(new ApiRequest(param,
				new MyResponseListener<RecommendResponse>(this) {
					@Override
					public void onResponse(RecommendResponse response) {
						super.onResponse(response);
						recommendWordsDialog.dismissProgress();
						if (response.isSuccess()) {
							recommendWordsDialog.dismiss();
							if (shareDateCommonCard != null) {
								dealRecommend(content);
								ShareDialogManager.getShareDialog().show(GoodsDetailActivity.this, shareDateCommonCard,
										GoodsDetailActivity.this, true, false);
							}
						}
					}
				}, new MyResponseErrorListener(this) {
					@Override
					public void onErrorResponse(VolleyError error) {
						super.onErrorResponse(error);
						recommendWordsDialog.dismissProgress();
					}
				}));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 100 matches the CreateOrderActivity calls in buyItNow; a result code of 100
		// reloads the page. webView is null once finish's delayed teardown has run.
		if (requestCode == 100 && resultCode == 100 && webView != null) {
			webView.loadUrl(url);
		}
	}

	/**
	 * Resets the bar and stops the ticker. After this, a new page start shows the bar at 0, and
	 * only onProgressChanged moves it.
	 */
	private void hideProgress() {
		pbWebLoad.setProgress(0);
		if (handler.hasMessages(1)) {
			handler.removeMessages(1);
		}
		pbWebLoad.setVisibility(View.GONE);
	}

	@Override
	public void onBackPressed() {
		goBack();
	}

	@Override
	public void onAppBarLeftClick() {
		goBack();
	}
	/**
	 * Back first walks the page's own history. Once that is exhausted, a guest session is cleared
	 * and the activity closes.
	 */
	private void goBack(){
		if (webView != null && webView.canGoBack()) {
			webView.goBack();
		} else {
			if (GuestUtils.isGuest()) {
				GuestUtils.getInstance().clear();
			}
			finish();
		}
	}

	/**
	 * Closes the activity immediately. After 500 ms the decor views are removed and the WebView is
	 * destroyed and nulled, which is why other methods check webView for null.
	 */
	@Override
	public void finish() {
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
	protected void onDestroy() {
		super.onDestroy();
		// Removing message 1 keeps MainHandler from touching the progress bar after destruction.
		if (handler.hasMessages(1)) {
			handler.removeMessages(1);
		}
		if (localBroadcastManager != null) {
			if (businessMessageReceiver != null) {
				localBroadcastManager.unregisterReceiver(businessMessageReceiver);
			}
			if (broadcastReceiver != null) {
				localBroadcastManager.unregisterReceiver(broadcastReceiver);
			}
		}
		ChatService.removeBusinessSystemMsgListener(this);
	}

	/**
	 * Page events from the bridge WebView. Returning false from shouldOverrideUrlLoading keeps
	 * every navigation inside this WebView.
	 */
	private class MyWebViewClient implements BridgeWebView.WebViewClientListener {

		@Override
		public void onPageFinished(WebView view, String url) {
			hideProgress();
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
										String description, String failingUrl) {
			hideProgress();
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url,
													boolean isRedirect) {
			return false;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			LogUtils.e("url",url);
			pbWebLoad.setProgress(0);
			pbWebLoad.setVisibility(View.VISIBLE);
			// The comment page hides both share icons. Any other page restores only the main right
			// icon, so icon 2 stays hidden after returning from comments.
			if (url.startsWith(COMMENT_PAGE_URL)) {
				setAppBarRightIconVisible(false);
				setAppBarRightIcon2Visible(false);
			} else {
				setAppBarRightIconVisible(true);
			}
		}

		@Override
		public void doUpdateVisitedHistory(WebView view, String url,
											   boolean isReload) {
		}

	}

	/**
	 * Real progress only pushes the bar forward and only above 60. For example, with the ticker at
	 * 40, a report of 30 is ignored, while 70 jumps the bar to 70 and stops the ticker.
	 */
	class MyWebChromeClient extends WebChromeClient {
		@Override
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);
		}

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
			if (pbWebLoad.getProgress() < newProgress) {
				if (newProgress > 60) {
					pbWebLoad.setProgress(newProgress);
					if (handler.hasMessages(1)) {
						handler.removeMessages(1);
					}
				}
			}
		}
	}

	/**
	 * Adds 1 every 100 ms while the bar is at or below 95. From 0 it stops at 96 after about 9.6
	 * s, unless real progress or hideProgress stops it first.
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

	private View newMessageView;

	/**
	 * Shows or hides the unread indicator from the current role's stored conversations.
	 */
	public class BusinessMessageReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (ShoppingMsgConversationHandler.isHasUnReadMessage(
					AppApplication.getCurrentUserRole(bindIid).getId())) {
				newMessageView.setVisibility(View.VISIBLE);
			} else {
				newMessageView.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Each onSuccess callback reports one distribution share through countDistrShare.
	 */
	@Override
	public void onSuccess() {
		LogUtils.e(GoodsDetailActivity.class.getSimpleName(),"onSuccess");
		countDistrShare();
	}

	/**
	 * Does nothing until loadDistributionKey has stored a non-empty key. It then reports dataType
	 * 32 with the plain goodId and the key; the response is not used.
	 */
	private void countDistrShare() {
		if(distrKey.length()<=0){
			return;
		}
		ApiParam param = new ApiParam(AppApplication.getAccessToken());
		param.setUrl(Url.COUNT_SALE_SHARE);
		param.setResponseClazz(ApiResponse.class);
		UserRole role = AppApplication.getCurrentUserRole(getBindIid());
		param.putParam("iid",role.getInterestId());
		param.putParam("rid",role.getId());
		param.putParam("dataType",32);
		param.putParam("dataId",goodId);
		param.putParam("multiDisKey",distrKey);

		executeRequest(new ApiRequest(param,
				new MyResponseListener<ApiResponse>(this,false) {
					@Override
					public void onResponse(ApiResponse response) {
						super.onResponse(response);

					}

				}, new MyResponseErrorListener(this,false) {
					@Override
					public void onErrorResponse(VolleyError error) {
						super.onErrorResponse(error);
					}
				}),false);
	}
}
