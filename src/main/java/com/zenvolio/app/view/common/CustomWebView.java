/*
 * Adds one accessor to the bridge web view: getNowPosition returns the current vertical scroll
 * offset in pixels, 0 at the top of the page.
 */
package com.zenvolio.app.view.common;

import android.content.Context;
import android.util.AttributeSet;

import com.zenvolio.core.jsbridge.MyBridgeWebView;

/**
 * The module web page of CompanyFragment: a bridge web view that reports how far it is scrolled,
 * so the page can be put back where it was after a reload.
 */
public class CustomWebView extends MyBridgeWebView {

    public CustomWebView(Context context) {
        super(context);
    }

    public CustomWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getNowPosition() {
        return getScrollY();
    }
}
