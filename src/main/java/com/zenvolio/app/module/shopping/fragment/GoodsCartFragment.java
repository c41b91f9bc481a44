/*
 * Hosts a web shopping-cart page in a JavaScript bridge WebView, offset by top and bottom margins
 * taken from the fragment arguments. onCreateView builds the cart URL from the share_domain string
 * and the activity's bound iid, configures the WebView, installs the view and chrome clients,
 * loads the page and registers two bridge handlers. The chrome client swaps the WebView for a
 * full-screen custom view held in customViewContainer and restores it on hide, and it shows
 * JavaScript alerts as native dialogs. The page can call shopCarOrder to open the order
 * confirmation screen, or appNavigationHeight to get a height value back. load() reloads the same
 * URL later.
 */
package com.zenvolio.app.module.shopping.fragment;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.zenvolio.app.R;
import com.zenvolio.app.module.base.order.activity.OutdoorsOrderConfirmActivity;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.fragment.SuperFragment;
import com.zenvolio.core.jsbridge.BridgeHandler;
import com.zenvolio.core.jsbridge.BridgeWebView;
import com.zenvolio.core.jsbridge.CallBackInterface;
import com.zenvolio.core.jsbridge.DefaultHandler;
import com.zenvolio.core.jsbridge.MyBridgeWebView;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.GuestUtils;
import com.zenvolio.core.util.ScaleUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class GoodsCartFragment extends SuperFragment implements View.OnClickListener {

    private MyBridgeWebView webView;
    private View customView;
    private FrameLayout customViewContainer;
    private WebChromeClient.CustomViewCallback customViewCallback;
    private String url;

    /**
     * The margins are stored in pixels and applied directly to the root view's layout params in
     * onCreateView.
     */
    public static GoodsCartFragment getInstance(int topMargin, int bottomMargin) {
        GoodsCartFragment fragment = new GoodsCartFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("topMargin", topMargin);
        bundle.putInt("bottomMargin", bottomMargin);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflates against the container, but the layout params it gets are replaced by the
        // FrameLayout params built below.
        rootView = layoutInflater.inflate(R.layout.fragment_goods_cart, container, false);
        //设置上下边距
        int topMargin = 0;
        int bottomMargin = 0;
        // With no arguments, both margins stay 0.
        if (getArguments() != null) {
            topMargin = getArguments().getInt("topMargin");
            bottomMargin = getArguments().getInt("bottomMargin");
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // On KitKat and later the status bar height is added, so an argument of 100 with a 60
            // px status bar gives a top margin of 160.
            topMargin += BaseUtils.getStatusBarHeight(getActivity());
        }
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.topMargin = topMargin;
        params.bottomMargin = bottomMargin;
        rootView.setLayoutParams(params);

        // Kept in a field so that load() can reload the same cart page; the iid query parameter
        // comes from the hosting activity.
        url = "https://m." + BaseApplication.getContext().getString(R.string.share_domain) + "/app/store/cart?iid=" + activity.getBindIid();

        customViewContainer = (FrameLayout) rootView.findViewById(R.id.customViewContainer);
        webView = (MyBridgeWebView) rootView.findViewById(R.id.webView);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        // JavaScript must be on for the bridge handlers below to be reachable from the page.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setSupportMultipleWindows(true);
        webView.getSettings().setAllowFileAccess(true);
        webView.setDefaultHandler(new DefaultHandler());
        webView.setListener(new MyWebViewClient());
        webView.setWebChromeClient(new MyWebChromeClient());
        webView.loadUrl(url);
        // After 500 ms the WebView is laid out and redrawn again, unless the activity is already
        // finishing.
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
        // Handlers are registered on the same webView right after the URL starts loading.
        registerHandlers();
        return rootView;
    }

    /**
     * Empty, and does not call super.onViewCreated; all setup happens in onCreateView.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {

    }

    /**
     * Every callback here is a no-op.
     */
    private class MyWebViewClient implements BridgeWebView.WebViewClientListener {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {

        }

        @Override
        public void onPageFinished(WebView view, String url) {

        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url, boolean isUrlOverride) {
            // Returning false lets the WebView load each navigation itself.
            return false;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

        }


        @Override
        public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {

        }
    }

    private class MyWebChromeClient extends WebChromeClient {
        private View videoProgressView;

        @Override
        public void onShowCustomView(View view, int requestedOrientation, CustomViewCallback callback) {
            // The orientation overload ignores requestedOrientation and delegates to the
            // two-argument version.
            onShowCustomView(view, callback);
        }

        @Override
        public View getVideoLoadingProgressView() {
            // Inflated lazily once, then the cached view is returned on each later call.
            if (videoProgressView == null) {
                LayoutInflater inflater = GoodsCartFragment.this.layoutInflater;
                videoProgressView = inflater.inflate(R.layout.layout_video_progress, null);
            }
            return videoProgressView;
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            // Only one custom view is shown at a time; a second request is refused at once through
            // its callback.
            if (customView != null) {
                callback.onCustomViewHidden();
                return;
            }
            customView = view;
            webView.setVisibility(View.GONE);
            customViewContainer.setVisibility(View.VISIBLE);
            customViewContainer.addView(view);
            // The callback is kept so that onHideCustomView can report the view as hidden.
            customViewCallback = callback;
        }

        @Override
        public void onHideCustomView() {
            super.onHideCustomView();
            // Nothing is shown, so there is nothing to restore.
            if (customView == null) {
                return;
            }
            webView.setVisibility(View.VISIBLE);
            customView.setVisibility(View.GONE);
            customViewContainer.setVisibility(View.GONE);
            customViewContainer.removeView(customView);
            customViewCallback.onCustomViewHidden();
            // Clearing the field lets the next onShowCustomView be accepted.
            customView = null;
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            // The result is confirmed right after the dialog is shown, not when the button is
            // pressed, so the page's script does not wait for the user. Returning true marks the
            // alert as handled.
            AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
            builder.setTitle("提示").setMessage(message).setPositiveButton("确定", null);
            builder.setCancelable(false);
            builder.setIcon(R.drawable.ic_launcher);
            builder.create().show();
            result.confirm();
            return true;
        }
    }

    private void registerHandlers() {
        webView.registerStartMap(activity);
        webView.registerHandler("shopCarOrder", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackInterface cbi) {
                // The order screen opens only when checkLogin returns false. The data must be JSON
                // with keys, type and property; if any of these is missing, the resulting
                // JSONException is printed and nothing opens. cbi is never called back.
                if (!GuestUtils.checkLogin(activity)) {
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        Intent intent = new Intent(getActivity(), OutdoorsOrderConfirmActivity.class);
                        intent.putExtra("keys", jsonObject.getString("keys"));
                        intent.putExtra("type", jsonObject.getInt("type"));
                        intent.putExtra("property", jsonObject.getString("property"));
                        startActivity(intent);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        webView.registerHandler("appNavigationHeight", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackInterface cbi) {
                JSONObject jo = new JSONObject();
                try {
                    // The reply holds 0 dp converted to pixels. It is sent even if the put fails,
                    // in which case it is an empty JSON object.
                    jo.put("appNavigationHeight", ScaleUtils.dip2px(activity, 0));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                cbi.onCallBack(jo.toString());
            }
        });
    }

    public void load() {
        // url is assigned in onCreateView together with webView, so a non-null webView means url
        // is set too.
        if (webView != null && url.length() > 0) {
            webView.loadUrl(url);
        }
    }
}
