/*
 * Shows the share rules passed in the "rules" intent extra as HTML in a WebView, loaded as UTF-8
 * text with no base URL. The app bar and click overrides only defer to the superclass.
 */
package com.zenvolio.app.module.operation.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.zenvolio.app.R;
import com.zenvolio.core.activity.AppBarActivity;

public class AppShareRulesActivity extends AppBarActivity{

    private WebView webView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_share_rules);
        initView();
    }

    private void initView(){
        setAppBarTitle("规则说明");

        String rules = getIntent().getStringExtra("rules");
        webView = (WebView) findViewById(R.id.webView);
        webView.loadDataWithBaseURL(null, rules, "text/html", "utf-8", null);
    }

    @Override
    public void onAppBarRightClick() {
        super.onAppBarRightClick();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }
}
