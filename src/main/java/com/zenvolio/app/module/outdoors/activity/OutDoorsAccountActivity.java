/*
 * Shows the account screen by adding a new AccountFragment to fragmentContainer under the title 账户
 * (account); this activity holds no other logic.
 */
package com.zenvolio.app.module.outdoors.activity;

import android.os.Bundle;

import com.zenvolio.app.R;
import com.zenvolio.app.module.outdoors.fragment.AccountFragment;
import com.zenvolio.core.activity.AppBarActivity;

public class OutDoorsAccountActivity extends AppBarActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_outdoors_account);
        setAppBarTitle("账户");
        AccountFragment fragment = new AccountFragment();
        getSupportFragmentManager().beginTransaction().add(R.id.fragmentContainer,fragment).commit();
    }
}
