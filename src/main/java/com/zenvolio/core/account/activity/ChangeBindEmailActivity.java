/*
 * Shows the currently bound email, taken from the "id" extra. The change button opens
 * BindEmailActivity in change mode and passes the has_main_account flag through. When that screen
 * returns RESULT_OK for request 100, its result intent is handed back to this screen's caller and
 * this screen finishes.
 */
package com.zenvolio.core.account.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zenvolio.core.R;
import com.zenvolio.core.activity.AppBarActivity;

/**
 * @describe 更改绑定邮箱
 */
public class ChangeBindEmailActivity extends AppBarActivity {


    private boolean hasMainAccount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_bind_email);
        setAppBarTitle("更换邮箱");
        hasMainAccount = getIntent().getBooleanExtra("has_main_account", false);
        initView();
    }


    private void initView() {
        TextView hintTv = (TextView) findViewById(R.id.tv_hint);
        TextView phoneTv = (TextView) findViewById(R.id.tv_phone);
        hintTv.setText("邮箱绑定后，您可以使用邮箱登录" + getResources().getString(R.string.app_name));
        String id = getIntent().getStringExtra("id");
        phoneTv.setText("已绑定邮箱：" + id);
        findViewById(R.id.btn_change).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_change) {
            Intent intent = BindEmailActivity.newChangeIntent(this);
            intent.putExtra("has_main_account", hasMainAccount);
            startActivityForResult(intent, 100);
            super.onClick(v);
        } else {
            super.onClick(v);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result, such as the user backing out, leaves this screen open, still showing
        // the old address.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            setResult(RESULT_OK, data);
            finish();
        }
    }

}
