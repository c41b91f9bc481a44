/*
 * Lists the live streams published by one role, given by the role_id and name intent extras, using
 * a LiveListFragment with source type 3. The add button appears only when that role is the current
 * user's, and publishing still needs the permission check. An OK result from the recorder reloads
 * the list, and child fragments ask for reloads through backParent.
 */
package com.zenvolio.core.video.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.R;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.fragment.SuperFragment;
import com.zenvolio.core.fragment.SuperTabListFragment;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.video.fragment.LiveListFragment;
import com.zenvolio.core.video.live.AliLiveRecorderActivity;

/**
 * 我的发布视频
 */
public class MyPublishVideoActivity extends AppBarActivity implements SuperFragment.ReLoadNotify {

	private LiveListFragment fragment;
	private long rid;
	private String name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_publish_video);
		// Defaults to -1 when the extra is missing.
		rid = getIntent().getLongExtra("role_id", -1);
		name = getIntent().getStringExtra("name");
		initView();
	}

	private void initView() {
		// With no name the generic title is used; otherwise the name fills the %s placeholder.
		if(TextUtils.isEmpty(name))
			this.setAppBarTitle("我的直播");
		else
			this.setAppBarTitle(String.format("%s的直播", name));
		// Compares against the role bound to this activity, so viewing another role's list shows
		// no add button.
		if(rid == BaseApplication.getCurrentUserRole(bindIid).getId()) {
			this.setAppBarRightIcon(R.drawable.appbar_icon_add_live_selector);
		}
		fragment = new LiveListFragment();
		fragment.setSourceType(3);
		replaceFragment(fragment, R.id.content_layout, "content");
	}

	@Override
	public void backParent(SuperFragment childFragment) {
		// Tab list fragments are reset with a null filter; any other fragment just reloads its
		// data.
		if(childFragment instanceof SuperTabListFragment) {
			((SuperTabListFragment) childFragment).filterMixture(null);
		} else {
			childFragment.updateData(null);
		}
	}

	private void replaceFragment(Fragment fragment, int id, String name) {
		getSupportFragmentManager().beginTransaction()
				.replace(id, fragment, name).commit();
	}

	@Override
	public void onAppBarRightClick() {
		super.onAppBarRightClick();
		boolean isDevelopmentAuth = BaseUtils.getRoleAuth(BaseApplication.getCurrentUserRole(bindIid), 4);
		if(isDevelopmentAuth) {
			Intent i = new Intent(this, AliLiveRecorderActivity.class);
			startActivityForResult(i, 1000);
		} else {
			BaseUtils.showToast(this, "没有发布直播的权限，请联系管理员。");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(requestCode == 1000 && resultCode == Activity.RESULT_OK && fragment != null) {
			fragment.updateData(null);
		}
	}
}
