/*
 * Shows a ChargeVideoListFragment declared in its layout, with no app bar title set here. The
 * layout is set before initView so the lookup under R.id.content can find the fragment.
 */
package com.zenvolio.app.module.base.video.activity;

import android.os.Bundle;

import com.zenvolio.app.R;
import com.zenvolio.app.module.base.video.fragment.ChargeVideoListFragment;
import com.zenvolio.core.activity.AppBarActivity;

public class ChargeVideoListActvity extends AppBarActivity {

    private ChargeVideoListFragment content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_charge_video_list);
        initView();
    }

    private void initView() {
        content = (ChargeVideoListFragment) getSupportFragmentManager()
                .findFragmentById(R.id.content);
    }
}
