/*
 * Hosts a two-tab feed fragment and a publish menu toggled by the app-bar icon. The text, image
 * and video choices all lead to FeedPublishActivity under request code 100: text goes directly,
 * while images (code 101) and video (code 102) first pass through a picker whose result is
 * forwarded. When code 100 returns OK, the newest feed fragment gets either the returned feed
 * parsed from JSON or a full refresh.
 */
package com.zenvolio.core.feed.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.zenvolio.core.R;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.feed.bean.MyFeed;
import com.zenvolio.core.feed.fragment.FeedContainerFragment;
import com.zenvolio.core.feed.fragment.FeedListFragment;
import com.zenvolio.core.feed.view.FeedPublishView;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.CommonDateUtils;
import com.zenvolio.core.util.ImageBmUtils;
import com.zenvolio.core.util.MyGsonUtils;
import com.zenvolio.core.video.util.VideoThumbBitmapUtils;

/**
 * @desc 这个Activity包含了FeedContainerFragment
 */
public class FeedContainerActivity extends AppBarActivity {
    private FeedContainerFragment feedsFragment;
    private FeedPublishView feedPublishView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed_container);
        setAppBarTitle("动态");
        setAppBarRightIcon(R.drawable.appbar_publish_selector);

        feedsFragment = new FeedContainerFragment();
        feedsFragment.setTabCount(2);
        getSupportFragmentManager().beginTransaction().add(R.id.container, feedsFragment).commit();

        feedPublishView = findViewById(R.id.feedPublishView);
        feedPublishView.setOnItemClick(new FeedPublishView.ItemClick() {
            @Override
            public void onTextClick() {
                Intent intent = new Intent(FeedContainerActivity.this, FeedPublishActivity.class);
                intent.putExtra("from", "from_main_activity");
                startActivityForResult(intent, 100);
            }

            @Override
            public void onImageClick() {
                // Lets the user pick up to 6 images; the result arrives under code 101.
                BaseUtils.selectMultiImage(FeedContainerActivity.this, 6, 101);
            }

            @Override
            public void onVideoClick() {
                // A boolean resource chooses between the short-video recorder and the plain video
                // picker; both report back under 102.
                if (getResources().getBoolean(R.bool.short_video)) {
                    BaseUtils.aliyunSortVideo(FeedContainerActivity.this, null, 102);
                } else {
                    BaseUtils.selectVideo(FeedContainerActivity.this, false, 102);
                }
            }
        });
    }

    @Override
    public void onAppBarRightClick() {
        super.onAppBarRightClick();
        if (feedPublishView.isShow()) {
            feedPublishView.dismiss();
        } else {
            feedPublishView.show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 100:
                if (resultCode == RESULT_OK) {
                    FeedListFragment fragment = feedsFragment.getLatestFragment();
                    // No fragment means there is nowhere to show the new feed, so the result is
                    // dropped.
                    if (fragment == null) {
                        return;
                    }
                    // A returned feed_string is parsed into a MyFeed and inserted locally, so no
                    // reload is needed. Without it, the list is refreshed.
                    if (data != null && data.getExtras() != null && data.getExtras().containsKey("feed_string")) {
                        String feedString = data.getStringExtra("feed_string");
                        MyFeed feed = MyGsonUtils.gson.fromJson(feedString, MyFeed.class);
                        fragment.addLocalFeed(feed);
                    } else {
                        fragment.refreshFeedList();
                    }
                }
                break;
            case 101:
                if (resultCode == RESULT_OK) {
                    String[] paths = data.getStringArrayExtra("extra_multiple_images_path");
                    Intent intent = new Intent(this, FeedPublishActivity.class);
                    intent.putExtra("paths", paths);
                    intent.putExtra("from", "from_photo_choose");
                    startActivityForResult(intent, 100);
                }
                break;
            case 102:
                if (resultCode == RESULT_OK) {
                    String videoUrl = data.getStringExtra("extra_video_path");
                    int duration = data.getIntExtra("extra_video_time", 0);
                    // Makes a 640x480 frame and saves it under a time-based name. The bitmap is
                    // recycled once saved, because only the saved file path is passed on.
                    Bitmap bitmap = VideoThumbBitmapUtils.getVideoThumbnail(videoUrl, 640,
                            480, 1);
                    String imageUrl = ImageBmUtils.saveBitmap("" + CommonDateUtils.getCurrentTime(), bitmap);
                    if (bitmap != null) {
                        bitmap.recycle();
                    }
                    Intent intent = new Intent(this, FeedPublishActivity.class);
                    intent.putExtra("url", videoUrl);
                    intent.putExtra("imageUrl", imageUrl);
                    intent.putExtra("duration", duration);
                    intent.putExtra("from", "from_video_choose");
                    startActivityForResult(intent, 100);
                }
                break;
        }
    }
}
