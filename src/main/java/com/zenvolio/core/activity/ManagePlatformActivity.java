/*
 * Hosts a web management console in a bridge-enabled WebView and answers the page's native
 * requests. onCreate sizes the status-bar cover, configures the WebView and its clients, loads a
 * fixed start address and registers named bridge handlers. Each handler parses the page's JSON and
 * starts a picker, upload, share or order screen, keeping the page's callback in a field until the
 * result arrives. Results come back through onActivityResult, the upload callbacks, the share SDK
 * callbacks and onNewIntent, and are sent to the stored callbacks as small JSON objects. The
 * WeChat share listener is set on the shared singleton in onCreate and removed in onDestroy.
 */
package com.zenvolio.core.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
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
import android.widget.RelativeLayout;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.R;
import com.zenvolio.core.bean.OperateShareMsg;
import com.zenvolio.core.chat.activity.ConversationChooseActivity;
import com.zenvolio.core.config.FunctionConfig;
import com.zenvolio.core.database.handler.CommonHandler;
import com.zenvolio.core.feed.activity.FeedPublishActivity;
import com.zenvolio.core.image.util.BitmapCompressUtils;
import com.zenvolio.core.jsbridge.BridgeHandler;
import com.zenvolio.core.jsbridge.BridgeWebView;
import com.zenvolio.core.jsbridge.CallBackInterface;
import com.zenvolio.core.jsbridge.DefaultHandler;
import com.zenvolio.core.jsbridge.MyBridgeWebView;
import com.zenvolio.core.network.oss.OSSManager;
import com.zenvolio.core.network.websocket.utils.StringUtils;
import com.zenvolio.core.openapi.qq.QQShareUtils;
import com.zenvolio.core.openapi.wechat.WeixinShareUtils;
import com.zenvolio.core.openapi.weibo.WeiboShareUtils;
import com.zenvolio.core.order.OrderManager;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.DeviceUtils;
import com.zenvolio.core.util.ImageBmUtils;
import com.zenvolio.core.util.LogUtils;
import com.zenvolio.core.util.MyGsonUtils;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description 管理后台界面
 *
 */
public class ManagePlatformActivity extends AppBarActivity implements IWeiboHandler.Response {
    /**
     * Start address of the console, assigned once in onCreate and loaded again in onPageFinished
     * after a user switch.
     */
    private String url;//跳转到的url网址
    private MyBridgeWebView webView;//嵌入WebView容器
    /**
     * Non-null exactly while a page element is shown full screen; MyWebChromeClient uses it to
     * refuse a second full-screen view and to know what to remove on hide.
     */
    private View customView;//当加载网页时为了使全屏现实将网页全屏，需要占用此界面
    private FrameLayout customViewContainer;//同上
    private WebChromeClient.CustomViewCallback customViewCallback;//WebChromeClient回调函数
    private String title;//网页的title
    private boolean isHiddenRightIcon;//是否隐藏右按钮的图标
    /**
     * Pending reply for the single-Uri file chooser (request code 1), held until onActivityResult
     * answers it and sets it back to null.
     */
    public ValueCallback<Uri> mUploadMessage;
    /**
     * Pending reply for onShowFileChooser (request code 2), answered with a one-item or empty
     * array and then cleared.
     */
    public ValueCallback<Uri[]> mUploadMessageForAndroid5;

    /**
     * Callback of the latest uploadImage request; each new request replaces it, so only the most
     * recent page call receives the upload result.
     */
    private CallBackInterface uploadImageCallBack;
    /**
     * Callback of the latest chooseImages request, answered from onActivityResult for request
     * codes 100 and 101.
     */
    private CallBackInterface chooseImagesCallBack;
    /**
     * Callback of the latest shareUrl request; WeChat and Weibo results are routed here, while the
     * QQ and QZone listeners reply on the callback captured with their own call.
     */
    private CallBackInterface shareCallBack;

