/*
 * Plays a video from a URL in a full-screen fragment: onCreate hides the app bar, reads the path,
 * thumbnail URL, length and share-hiding flag from the launching intent, and swaps a
 * CommonVideoPlayFragment into the layout's container.
 */
package com.zenvolio.core.video.activity;

import android.os.Bundle;

import com.zenvolio.core.R;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.video.fragment.CommonVideoPlayFragment;

public class HttpVideoPlayActivity extends AppBarActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_play_other);
        setAppBarVisible(false);

        // A missing video_length extra becomes 0, and a missing is_hidden_share becomes false.
        CommonVideoPlayFragment commonVideoPlayFragment = CommonVideoPlayFragment.newInstance(
                getIntent().getStringExtra("path"),
                getIntent().getStringExtra("thumbUrl"),
                true,
                false,
                null,
                true,
                true, getIntent().getLongExtra("video_length", 0),
                getIntent().getBooleanExtra("is_hidden_share", false)
        );

        getSupportFragmentManager().beginTransaction().replace(R.id.video_play_fl, commonVideoPlayFragment, "video_play").commit();
    }
}
