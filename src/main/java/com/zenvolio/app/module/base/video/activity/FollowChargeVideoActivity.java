/*
 * Shows a FollowChargeVideoFragment declared in its layout and picks the app bar title from the
 * "type" intent extra.
 */
package com.zenvolio.app.module.base.video.activity;

import android.os.Bundle;

import com.zenvolio.app.R;
import com.zenvolio.app.module.base.video.fragment.FollowChargeVideoFragment;
import com.zenvolio.core.activity.AppBarActivity;

public class FollowChargeVideoActivity extends AppBarActivity {

    private FollowChargeVideoFragment content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_follow_charge_video_list);
        String type =getIntent().getStringExtra("type");

        setAppBarTitle("关注的视频");
        // Only the string "2" switches the title to "专辑". A missing extra keeps "关注的视频", because
        // equals on null returns false.
        if("2".equals(type)){
            setAppBarTitle("专辑");
        }

        initView();
    }

    private void initView() {
        content = (FollowChargeVideoFragment) getSupportFragmentManager()
                .findFragmentById(R.id.content);
    }
}
