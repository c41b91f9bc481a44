/*
 * Shows a static help page for the wallet: it sets the help layout and app bar title and loads no
 * data of its own.
 */
package com.zenvolio.app.module.wallet.activity;

import android.os.Bundle;

import com.zenvolio.app.R;
import com.zenvolio.core.activity.AppBarActivity;

public class WalletHelpActivity extends AppBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet_help);
        setAppBarTitle("帮助");
    }
}
