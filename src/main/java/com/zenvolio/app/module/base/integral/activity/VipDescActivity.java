/*
 * Displays a membership description that the caller passes in the intent extra vipDesc, under a
 * fixed app bar title; nothing is fetched.
 */
package com.zenvolio.app.module.base.integral.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.zenvolio.app.R;
import com.zenvolio.core.activity.AppBarActivity;

/**
 * Package: com.zenvolio.app.module.base.integral.activity
 * FileName: VipDescActivity
 */
public class VipDescActivity extends AppBarActivity{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip_desc);
        TextView vipDesc = (TextView) findViewById(R.id.vipDesc);
        setAppBarTitle("会员说明");
        // When the extra is absent, getStringExtra returns null and the text view shows nothing.
        vipDesc.setText(getIntent().getStringExtra("vipDesc"));
    }


}
