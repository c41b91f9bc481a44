/*
 * Hosts the material list web page inside a fragment and lets that page call back into the app.
 * onCreateView offsets the root view by the margins that getInstance stored, builds the page URL
 * from the bound id, sets up the bridge WebView and registers the named JavaScript handlers. The
 * handlers preview images, report a navigation height, open pages in H5Activity, and save images
 * or a video to the device, using an AsyncTask for images and an OSSManager download for video.
 * The WebChromeClient swaps fullscreen video into customViewContainer, and the publish view's item
 * clicks start the publish flows. A request-code-100 result reloads the page.
 */
package com.zenvolio.core.feed.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.model.GetObjectRequest;
import com.alibaba.sdk.android.oss.model.GetObjectResult;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.R;
import com.zenvolio.core.activity.H5Activity;
import com.zenvolio.core.feed.activity.MaterialPublishActivity;
import com.zenvolio.core.feed.view.GlobalMaterialPublishView;
import com.zenvolio.core.fragment.SuperFragment;
import com.zenvolio.core.jsbridge.BridgeHandler;
import com.zenvolio.core.jsbridge.BridgeWebView;
import com.zenvolio.core.jsbridge.CallBackInterface;
import com.zenvolio.core.jsbridge.DefaultHandler;
import com.zenvolio.core.jsbridge.MyBridgeWebView;
import com.zenvolio.core.network.oss.OSSManager;
import com.zenvolio.core.openapi.wechat.WeixinShareUtils;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.GuestUtils;
import com.zenvolio.core.util.LogUtils;
import com.zenvolio.core.util.ScaleUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MaterialFragment extends SuperFragment implements View.OnClickListener{

    /**
     * Page address built in onCreateView; load() reuses it.
     */
    private String url;
    private MyBridgeWebView webView;
    private FrameLayout customViewContainer;
    private WebChromeClient.CustomViewCallback customViewCallback;
    private View customView;
    /**
     * Holds only the most recent image-saving task; each savePhotos call replaces it.
     */
    private AsyncTask asyncTask;
    private GlobalMaterialPublishView materialPubView;

    /**
     * Margins travel in the arguments Bundle so onCreateView can read them back, including after
     * the framework re-creates the fragment.
     */
    public static MaterialFragment getInstance(int topMargin,int bottomMargin) {
        MaterialFragment fragment=new MaterialFragment();
        Bundle bundle=new Bundle();
        bundle.putInt("topMargin",topMargin);
        bundle.putInt("bottomMargin",bottomMargin);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = layoutInflater.inflate(R.layout.fragment_material, container, false);
        materialPubView = (GlobalMaterialPublishView) rootView.findViewById(R.id.globalMaterialPublishView);
        materialPubView.setOnItemClick(itemClick);
        // Both margins default to 0 when no arguments were set.
        int topMargin=0,bottomMargin=0;
        if (getArguments() != null) {
            topMargin=getArguments().getInt("topMargin");
            bottomMargin=getArguments().getInt("bottomMargin");
        }
        // From KitKat on, the status bar height is added to the top margin so the content starts
        // below it; for example, topMargin 48 plus a 24-pixel status bar gives 72.
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT){
            int statusBarHeight=BaseUtils.getStatusBarHeight(getActivity());
            topMargin+=statusBarHeight;
        }
        FrameLayout.LayoutParams params=new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        params.topMargin=topMargin;
        params.bottomMargin=bottomMargin;
        rootView.setLayoutParams(params);
        // The last path segment is the activity's bound id, so the URL ends in "/app/source/list/"
        // followed by that id.
        url = "https://m."+BaseApplication.getContext().getString(R.string.share_domain)+"/app/source/list/"+activity.getBindIid();
        customViewContainer = (FrameLayout) rootView.findViewById(R.id.customViewContainer);
        webView = (MyBridgeWebView) rootView.findViewById(R.id.webView);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setSupportZoom(true);//是否可以缩放，默认true
        webView.getSettings().setBuiltInZoomControls(true);//是否显示缩放按钮，默认false
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);//JS 属性
        webView.getSettings().setSupportMultipleWindows(true);//JS 属性
        webView.getSettings().setAllowFileAccess(true);
        // Handlers are attached before loadUrl, so they are in place when the page starts loading.
        webView.setDefaultHandler(new DefaultHandler());
        webView.setListener(new MyWebViewClient());
        webView.setWebChromeClient(new MyWebChromeClient());
        webView.loadUrl(url);
        // Forces a fresh layout and redraw of the WebView 500 ms after loading starts. The Handler
        // uses the looper of the thread running onCreateView, and the step is skipped once the
        // activity is finishing.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (activity.isFinishing()) {
                    return;
                }
                webView.requestLayout();
                webView.invalidate();
            }
        }, 500);

        // Registering last means every bridge handler has a webView to attach to.
        registerHandlers();
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    }

    public void onAppBarRightClick(){
        // The publish view is shown only when it is hidden. If it is already showing, this does
        // nothing.
        if(!materialPubView.isShow()) {
            if (materialPubView.isShow()) {
                materialPubView.dismiss();
            } else {
                materialPubView.show();
            }
        }
    }


    private void registerHandlers() {
        webView.registerStartMap(activity);


        // Expects JSON with "pos" and an "imgs" array. A missing pos becomes 0, and an absent or
        // empty array opens no viewer. The same array is passed twice to viewMultiImage.
        webView.registerHandler("previewImages", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackInterface callBackInterface) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    int pos = jsonObject.optInt("pos");
                    JSONArray array = jsonObject.optJSONArray("imgs");
                    if (array != null && array.length() > 0) {
                        String[] imgs = new String[array.length()];
                        for (int i = 0; i < array.length(); i++) {
                            imgs[i] = array.optString(i);
                        }
                        BaseUtils.viewMultiImage(activity, imgs, imgs, pos, true);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        // Replies at once through the callback with the result of dip2px for 0 dp under the key
        // "appNavigationHeight". A JSONException is only logged, and the reply is still sent.
        webView.registerHandler("appNavigationHeight", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackInterface callBackInterface) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("appNavigationHeight", ScaleUtils.dip2px(activity, 0));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                callBackInterface.onCallBack(jsonObject.toString());
            }
        });

        // Images and video are handled independently, so one message can start both an image save
        // and a video download.
        webView.registerHandler("saveMaterial", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackInterface callBackInterface) {

                try {
                    JSONObject jsonObject = new JSONObject(data);
                    JSONArray imagesArray = jsonObject.optJSONArray("images");
                    // optString returns an empty string when "videoUrl" is absent, so the length
                    // check below skips the download.
                    String videoUrl = jsonObject.optString("videoUrl");
                    if (imagesArray != null && imagesArray.length()>0){
                        List<String> imagesList=new ArrayList<String>();
                        for (int i=0;i<imagesArray.length();i++){
                            // getString throws on an entry that cannot be read as a string, which
                            // abandons the whole message, video included, through the catch below.
                            imagesList.add(imagesArray.getString(i));
                        }
                        savePhotos(imagesList);
                    }
                    if (videoUrl.length()>0){
                        saveVideo(videoUrl);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        // Opens the given "url" in H5Activity. A missing key still starts the activity, with an
        // empty string.
        webView.registerHandler("scanDirectContent", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackInterface callBackInterface) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    String localUrl = jsonObject.optString("url");
                    Intent intent = new Intent();
                    intent.setClass(getContext(), H5Activity.class);
                    intent.putExtra("url", localUrl);
                    startActivity(intent);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    //保存图片
    private void savePhotos(List<String> imageUrlList) {

        // Tells the user right away, because the downloads run off the main thread and may take a
        // while.
        BaseUtils.showToast(getContext(),"正在保存图片...");
        asyncTask = new AsyncTask<List<String>, Void, List<String>>() {
            @Override
            protected List<String> doInBackground(List<String>... params) {
                // params[0] is the single list passed through executeAsyncTask below.
                List<String> normalList = params[0];
                List<String> localList = new ArrayList<String>();
                for (String tempUrl : normalList) {
                    File localImageFile = WeixinShareUtils.saveImageToSdCard(activity, tempUrl);
                    // Only files that exist after the save are counted. That count decides the
                    // success or error toast.
                    if (localImageFile.exists()) {
                        localList.add(localImageFile.getAbsolutePath());
                    }
                }
                // Toasts are posted to the main looper because doInBackground runs on a worker
                // thread.
                Handler handler = new Handler(Looper.getMainLooper());
                // All-or-nothing message: with 3 URLs and 2 files saved, the sizes differ and the
                // error toast is shown.
                if (localList.size()==normalList.size()){
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            BaseUtils.showToast(getContext(),"图片已保存至本地文件");
                        }
                    });
                }else {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            BaseUtils.showToast(getContext(),"图片保存出现错误");
                        }
                    });
                }
                return localList;
            }

            @Override
            protected void onPostExecute(List<String> strings) {
                super.onPostExecute(strings);
            }
        };
        // The list is wrapped in an array to match the AsyncTask varargs parameter.
        BaseUtils.executeAsyncTask(asyncTask, new List[]{imageUrlList});
    }

    //保存视频
    private void saveVideo(String videoUrl) {
        // Takes the text after the last slash as the object name, so "a/b/clip.mp4" gives
        // "clip.mp4". A URL with no slash is used whole.
        String fileName = videoUrl.substring(videoUrl.lastIndexOf('/') + 1);
        LogUtils.e("FeedShareDialog", "fileName:" + fileName);
        if (fileName == null) {
            return;
        }
        // The target folder is DCIM/Camera on external storage.
        String savePath = Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_DCIM
                + File.separator + "Camera" + File.separator;
        long userId = BaseApplication.getUserId_2();
        // The returned download task is handed to cancelTaskOnDestroy, tying its lifetime to this
        // fragment.
        cancelTaskOnDestroy(OSSManager.downloadFile(userId, 3, fileName, savePath,
                new OSSManager.OSSCallback<GetObjectRequest, GetObjectResult>() {
                    @Override
                    public void onProgress(GetObjectRequest request, long currentSize, long totalSize) {
                        super.onProgress(request, currentSize, totalSize);
                        // Converts the bytes received into a whole percentage. For example, 512 of
                        // 2048 bytes gives 0.25 × 100, shown as "25%".
                        activity.showProgressPercent((int) ((currentSize / (float) totalSize) * 100) + "%");
                    }

                    @Override
                    public void onSuccess(GetObjectRequest request, GetObjectResult result, String localPath, String fileName) {
                        // The progress display is cleared on both success and failure so it does
                        // not stay on screen.
                        activity.dismissProgress();
                        BaseUtils.showToast(getContext(), "下载完成,已保存至本地:" + localPath);
                    }

                    @Override
                    public void onFailure(boolean clientExcepion, GetObjectRequest request, ClientException e, ServiceException serviceException) {
                        activity.dismissProgress();
                        BaseUtils.showToast(getContext(), "下载失败");
                    }
                }));
    }

    /**
     * webView is checked first, so url is never read while both are still unset before
     * onCreateView has run.
     */
    public void load(){
        if (webView !=null&&url.length()>0){
            webView.loadUrl(url);
        }
    }

    /**
     * Every callback is empty and shouldOverrideUrlLoading returns false, so the bridge view's own
     * handling decides navigation.
     */
    private class MyWebViewClient implements BridgeWebView.WebViewClientListener {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {}

        @Override
        public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {}

        @Override
        public void onPageFinished(WebView view, String url) {}

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url, boolean isInit) {
            return false;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {}
    }

    /**
     * Fullscreen video is shown by hiding webView and placing the player view in
     * customViewContainer. customView being non-null marks that fullscreen is active.
     */
    private class MyWebChromeClient extends WebChromeClient {

        private View videoProgressView;

        @Override
        public void onShowCustomView(View view, int requestedOrientation, final CustomViewCallback callback) {
            // The variant with an orientation ignores that orientation and delegates, so both
            // entry points share the same single-fullscreen rule.
            onShowCustomView(view, callback);
        }

        // 播放网络视频时全屏会被调用的方法
        @Override
        public View getVideoLoadingProgressView() {
            // The progress view is inflated once and reused on later calls.
            if (videoProgressView == null) {
                videoProgressView = layoutInflater.inflate(R.layout.layout_video_progress, null);
            }
            return videoProgressView;
        }

        // 播放网络视频时全屏会被调用的方法
        @Override
        public void onShowCustomView(View view, final CustomViewCallback callback) {
            // 如果已有全屏视图，立即结束新的全屏请求
            if (customView != null) {
                // The newly offered view is refused by telling WebView it is already hidden, so
                // the current fullscreen view stays in place.
                callback.onCustomViewHidden();
                return;
            }

            customView = view;
            webView.setVisibility(View.GONE);
            customViewContainer.setVisibility(View.VISIBLE);
            customViewContainer.addView(view);
            // The callback is kept so onHideCustomView can tell WebView when the view has been
            // removed.
            customViewCallback = callback;
        }


        @Override
        public void onHideCustomView() {
            super.onHideCustomView();
            // Returns when no fullscreen view is active, so an unmatched hide call does nothing.
            if (customView == null) {
                return;
            }

            webView.setVisibility(View.VISIBLE);
            customView.setVisibility(View.GONE);
            customViewContainer.setVisibility(View.GONE);
            customViewContainer.removeView(customView);
            // WebView is notified only after the view has been removed from the container.
            // customView is then cleared so a later show request is accepted.
            customViewCallback.onCustomViewHidden();
            customView = null;
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
        }

        /**
         * WebView 对象弹出 JS 提示框
         */
        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(view.getContext());
            dialogBuilder.setTitle("提示");
            dialogBuilder.setMessage(message);
            dialogBuilder.setPositiveButton("确定", null);
            // 禁止响应按back键的事件
            dialogBuilder.setCancelable(false);
            dialogBuilder.setIcon(R.drawable.ic_launcher);
            dialogBuilder.create().show();
            // Confirming at once lets the page script continue without waiting for the dialog.
            // Returning true stops WebView from showing its own alert.
            result.confirm();
            return true;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 100 (the text publish started in onTextClick) with RESULT_OK reloads
        // the page. Codes 201 and 202 are not acted on here.
        if (requestCode==100&&resultCode== Activity.RESULT_OK){
            load();
        }
    }

    //GlobalMaterialPublishView item点击事件
    private GlobalMaterialPublishView.ItemClick itemClick=new GlobalMaterialPublishView.ItemClick() {
        @Override
        public void onShow() {

        }

        @Override
        public void onImageClick() {
            // Each publish action continues only when checkLogin returns false. Otherwise it shows
            // a toast asking the user to log in.
            if (!GuestUtils.checkLogin(activity)){
                // Allows up to 9 images, using request code 201.
                BaseUtils.selectMultiImage(activity,9,201);
            }else {
                BaseUtils.showToast(activity, "请先登录账号");
            }
        }

        @Override
        public void onTextClick() {
            if (!GuestUtils.checkLogin(activity)){
                Intent intent = new Intent(activity, MaterialPublishActivity.class);
                intent.putExtra("from", "from_main_activity");
                // Started from the fragment with code 100, so the result comes back to this
                // fragment's onActivityResult and reloads the list.
                startActivityForResult(intent, 100);
            }else {
                BaseUtils.showToast(activity, "请先登录账号");
            }
        }

        @Override
        public void onVideoClick() {
            if (!GuestUtils.checkLogin(activity)){
                // A boolean resource picks the short-video recorder or the plain video picker.
                // Both use request code 202.
                boolean isShortVideo = getResources().getBoolean(R.bool.short_video);
                if (isShortVideo) {
                    BaseUtils.aliyunSortVideo(activity,null,202);
                } else {
                    BaseUtils.selectVideo(activity,false,202);
                }
            }else {
                BaseUtils.showToast(activity, "请先登录账号");
            }
        }

        @Override
        public void onCloseClick() {

        }

        @Override
        public void onDismiss() {

        }
    };
}
