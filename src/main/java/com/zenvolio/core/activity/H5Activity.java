/*
 * Hosts a bridge-enabled web view that loads the URL passed in the intent and answers the page's
 * native calls. Each bridge handler either replies at once or saves the page's callback in a field
 * and starts a picker, an upload or a share; the result comes back through onActivityResult, an
 * upload callback or a share SDK listener, which sends JSON to the saved callback. chosenLocalIds
 * links image picking to uploading, and distrKey, fetched once at creation, is added to shared
 * links and drives share counting. The activity also serves HTML file inputs, full-screen video
 * views and back navigation through web history.
 */
package com.zenvolio.core.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.android.volley.VolleyError;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.R;
import com.zenvolio.core.bean.CommonCard;
import com.zenvolio.core.bean.OperateShareMsg;
import com.zenvolio.core.chat.activity.ConversationChooseActivity;
import com.zenvolio.core.config.FunctionConfig;
import com.zenvolio.core.config.Url;
import com.zenvolio.core.database.handler.CommonHandler;
import com.zenvolio.core.feed.activity.CloudAlbumPublishActivity;
import com.zenvolio.core.feed.activity.FeedPublishActivity;
import com.zenvolio.core.feed.view.GlobalCloudAlbumPublishView;
import com.zenvolio.core.image.util.BitmapCompressUtils;
import com.zenvolio.core.jsbridge.BridgeHandler;
import com.zenvolio.core.jsbridge.BridgeWebView;
import com.zenvolio.core.jsbridge.CallBackInterface;
import com.zenvolio.core.jsbridge.DefaultHandler;
import com.zenvolio.core.jsbridge.MyBridgeWebView;
import com.zenvolio.core.network.oss.OSSManager;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.ApiResponse;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.network.restful.api.request.account.ShareDistrKeyResponse;
import com.zenvolio.core.network.restful.api.request.account.UserRole;
import com.zenvolio.core.network.websocket.utils.StringUtils;
import com.zenvolio.core.openapi.qq.QQShareUtils;
import com.zenvolio.core.openapi.wechat.WeixinShareUtils;
import com.zenvolio.core.openapi.weibo.WeiboShareUtils;
import com.zenvolio.core.order.OrderManager;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.CommonDateUtils;
import com.zenvolio.core.util.DeviceUtils;
import com.zenvolio.core.util.GuestUtils;
import com.zenvolio.core.util.ImageBmUtils;
import com.zenvolio.core.util.LogUtils;
import com.zenvolio.core.util.MyGsonUtils;
import com.zenvolio.core.util.ScaleUtils;
import com.zenvolio.core.util.share.ShareDialogManager;
import com.zenvolio.core.video.util.VideoThumbBitmapUtils;
import com.google.gson.reflect.TypeToken;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the Weibo response interface so that share results handed over in onNewIntent reach
 * onResponse below.
 */
@Route(path = "/core/src/main/java/com/fingerall/core/activity/H5Activity")
public class H5Activity extends AppBarActivity implements IWeiboHandler.Response {

	private MyBridgeWebView webView;
	private String url;
	private WeiboShareUtils weiboShareUtil;

	/**
	 * Starts as an empty string rather than null, so the length checks in onAppBarRightClick and
	 * countDistrShare are valid before the key request returns; it stays empty if that request
	 * fails or returns no data.
	 */
	private String distrKey = "";

	/**
	 * Full-screen custom view state: customView is non-null exactly while a web video view is
	 * shown in customViewContainer in place of the web view.
	 */
	private FrameLayout customViewContainer;
	private View customView;
	private WebChromeClient.CustomViewCallback customViewCallback;

	/**
	 * Latest page title from onReceivedTitle, used as the share card title when the app bar "more"
	 * icon is tapped.
	 */
	private String title;
	private boolean isHiddenRightIcon;

	/**
	 * Pending file-input callbacks for request codes 1 and 2; each is answered once in
	 * onActivityResult and then cleared.
	 */
	public ValueCallback<Uri> mUploadMessage;
	public ValueCallback<Uri[]> mUploadMessageForAndroid5;

	/**
	 * Each field holds the callback of the most recent bridge call of its kind; a new call
	 * overwrites it, so only the latest caller gets the result.
	 */
	private CallBackInterface chooseImagesCallBack;
	private CallBackInterface uploadImageCallBack;
	/**
	 * Paths returned by this activity's own image pickers; uploadImage refuses any localId not in
	 * this set. Entries are only ever added, never removed.
	 */
	private final Set<String> chosenLocalIds = new HashSet<>();
	private CallBackInterface shareCallBack;
	/**
	 * Set by uploadToCloudAlbum and called with an empty string when the publish screen returns
	 * with request code 301 or 302.
	 */
	CallBackInterface jsCallBack;
	/**
	 * Album id from the last uploadToCloudAlbum call, forwarded to the publish screen for both
	 * image and video results.
	 */
	private long cloudAlbumId;
	private GlobalCloudAlbumPublishView cloudAlbumPubView;

	/**
	 * Registered with the WeChat share singleton in onCreate and removed in onDestroy. On success
	 * it replies ret 0 to the last shareUrl caller and then records a distribution share; failures
	 * are ignored.
	 */
	private WeixinShareUtils.Callback wechatCallback = new WeixinShareUtils.Callback() {
		@Override
		public void onSuccess() {
			handleShareSuccessful(shareCallBack);
			countDistrShare();
		}

		@Override
		public void onFailure() {

		}
	};

