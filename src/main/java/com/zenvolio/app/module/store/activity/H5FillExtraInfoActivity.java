/*
 * Hosts a web page for filling in extra account info inside a bridge WebView and serves that
 * page's requests for native work. The page calls named bridge handlers. "chooseImages" opens a
 * native picker, and the result comes back through onActivityResult to the stored callback.
 * "uploadImage" compresses one of those picked files, uploads it through OSSManager and replies
 * with the resulting URL. Picked paths are kept in a shared set, so an upload only proceeds for a
 * file that a picker returned earlier. HTML file inputs are served separately through the
 * WebChromeClient chooser hooks, using request codes 1 and 2.
 */
package com.zenvolio.app.module.store.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.zenvolio.app.R;
import com.zenvolio.app.activity.IndexActivity;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.activity.TagsChooseActivity;
import com.zenvolio.core.database.handler.CommonHandler;
import com.zenvolio.core.image.util.BitmapCompressUtils;
import com.zenvolio.core.jsbridge.BridgeHandler;
import com.zenvolio.core.jsbridge.BridgeWebView;
import com.zenvolio.core.jsbridge.CallBackInterface;
import com.zenvolio.core.jsbridge.DefaultHandler;
import com.zenvolio.core.jsbridge.MyBridgeWebView;
import com.zenvolio.core.network.oss.OSSManager;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.LogUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashSet;
import java.util.Set;

/**
 * Each bridge reply goes through a single callback field, so when the page issues overlapping
 * requests of one kind, every reply reaches the most recently supplied callback.
 */
public class H5FillExtraInfoActivity extends AppBarActivity {
    private String url;
    private MyBridgeWebView webView;
    private FrameLayout customViewContainer;
    private View customView;
    private WebChromeClient.CustomViewCallback customViewCallback;
    /**
     * Set on every "chooseImages" call and read in onActivityResult for request codes 100 and 101;
     * never cleared, so a later picker result still answers the last stored callback.
     */
    private CallBackInterface chooseImagesCallBack;
    /**
     * Set on every "uploadImage" call; success, failure and rejected-path replies all go through
     * it, so concurrent uploads all report to the latest callback.
     */
    private CallBackInterface uploadImageCallBack;
    /**
     * Records every non-null path a picker returned and is never cleared; "uploadImage" rejects
     * any localId not found here, so the page can only upload files the user actually picked.
     */
    private final Set<String> chosenImagePaths = new HashSet<String>();

    /**
     * Pending callback for the older single-Uri file chooser (request code 1); onActivityResult
     * delivers to it once and then clears it.
     */
    public ValueCallback<Uri> mUploadMessage;
    /**
     * Pending callback for onShowFileChooser (request code 2); the reply is always an array, empty
     * when nothing was chosen.
     */
    public ValueCallback<Uri[]> mUploadMessageForAndroid5;

    /**
     * Stores the callback and starts a picker for images only, under request code 1; the answer
     * arrives in onActivityResult.
     */
    private void openFileChooserImpl(ValueCallback<Uri> uploadMsg) {
        mUploadMessage = uploadMsg;
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");
        startActivityForResult(Intent.createChooser(i, "图片选择"), 1);
    }

    /**
     * Same as the legacy path, but builds an explicit ACTION_CHOOSER wrapper and uses request code
     * 2, so onActivityResult can tell the two callback types apart.
     */
    private void openFileChooserImplForAndroid5(ValueCallback<Uri[]> uploadMsg) {
        mUploadMessageForAndroid5 = uploadMsg;
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");
        Intent contentSelectionIntent = new Intent(Intent.ACTION_CHOOSER);
        contentSelectionIntent.putExtra(Intent.EXTRA_INTENT, i);
        contentSelectionIntent.putExtra(Intent.EXTRA_TITLE, "Image Chooser");
        startActivityForResult(contentSelectionIntent, 2);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_h5);

        // The page address is the "m." subdomain of the share_domain string resource, with the
        // bound iid appended as the iid query parameter.
        url = "https://m." + BaseApplication.getContext().getString(R.string.share_domain) + "/app/account/fillinfo?iid=" + getBindIid();

        customViewContainer = (FrameLayout) findViewById(R.id.customViewContainer);
        webView = (MyBridgeWebView) findViewById(R.id.webView);

        WebSettings settings = webView.getSettings();
        settings.setPluginState(WebSettings.PluginState.ON);
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setSupportMultipleWindows(true);
        // JavaScript, DOM storage, zoom, pop-up windows and file access are all switched on before
        // loading, because the settings must be in place when the page starts running.
        webView.getSettings().setAllowFileAccess(true);

