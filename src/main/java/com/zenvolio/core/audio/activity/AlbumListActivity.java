/*
 * Shows the album list for one album type, titled with the type's name, or a fallback title when
 * the name is empty. The AlbumType travels in the intent as JSON, and its id and a source code of
 * 3 go to the list fragment declared in the layout.
 */
package com.zenvolio.core.audio.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.zenvolio.core.R;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.audio.bean.AlbumType;
import com.zenvolio.core.audio.fragment.AlbumListFragment;
import com.zenvolio.core.util.MyGsonUtils;

public class AlbumListActivity extends AppBarActivity {

    private AlbumType albumType;
    private AlbumListFragment fragment;

    /**
     * Serializes the type with MyGsonUtils so onCreate can rebuild it from the album_type extra.
     */
    public static Intent newIntent(Context context, AlbumType albumType) {
        Intent intent = new Intent(context, AlbumListActivity.class);
        intent.putExtra("album_type", MyGsonUtils.toJson(albumType));
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_album_list);
        albumType = MyGsonUtils.gson.fromJson(getIntent().getStringExtra("album_type"), AlbumType.class);
        if (TextUtils.isEmpty(albumType.getName())) {
            setAppBarTitle("专辑列表");
        } else {
            setAppBarTitle(albumType.getName());
        }
        // The fragment is declared in the layout, so it exists right after setContentView and can
        // be configured here.
        fragment = (AlbumListFragment) getSupportFragmentManager().findFragmentById(R.id.fragmentAlbumList);
        fragment.setFrom(3);
        fragment.setAlbumType(albumType.getId());
    }
}
