/*
 * Shows the phone number already bound to the account, passed in the "id" extra, and lets the user
 * start a rebinding through BindPhoneActivity. When that screen reports RESULT_OK under request
 * code 100, its data is handed back to this screen's caller and the screen closes.
 */
package com.zenvolio.core.account.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zenvolio.core.R;
import com.zenvolio.core.activity.AppBarActivity;

public class ChangeBindPhoneActivity  extends AppBarActivity {

    /**
     * Comes from the caller's "has_main_account" extra and is only carried forward to the
     * rebinding screen.
     */
    private boolean hasMainAccount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_bind_phone);
        setAppBarTitle("更换手机号码");

        // Defaults to false when the caller did not set the extra.
        hasMainAccount = getIntent().getBooleanExtra("has_main_account", false);
        initView();
    }

    private void initView() {
        TextView hintTv = (TextView) findViewById(R.id.tv_hint);
        TextView phoneTv = (TextView) findViewById(R.id.tv_phone);
        hintTv.setText("手机绑定后，您可以使用手机号码登录"+getResources().getString(R.string.app_name));
        phoneTv.setText("已绑定手机号："+getIntent().getStringExtra("id"));
        findViewById(R.id.btn_change).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if(R.id.btn_change == v.getId()){
            Intent intent = BindPhoneActivity.newChangeIntent(this);
            intent.putExtra("has_main_account",hasMainAccount);
            // Request code 100 is the value onActivityResult checks to recognise the rebinding
            // result.
            startActivityForResult(intent,100);
            // The base handler still runs after the rebinding screen is launched.
            super.onClick(v);
        }else {
           super.onClick(v);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other request code, or a cancelled rebinding, leaves this screen open.
        if(requestCode==100&&resultCode==RESULT_OK){
            setResult(RESULT_OK,data);
            finish();
        }
    }
}