	/**
	 * Actions of the cloud album publish panel. The image and video choices open pickers whose
	 * results return with request codes 201 and 202. Both act only when GuestUtils.checkLogin
	 * returns false and otherwise show a login toast.
	 */
	private GlobalCloudAlbumPublishView.ItemClick itemClick = new GlobalCloudAlbumPublishView.ItemClick() {
		@Override
		public void onImageClick() {
			if (!GuestUtils.checkLogin(H5Activity.this)) {
				// Allows at most 9 images.
				BaseUtils.selectMultiImage(H5Activity.this, 9, 201);
			} else {
				BaseUtils.showToast(H5Activity.this, "请先登录账号");
			}
		}

		@Override
		public void onVideoClick() {
			if (!GuestUtils.checkLogin(H5Activity.this)) {
				// A boolean resource selects the short video recorder or the plain video picker;
				// both report back with request code 202.
				if (getResources().getBoolean(R.bool.short_video)) {
					BaseUtils.aliyunSortVideo(H5Activity.this, null, 202);
				} else {
					BaseUtils.selectVideo(H5Activity.this, false, 202);
				}
			} else {
				BaseUtils.showToast(H5Activity.this, "请先登录账号");
			}
		}

		@Override
		public void onCloseClick() {

		}

		@Override
		public void onDismiss() {

		}

		@Override
		public void onShow() {

		}
	};

	/**
	 * Serves the single-Uri file chooser callback. It offers only openable images and answers
	 * through request code 1.
	 */
	private void openFileChooserImpl(ValueCallback<Uri> uploadMsg) {
		mUploadMessage = uploadMsg;
		Intent i = new Intent(Intent.ACTION_GET_CONTENT);
		i.addCategory(Intent.CATEGORY_OPENABLE);
		i.setType("image/*");
		startActivityForResult(Intent.createChooser(i, "图片选择"),
				1);
	}

	/**
	 * Serves the Uri-array chooser callback from onShowFileChooser; the accept types from the page
	 * are not used and only images are offered, answering through request code 2.
	 */
	private void openFileChooserImplForAndroid5(ValueCallback<Uri[]> uploadMsg) {
		mUploadMessageForAndroid5 = uploadMsg;
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		intent.setType("image/*");
		Intent contentSelectionIntent = new Intent(Intent.ACTION_CHOOSER);
		contentSelectionIntent.putExtra(Intent.EXTRA_INTENT, intent);
		contentSelectionIntent.putExtra(Intent.EXTRA_TITLE, "Image Chooser");
		startActivityForResult(contentSelectionIntent, 2);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_h5);
		// May be null; the Weibo check below and the right-icon check treat an empty URL
		// specially.
		url = getIntent().getStringExtra("url");
		isHiddenRightIcon = getIntent().getBooleanExtra("is_hidden_right_icon", false);

		// The WeChat share helper is a singleton, so the H5Activity created most recently receives
		// WeChat share results.
		WeixinShareUtils.getInstance().setCallback(wechatCallback);
		weiboShareUtil = WeiboShareUtils.getInstance();

		// When the Weibo SDK launches this activity with its request action and no URL, the
		// activity closes before any view is touched; finish() copes with the still-null webView.
		if(!StringUtils.isEmpty(getIntent().getAction()) && "com.sina.weibo.sdk.action.ACTION_SDK_REQ_ACTIVITY".equals(getIntent().getAction())
				&& StringUtils.isEmpty(url)){
			finish();
			return;
		}

		customViewContainer = findViewById(R.id.customViewContainer);

		webView = findViewById(R.id.webView);
		// Starts the asynchronous key request before the page loads; until it answers, shares go
		// out without a distribution key.
		loadDistributionKey();
		//开启插件
		webView.getSettings().setPluginState(WebSettings.PluginState.ON);
		// JavaScript is required for the bridge handlers registered at the end of onCreate.
		webView.getSettings().setJavaScriptEnabled(true);
		//打开H5的storage存储功能
		webView.getSettings().setDomStorageEnabled(true);
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setBuiltInZoomControls(true);
		// Together with multiple-window support, this lets scripts open new windows.
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.getSettings().setSupportMultipleWindows(true);
		webView.getSettings().setAllowFileAccess(true);
		webView.setDefaultHandler(new DefaultHandler());
		webView.setListener(new MyWebViewClient());
		webView.setWebChromeClient(new MyWebChromeClient());
		webView.loadUrl(url);

