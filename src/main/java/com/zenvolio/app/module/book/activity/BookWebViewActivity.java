/*
 * Shows one chapter of a book as a web page inside a JavaScript bridge view, under a transparent
 * app bar laid out behind the status bar. The chapter id and book id come from the launching
 * intent, and iid comes from getBindIid because the field still holds 0 at that point. The page
 * address is built by appending these values to Url.H5_BOOK_DETAIL. For example, iid 5, id 12 and
 * bookId 3 give "…5/articleDetail/12?bookId=3".
 */
package com.zenvolio.app.module.book.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.zenvolio.app.R;
import com.zenvolio.app.config.Url;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.jsbridge.BridgeWebView;
import com.zenvolio.core.jsbridge.DefaultHandler;
import com.zenvolio.core.jsbridge.MyBridgeWebView;

public class BookWebViewActivity extends AppBarActivity {

    private long id;
    private long bookId;
    private long iid;
    private MyBridgeWebView webView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        shouldStatusBarTransparent(true);
        super.onCreate(savedInstanceState);
        setAppBarTransparent();
        adjustAppBarBehindStatusBar();
        setContentView(R.layout.activity_book_web_detail);
        setAppBarLeftIcon(R.drawable.ic_h5_back);
        // Both extras default to 0 when the intent does not carry them.
        id = getIntent().getLongExtra("id",0);
        bookId = getIntent().getLongExtra("bookId",0);
        if(iid == 0){
            iid = getBindIid();
        }
        webView = (MyBridgeWebView) findViewById(R.id.webView);
        // JavaScript, zoom, pop-up windows, multiple windows and file access are all switched on
        // before the first load, so the loaded page can use them from the start.
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);// 设置插件可用
        webView.getSettings().setJavaScriptEnabled(true);// 允许JS脚本
        webView.getSettings().setSupportZoom(true);// 启用支持缩放
        webView.getSettings().setBuiltInZoomControls(true);// 启用内置缩放控件
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);// 允许JavaScript自动弹出新窗口
        webView.getSettings().setSupportMultipleWindows(true);// 支持多窗口
        webView.getSettings().setAllowFileAccess(true);// 启用文件访问

        webView.setWebChromeClient(new MyWebChromeClient());
        webView.setListener(new MyWebViewClient());
        // Bridge messages from the page are passed to a DefaultHandler.
        webView.setDefaultHandler(new DefaultHandler());
        webView.loadUrl(Url.H5_BOOK_DETAIL+iid+"/articleDetail/"+id+"?bookId="+bookId);
    }

    /**
     * Both overrides only defer to the base WebChromeClient, so titles and progress are not
     * reflected in the app bar.
     */
    class MyWebChromeClient extends WebChromeClient {

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
        }
    }


    /**
     * Every callback is empty, and shouldOverrideUrlLoading answers false for every URL.
     */
    private class MyWebViewClient implements BridgeWebView.WebViewClientListener {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
        }

        @Override
        public void onPageFinished(WebView view, String url) {

        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url, boolean canOpenNewWindow) {
            return false;
        }

        @Override
        public void onReceivedError(WebView view, final int errorCode, String description, final String failingUrl) {
        }

        @Override
        public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {

        }
    }
}
