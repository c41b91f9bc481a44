/*
 * Shows a dialog-style screen that can only be left through its confirm button or back, both of
 * which log the user out through BaseApplication and close it.
 */
package com.zenvolio.core.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.R;

/**
 * 帐号在其他设备登录时的提示框，确认后退出到登录页
 */
public class LogoutAlertActivity extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_logout_alert);
        // A touch outside does not dismiss it, so the logout cannot be skipped.
        setFinishOnTouchOutside(false);
        findViewById(R.id.confirmBtn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        ((BaseApplication) BaseApplication.getContext()).logout(this, false);
        finish();
    }

    @Override
    public void onBackPressed() {
        onClick(null);
    }
}
