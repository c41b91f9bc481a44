package com.zenvolio.app.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.bumptech.glide.Glide;
import com.zenvolio.app.R;
import com.zenvolio.app.activity.IndexActivity;
import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.view.common.CustomWebView;
import com.zenvolio.core.activity.H5Activity;
import com.zenvolio.core.config.FileSaveDir;
import com.zenvolio.core.database.bean.ArticleCommentNotify;
import com.zenvolio.core.database.handler.ArticleCommentNotifyHandler;
import com.zenvolio.core.fragment.SuperTabListFragment;
import com.zenvolio.core.image.glide.transformation.CircleCropTransformation;
import com.zenvolio.core.jsbridge.BridgeWebView;
import com.zenvolio.core.network.restful.RequestManager;
import com.zenvolio.core.receiver.NetworkReceiver;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.EmptyListLayoutUtils;
import com.zenvolio.core.util.SharedPreferencesUtils;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class CompanyFragment extends SuperTabListFragment{
    private CustomWebView customWebView;
    private boolean isLoad;
    private LinearLayout errorPageLayout;
    private int newPosition;
    private ProgressBar progressBar;
    private String path = "";
    /**
     * Cleared in onReceivedError so the onPageFinished that follows a failed load does not hide
     * the error page. It is set back to true before each reload of the path.
     */
    private boolean tag = true;//防止除错误页面之外的页面出现错误页面情况

    private View commentNotifyView;
    private ImageView articleMsgIv;
    private TextView articleMsgCountTv;

    private Handler handler = new Handler();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Inflates with the inherited layoutInflater field and no parent, not with the passed
        // inflater and container.
        return layoutInflater.inflate(R.layout.fragment_firm_main, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        customWebView = (CustomWebView) view.findViewById(R.id.webView);
        commentNotifyView = view.findViewById(R.id.llCommentNofity);
        articleMsgCountTv = (TextView) view.findViewById(R.id.article_msg_count_tv);
        articleMsgIv = (ImageView) view.findViewById(R.id.article_msg_icon);
        progressBar = (ProgressBar) getView().findViewById(R.id.progress);

        // Only the fragment in tab position 0 registers listeners.
        if (position == 0) {
            setListener();
        }

        //允许使用js
        customWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
        customWebView.getSettings().setJavaScriptEnabled(true);
        customWebView.getSettings().setSupportZoom(true);
        customWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        customWebView.getSettings().setSupportMultipleWindows(true);
        customWebView.getSettings().setAllowFileAccess(true);
        customWebView.getSettings().setBuiltInZoomControls(false);
        if (commentNotify != null) {
            onAddComment(commentNotify);
        }
        // The error view's reload button does nothing while path is empty. Otherwise it re-arms
        // tag so a successful reload can hide the error page again.
        errorPageLayout = (LinearLayout) getView().findViewById(R.id.error_page);
        errorPageLayout.addView(EmptyListLayoutUtils.getEmptyView(layoutInflater, R.drawable.reload,
                "加载失败，请重新加载", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!TextUtils.isEmpty(path)) {
                            tag = true;
                            customWebView.loadUrl(path);
                        }
                    }
                }, "重新加载"));
        isLoad = false;
        if (module != null && module.getP() != null){
            try {
                JSONObject json = new JSONObject(module.getP());
                path = json.getString("url");
                if (!path.contains("?")){
                    path = path + "?uid=" + AppApplication.getUserId_2() + "&rid=" + AppApplication.getCurrentUserRole(activity.getBindIid()).getId();
                }else {
                    path = path + "&uid=" + AppApplication.getUserId_2() + "&rid=" + AppApplication.getCurrentUserRole(activity.getBindIid()).getId();
                }
                init();
                if (!TextUtils.isEmpty(path)){
                    customWebView.loadUrl(path);
                }else{
                    showErrorPage();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                showErrorPage();
            }
        }else {
            showErrorPage();
        }
        // Sends a HEAD request for the same path. Both the response and any error are ignored.
        requestHeadData();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        commentNotifyView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                commentNotifyView.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onAddComment(ArticleCommentNotify comment) {
        // The unread count is read on the calling thread, and only the view updates are posted to
        // the main thread.
        final long count = ArticleCommentNotifyHandler
                .getUnreadCount(AppApplication.getCurrentUserRole(activity.getBindIid()).getId());
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (count > 0 && comment != null && commentNotifyView != null) {
                    articleMsgCountTv.setText(String.format(getActivity().getString(
                            R.string.new_comment_alert), count));
                    setNotifyIcon(comment.getSenderImg());
                    commentNotifyView.setVisibility(View.VISIBLE);
                }
                // The IndexActivity badge is updated even when the count is 0, so it can be
                // cleared.
                if (getActivity() != null && getActivity() instanceof IndexActivity){
                    ((IndexActivity)getActivity()).updateArticleMsgNumber(count);
                }
            }
        });
    }

    @Override
    public void filterSearch(String key) {

    }

    @Override
    public void loadNetWorkData() {

    }

    private void requestHeadData(){
        HeadRequest headRequest = new HeadRequest(com.android.volley.Request.Method.HEAD, path,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                });
        RequestManager.getRequestQueue().add(headRequest);
    }

    public void setNotifyIcon(String imgPath) {
        // Asks for a 27x27 image to match the small round notification icon.
        Glide.with(getActivity()).load(BaseUtils.transformImageUrl(imgPath, 27f, 27f))
                .placeholder(R.drawable.placeholder_circle_head_image_small).centerCrop().bitmapTransform(new CircleCropTransformation(getActivity()))
                .into(articleMsgIv);
    }

    public void init() {
        customWebView.getSettings().setJavaScriptEnabled(true);
        // 100 * 1024 * 1024 = 104,857,600 bytes.
        customWebView.getSettings().setAppCacheMaxSize(100 * 1024 * 1024);
        customWebView.getSettings().setRenderPriority(
                WebSettings.RenderPriority.HIGH);
        customWebView.getSettings().setDomStorageEnabled(true);
        customWebView.getSettings().setDatabaseEnabled(true);
        String appCachePath = FileSaveDir.ROOT_DIR + "/webcache";
        customWebView.getSettings().setDatabasePath(appCachePath);
        customWebView.getSettings().setAppCachePath(appCachePath);
        customWebView.getSettings().setAppCacheEnabled(true);
        customWebView.getSettings().setAllowFileAccess(true);
        customWebView.setListener(new MyWebViewClient());
        customWebView.setWebChromeClient(chromeClient);

        // The last loaded path is stored per interest id. When it differs from the stored one, the
        // page is fetched fresh while online. Otherwise the cache is preferred, and offline only
        // the cache is used.
        String key = "main_path" + AppApplication.getCurrentUserRole(activity.getBindIid()).getInterestId();
        String oldPath = SharedPreferencesUtils.getString(key, "");
        if (!TextUtils.equals(oldPath, path) && !TextUtils.isEmpty(oldPath)) {
            SharedPreferencesUtils.put(key, path);
            if (NetworkReceiver.isNetConnected()){
                customWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
            }else {
                customWebView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ONLY);
            }
        } else {
            if (TextUtils.isEmpty(oldPath)) {
                SharedPreferencesUtils.put(key, path);
            }
            if (NetworkReceiver.isNetConnected()){
                customWebView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
            }else {
                customWebView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ONLY);
            }
        }
    }

    private class MyWebViewClient implements BridgeWebView.WebViewClientListener {

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url, boolean isWifi) {
            // Any link with a known hit-test type opens in H5Activity. Otherwise, the URL loads in
            // this view. Either way the WebView's own navigation is suppressed.
            WebView.HitTestResult hitTestResult = webView.getHitTestResult();
            if (hitTestResult != null && hitTestResult.getType() != WebView.HitTestResult.UNKNOWN_TYPE) {
                Intent intent = new Intent();
                intent.setClass(activity, H5Activity.class);
                intent.putExtra("url", url);
                startActivity(intent);
                return true;
            } else {
                webView.loadUrl(url);
                return true;
            }
        }

        @Override
        public void onPageStarted(WebView webView, String url, Bitmap bitmap) {

        }

        @Override
        public void onPageFinished(WebView webView, String url) {
            progressBar.setVisibility(View.GONE);
            // Restores the scroll offset saved by stopWebView once the reloaded page has rendered.
            if (newPosition > 0) {
                customWebView.scrollTo(0, newPosition);
            }
            if (tag){
                errorPageLayout.setVisibility(View.GONE);
            }
        }

        @Override
        public void doUpdateVisitedHistory(WebView webView, String s, boolean b) {

        }

        @Override
        public void onReceivedError(WebView webView, int i, String s, String s1) {
            showErrorPage();
            tag = false;
        }
    };

    private WebChromeClient chromeClient = new WebChromeClient() {
        @Override
        public void onReachedMaxAppCacheSize(long requiredStorage,
                                             long quota, WebStorage.QuotaUpdater quotaUpdater) {
            // Grants twice what the page asked for. A request for 10 MB raises the quota to 20 MB,
            // so the next growth does not hit the limit again at once.
            quotaUpdater.updateQuota(requiredStorage * 2);
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message,
                                 JsResult result) {
            // Confirms the alert immediately so page scripts continue without waiting for user
            // input.
            result.confirm();
            return super.onJsAlert(view, url, message, result);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
        }

    };

    @Override
    public void updateData(Bundle bundle){
        super.updateData(bundle);
        // Reloads only after stopWebView has blanked the page, and clears the flag so the next
        // update does not reload again.
        if (isLoad){
            isLoad = false;
            tag = true;
            if (TextUtils.isEmpty(path)) {
                showErrorPage();
            } else {
                customWebView.loadUrl(path);
            }
        }
    }

    @Override
    public void onResume() {
        customWebView.onResume();
        super.onResume();
        // Inside ModulesFragment, only the currently selected tab reloads on resume.
        if (getParentFragment() != null && getParentFragment() instanceof ModulesFragment) {
            int position2 = ((ModulesFragment) getParentFragment()).getCurrentPosition();
            if (position != position2) {
                return;
            }
        }
        // Unlike updateData, this leaves isLoad set.
        if (isLoad) {
            tag = true;
            if (TextUtils.isEmpty(path)) {
                showErrorPage();
            } else {
                customWebView.loadUrl(path);
            }
        }

    }

    @Override
    public void reloadLocation(double lat, double lng) {

    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

    }

    private void showErrorPage(){
        // Does nothing until the views have been bound in onViewCreated.
        if (progressBar != null && errorPageLayout != null){
            progressBar.setVisibility(View.GONE);
            errorPageLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onStop() {
        stopWebView();
        super.onStop();
    }

    public void stopWebView() {
        // Marks the page for reload, saves the scroll position for onPageFinished, and blanks the
        // view to stop its content from running.
        isLoad = true;
        if (customWebView != null){
            newPosition = customWebView.getNowPosition();
            customWebView.loadUrl("about:blank");
        }
    }

    @Override
    public void stopChildFragment(boolean needStop) {
        super.stopChildFragment(needStop);
        // needStop only pauses the WebView and keeps the page. Otherwise the page is blanked and
        // reloaded later.
        if (needStop){
            if (customWebView != null){
                customWebView.onPause();
            }
        }else{
            stopWebView();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (customWebView != null){
            customWebView.stopLoading();
            customWebView.removeAllViews();
            customWebView.destroy();
            // Nulled so the null checks in stopWebView and stopChildFragment skip a destroyed
            // view.
            customWebView = null;
        }
    }

    private class HeadRequest extends Request<String> {

        private final Response.Listener<String> mListener;

        public HeadRequest(int method, String url, Response.Listener<String> listener,
                           Response.ErrorListener errorListener) {
            super(method, url, errorListener);
            mListener = listener;
        }

        @Override
        protected void deliverResponse(String stringResponse) {
            mListener.onResponse(stringResponse);
        }

        @Override
        protected Response<String> parseNetworkResponse(NetworkResponse response) {
            String parsed;
            try {
                // Decodes the body with the charset from the response headers, falling back to the
                // platform default if that charset is unsupported.
                parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            } catch (UnsupportedEncodingException e) {
                parsed = new String(response.data);
            }
            return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
        }
    }
}
