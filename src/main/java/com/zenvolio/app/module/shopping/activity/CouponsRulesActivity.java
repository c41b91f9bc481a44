/*
 * Shows the coupon rules screen by setting the app bar title and a fixed layout, with no data
 * loading or other behaviour.
 */
package com.zenvolio.app.module.shopping.activity;

import android.os.Bundle;

import com.zenvolio.app.R;
import com.zenvolio.core.activity.AppBarActivity;

/**
 *  优惠券规则描述
 */
public class CouponsRulesActivity extends AppBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAppBarTitle(getString(R.string.coupon_rule_title));

        setContentView(R.layout.activity_coupons_rules);
    }
}
