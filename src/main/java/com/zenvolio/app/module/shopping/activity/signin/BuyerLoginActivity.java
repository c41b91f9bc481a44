package com.zenvolio.app.module.shopping.activity.signin;

import android.content.Intent;
import android.os.Bundle;

import com.zenvolio.app.module.base.account.activity.LoginActivity;

/**
 * The buyers' sign-in of the shop edition: the same flow as LoginActivity (extras "from" and
 * "user_name"). The shop screens hand the password on as "user_password", LoginActivity reads
 * "pass_word".
 */
public class BuyerLoginActivity extends LoginActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        if (intent.hasExtra("user_password")) {
            intent.putExtra("pass_word", intent.getStringExtra("user_password"));
        }
        super.onCreate(savedInstanceState);
    }
}
