/*
 * Shows the current user's albums by hosting the shared album-list fragment from the layout and
 * configuring it with from value 1.
 */
package com.zenvolio.core.audio.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.zenvolio.core.R;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.audio.fragment.AlbumListFragment;

public class MyAlbumListActivity extends AppBarActivity {

    private AlbumListFragment fragment;

    public static Intent newIntent(Context context) {
        return new Intent(context, MyAlbumListActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_album_list);
        setAppBarTitle("我的专辑");

        // Must follow setContentView, because the fragment is looked up by id in the inflated
        // layout.
        fragment = (AlbumListFragment) getSupportFragmentManager().findFragmentById(R.id.fragmentAlbumList);
        fragment.setFrom(1);
    }
}
