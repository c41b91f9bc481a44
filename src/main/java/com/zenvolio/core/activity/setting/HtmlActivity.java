/*
 * Shows one of three server pages in a bridge-enabled WebView, picked by the intent's "type"
 * extra, with a reload panel for failures. onCreate configures the WebView, builds the URL from a
 * base address, the company id string and the URL-encoded app name, and loads it; MyWebViewClient
 * then hides the progress indicator and drives the error panel. The shouldHideErrorPanel flag
 * links the two callbacks: an error sets it false so the following page-finished callback leaves
 * the panel visible, and the retry button sets it true again before reloading.
 */
package com.zenvolio.core.activity.setting;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.R;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.config.Url;
import com.zenvolio.core.jsbridge.BridgeWebView;
import com.zenvolio.core.jsbridge.DefaultHandler;
import com.zenvolio.core.jsbridge.MyBridgeWebView;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.EmptyListLayoutUtils;

/**
 * Module:  HtmlActivity.java
 *
 * 显示网页
 */

public class HtmlActivity extends AppBarActivity{

    private MyBridgeWebView settingWeb;
    private LinearLayout errorPanel;
    /**
     * Last URL built in onCreate; the retry button reloads exactly this string.
     */
    private String url = "";
    private boolean shouldHideErrorPanel = true;
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The type defaults to 1 when the extra is absent.
        int type=getIntent().getIntExtra("type",1);
        String title=getIntent().getStringExtra("title");
        setContentView(R.layout.activity_html);
        setAppBarTitle(title);
        settingWeb = (MyBridgeWebView) findViewById(R.id.setting_web);
        settingWeb.getSettings().setPluginState(WebSettings.PluginState.ON);
        settingWeb.getSettings().setJavaScriptEnabled(true);
        settingWeb.getSettings().setSupportZoom(true);
        settingWeb.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        settingWeb.getSettings().setSupportMultipleWindows(true);
        settingWeb.getSettings().setAllowFileAccess(true);
        settingWeb.getSettings().setLoadWithOverviewMode(true);
        settingWeb.getSettings().setBuiltInZoomControls(false);
        settingWeb.setDefaultHandler(new DefaultHandler());
        // 1 uses Url.FORBID_URL, 2 Url.HELP_URL and 3 Url.USER_AGREEN_URL. Any other value leaves
        // url empty and loads nothing.
        switch (type){
            case 1:
                // The URL takes the form base + company id + "?appName=" + encoded name; encoding
                // keeps spaces or non-ASCII letters in the app name from breaking the query.
                url=Url.FORBID_URL+BaseApplication.getContext().getString(R.string.company_interest_id)+"?appName="+BaseUtils.urlEncode(getString(R.string.app_name));
                settingWeb.loadUrl(url);
                break;
            case 2:
                url=Url.HELP_URL+BaseApplication.getContext().getString(R.string.company_interest_id)+"?appName="+BaseUtils.urlEncode(getString(R.string.app_name));
                settingWeb.loadUrl(url);
                break;
            case 3:
                url=Url.USER_AGREEN_URL+BaseApplication.getContext().getString(R.string.company_interest_id)+"?appName="+BaseUtils.urlEncode(getString(R.string.app_name));
                settingWeb.loadUrl(url);
                break;
        }
        settingWeb.setListener(new MyWebViewClient());

        errorPanel = (LinearLayout) findViewById(R.id.error_page);
        errorPanel.addView(EmptyListLayoutUtils.getEmptyView(layoutInflater, R.drawable.reload, " 网络异常或加载失败，请重试", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isNetworkConnected()) {
                    shouldHideErrorPanel = true;
                    showProgress();
                    settingWeb.loadUrl(url);
                } else {
                    BaseUtils.showToast(getApplicationContext(), "请检查网络连接");
                }
            }
        },"重新加载"));

        // The progress indicator stays until onPageFinished or onReceivedError. With no network at
        // startup, the error panel is shown at once, even though loadUrl has already been called.
        showProgress();
        if (!isNetworkConnected()) {
            errorPanel.setVisibility(View.VISIBLE);
        }

    }

    private class MyWebViewClient implements BridgeWebView.WebViewClientListener {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap bitmap) {

        }

        @Override
        public void doUpdateVisitedHistory(WebView webView, String s, boolean b) {

        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String s, boolean b) {
            return false;
        }

        @Override
        public void onPageFinished(WebView webView, String s) {
            // The panel is hidden one second after the page finishes, but only when no error has
            // come in since the last load, so a failed load keeps it on screen.
            dismissProgress();
            if (shouldHideErrorPanel) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        errorPanel.setVisibility(View.GONE);
                    }
                }, 1000);
            }
        }

        @Override
        public void onReceivedError(WebView webView, int i, String s, String s1) {
            // Clearing the flag here stops the page-finished callback for the failed load from
            // hiding the panel again.
            dismissProgress();
            errorPanel.setVisibility(View.VISIBLE);
            shouldHideErrorPanel = false;
        }

    }



    /**
     * True only when an active network exists and reports itself available; it does not check that
     * the server can be reached.
     */
    public boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        return ni != null && ni.isAvailable();
    }

}
