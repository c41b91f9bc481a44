/*
 * Runs Weibo single sign-on from its own click. setWeiboAuthInfo must be called first; onClick
 * then builds an SsoHandler on the hosting activity and starts authorisation, and the activity's
 * onActivityResult must forward to this button so the handler can finish.
 */
package com.zenvolio.app.view.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;

/**
 * The Weibo sign-in button: a tap starts the Weibo authorisation, whose result the host activity
 * hands back through onActivityResult.
 */
public class LoginButton extends Button implements View.OnClickListener {

    private AuthInfo authInfo;
    private WeiboAuthListener authListener;
    private SsoHandler ssoHandler;

    public LoginButton(Context context) {
        this(context, null);
    }

    public LoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
    }

    public void setWeiboAuthInfo(AuthInfo authInfo, WeiboAuthListener authListener) {
        this.authInfo = authInfo;
        this.authListener = authListener;
    }

    @Override
    public void onClick(View v) {
        // Does nothing if no auth info is set or the view sits in a context that is not an
        // Activity, since SsoHandler is built on an Activity.
        if (authInfo != null && getContext() instanceof Activity) {
            ssoHandler = new SsoHandler((Activity) getContext(), authInfo);
            ssoHandler.authorize(authListener);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Ignored until a tap has created the handler.
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }
}