		// The "more" icon is set only when it is not hidden and there is a URL; onReceivedTitle
		// later shows or hides it from the isShare extra.
		if (!isHiddenRightIcon) {
			if (!TextUtils.isEmpty(url)) {
				setAppBarRightIcon(R.drawable.appbar_more_selector);
			}
		}
		// 延迟重新布局并刷新webView
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// finish() may have been called within the 500 ms delay, and webView is destroyed
				// and nulled shortly after that, so the refresh is skipped.
				if (isFinishing()) {
					return;
				}
				webView.requestLayout();
				webView.invalidate();
			}
		}, 500);
		registerHandlers();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// A Weibo share result arrives as a new intent; handleWeiboResponse passes it to
		// onResponse on this activity.
		WeiboShareUtils.getInstance().getWeiboShareAPI().handleWeiboResponse(intent, this);
	}

	@Override
	public void onAppBarRightClick() {
		super.onAppBarRightClick();
		// The card is built only after the page reports its first image, which becomes the card
		// image. A fallback image is used when the page has none.
		webView.flushFirstImg(new BridgeWebView.FirstImgListener() {
			@Override
			public void firstImgBack(String firstImg) {
				CommonCard card = new CommonCard();
				card.setCardType(0);
				card.setCardTitle(TextUtils.isEmpty(title) ? "网页链接" : title);
				card.setCardImage(TextUtils.isEmpty(firstImg) ? "http://img.example/default/lianjie.png" : firstImg);
				card.setCardDescr("点击查看详情");
				JSONObject cardClick = new JSONObject();
				// Uses the page currently shown, falling back to the launch URL when the web view
				// has no URL yet.
				String weburl = webView.getUrl();
				if(TextUtils.isEmpty(weburl)){
					weburl = url;
				}
				if (distrKey.length() > 0) {
					if (weburl.indexOf("?") > -1) {
						weburl = weburl + "&disrParentMultiDisKey=" + distrKey;
					} else {
						weburl = weburl + "?disrParentMultiDisKey=" + distrKey;
					}
				}
				try {
					// The card click payload pairs action id 2 with the link in "p".
					cardClick.put("aid", 2);
					cardClick.put("p", weburl);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				card.setCardClick(cardClick.toString());
				ShareDialogManager.getShareDialog().show(H5Activity.this, card);
			}
		});
	}

	/**
	 * Requests the user's distribution key for the current interest and role. Only a successful
	 * response changes distrKey, using "" when its data is null. The error listener only delegates
	 * to its parent.
	 */
	private void loadDistributionKey() {
		ApiParam param = new ApiParam(BaseApplication.getAccessToken());
		param.setUrl(Url.SALE_MARK);
		param.setResponseClazz(ShareDistrKeyResponse.class);
		UserRole userRole = BaseApplication.getCurrentUserRole(getBindIid());
		param.putParam("iid", userRole.getInterestId());
		param.putParam("rid", userRole.getId());
		executeRequest(new ApiRequest(param,
				new MyResponseListener<ShareDistrKeyResponse>(this) {
					@Override
					public void onResponse(ShareDistrKeyResponse response) {
						super.onResponse(response);
						if (response.isSuccess()) {
							distrKey = response.getData() == null ? "" : response.getData();
						}
					}
				}, new MyResponseErrorListener(H5Activity.this) {
			@Override
			public void onErrorResponse(VolleyError error) {
				super.onErrorResponse(error);
			}
		}));
	}

	/**
	 * Registers the native functions the page can call by name. Each handler gets the page's raw
	 * JSON string and, where it replies, a callback for the answer.
	 */
	private void registerHandlers() {
		webView.registerStartMap(H5Activity.this);
		webView.registerHandler("createOrder", new BridgeHandler() {

			@Override
			public void handler(String data, CallBackInterface callBack) {
				try {
					// An empty payload is ignored and the page gets no reply.
					if(TextUtils.isEmpty(data)){
						return;
					}
					String id = new JSONObject(data).optString("joinId");
					if(!TextUtils.isEmpty(id)){
						// Opens the order screen for the given joinId with order type 10; without
						// a joinId nothing opens, but the payload is still logged.
						Intent intent = new Intent(H5Activity.this, OrderManager.getClazz());
						intent.putExtra("keys", id);
						intent.putExtra("type", 10);
						intent.putExtra("remark", "赛事");
						startActivityForResult(intent, 112);
					}
					LogUtils.e("GameDetailActivity", data);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		webView.registerHandler("createInsOrder", new BridgeHandler() {
			@Override
			public void handler(String data, CallBackInterface callBack) {
				// Passes the raw payload to the application's callBackApp with code 2, without
				// parsing it here.
				LogUtils.e("createOrder", "data"+data);
				((BaseApplication)getApplication()).callBackApp(2,H5Activity.this,data);
			}
		});

		webView.registerPreviewImg(H5Activity.this);
		// Opens the given URL outside the web view through an ACTION_VIEW intent.
		webView.registerHandler("download", new BridgeHandler() {

			@Override
			public void handler(String data, CallBackInterface callBack) {
				try {
					JSONObject jsonObject = new JSONObject(data);
					String downloadUrl = jsonObject.optString("url");
					openWebPage(downloadUrl);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		// Saves the callback for onActivityResult. A missing maxImages reads as 0 and so goes to
		// the multi-image picker with that count.
		webView.registerHandler("chooseImages", new BridgeHandler() {

			@Override
			public void handler(String data, CallBackInterface callBack) {
				LogUtils.e("H5Activity", data);
				chooseImagesCallBack = callBack;
				try {
					JSONObject jsonObject = new JSONObject(data);
					int maxImages = jsonObject.optInt("maxImages");
					selectImages(maxImages);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		// Saves the callback used by both the upload success path and handleUploadImageFailure.
		// isShowProgressTips must be exactly 1 for progress messages to be sent to the page.
		webView.registerHandler("uploadImage", new BridgeHandler() {

			@Override
			public void handler(String data, CallBackInterface callBack) {
				LogUtils.e("H5Activity", data);
				uploadImageCallBack = callBack;
				try {
					JSONObject jsonObject = new JSONObject(data);
					int isShowProgressTips = jsonObject.optInt("isShowProgressTips");
					String localId = jsonObject.optString("localId");
					uploadImage(isShowProgressTips, localId);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		// Dispatches on "target". Any unknown target does nothing and never answers the page. The
		// callback is kept in shareCallBack so that the WeChat and Weibo results, which arrive
		// outside this call, can answer it.
		webView.registerHandler("shareUrl", new BridgeHandler() {

			@Override
			public void handler(String data, final CallBackInterface callBack) {
				LogUtils.e("H5Activity", data);
				shareCallBack = callBack;
				try {
					JSONObject jsonObject = new JSONObject(data);
					final String title = jsonObject.optString("title");
					final String desc = jsonObject.optString("desc");
					final String link = jsonObject.optString("link");
					final String imgUrl = jsonObject.optString("imgUrl");
					String target = jsonObject.optString("target");
					// The whole payload is also read into OperateShareMsg with Gson; only the
					// "finger" target uses it.
					final OperateShareMsg operateShareMsg = MyGsonUtils.gson.fromJson(data, OperateShareMsg.class);
					// Publishes to the in-app feed with the text built as title, then link, a
					// newline and desc; title "A", link "L" and desc "B" give "AL\nB". This path
					// never replies to the page.
					if ("fingertimeline".equals(target)) {
						if (FunctionConfig.isForbiddenFeedShare(getBindIid())) {
							BaseUtils.showToast(H5Activity.this, "当前版本不支持此功能");
							return;
						}
						Intent intent = new Intent(H5Activity.this, FeedPublishActivity.class);
						intent.putExtra("from", "from_web_share");
						intent.putExtra("text", title + link + "\n" + desc);
						intent.putExtra("imageUrl", imgUrl);
						startActivity(intent);
					} else if ("wxtimeline".equals(target)) {
						if(!TextUtils.isEmpty(imgUrl)){
							showProgress();
							BaseUtils.executeAsyncTask(new AsyncTask<Object, Object, Bitmap>(){
								@Override
								protected Bitmap doInBackground(Object... objects) {
									return ImageBmUtils.getBitmap(imgUrl);
								}
								@Override
								protected void onPostExecute(Bitmap bitmap) {
									// If the download yields no bitmap, the square launcher
									// drawable scaled to 50 by 50 dp is used instead; the decoded
									// drawable is recycled once the scaled copy exists.
									if(bitmap == null){
										Bitmap bm = BitmapFactory.decodeResource(getResources(), R.drawable.ic_square);
										Bitmap scaled = Bitmap.createScaledBitmap(bm, DeviceUtils.dip2px(50), DeviceUtils.dip2px(50), true);
										bm.recycle();
										WeixinShareUtils.getInstance().share(link, title, desc, scaled, 1);
										dismissProgress();
									}else{
										dismissProgress();
										WeixinShareUtils.getInstance().share(link, title, desc, bitmap, 1);
										super.onPostExecute(bitmap);
									}
								}
							});
						}else{
							// Without an image URL the fallback thumbnail is built at once on the
							// main thread.
							Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_square);
							Bitmap scaled = Bitmap.createScaledBitmap(bitmap, DeviceUtils.dip2px(50), DeviceUtils.dip2px(50), true);
							bitmap.recycle();
							WeixinShareUtils.getInstance().share(link, title, desc, scaled, 1);
						}
					} else if ("wechat".equals(target)) {
						if(!TextUtils.isEmpty(imgUrl)){
							showProgress();
							BaseUtils.executeAsyncTask(new AsyncTask<Object, Object, Bitmap>(){
								@Override
								protected Bitmap doInBackground(Object... objects) {
									return ImageBmUtils.getBitmap(imgUrl);
								}
								@Override
								protected void onPostExecute(Bitmap bitmap) {
									if(bitmap == null){
										bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_square);
										Bitmap scaled = Bitmap.createScaledBitmap(bitmap, DeviceUtils.dip2px(50), DeviceUtils.dip2px(50), true);
										bitmap.recycle();
										WeixinShareUtils.getInstance().share(link, title, desc, scaled, 0);
										dismissProgress();
									}else{
										dismissProgress();
										WeixinShareUtils.getInstance().share(link, title, desc, bitmap, 0);
									}
									super.onPostExecute(bitmap);
								}
							});
						}else{
							Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_square);
							Bitmap scaled = Bitmap.createScaledBitmap(bitmap, DeviceUtils.dip2px(50), DeviceUtils.dip2px(50), true);
							bitmap.recycle();
							WeixinShareUtils.getInstance().share(link, title, desc, scaled, 0);
						}
					} else if ("weibo".equals(target)) {
						// Weibo sharing is cut short with a toast when the config does not support
						// it; success is reported later through onResponse.
						if (!FunctionConfig.isSupportWeiboShare()) {
							BaseUtils.showToast(H5Activity.this, "不支持微博分享");
							return;
						}
						if(!TextUtils.isEmpty(imgUrl)){
							showProgress();
							BaseUtils.executeAsyncTask(new AsyncTask<Object, Object, Bitmap>(){
								@Override
								protected Bitmap doInBackground(Object... objects) {
									return ImageBmUtils.getBitmap(imgUrl);
								}
								@Override
								protected void onPostExecute(Bitmap bitmap) {
									if(bitmap == null){
										bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_square);
										Bitmap scaled = Bitmap.createScaledBitmap(bitmap, DeviceUtils.dip2px(50), DeviceUtils.dip2px(50), true);
										bitmap.recycle();
										weiboShareUtil.share(H5Activity.this, title, desc, scaled, link);
										dismissProgress();
									}else{
										dismissProgress();
										weiboShareUtil.share(H5Activity.this, title, desc, bitmap, link);
									}
									super.onPostExecute(bitmap);
								}
							});
						}else{
							Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_square);
							Bitmap scaled = Bitmap.createScaledBitmap(bitmap, DeviceUtils.dip2px(50), DeviceUtils.dip2px(50), true);
							bitmap.recycle();
							weiboShareUtil.share(H5Activity.this, title, desc, scaled, link);
						}
					} else if ("finger".equals(target)) {
						Intent intent = new Intent(H5Activity.this, ConversationChooseActivity.class);
						intent.putExtra("type", 5);
						intent.putExtra("obj", MyGsonUtils.toJson(operateShareMsg));
						startActivity(intent);
					} else if ("mqq".equals(target)) {
						if (!FunctionConfig.isSupportQQShare()) {
							BaseUtils.showToast(H5Activity.this, "不支持QQ分享");
							return;
						}

						// QQ success answers this call's own callback directly instead of the
						// field. Unlike WeChat, no distribution share is counted, and errors and
						// cancels are not reported to the page.
						QQShareUtils.shareToQQ(H5Activity.this, link, title, imgUrl, null, desc,
								new IUiListener() {
									@Override
									public void onComplete(Object o) {
										handleShareSuccessful(callBack);
									}

									@Override
									public void onError(UiError uiError) {
									}

									@Override
									public void onCancel() {
									}
								});
					} else if ("qzone".equals(target)) {
						if (!FunctionConfig.isSupportQQShare()) {
							BaseUtils.showToast(H5Activity.this, "不支持qzone分享");
							return;
						}

						QQShareUtils.shareToQZone(H5Activity.this, link, title, imgUrl, null, desc,
								new IUiListener() {
									@Override
									public void onComplete(Object o) {
										handleShareSuccessful(callBack);
									}

									@Override
									public void onError(UiError uiError) {
									}

									@Override
									public void onCancel() {
									}
								});
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		// Proceeds only when checkLogin returns false. keys, orderType, name, phone and property
		// are all required: getString and getInt throw for a missing key, the exception is caught,
		// and nothing opens.
		webView.registerHandler("getCreatOrderData", new BridgeHandler() {
			private String string;
			@Override
			public void handler(String data, CallBackInterface callBack) {
				if (!GuestUtils.checkLogin(H5Activity.this)) {
					try {
						final JSONObject jsonObject = new JSONObject(data);
						string = jsonObject.toString();
						ARouter.getInstance().inject(this);
						ARouter.getInstance()
								.build("/app/src/main/java/com/zenvolio/app/module/base/order/activity/OutdoorsOrderConfirmActivity")
								.withString("keys",jsonObject.getString("keys"))
								.withInt("type", jsonObject.getInt("orderType"))
								.withString("remark","")
								.withString("name", jsonObject.getString("name"))
								.withString("phone", jsonObject.getString("phone"))
								.withString("property", jsonObject.getString("property"))
								.navigation();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
		// Always replies with ScaleUtils.dip2px(0), whatever the payload.
		webView.registerHandler("appNavigationHeight", new BridgeHandler() {

			@Override
			public void handler(String data, CallBackInterface callBack) {
				JSONObject json = new JSONObject();
				try {
					json.put("appNavigationHeight",ScaleUtils.dip2px(H5Activity.this, 0));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				callBack.onCallBack(json.toString());
			}
		});
		// Wraps one item as a JSON list and passes it as the "property" extra with order type 14
		// and the id as "keys". For example, id 7, num 2, title "T" and property {"c":"red"} give
		// keys "7" and a list holding one map with num 2, id 7, title "T" and property
		// {"c":"red"}.
		webView.registerHandler("buyItNow", new BridgeHandler() {
			@Override
			public void handler(String data, CallBackInterface callBack) {
				if (!GuestUtils.checkLogin(H5Activity.this)) {
					try {
						final JSONObject jsonObject = new JSONObject(data);
						List<Map<String, Object>> list = new ArrayList<>();
						Map<String, Object> map = new HashMap<>();
						map.put("num", jsonObject.optInt("num"));
						map.put("id", jsonObject.optInt("id"));
						map.put("title", jsonObject.optString("title"));
						JSONObject property = jsonObject.optJSONObject("property");
						// A missing property becomes "{}" and so an empty map. Gson reads numbers
						// inside the property object as Double when the target type is Map<String,
						// Object>.
						Map<String, Object> maps = MyGsonUtils.fromJson(property == null ? "{}" : property.toString(), new TypeToken<Map<String, Object>>() {}.getType());
						map.put("property", maps);
						list.add(map);
						final String s = MyGsonUtils.toJson(list);
						ARouter.getInstance().inject(this);
						ARouter.getInstance()
								.build("/app/src/main/java/com/zenvolio/app/module/base/order/activity/OutdoorsOrderConfirmActivity")
								.withString("keys", jsonObject.getString("id"))
								.withInt("type", 14)
								.withString("remark", "")
								.withString("name", "")
								.withString("phone", "")
								.withString("property", s)
								.navigation();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
		// Needs storeName, mapId and mapName; if any is missing, the JSONException is caught and
		// the map screen does not open.
		webView.registerHandler("openIndoorMap", new BridgeHandler() {
			@Override
			public void handler(String data, CallBackInterface callBack) {
				if (!GuestUtils.checkLogin(H5Activity.this)) {
					try {
						final JSONObject jsonObject = new JSONObject(data);
						ARouter.getInstance().inject(this);
						ARouter.getInstance()
								.build("/app/src/main/java/com/zenvolio/app/module/store/activity/FMMapActivity")
								.withString("titleName",jsonObject.getString("storeName"))
								.withString("MapId",jsonObject.getString("mapId"))
								.withString("MapName",jsonObject.getString("mapName"))
								.navigation();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
		// "pos" defaults to 0. A missing or empty "imgs" array shows nothing, and the same URL
		// array is given as both image arguments of the viewer.
		webView.registerHandler("previewImages", new BridgeHandler() {
			@Override
			public void handler(String data, CallBackInterface callBack) {
				try {
					JSONObject dataJson = new JSONObject(data);
					int position = dataJson.optInt("pos");
					JSONArray array = dataJson.optJSONArray("imgs");
					if (array != null && array.length() > 0) {
						String[] imgUrls = new String[array.length()];
						for (int i = 0; i < array.length(); i++) {
							imgUrls[i] = array.optString(i);
						}
						BaseUtils.viewMultiImage(H5Activity.this, imgUrls, imgUrls, position, true);
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		// albumId is required. The publish panel is looked up and wired to itemClick the first
		// time only, and each later call toggles it between shown and dismissed. A non-null
		// callback is kept for the publish result.
		webView.registerHandler("uploadToCloudAlbum", new BridgeHandler() {
			@Override
			public void handler(String data, CallBackInterface callBack) {
				if (!GuestUtils.checkLogin(H5Activity.this)) {
					try {
						JSONObject dataJson = new JSONObject(data);
						cloudAlbumId = dataJson.getLong("albumId");
						if (cloudAlbumPubView == null) {
							cloudAlbumPubView = findViewById(R.id.cloudAlbumPublishView);
							cloudAlbumPubView.setOnItemClick(itemClick);
						}
						if (cloudAlbumPubView.isShow()) {
							cloudAlbumPubView.dismiss();
						} else {
							cloudAlbumPubView.show();
						}
						if (callBack != null)
							jsCallBack = callBack;

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	private void openWebPage(String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(url));
		startActivity(intent);
	}

	/**
	 * Weibo reports success as errCode 0; that answers the last shareUrl caller, and other codes
	 * are not reported.
	 */
	@Override
	public void onResponse(BaseResponse baseResponse) {
		// 视为分享成功
		if (baseResponse != null && baseResponse.errCode == 0) {
			handleShareSuccessful(shareCallBack);
		}
	}

	/**
	 * Replies {"ret":0}; a null callback, such as when no shareUrl call has happened yet, is
	 * skipped.
	 */
	private void handleShareSuccessful(CallBackInterface callBack) {
		JSONObject json = new JSONObject();
		try {
			json.put("ret", 0);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (callBack != null) {
			callBack.onCallBack(json.toString());
		}
	}

	/**
	 * Unlike the inherited no-argument showProgress dialog, this overload pushes
	 * {"total","received"} to the page's vc.showProgressTips handler and ignores its reply.
	 */
	private void showProgress(long total, long received) {
		JSONObject json = new JSONObject();
		try {
			json.put("total", total);
			json.put("received", received);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		webView.callHandler("vc.showProgressTips", json.toString(), new CallBackInterface() {

			@Override
			public void onCallBack(String data) {

			}
		});
	}

	private void selectImages(int maxImageNumber) {
		// A value of exactly 1 uses the single-image picker with request code 100; every other
		// value uses the multi-image picker with 101.
		if (maxImageNumber == 1) {
			BaseUtils.selectSingleImage(this, 100);
		} else {
			BaseUtils.selectMultiImage(this, maxImageNumber, 101);
		}
	}

	private void uploadImage(final int isShowProgressTips, String localId) {
		// Only paths handed out by this activity's pickers may be uploaded; anything else is
		// reported as failed at once.
		if (TextUtils.isEmpty(localId) || !chosenLocalIds.contains(localId)) {
			handleUploadImageFailure();
			return;
		}
		BitmapCompressUtils.compressImage(new String[]{localId}, new BitmapCompressUtils.CompressCallBack() {
			@Override
			public void onSuccess(final String[] compressedPaths, final String[] inPaths) {
				LogUtils.e("H5Activity", "compress image success");
				// If the activity is closing once compression finishes, the upload is dropped and
				// the page gets no reply.
				if (isFinishing()) {
					LogUtils.e("H5Activity", "activity is finishing");
					return;
				}
				// The original path is passed along beside the compressed one so that the uploaded
				// URL can later be mapped back to it.
				_uploadImage(isShowProgressTips, inPaths[0], compressedPaths[0]);
			}
		});
	}

	/**
	 * Uploads the compressed file to OSS under a key built from the current role id. The task is
	 * registered with cancelTaskOnDestroy, which ties it to this activity's lifetime.
	 */
	private void _uploadImage(final int isShowProgressTips, final String inPath, final String compressedPath) {
		cancelTaskOnDestroy(OSSManager.uploadFile(BaseApplication.getUserId_2(), OSSManager.FILE_TYPE_IMAGE,
				compressedPath, BaseUtils.generateUniqueKey(BaseApplication.getCurrentUserRole(bindIid).getId()), new OSSManager.OSSCallback<PutObjectRequest, PutObjectResult>() {
					@Override
					public void onFailure(boolean isCanceled, PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
						// The compressed copy is deleted whether the upload fails or succeeds. A
						// cancelled upload sends no reply to the page.
						BaseUtils.deleteFileIfIsCompressedImageFile(compressedPath);
						if (!isCanceled) {
							handleUploadImageFailure();
						}
					}

					@Override
					public void onSuccess(PutObjectRequest request, PutObjectResult result, final String uploadedPath, final String outPath) {
						BaseUtils.deleteFileIfIsCompressedImageFile(uploadedPath);
						// Records the server URL to local path mapping in the background, then
						// replies success 1 with the uploaded URL.
						setupServerUrlLocalPathRelationshipAsync(outPath, inPath);
						JSONObject json = new JSONObject();
						try {
							json.put("success", 1);
							json.put("picUrl", outPath);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						uploadImageCallBack.onCallBack(json.toString());
					}

					@Override
					public void onProgress(PutObjectRequest request, long curSize, long totalSize) {
						if (isShowProgressTips == 1) {
							// Arguments are passed as total first, then bytes sent, matching
							// showProgress(total, received).
							showProgress(totalSize, curSize);
						}
					}
				}));
	}

	/**
	 * Sends {"success":0,"picUrl":""} to the last uploadImage caller.
	 */
	private void handleUploadImageFailure() {
		JSONObject json = new JSONObject();
		try {
			json.put("success", 0);
			json.put("picUrl", "");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		uploadImageCallBack.onCallBack(json.toString());
	}

	/**
	 * Runs the database write on a background task, off the main thread.
	 */
	private void setupServerUrlLocalPathRelationshipAsync(final String url, final String inPath) {
		BaseUtils.executeAsyncTask(new AsyncTask<Object, Object, Object>() {
			@Override
			protected Object doInBackground(Object... params) {
				CommonHandler.setupServerUrlLocalPathRelationship(url, inPath);
				return null;
			}
		});
	}


	@Override
	public void onAppBarLeftClick() {
		back();
	}

	@Override
	public void onBackPressed() {
		back();
	}

	/**
	 * App bar back and the system back both step back through the web history first and close the
	 * activity only when no history remains.
	 */
	private void back() {
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			finish();
		}
	}

	/**
	 * Schedules cleanup for 500 ms after finishing: the decor view is emptied, and the web view is
	 * destroyed and nulled. The null check matters when onCreate finished early, before webView
	 * was assigned.
	 */
	@Override
	public void finish() {
		// 延迟清理视图并销毁webView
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
		// Request codes: 100 and 101 image picks for chooseImages; 201 and 202 album image and
		// video picks; 301 and 302 album publish results; 1 and 2 file inputs, handled after this
		// block for any result code.
		if (resultCode == RESULT_OK) {
			if (requestCode == 100) {
				if (chooseImagesCallBack != null) {
					// The chosen path is recorded so that uploadImage will accept it, then
					// returned to the page in "localIds".
					String singleImagePath = data.getStringExtra("extra_single_image_path");
					if (singleImagePath != null) {
						chosenLocalIds.add(singleImagePath);
					}
					JSONObject json = new JSONObject();
					try {
						json.put("success", 1);
						JSONArray array = new JSONArray();
						array.put(singleImagePath);
						json.put("localIds", array);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					chooseImagesCallBack.onCallBack(json.toString());
				}
			} else if (requestCode == 101) {
				// Null entries are left out of the accepted set but still placed in the array sent
				// to the page.
				String[] multipleImagesPath = data.getStringArrayExtra("extra_multiple_images_path");
				JSONObject json = new JSONObject();
				try {
					json.put("success", 1);
					JSONArray array = new JSONArray();
					for (String string : multipleImagesPath) {
						if (string != null) {
							chosenLocalIds.add(string);
						}
						array.put(string);
					}
					json.put("localIds", array);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				chooseImagesCallBack.onCallBack(json.toString());
			} else if (requestCode == 201) {
				// Passes the picked image paths on to the album publish screen; its result returns
				// as 301.
				String[] paths = data.getStringArrayExtra(
						"extra_multiple_images_path");
				Intent intent = new Intent(this, CloudAlbumPublishActivity.class);
				intent.putExtra("paths", paths);
				intent.putExtra("from", "from_photo_choose");
				intent.putExtra("albumId", cloudAlbumId);
				startActivityForResult(intent, 301);
			} else if (requestCode == 202) {
				String url = data.getStringExtra(
						"extra_video_path");
				int videoTime = data.getIntExtra("extra_video_time", 0);
				data.getIntExtra("type", 0);
				// Takes a thumbnail of the picked video, saves it under the current time as its
				// name, and recycles the bitmap once saved; the video, thumbnail, duration and
				// album id then go to the publish screen, whose result returns as 302.
				Bitmap bitmap = VideoThumbBitmapUtils.getVideoThumbnail(url, 1);
				String saveImageUrl = ImageBmUtils.saveBitmap("" + CommonDateUtils.getCurrentTime(), bitmap);
				if (bitmap != null) {
					bitmap.recycle();
				}
				Intent intent = new Intent(this, CloudAlbumPublishActivity.class);
				intent.putExtra("url", url);
				intent.putExtra("imageUrl", saveImageUrl);
				intent.putExtra("duration", videoTime);
				intent.putExtra("albumId", cloudAlbumId);
				intent.putExtra("from", "from_video_choose");
				startActivityForResult(intent, 302);
			} else if (requestCode == 301) {
				// The page only learns that publishing finished; the reply is an empty string.
				jsCallBack.onCallBack("");
			} else if (requestCode == 302) {
				jsCallBack.onCallBack("");
			}
		} else {
			// A cancelled or failed image pick still answers the page, with success 0 and an empty
			// localIds array.
			if (requestCode == 100
					|| requestCode == 101) {
				JSONObject json = new JSONObject();
				try {
					json.put("success", 0);
					json.put("localIds", new JSONArray());
				} catch (JSONException e) {
					e.printStackTrace();
				}
				chooseImagesCallBack.onCallBack(json.toString());
			}
		}

		if (requestCode == 1) {
			if (null == mUploadMessage)
				return;
			// Cancel or no data gives a null Uri here and an empty array for code 2; either way
			// the callback is answered and cleared so the web view can accept another file
			// request.
			Uri result = data == null || resultCode != RESULT_OK ? null
					: data.getData();
			mUploadMessage.onReceiveValue(result);
			mUploadMessage = null;
		} else if (requestCode == 2) {
			if (null == mUploadMessageForAndroid5)
				return;
			Uri result = (data == null || resultCode != RESULT_OK) ? null
					: data.getData();
			if (result != null) {
				mUploadMessageForAndroid5.onReceiveValue(new Uri[]{result});
			} else {
				mUploadMessageForAndroid5.onReceiveValue(new Uri[]{});
			}
			mUploadMessageForAndroid5 = null;
		}


	}

	private void countDistrShare() {
		if (distrKey.length() <= 0) {
			return;
		}
		String dataId = "";
		int dataType = 0;
		String shareDomain = BaseApplication.getContext().getString(R.string.share_domain);
		String detailUrl = "https://m." + shareDomain + "/app/act/" + getResources().getString(R.string.company_interest_id) + "/detail/";
		if (url.indexOf(detailUrl) >= 0) {
			dataType = 9;
			dataId = url.substring(detailUrl.length());
			// The "?" cut is checked first, so "123/a?x" gives "123/a"; a "/" is cut only when
			// there is no query.
			if (dataId.indexOf("?") >= 0) {
				dataId = dataId.substring(0, dataId.indexOf("?"));
			} else if (dataId.indexOf("/") >= 0) {
				dataId = dataId.substring(0, dataId.indexOf("/"));
			}
		} else {
			dataType = 32;
			detailUrl = "https://m." + shareDomain + "/app/store/" + getResources().getString(R.string.company_interest_id) + "/detail/";
			if (url.indexOf(detailUrl) >= 0) {
				dataId = url.substring(detailUrl.length());
				if (dataId.indexOf("?") >= 0) {
					dataId = dataId.substring(0, dataId.indexOf("?"));
				} else if (dataId.indexOf("/") >= 0) {
					dataId = dataId.substring(0, dataId.indexOf("/"));
				}
			}
		}
		if (dataId.length() > 0) {
			ApiParam param = new ApiParam(BaseApplication.getAccessToken());
			param.setUrl(Url.COUNT_SALE_SHARE);
			param.setResponseClazz(ApiResponse.class);
			UserRole userRole = BaseApplication.getCurrentUserRole(getBindIid());
			param.putParam("iid", userRole.getInterestId());
			param.putParam("rid", userRole.getId());
			param.putParam("dataType", dataType);
			param.putParam("dataId", dataId);
			param.putParam("multiDisKey", distrKey);
			executeRequest(new ApiRequest(param,
					new MyResponseListener<ApiResponse>(this, false) {
						@Override
						public void onResponse(ApiResponse response) {
							super.onResponse(response);
						}
					}, new MyResponseErrorListener(H5Activity.this, false) {
				@Override
				public void onErrorResponse(VolleyError error) {
					super.onErrorResponse(error);
				}
			}), false);
		}
	}

	@Override
	protected void onDestroy() {
		// Detaches the WeChat callback so that later WeChat results no longer call into this
		// activity.
		WeixinShareUtils.getInstance().setCallback(null);
		super.onDestroy();
	}

	/**
	 * Only page-finished has an effect. shouldOverrideUrlLoading returns false, so every
	 * navigation stays inside this web view.
	 */
	private class MyWebViewClient implements BridgeWebView.WebViewClientListener {

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {

		}

		@Override
		public void onPageFinished(WebView view, String url) {
			// When web history exists, the title is padded and the close button shown, so the user
			// can leave without stepping back through every page.
			if (webView.canGoBack()) {
				setAppBarTitlePadding(getResources().getDimensionPixelOffset(R.dimen.web_title_margin));
				setWebViewCloseBtnVisible(true);
			} else {
				setAppBarTitlePadding(0);
				setWebViewCloseBtnVisible(false);
			}
		}


		@Override
		public void onReceivedError(WebView view, int errorCode, String description,
										String failingUrl) {

		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url, boolean is_redirect) {
			return false;
		}

		@Override
		public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {

		}

	}

	private class MyWebChromeClient extends WebChromeClient {

		private View videoProgressView;

		/**
		 * Always keeps the page title for sharing. A "title" intent extra overrides the title
		 * shown. The isShare extra (default true) sets the right icon's visibility on every title,
		 * apart from is_hidden_right_icon.
		 */
		@Override
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);
			H5Activity.this.title = title;
			String intentTitle = H5Activity.this.getIntent().getStringExtra("title");
			if (intentTitle != null) {
				setAppBarTitle(intentTitle);
			} else {
				setAppBarTitle(title);
			}

			boolean isShare = H5Activity.this.getIntent().getBooleanExtra("isShare", true);
			if(isShare){
				setAppBarRightIconVisible(true);
			}else{
				setAppBarRightIconVisible(false);
			}
		}

		@Override
		public void onShowCustomView(View view, int requestedOrientation,
									 WebChromeClient.CustomViewCallback callback) {

			// Forwards to the two-argument overload, ignoring the requested orientation.
			this.onShowCustomView(view, callback);

		}

		@Override
		public View getVideoLoadingProgressView() {
			// Inflated once and reused for every later request.
			if (videoProgressView == null) {
				videoProgressView = H5Activity.this.layoutInflater.inflate(R.layout.layout_video_progress, null);
			}
			return videoProgressView;
		}

		@Override
		public void onShowCustomView(View view, CustomViewCallback callback) {

			// Only one custom view is shown at a time; a second request is refused at once by
			// telling its callback the view is hidden.
			if (customView != null) {
				callback.onCustomViewHidden();
				return;
			}
			customView = view;
			webView.setVisibility(View.GONE);
			customViewContainer.setVisibility(View.VISIBLE);
			customViewContainer.addView(view);
			customViewCallback = callback;

		}

		@Override
		public void onHideCustomView() {
			super.onHideCustomView();
			// Restores the web view and tells the web view the custom view has been dismissed;
			// customView is cleared last so that a new request is accepted.
			if (customView == null) {
				return;
			}
			H5Activity.this.webView.setVisibility(View.VISIBLE);
			customView.setVisibility(View.GONE);
			customViewContainer.setVisibility(View.GONE);
			customViewContainer.removeView(customView);
			customViewCallback.onCustomViewHidden();
			customView = null;
		}

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
		}

		/**
		 * js的alert();可弹出框
		 */
		@Override
		public boolean onJsAlert(WebView view, String url, String message,
								 JsResult result) {
			AlertDialog.Builder b = new AlertDialog.Builder(view.getContext());
			b.setTitle("提示").setMessage(message)
					.setPositiveButton("确定", null);
			b.setCancelable(false);
			b.setIcon(R.drawable.ic_launcher);
			b.create().show();
			// The result is confirmed as soon as the dialog is shown, so the page's alert()
			// returns without waiting for the user to tap the button.
			result.confirm();
			return true;
		}

		/**
		 * These openFileChooser overloads are not overrides; older web views call them for file
		 * inputs. Accept type and capture are ignored and images are always offered.
		 */
		public void openFileChooser(ValueCallback<Uri> uploadMsg,
									String acceptType) {
			openFileChooserImpl(uploadMsg);
		}

		public void openFileChooser(ValueCallback<Uri> uploadMsg) {
			openFileChooserImpl(uploadMsg);
		}

		public void openFileChooser(ValueCallback<Uri> uploadMsg,
									String acceptType, String capture) {
			openFileChooserImpl(uploadMsg);
		}

		@Override
		public boolean onShowFileChooser(WebView mWebView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
			openFileChooserImplForAndroid5(filePathCallback);
			// Returning true takes ownership of the callback, which onActivityResult answers for
			// request code 2.
			return true;
		}
	}

}
