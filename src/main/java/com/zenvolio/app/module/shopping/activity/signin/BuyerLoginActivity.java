/*
 * Renames the password extra on the launching intent and on the register screen's result intent,
 * so that LoginActivity finds the password under its own key; everything else is left to
 * LoginActivity. Both renames copy the value rather than move it, so "user_password" stays in the
 * intent as well. The register link is the only click handled here, and all other clicks go to the
 * superclass.
 */
package com.zenvolio.app.module.shopping.activity.signin;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zenvolio.app.R;
import com.zenvolio.app.module.base.account.activity.LoginActivity;

/**
 * The buyers' sign-in of the shop edition: the same flow as LoginActivity (extras "from" and
 * "user_name"). The shop screens hand the password on as "user_password", LoginActivity reads
 * "pass_word". Its register link opens BuyerRegisterActivity ("from" 1, or 3 for a guest), which
 * hands the account back the same way.
 */
public class BuyerLoginActivity extends LoginActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        // The copy happens before super.onCreate, so the extra is already in the intent whenever
        // the superclass reads it there.
        if (intent.hasExtra("user_password")) {
            intent.putExtra("pass_word", intent.getStringExtra("user_password"));
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.registerTv) {
            Intent intent = new Intent(this, BuyerRegisterActivity.class);
            // Any "from" other than 3, including a missing one, becomes 1. For example, a guest
            // keeps 3, while a caller that passed 2 sends 1.
            intent.putExtra("from", getIntent().getIntExtra("from", 1) == 3 ? 3 : 1);
            startActivityForResult(intent, 100);
            // Returning here skips super.onClick, so the superclass's own handling of this view
            // never runs.
            return;
        }
        super.onClick(v);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled screen may return no data, and that null is passed through untouched. The
        // result is patched for every request code, not only 100.
        if (data != null && data.hasExtra("user_password")) {
            data.putExtra("pass_word", data.getStringExtra("user_password"));
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
