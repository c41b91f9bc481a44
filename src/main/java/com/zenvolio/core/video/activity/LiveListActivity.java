/*
 * Shows the live-stream list inside a LiveListFragment, filtered by the FILTER_TAG intent extra.
 * The app bar's right button opens the recorder for roles that pass the permission check, and a
 * successful recording reloads the list.
 */
package com.zenvolio.core.video.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.R;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.video.fragment.LiveListFragment;
import com.zenvolio.core.video.live.AliLiveRecorderActivity;

/**
 * 直播列表
 */
public class LiveListActivity extends AppBarActivity {

	private LiveListFragment fragment;
	private String tag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setAppBarTitle("视频直播");
        setAppBarRightIcon(R.drawable.appbar_icon_add_live_selector);
        fragment = new LiveListFragment();
        tag = getIntent().getStringExtra("FILTER_TAG");
        fragment.setTag(tag);
        getSupportFragmentManager().beginTransaction().replace(R.id.content, fragment).commit();
        // commit() only schedules the fragment transaction, so the first load is posted 300 ms
        // later rather than called right away.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                fragment.updateData(null);
            }
        }, 300);
    }

	@Override
	public void onAppBarRightClick() {
		super.onAppBarRightClick();
		boolean isDevelopmentAuth = BaseUtils.getRoleAuth(BaseApplication.getCurrentUserRole(bindIid), 4);

		if(isDevelopmentAuth) {
			Intent i = new Intent(LiveListActivity.this, AliLiveRecorderActivity.class);
			// Forwards the list's filter tag to the recorder.
			i.putExtra("FILTER_TAG", tag);
			startActivityForResult(i, 1000);
		} else {
			BaseUtils.showToast(this, "没有发布直播的权限，请联系管理员。");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 1000 matches the recorder launch above; only an OK result reloads the list,
		// so a cancelled recording leaves it unchanged.
		if(requestCode == 1000 && resultCode == Activity.RESULT_OK && fragment != null) {
			fragment.updateData(null);
		}
	}
}
