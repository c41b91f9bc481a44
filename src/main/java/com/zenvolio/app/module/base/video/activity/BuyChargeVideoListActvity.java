/*
 * Shows a screen titled "购买记录" around a BuyChargeVideoListFragment declared in its layout.
 * onCreate sets the layout before initView, so the fragment lookup under R.id.content can find it.
 */
package com.zenvolio.app.module.base.video.activity;

import android.os.Bundle;

import com.zenvolio.app.R;
import com.zenvolio.app.module.base.video.fragment.BuyChargeVideoListFragment;
import com.zenvolio.core.activity.AppBarActivity;

public class BuyChargeVideoListActvity extends AppBarActivity {

    private BuyChargeVideoListFragment content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy_charge_video_list);
        setAppBarTitle("购买记录");
        initView();
    }

    private void initView() {
        content = (BuyChargeVideoListFragment) getSupportFragmentManager()
                .findFragmentById(R.id.content);
    }
}
