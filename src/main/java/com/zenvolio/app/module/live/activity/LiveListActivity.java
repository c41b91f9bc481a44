/*
 * Hosts a LiveListFragment in R.id.container, passing it the room id from the optional "rid"
 * extra, and relays list refreshes and activity results to it.
 */
package com.zenvolio.app.module.live.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.zenvolio.app.R;
import com.zenvolio.app.module.live.fragment.LiveListFragment;
import com.zenvolio.core.activity.AppBarActivity;

public class LiveListActivity extends AppBarActivity {
    private LiveListFragment liveListFragment;

    public static Intent newIntent(Context context) {
        return new Intent(context, LiveListActivity.class);
    }

    /**
     * The "rid" extra is read in onCreate; the one-argument overload omits it, so the room id
     * defaults to 0.
     */
    public static Intent newIntent(Context context, long rid) {
        Intent intent = new Intent(context, LiveListActivity.class);
        intent.putExtra("rid", rid);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        shouldStatusBarTransparent(true);
        super.onCreate(savedInstanceState);
        setAppBarTransparent();
        adjustAppBarBehindStatusBar();
        setContentView(R.layout.activity_live_list);
        setAppBarCenterImageView(R.drawable.live_img_icon);

        long roomId = getIntent().getLongExtra("rid", 0L);
        // After recreation the fragment manager has already restored the fragment, so it is reused
        // and given the room id again instead of adding a second copy.
        if (getSupportFragmentManager().findFragmentById(R.id.container) instanceof LiveListFragment) {
            liveListFragment = (LiveListFragment) getSupportFragmentManager().findFragmentById(R.id.container);
            liveListFragment.setRid(roomId);
        } else {
            liveListFragment = new LiveListFragment();
            liveListFragment.setRid(roomId);
            getSupportFragmentManager().beginTransaction().add(R.id.container, liveListFragment).commit();
        }
    }

    public void refreshList() {
        if (liveListFragment != null) {
            liveListFragment.refreshList();
        }
    }

    /**
     * Results are forwarded by hand, so the fragment receives results of requests started through
     * this activity.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (liveListFragment != null) {
            liveListFragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
