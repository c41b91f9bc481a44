/*
 * Shows the user's subscribed albums by reusing the album-list layout and fragment, configured
 * with from value 4 instead of 1.
 */
package com.zenvolio.core.audio.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.zenvolio.core.R;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.audio.fragment.AlbumListFragment;

public class MySubsAlbumListActivity extends AppBarActivity {

    private AlbumListFragment fragment;

    public static Intent newIntent(Context context) {
        return new Intent(context, MySubsAlbumListActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_album_list);
        setAppBarTitle("我的订阅");

        // Must follow setContentView, because the fragment is looked up by id in the inflated
        // layout.
        fragment = (AlbumListFragment) getSupportFragmentManager().findFragmentById(R.id.fragmentAlbumList);
        fragment.setFrom(4);
    }
}