    private WeiboShareUtils weiboShareUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
		shouldStatusBarTransparent(true);
		super.onCreate(savedInstanceState);
		setAppBarTransparent();
        adjustAppBarBehindStatusBar();
		setContentView(R.layout.activity_manage_platform);

        url = "https://open.manage.example/mobile/dist/#/";
		isHiddenRightIcon = true;
		// The loading indicator shown here is dismissed in MyWebViewClient.onPageFinished.
		showProgress();
		// From KitKat on, the topCovering view is given exactly the status bar height so it fills
		// the strip at the top of the layout; on older versions it keeps its inflated height.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			//获取状态栏高度
			int statusBarHeight = BaseUtils.getStatusBarHeight(this);
			//获取到用于遮盖状态栏的视图，然后改变它的高度
			View topView = findViewById(R.id.topCovering);
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) topView.getLayoutParams();
			params.height = statusBarHeight;
			topView.setLayoutParams(params);
		}
        // Registers the WeChat result listener on the shared singleton; onDestroy sets it back to
        // null so the singleton stops reporting to this activity.
        WeixinShareUtils.getInstance().setCallback(wechatCallback);
        weiboShareUtil = WeiboShareUtils.getInstance();

        setAppBarRightIcon(R.drawable.h5_close);
        //微博分享返回
        if (!StringUtils.isEmpty(getIntent().getAction()) && "com.sina.weibo.sdk.action.ACTION_SDK_REQ_ACTIVITY".equals(getIntent().getAction()) && StringUtils.isEmpty(url)) {
            finish();
            return;
        }

        // The left back controls are hidden and the app bar view is made non-clickable, leaving
        // the right close icon set above as the visible exit.
        setAppBarLeftIconVisible(false);
        setAppBarLeftTextVisible(false);
        getAppBar().setClickable(false);

		customViewContainer = (FrameLayout)findViewById(R.id.customViewContainer);
		webView = (MyBridgeWebView)findViewById(R.id.webView);

		// JavaScript and DOM storage are on (the page's localStorage is cleared on user switch
		// below), passwords and form data are not saved, file access is allowed, and pages may
		// open windows by themselves.
		webView.getSettings().setPluginState(WebSettings.PluginState.ON);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDomStorageEnabled(true);
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setSavePassword(false);
		webView.getSettings().setSaveFormData(false);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.getSettings().setSupportMultipleWindows(true);
		webView.getSettings().setAllowFileAccess(true);

        // Page events go to the bridge listener MyWebViewClient; MyWebChromeClient handles titles,
        // full-screen video, alerts and file choosers.
        webView.setDefaultHandler(new DefaultHandler());
        webView.setListener(new MyWebViewClient());
        webView.setWebChromeClient(new MyWebChromeClient());
		webView.loadUrl(url);
        // A second layout and redraw pass 500 ms after loading starts; it is skipped when the
        // activity is already finishing, because finish() schedules the views for removal.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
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
        // A share result that arrives as a new intent is handed to the Weibo API, which reports
        // back through onResponse on this activity.
        WeiboShareUtils.getInstance().getWeiboShareAPI().handleWeiboResponse(intent, this);
    }

    /**
     * The close icon ends the activity at once, without walking the web history that back() would
     * use.
     */
    @Override
	public void onAppBarRightClick() {
		super.onAppBarRightClick();
        finish();
    }

    private void registerHandlers() {
        webView.registerStartMap(this);

        // Expects JSON such as {"joinId":"42"}; with a non-empty joinId it opens the order screen
        // with keys 42, type 10 and request code 112. Empty data returns at once, and parse or
        // other exceptions are only printed, so the page callback is never answered here.
        webView.registerHandler("createOrder", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackInterface jsCallback) {
                try {
                    if (TextUtils.isEmpty(data)) {
                        return;
                    }
                    JSONObject jsonObject = new JSONObject(data);
                    String joinId = jsonObject.optString("joinId");
                    if (!TextUtils.isEmpty(joinId)) {
                        //请求订单号
                        Intent intent = new Intent(ManagePlatformActivity.this, OrderManager.getClazz());
                        intent.putExtra("keys", joinId);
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

        webView.registerPreviewImg(this);

        // Opens the given url outside the WebView; malformed JSON is printed and ignored and the
        // page gets no reply.
        webView.registerHandler("download", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackInterface jsCallback) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    String url = jsonObject.optString("url");
                    openWebPage(url);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        // maxImages comes from optInt, so a missing field reads as 0: a value of 1 opens the
        // single picker (code 100), any other value, 0 included, opens the multi picker (code 101)
        // with that limit.
        webView.registerHandler("chooseImages", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackInterface jsCallback) {
                LogUtils.e("H5Activity", data);
                chooseImagesCallBack = jsCallback;
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    int maxImages = jsonObject.optInt("maxImages");
                    selectImages(maxImages);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        // The callback is stored before parsing; isShowProgressTips of 1 makes upload progress be
        // pushed to the page, and localId is the local path of the image to compress and upload.
        webView.registerHandler("uploadImage", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackInterface jsCallback) {
                LogUtils.e("H5Activity", data);
                uploadImageCallBack = jsCallback;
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

        // The target field picks the channel; an unknown or missing target does nothing, though
        // the callback is still kept in shareCallBack.
        webView.registerHandler("shareUrl", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackInterface jsCallback) {
                LogUtils.e("H5Activity", data);
                shareCallBack = jsCallback;
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    String title = jsonObject.optString("title");
                    String desc = jsonObject.optString("desc");
                    String link = jsonObject.optString("link");
                    String imgUrl = jsonObject.optString("imgUrl");
                    String target = jsonObject.optString("target");
                    // msg holds the whole payload and is forwarded only for the "finger" target.
                    final OperateShareMsg msg = MyGsonUtils.gson.fromJson(data, OperateShareMsg.class);
                    if ("fingertimeline".equals(target)) {
                        // Opens the in-app feed publisher unless it is blocked for the bound id;
                        // the text joins title and link, then a newline and desc, so title "T",
                        // link "L", desc "D" give "TL\nD".
                        if (FunctionConfig.isForbiddenFeedShare(getBindIid())) {
                            BaseUtils.showToast(ManagePlatformActivity.this, "当前版本不支持此功能");
                        } else {
                            Intent intent = new Intent(ManagePlatformActivity.this, FeedPublishActivity.class);
                            intent.putExtra("from", "from_web_share");
                            intent.putExtra("text", title + link + "\n" + desc);
                            intent.putExtra("imageUrl", imgUrl);
                            startActivity(intent);
                        }
                    } else if ("wxtimeline".equals(target)) {
                        // With an image URL the bitmap is fetched on a worker thread and the share
                        // starts in onPostExecute on the main thread; a null bitmap, or no URL at
                        // all, falls back to the ic_square drawable scaled to 50 dp square. The
                        // last share argument is 1 here and 0 for the "wechat" target.
                        if (!TextUtils.isEmpty(imgUrl)) {
                            showProgress();
                            BaseUtils.executeAsyncTask(new AsyncTask<Object, Object, Bitmap>() {
                                @Override
                                protected Bitmap doInBackground(Object... params) {
                                    return ImageBmUtils.getBitmap(imgUrl);
                                }

                                @Override
                                protected void onPostExecute(Bitmap bitmap) {
                                    if (bitmap == null) {
                                        // The full-size drawable is recycled right after scaling,
                                        // since only the scaled copy is passed to the share call.
                                        Bitmap logo = BitmapFactory.decodeResource(getResources(), R.drawable.ic_square);
                                        Bitmap logoBm = Bitmap.createScaledBitmap(logo, DeviceUtils.dip2px(50), DeviceUtils.dip2px(50), true);
                                        logo.recycle();
                                        WeixinShareUtils.getInstance().share(link, title, desc, logoBm, 1);
                                        dismissProgress();
                                    } else {
                                        dismissProgress();
                                        WeixinShareUtils.getInstance().share(link, title, desc, bitmap, 1);
                                        super.onPostExecute(bitmap);
                                    }
                                }
                            });
                        } else {
                            Bitmap logo = BitmapFactory.decodeResource(getResources(), R.drawable.ic_square);
                            Bitmap logoBm = Bitmap.createScaledBitmap(logo, DeviceUtils.dip2px(50), DeviceUtils.dip2px(50), true);
                            logo.recycle();
                            WeixinShareUtils.getInstance().share(link, title, desc, logoBm, 1);
                        }
                    } else if ("wechat".equals(target)) {
                        if (!TextUtils.isEmpty(imgUrl)) {
                            showProgress();
                            BaseUtils.executeAsyncTask(new AsyncTask<Object, Object, Bitmap>() {
                                @Override
                                protected Bitmap doInBackground(Object... params) {
                                    return ImageBmUtils.getBitmap(imgUrl);
                                }

                                @Override
                                protected void onPostExecute(Bitmap bitmap) {
                                    if (bitmap == null) {
                                        Bitmap logo = BitmapFactory.decodeResource(getResources(), R.drawable.ic_square);
                                        Bitmap logoBm = Bitmap.createScaledBitmap(logo, DeviceUtils.dip2px(50), DeviceUtils.dip2px(50), true);
                                        logo.recycle();
                                        WeixinShareUtils.getInstance().share(link, title, desc, logoBm, 0);
                                        dismissProgress();
                                    } else {
                                        dismissProgress();
                                        WeixinShareUtils.getInstance().share(link, title, desc, bitmap, 0);
                                    }
                                    super.onPostExecute(bitmap);
                                }
                            });
                        } else {
                            Bitmap logo = BitmapFactory.decodeResource(getResources(), R.drawable.ic_square);
                            Bitmap logoBm = Bitmap.createScaledBitmap(logo, DeviceUtils.dip2px(50), DeviceUtils.dip2px(50), true);
                            logo.recycle();
                            WeixinShareUtils.getInstance().share(link, title, desc, logoBm, 0);
                        }
                    } else if ("weibo".equals(target)) {
                        // Stops with a toast when FunctionConfig reports Weibo sharing as
                        // unsupported; the QQ targets below are guarded the same way.
                        if (!FunctionConfig.isSupportWeiboShare()) {
                            BaseUtils.showToast(ManagePlatformActivity.this, "不支持微博分享");
                            return;
                        }
                        if (!TextUtils.isEmpty(imgUrl)) {
                            showProgress();
                            BaseUtils.executeAsyncTask(new AsyncTask<Object, Object, Bitmap>() {
                                @Override
                                protected Bitmap doInBackground(Object... params) {
                                    return ImageBmUtils.getBitmap(imgUrl);
                                }

                                @Override
                                protected void onPostExecute(Bitmap bitmap) {
                                    if (bitmap == null) {
                                        Bitmap logo = BitmapFactory.decodeResource(getResources(), R.drawable.ic_square);
                                        Bitmap logoBm = Bitmap.createScaledBitmap(logo, DeviceUtils.dip2px(50), DeviceUtils.dip2px(50), true);
                                        logo.recycle();
                                        weiboShareUtil.share(ManagePlatformActivity.this, title, desc, logoBm, link);
                                        dismissProgress();
                                    } else {
                                        dismissProgress();
                                        weiboShareUtil.share(ManagePlatformActivity.this, title, desc, bitmap, link);
                                    }
                                    super.onPostExecute(bitmap);
                                }
                            });
                        } else {
                            Bitmap logo = BitmapFactory.decodeResource(getResources(), R.drawable.ic_square);
                            Bitmap logoBm = Bitmap.createScaledBitmap(logo, DeviceUtils.dip2px(50), DeviceUtils.dip2px(50), true);
                            logo.recycle();
                            weiboShareUtil.share(ManagePlatformActivity.this, title, desc, logoBm, link);
                        }
                    } else if ("finger".equals(target)) {
                        // Sends the parsed payload, serialized back to JSON, to the conversation
                        // picker with type 5.
                        Intent intent = new Intent(ManagePlatformActivity.this, ConversationChooseActivity.class);
                        intent.putExtra("type", 5);
                        intent.putExtra("obj", MyGsonUtils.toJson(msg));
                        startActivity(intent);
                    } else if ("mqq".equals(target)) {
                        if (!FunctionConfig.isSupportQQShare()) {
                            BaseUtils.showToast(ManagePlatformActivity.this, "不支持QQ分享");
                            return;
                        }
                        // On completion the QQ listener answers the callback captured with this
                        // call; errors and cancellation send nothing to the page.
                        QQShareUtils.shareToQQ(ManagePlatformActivity.this, link, title, imgUrl,
                                null, desc, new IUiListener() {
                                    @Override
                                    public void onComplete(Object o) {
                                        handleShareSuccessful(jsCallback);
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
                            BaseUtils.showToast(ManagePlatformActivity.this, "不支持qzone分享");
                            return;
                        }
                        QQShareUtils.shareToQZone(ManagePlatformActivity.this, link, title, imgUrl,
                                null, desc, new IUiListener() {
                                    @Override
                                    public void onComplete(Object o) {
                                        handleShareSuccessful(jsCallback);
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
    }

    /**
     * Leaves the WebView and lets the system choose an app to handle the URI.
     */
    private void openWebPage(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        startActivity(intent);
    }

    /**
     * 微信分享回调
     */
    private WeixinShareUtils.Callback wechatCallback = new WeixinShareUtils.Callback() {
        // Reports to shareCallBack, so the result goes to whichever shareUrl request came last;
        // failures send nothing to the page.
        @Override
        public void onSuccess() {
            handleShareSuccessful(shareCallBack);
        }

        @Override
        public void onFailure() {

        }
    };

    /**
     * 微博分享回调
     */
    @Override
    public void onResponse(BaseResponse baseResponse) {
        // Only errCode 0 counts as success; any other code or a null response leaves the page
        // without a reply.
        if (baseResponse != null) {
            if (baseResponse.errCode == 0) {
                handleShareSuccessful(shareCallBack);
            }
        }
    }

    /**
     * Sends {"ret":0}; a null callback, as when no share was requested, is skipped.
     */
    private void handleShareSuccessful(CallBackInterface callback) {
        JSONObject data = new JSONObject();
        try {
            data.put("ret", 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (callback != null) {
            callback.onCallBack(data.toString());
        }
    }

    /**
     * Pushes upload progress to the page through its "vc.showProgressTips" handler, e.g. 2048 of
     * 8192 bytes sends {"total":8192,"received":2048}; the page's reply is ignored. This overload
     * is separate from the parameterless showProgress used for the native loading indicator.
     */
    private void showProgress(long total, long received) {
        JSONObject params = new JSONObject();
        try {
            params.put("total", total);
            params.put("received", received);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        webView.callHandler("vc.showProgressTips", params.toString(), new CallBackInterface() {
            @Override
            public void onCallBack(String data) {

            }
        });
    }

	private void selectImages(int maxImages) {
        if (maxImages == 1) {
        	BaseUtils.selectSingleImage(this, 100);
        } else {
        	BaseUtils.selectMultiImage(this, maxImages, 101);
        }
	}

	/**
	 * Compresses the single image first; if the activity is finishing when compression ends,
	 * nothing is uploaded and the page gets no reply. Index 0 of both result arrays belongs to the
	 * one input path.
	 */
	private void uploadImage(final int isShowProgressTips, final String localId) {
		BitmapCompressUtils.compressImage(new String[] { localId },
				new BitmapCompressUtils.CompressCallBack() {

					@Override
					public void onSuccess(String[] compressImagePaths, String[] surPaths) {
						LogUtils.e("H5Activity", "compress image success");
						if (isFinishing()) {
							LogUtils.e("H5Activity", "activity is finishing");
							return;
						}
						// surPaths[0] is kept as the original path for the URL mapping, while
						// compressImagePaths[0] is the file actually uploaded.
						_uploadImage(isShowProgressTips, surPaths[0], compressImagePaths[0]);
					}
				});
	}

	private void _uploadImage(final int isShowProgressTips, final String imagePath, final String compressImagePath) {
		// Uploads the compressed file under a key generated from the current role's id, and the
		// returned task is passed to cancelTaskOnDestroy.
		cancelTaskOnDestroy(OSSManager.uploadFile(BaseApplication.getUserId_2(), OSSManager.FILE_TYPE_IMAGE,
				compressImagePath, BaseUtils.generateUniqueKey(BaseApplication.getCurrentUserRole(bindIid).getId()),
				new OSSManager.OSSCallback<PutObjectRequest, PutObjectResult>() {
					@Override
					public void onSuccess(PutObjectRequest request, PutObjectResult result, String localPath,
							String serverFileUrl) {
						// localPath goes to deleteFileIfIsCompressedImageFile, the server URL is
						// linked to the original image path on a background thread, and only then
						// does the page get {"success":1,"picUrl":...}.
						BaseUtils.deleteFileIfIsCompressedImageFile(localPath);
						setupServerUrlLocalPathRelationshipAsync(serverFileUrl, imagePath);
						JSONObject data = new JSONObject();
						try {
							data.put("success", 1);
							data.put("picUrl", serverFileUrl);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						uploadImageCallBack.onCallBack(data.toString());
					}

					@Override
					public void onFailure(boolean isNetNotConnected, PutObjectRequest request,
							ClientException clientExcepion, ServiceException serviceException) {
						// The compressed copy is cleaned up on failure too; the failure reply is
						// sent only when isNetNotConnected is false, so a no-network failure sends
						// nothing to the page.
						BaseUtils.deleteFileIfIsCompressedImageFile(compressImagePath);
						if (!isNetNotConnected) {
							handleUploadImageFailure();
						}
					}

					@Override
					public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
						// Progress reaches the page only when the request asked for it with
						// isShowProgressTips set to 1.
						if (isShowProgressTips == 1) {
							showProgress(totalSize, currentSize);
						}
					}
				}));
	}

	/**
	 * Same reply shape as the success case, with success 0 and an empty picUrl.
	 */
	private void handleUploadImageFailure() {
		JSONObject data = new JSONObject();
		try {
			data.put("success", 0);
			data.put("picUrl", "");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		uploadImageCallBack.onCallBack(data.toString());
	}

	private void setupServerUrlLocalPathRelationshipAsync(final String serverUrl, final String imagePath) {
		BaseUtils.executeAsyncTask(new AsyncTask<Object, Object, Object>() {
			@Override
			protected Object doInBackground(Object... params) {
				// Done in doInBackground so the main thread is not held; the task returns nothing
				// and has no onPostExecute.
				CommonHandler.setupServerUrlLocalPathRelationship(serverUrl, imagePath);
				return null;
			}
		});
	}

    @Override
	public void onAppBarLeftClick() {
        back();
    }

	/**
	 * Walks back through web history first; only when there is none left does it close the
	 * activity.
	 */
	private void back() {
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			finish();
		}
	}

	/**
	 * super.finish runs at once and teardown follows 500 ms later: every view is removed from the
	 * decor view and the WebView is destroyed, with the field set to null so the runnable never
	 * destroys it twice.
	 */
	@Override
	public void finish() {
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				//移除屏幕中所有view
				ViewGroup decorView = (ViewGroup) getWindow().getDecorView();
				if (decorView != null) {
					decorView.removeAllViews();
				}
				if (webView != null) {
					webView.destroy();
					webView = null;
				}
			}
		}, 500);
        super.finish();
    }

	/**
	 * Only onPageFinished does work; shouldOverrideUrlLoading returns false, so every navigation,
	 * redirects included, stays inside this WebView.
	 */
	private class MyWebViewClient implements BridgeWebView.WebViewClientListener {
		@Override
		public void onPageStarted(WebView webView, String url, Bitmap favicon) {

		}

		@Override
		public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {

		}

		@Override
		public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {

		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView webView, String url, boolean isRedirect) {
			return false;
		}

		@Override
		public void onPageFinished(WebView view, String pageUrl) {
			// webView and url here are the activity's fields, not parameters. After a user switch
			// the flag is cleared first so the reload does not repeat this; the page's stored
			// appInfo is deleted and the start address loaded again, through a javascript: URL
			// plus reload before KitKat.
			dismissProgress();
			if (BaseApplication.changeUser) {
				BaseApplication.changeUser = false;
				//切换用户时清除网页本地存储的appInfo，并重新加载首页
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
					webView.evaluateJavascript("delete window.localStorage.appInfo;", null);
				} else {
					webView.loadUrl("javascript:(function({ delete window.localStorage.appInfo})()");
					webView.reload();
				}
				webView.loadUrl(url);
			}
		}
	}

	/**
	 * Its full-screen bookkeeping lives in the activity's customView, customViewContainer and
	 * customViewCallback fields.
	 */
	private class MyWebChromeClient extends WebChromeClient {
		private View videoProgressView;

        @Override
        public void onReceivedTitle(WebView view, String titleStr) {
            super.onReceivedTitle(view, titleStr);
            // Kept in the activity's title field only; the app bar is not updated here.
            title = titleStr;
        }

		@Override
		public void onShowCustomView(View view, int requestedOrientation, CustomViewCallback callback) {
			// The orientation-aware variant routes to the two-argument version and ignores
			// requestedOrientation.
			onShowCustomView(view, callback);
		}

		@Override
		public View getVideoLoadingProgressView() {

			// Inflated once on first request and reused for every later video.
			if (videoProgressView == null) {
				videoProgressView = layoutInflater.inflate(R.layout.layout_video_progress, null);
			}

			return videoProgressView;
		}

		@Override
		public void onShowCustomView(View view, CustomViewCallback callback) {
			// Only one full-screen view at a time: a second request is refused by telling its
			// callback the view is already hidden.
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
			// Nothing to undo when no full-screen view is showing; otherwise the WebView is
			// restored, the view removed and the saved callback told before customView is cleared,
			// which lets the next full-screen request through.
			if (customView == null) {
				return;
			}

			webView.setVisibility(View.VISIBLE);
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

		@Override
		public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
			// Shows the message in a native dialog but confirms the JsResult right away, so the
			// page's script continues without waiting for the dialog to close.
			AlertDialog.Builder b = new AlertDialog.Builder(view.getContext());
			b.setTitle("提示").setMessage(message)
					.setPositiveButton("确定", null);
			b.setCancelable(false);
			b.setIcon(R.drawable.ic_launcher);
			b.create().show();
			result.confirm();
			return true;
		}

		public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
			openFileChooserImpl(uploadMsg);
		}

		public void openFileChooser(ValueCallback<Uri> uploadMsg) {
			openFileChooserImpl(uploadMsg);
		}

		public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
			openFileChooserImpl(uploadMsg);
		}

		/**
		 * Returning true tells the WebView this activity takes the callback and will answer it
		 * from onActivityResult; fileChooserParams is not used.
		 */
		@Override
		public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
			openFileChooserImplForAndroid5(filePathCallback);
			return true;
		}

	}


	/**
	 * 打开文本选择器
	 * 有一些H5页面需要支持从系统中选择文件上传
	 */
	private void openFileChooserImpl(ValueCallback<Uri> uploadMsg) {
		// Replaces any earlier pending callback; the reply comes back under request code 1.
		mUploadMessage = uploadMsg;
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		intent.setType("image/*");
		startActivityForResult(Intent.createChooser(intent, "图片选择"),1);
	}

	/**
	 * 启动android5.0以上版本文件选择
	 */
	private void openFileChooserImplForAndroid5(ValueCallback<Uri[]> uploadMsg){
		// Same image-only GET_CONTENT intent, wrapped in an explicit ACTION_CHOOSER with a title
		// and returned under request code 2.
		mUploadMessageForAndroid5 = uploadMsg;
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		intent.setType("image/*");

		Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
		chooserIntent.putExtra(Intent.EXTRA_INTENT, intent);
		chooserIntent.putExtra(Intent.EXTRA_TITLE, "Image Chooser");
		startActivityForResult(chooserIntent, 2);
	}



	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Picker results: code 100 reads one path from extra_single_image_path and code 101 an
		// array from extra_multiple_images_path, each sent as {"success":1,"localIds":[...]}.
		if (resultCode == RESULT_OK) {
			if (requestCode == 100) {
				if (chooseImagesCallBack != null) {
					String path = data.getStringExtra("extra_single_image_path");
					JSONObject rsp = new JSONObject();
					try {
						rsp.put("success", 1);
						JSONArray localIds = new JSONArray();
						localIds.put(path);
						rsp.put("localIds", localIds);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					chooseImagesCallBack.onCallBack(rsp.toString());
				}
			} else if (requestCode == 101) {
				String[] paths = data.getStringArrayExtra("extra_multiple_images_path");
				JSONObject rsp = new JSONObject();
				try {
					rsp.put("success", 1);
					JSONArray localIds = new JSONArray();
					for (String path : paths) {
						localIds.put(path);
					}
					rsp.put("localIds", localIds);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (chooseImagesCallBack != null) {
					chooseImagesCallBack.onCallBack(rsp.toString());
				}
			}
		} else {
			// Any non-OK result for either picker, such as the user backing out, replies
			// {"success":0,"localIds":[]}.
			if (requestCode == 100 || requestCode == 101) {
				JSONObject rsp = new JSONObject();
				try {
					rsp.put("success", 0);
					rsp.put("localIds", new JSONArray());
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (chooseImagesCallBack != null) {
					chooseImagesCallBack.onCallBack(rsp.toString());
				}
			}
		}

		//打开文件选择器,文件处理
		if (requestCode == 1) {
			// File-chooser codes are checked apart from the picker codes; the stored callback is
			// answered once, with null or an empty array when nothing was chosen, and then
			// cleared.
			if (null == mUploadMessage){
				return;
			}

			Uri result = data == null || resultCode != RESULT_OK ? null : data.getData();
			mUploadMessage.onReceiveValue(result);
			mUploadMessage = null;
		} else if (requestCode == 2){
			if (null == mUploadMessageForAndroid5){
				return;
			}

			// Code 2 replies with a one-item array, or an empty array when no Uri came back.
			Uri result = data == null || resultCode != RESULT_OK ? null : data.getData();
			if (result != null) {
				mUploadMessageForAndroid5.onReceiveValue(new Uri[]{result});
			} else {
				mUploadMessageForAndroid5.onReceiveValue(new Uri[]{});
			}
			mUploadMessageForAndroid5 = null;
		}


	}

    @Override
    protected void onDestroy() {
        // Unregisters the share listener from the singleton before the activity is destroyed.
        WeixinShareUtils.getInstance().setCallback(null);
        super.onDestroy();
    }
}
