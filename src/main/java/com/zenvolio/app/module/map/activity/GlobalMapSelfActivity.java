/*
 * Hosts a GlobalMapFragment created with the "isSelf" argument set to true. It titles the app bar
 * with the "extra_title" extra, or a fixed fallback when that extra is null or empty, and passes
 * only successful results for request code 136 on to that fragment.
 */
package com.zenvolio.app.module.map.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.zenvolio.app.R;
import com.zenvolio.app.module.map.fragment.GlobalMapFragment;
import com.zenvolio.core.activity.AppBarActivity;

public class GlobalMapSelfActivity extends AppBarActivity {

    private GlobalMapFragment globalMapFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_global_map_self);
        globalMapFragment = new GlobalMapFragment();
        //判断是否是自己
        Bundle bundle = new Bundle();
        // Arguments are set before the transaction at the end of onCreate attaches the fragment,
        // so they are in place when the fragment starts.
        bundle.putBoolean("isSelf", true);
        globalMapFragment.setArguments(bundle);

        String userName = getIntent().getStringExtra("extra_title");
        if (!TextUtils.isEmpty(userName)) {
            setAppBarTitle(userName);
        } else {
            setAppBarTitle("嬉游路");
        }
        replaceFragment(globalMapFragment, R.id.content_layout, "content");
    }

    private void replaceFragment(Fragment fragment, int container, String tag) {
        getSupportFragmentManager().beginTransaction().replace(container, fragment, tag).commit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes and cancelled results stop at the base class.
        if (resultCode == RESULT_OK && requestCode == 136 && globalMapFragment != null) {
            globalMapFragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