        webView.setDefaultHandler(new DefaultHandler());
        webView.setListener(new MyWebViewClient());
        webView.setWebChromeClient(new MyWebChromeClient());
        webView.loadUrl(url);
        // Forces one relayout and redraw of the WebView 500 ms after the load starts; the
        // isFinishing check skips it if the activity is already closing.
        new Handler().postDelayed(new Runnable() {

            public void run() {
                if (isFinishing()) return;
                webView.requestLayout();
                webView.invalidate();
            }
        }, 500);

        //注册handler
        registerHandlers();
    }

    /**
     * The right app bar item shows the "跳过" text set in onReceivedTitle; pressing it closes this
     * screen and opens IndexActivity without saving anything.
     */
    @Override
    public void onAppBarRightClick() {
        super.onAppBarRightClick();
        finish();
        startActivity(new Intent(this, IndexActivity.class));
    }

    /**
     * Registers the map and image-preview handlers plus four named handlers; the names must match
     * what the page calls through the bridge.
     */
    private void registerHandlers() {
        webView.registerStartMap(this);
        webView.registerPreviewImg(this);

        webView.registerHandler("download", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackInterface function) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    // A missing "url" key yields an empty string, which is still handed to an
                    // ACTION_VIEW intent for an external app.
                    String url = jsonObject.optString("url");
                    openWebPage(url);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        webView.registerHandler("chooseImages", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackInterface function) {
                LogUtils.e(H5FillExtraInfoActivity.class.getSimpleName(), data);
                // The callback is stored before parsing because the answer comes asynchronously
                // from onActivityResult, not from this method.
                chooseImagesCallBack = function;
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    // optInt returns 0 when the key is absent, and anything other than 1 takes the
                    // multi-select path in selectImages.
                    int maxImages = jsonObject.optInt("maxImages");
                    selectImages(maxImages);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        webView.registerHandler("uploadImage", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackInterface function) {
                LogUtils.e(H5FillExtraInfoActivity.class.getSimpleName(), data);
                uploadImageCallBack = function;
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    int isShowProgressTips = jsonObject.optInt("isShowProgressTips");
                    String localId = jsonObject.optString("localId");
                    // Rejects paths never returned by a picker and replies at once with
                    // {"success":0,"picUrl":""}, without compressing or uploading anything.
                    if (!chosenImagePaths.contains(localId)) {
                        handleUploadImageFailure();
                        return;
                    }
                    uploadImage(isShowProgressTips, localId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        // Ignores both the data and the callback, so the page gets no reply; the screen closes and
        // the tag chooser opens next.
        webView.registerHandler("saveExtraUserInfo", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackInterface function) {
                finish();
                Intent intent = new Intent(H5FillExtraInfoActivity.this, TagsChooseActivity.class);
                startActivity(intent);
            }
        });
    }

    private void openWebPage(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        startActivity(intent);
    }

    /**
     * Only onPageFinished does real work; the other hooks are no-ops.
     */
    private class MyWebViewClient implements BridgeWebView.WebViewClientListener {
        /**
         * Returning false lets the WebView load every URL itself instead of handing it to another
         * app.
         */
        public boolean shouldOverrideUrlLoading(WebView view, String url, boolean isReloadByJS) {
            return false;
        }

        public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {

        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

        }

        /**
         * When the page has history, the close button is shown and the title is padded to make
         * room for it; on the first page both are reset.
         */
        public void onPageFinished(WebView view, String url) {

            if (webView.canGoBack()) {
                int paddingRight = getResources().getDimensionPixelOffset(R.dimen
                        .web_title_margin);
                setAppBarTitlePadding(paddingRight);
                setWebViewCloseBtnVisible(true);
            } else {
                setAppBarTitlePadding(0);
                setWebViewCloseBtnVisible(false);
            }
        }
    }

    private class MyWebChromeClient extends WebChromeClient {

        /**
         * Reapplies the whole app bar on every title change: an empty title falls back to "个人信息",
         * the left and right icons are hidden, and the right text becomes "跳过", so leaving goes
         * through system back or skip.
         */
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            if (title.length() <= 0) {
                title = "个人信息";
            }
            setAppBarTitle(title);
            setAppBarRightIconVisible(false);
            setAppBarLeftEnable(false);
            setAppBarLeftIconVisible(false);
            setAppBarRightText("跳过");
        }

        public void onShowCustomView(View view, int requestedOrientation, CustomViewCallback callback) {
            onShowCustomView(view, callback);
        }

        /**
         * Only one full-screen custom view is allowed at a time; a second request is refused by
         * reporting it hidden immediately.
         */
        public void onShowCustomView(View view, CustomViewCallback callback) {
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
            // Ignores hide calls when no custom view is showing, which also keeps
            // customViewCallback from being used when it is unset.
            if (customView == null) return;

            webView.setVisibility(View.VISIBLE);
            customView.setVisibility(View.GONE);

            // Hide the custom view.
            customViewContainer.setVisibility(View.GONE);

            // Remove the custom view from its container.
            customViewContainer.removeView(customView);
            // Tells the WebView the custom view is gone; customView is cleared afterwards so the
            // next show request is accepted.
            customViewCallback.onCustomViewHidden();

            customView = null;
        }

        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
        }

        /**
         * The result is confirmed right after the dialog appears, so the page's script continues
         * without waiting for the user; returning true suppresses the WebView's own alert.
         */
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            AlertDialog.Builder b2 = new AlertDialog.Builder(view.getContext()).setTitle("提示").setMessage(message)
                    .setPositiveButton("确定", null);

            b2.setCancelable(false);
            b2.setIcon(R.drawable.ic_launcher);
            AlertDialog dialog = b2.create();
            dialog.show();
            result.confirm();
            return true;
        }

        /**
         * All three legacy overloads ignore the accept type and capture hints and always open an
         * image picker under request code 1.
         */
        public void openFileChooser(ValueCallback<Uri> uploadMsg) {
            openFileChooserImpl(uploadMsg);
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
            openFileChooserImpl(uploadMsg);
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            openFileChooserImpl(uploadMsg);
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            openFileChooserImplForAndroid5(filePathCallback);
            return true;
        }

    }

    /**
     * Exactly 1 uses the single picker (code 100); any other value, including 0 or a negative
     * number from a missing key, uses the multi picker (code 101) with that limit.
     */
    private void selectImages(int maxImages) {
        if (maxImages == 1) {
            BaseUtils.selectSingleImage(this, 100);
        } else {
            BaseUtils.selectMultiImage(this, maxImages, 101);
        }
    }

    /**
     * Wraps the single path in an array for the compressor; after compression the upload is
     * skipped if the activity is already finishing.
     */
    private void uploadImage(final int isShowProgressTips, String localId) {
        String[] localIds = new String[]{localId};
        BitmapCompressUtils.compressImage(localIds, new BitmapCompressUtils.CompressCallBack() {
            @Override
            public void onSuccess(String[] outputFilePaths, String[] inputFilePaths) {
                LogUtils.e(H5FillExtraInfoActivity.class.getSimpleName(), "compress image success");
                if (isFinishing()) {
                    LogUtils.e(H5FillExtraInfoActivity.class.getSimpleName(), "activity is finishing");
                    return;
                }
                // Index 0 pairs the original path with its compressed copy, since exactly one path
                // was submitted.
                _uploadImage(isShowProgressTips, inputFilePaths[0], outputFilePaths[0]);
            }
        });
    }

    /**
     * @param originalPath 本地图片的路径
     * @param path         要上传的图片路径
     */
    private void _uploadImage(final int isShowProgress, final String originalPath, final String path) {
        Long userId = BaseApplication.getUserId_2();
        int type = 2;
        // The object key is generated from the id of the current role for bindIid, so each upload
        // gets its own key.
        String accessUrl = BaseUtils.generateUniqueKey(BaseApplication.getCurrentUserRole(bindIid).getId());
        OSSManager.OSSCallback<PutObjectRequest, PutObjectResult> callback = new OSSManager.OSSCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(final PutObjectRequest request, PutObjectResult result,
                                  String localPath, String ossObjectUrl) {
                // The compressed temporary copy is deleted once the server has it; the original
                // stays for the URL mapping below.
                BaseUtils.deleteFileIfIsCompressedImageFile(localPath);

                //以异步的方式建立服务器URL与本地原图的对应关系
                setupServerUrlLocalPathRelationshipAsync(ossObjectUrl, originalPath);

                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("success", 1);
                    jsonObject.put("picUrl", ossObjectUrl);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Replies like {"success":1,"picUrl":"<object url>"} to the latest upload
                // callback.
                uploadImageCallBack.onCallBack(jsonObject.toString());
            }

            @Override
            public void onProgress(final PutObjectRequest request, long currentSize, long
                    totalSize) {
                // Progress is forwarded only when the page asked with isShowProgressTips equal to
                // 1.
                if (isShowProgress == 1) {
                    showProgress(totalSize, currentSize);
                }
            }

            @Override
            public void onFailure(boolean isCancelledException, PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                BaseUtils.deleteFileIfIsCompressedImageFile(path);
                // A cancelled upload deletes its temp file but sends no reply; every other failure
                // replies with success 0.
                if (!isCancelledException)
                    handleUploadImageFailure();
            }
        };
        // The running upload task is passed to cancelTaskOnDestroy together with the user id, type
        // 2, the compressed path and the generated key.
        cancelTaskOnDestroy(OSSManager.uploadFile(
                userId.longValue(),
                type,
                path,
                accessUrl,
                callback));
    }

    /**
     * Builds the failure reply {"success":0,"picUrl":""} shared by the path check and failed
     * uploads.
     */
    private void handleUploadImageFailure() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("success", 0);
            jsonObject.put("picUrl", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        uploadImageCallBack.onCallBack(jsonObject.toString());
    }

    /**
     * Stores the link between the server URL and the original local file on a background task,
     * keeping the database write off the UI thread.
     */
    private void setupServerUrlLocalPathRelationshipAsync(final String serverUrl, final String localPath) {
        BaseUtils.executeAsyncTask(new AsyncTask<Object, Object, Object>() {
            @Override
            protected Object doInBackground(Object... params) {
                CommonHandler.setupServerUrlLocalPathRelationship(serverUrl, localPath);
                return null;
            }
        });
    }

    /**
     * Pushes progress to the page, for example 500 of 2000 bytes sends
     * {"total":2000,"received":500}; the page's reply is ignored.
     */
    private void showProgress(long total, long uploadProgress) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("total", total);
            jsonObject.put("received", uploadProgress);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        webView.callHandler("vc.showProgressTips", jsonObject.toString(), new CallBackInterface() {
            @Override
            public void onCallBack(String data) {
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
     * Back steps through the page history first and closes the screen only when no history is
     * left.
     */
    private void back() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    /**
     * super.finish runs at once, while the decor views are removed and the WebView destroyed 500
     * ms later; webView is nulled so a second run skips the destroy.
     */
    @Override
    public void finish() {
        // Tear down the views and destroy the WebView shortly after finishing
        new Handler().postDelayed(new Runnable() {
            public void run() {
                ViewGroup rootView = (ViewGroup) getWindow().getDecorView();
                if (rootView != null) {
                    rootView.removeAllViews();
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
     * Handles two independent groups: codes 100 and 101 answer bridge picker requests, and codes 1
     * and 2 answer HTML file inputs; both checks run on every result.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == 100) {
                if (chooseImagesCallBack == null)
                    return;
                // A null path is not recorded in chosenImagePaths, so it can never pass the upload
                // check.
                String path = data.getStringExtra("extra_single_image_path");
                if (path != null) {
                    chosenImagePaths.add(path);
                }
                JSONObject json = new JSONObject();
                try {
                    json.put("success", 1);
                    JSONArray localIds = new JSONArray();
                    localIds.put(path);
                    json.put("localIds", localIds);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                chooseImagesCallBack.onCallBack(json.toString());
            } else if (requestCode == 101) {
                // Every non-null path is recorded and all paths go into localIds in the order the
                // picker returned them.
                String[] paths = data.getStringArrayExtra("extra_multiple_images_path");
                JSONObject json = new JSONObject();
                try {
                    json.put("success", 1);
                    JSONArray localIds = new JSONArray();
                    for (String p : paths) {
                        if (p != null) {
                            chosenImagePaths.add(p);
                        }
                        localIds.put(p);
                    }
                    json.put("localIds", localIds);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                chooseImagesCallBack.onCallBack(json.toString());
            }
        } else {
            // Any non-OK result for the bridge pickers, such as a cancel, replies
            // {"success":0,"localIds":[]}.
            if (requestCode == 100 || requestCode == 101) {
                JSONObject json = new JSONObject();
                try {
                    json.put("success", 0);
                    JSONArray localIds = new JSONArray();
                    json.put("localIds", localIds);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                chooseImagesCallBack.onCallBack(json.toString());
            }
        }

        if (requestCode == 1) {
            if (null == mUploadMessage) return;
            // Null is delivered when the user cancelled or the picker returned no intent.
            Uri result = data == null || resultCode != RESULT_OK ? null
                    : data.getData();
            mUploadMessage.onReceiveValue(result);
            mUploadMessage = null;
        } else if (requestCode == 2) {
            if (null == mUploadMessageForAndroid5) return;
            Uri result = (data == null || resultCode != RESULT_OK) ? null : data.getData();
            // The newer callback always receives an array, empty on cancel, so the WebView's file
            // input is released either way.
            if (result != null) {
                mUploadMessageForAndroid5.onReceiveValue(new Uri[]{result});
            } else {
                mUploadMessageForAndroid5.onReceiveValue(new Uri[]{});
            }
            // Cleared so a later chooser result cannot be delivered to an already answered
            // callback.
            mUploadMessageForAndroid5 = null;
        }
    }

    /**
     * No extra cleanup here; the WebView is torn down in finish.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
