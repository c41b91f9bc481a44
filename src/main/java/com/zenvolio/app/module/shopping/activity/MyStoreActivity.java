/*
 * Hosts the user's store web page in a bridge WebView and lets the user share it as a card. A
 * Handler fakes steady progress by adding 1 every 100 ms until the bar passes 95. Real progress
 * from the chrome client takes over once it exceeds 60 and beats the fake value. Page finish or a
 * load error hides the bar and cancels the ticks. Back from both the app bar and the system button
 * walks the web history before finishing.
 */
package com.zenvolio.app.module.shopping.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.zenvolio.app.R;
import com.zenvolio.app.config.Url;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.bean.CommonCard;
import com.zenvolio.core.jsbridge.BridgeWebView;
import com.zenvolio.core.jsbridge.DefaultHandler;
import com.zenvolio.core.jsbridge.MyBridgeWebView;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.LogUtils;
import com.zenvolio.core.util.share.ShareDialogManager;

import org.json.JSONObject;

public class MyStoreActivity extends AppBarActivity {
    /**
     * Used only as the image of the share card.
     */
    private String roleHeadImagePath;
    private long roleId;
    private long interestId;
    private MyBridgeWebView webView;
    private ProgressBar pbWebLoad;
    /**
     * Each tick is message 1. hideProgress and onProgressChanged cancel pending ticks by that
     * code.
     */
    private MainHandler mainHandler; //用于控制进度条
    private String roleName;

    /**
     * Takes roleId before interestId, which is the reverse order of the account and team screens'
     * newIntent.
     */
    public static Intent newIntent(Activity activity, long roleId, long interestId, String displayName, String roleHeadImagePath) {
        Intent intent = new Intent(activity, MyStoreActivity.class);
        intent.putExtra("role_id", roleId);
        intent.putExtra("intrest_id", interestId);
        intent.putExtra("name", displayName);
        intent.putExtra("imageUrl", roleHeadImagePath);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        roleId = getIntent().getLongExtra("role_id", -1);
        interestId = getIntent().getLongExtra("intrest_id", -1);
        roleName = getIntent().getStringExtra("name");
        roleHeadImagePath = getIntent().getStringExtra("imageUrl");
        setContentView(R.layout.activity_activity_info);
        setAppBarTitle("我的小店");
        setAppBarRightIcon(R.drawable.appbar_more_selector);
        pbWebLoad = (ProgressBar) findViewById(R.id.progress);
        mainHandler = new MainHandler();
        // Starts the simulated progress with the first tick after 100 ms. Only this call starts
        // the chain, so later page loads get no simulated ticks.
        mainHandler.sendEmptyMessageDelayed(1, 100);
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
        // Page lifecycle callbacks arrive through this listener instead of a WebViewClient.
        webView.setListener(new MyWebViewClient());
        webView.setDefaultHandler(new DefaultHandler());
        // Both ids are URL-encoded into the path and query. For example, iid 12 and rid 34 give
        // COMMON_HEAD_URL_H5 + "/app/store/12/myshop?rid=34".
        String tempUrl = Url.COMMON_HEAD_URL_H5 + "/app/store/" + BaseUtils.urlEncode(String.valueOf(interestId)) + "/myshop?rid="
                + BaseUtils.urlEncode(String.valueOf(roleId));
        webView.loadUrl(tempUrl);
    }

    @Override
    public void onAppBarRightClick() {
        super.onAppBarRightClick();
        try {
            CommonCard commonCard = new CommonCard();
            commonCard.setCardTitle(roleName + "的小店");
            // The click payload is a JSON object holding rid and iid, for example
            // {"rid":34,"iid":12}.
            commonCard.setCardType(2000);
            commonCard.setCardDescr("");
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("rid", roleId);
            jsonObject.put("iid", interestId);
            commonCard.setCardImage(roleHeadImagePath);
            commonCard.setCardClick(jsonObject.toString());
            ShareDialogManager.getShareDialog().show(this, commonCard);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAppBarLeftClick() {
        goBack();
    }

    @Override
    public void onBackPressed() {
        goBack();
    }

    /**
     * Shared by the app bar back arrow and the system back button, so both pop web history first.
     */
    private void goBack() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    /**
     * 隐藏进度条
     */
    private void hideProgress() {
        // Resets to 0 and cancels any pending tick. Pages loaded later only re-show the bar in
        // onPageStarted, so their progress comes from onProgressChanged alone.
        pbWebLoad.setProgress(0);
        if (mainHandler.hasMessages(1)) {
            mainHandler.removeMessages(1);
        }
        pbWebLoad.setVisibility(View.GONE);
    }

    private class MyWebViewClient implements BridgeWebView.WebViewClientListener {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url, boolean jsbridge) {
            // Returning false lets the WebView load every URL itself.
            return false;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            hideProgress();
        }

        @Override
        public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            hideProgress();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            LogUtils.e("url", url);
            pbWebLoad.setVisibility(View.VISIBLE);
        }
    }

    class MyWebChromeClient extends WebChromeClient {
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // The bar only moves forward and only above 60. A tick value of 45 with newProgress 70
            // jumps to 70 and stops ticking. A bar already at 80 ignores 70.
            if (pbWebLoad.getProgress() < newProgress && newProgress > 60) {
                pbWebLoad.setProgress(newProgress);
                // 取消跳数
                if (mainHandler.hasMessages(1)) {
                    mainHandler.removeMessages(1);
                }
            }
        }
    }

    private class MainHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Stops rescheduling once the bar passes 95. Starting from 0, it reaches 96 after 96
            // ticks, about ten seconds.
            if (pbWebLoad.getProgress() <= 95) {
                pbWebLoad.setProgress(pbWebLoad.getProgress() + 1);
                mainHandler.sendEmptyMessageDelayed(1, 100);
            }
        }
    }
}
