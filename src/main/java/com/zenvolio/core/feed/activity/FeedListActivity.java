/*
 * Hosts a FeedListFragment in one of three modes chosen by the intent's "type": 1 for one role's
 * feeds, 2 for a circle's feeds and 4 for feeds on a subject. initView reads the extras each mode
 * needs and decides whether the right app bar button appears, and for types 2 and 4 it wires the
 * FeedPublishView, whose text, image and video choices lead to FeedPublishActivity. Image and
 * video picks come back under request codes 101 and 102 and are passed on to FeedPublishActivity
 * under 100; a result for 100 inserts the new feed into the fragment or refreshes it. For type 2,
 * a count of published feeds minus the fragment's deletions is set as this activity's result. In
 * type 1 the right button instead opens FeedNotifyCenterActivity.
 */
package com.zenvolio.core.feed.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;

import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.R;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.feed.bean.MyFeed;
import com.zenvolio.core.feed.fragment.FeedListFragment;
import com.zenvolio.core.feed.view.FeedPublishView;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.CommonDateUtils;
import com.zenvolio.core.util.ImageBmUtils;
import com.zenvolio.core.util.MyGsonUtils;
import com.zenvolio.core.video.util.VideoThumbBitmapUtils;

public class FeedListActivity extends AppBarActivity implements FeedPublishView.ItemClick  {

    /**
     * Mode read from the intent, defaulting to 0; only 1, 2 and 4 get mode-specific setup, but
     * every mode creates the fragment.
     */
    private int type;
    private String subject;
    private String circleLogoPath;
    private long circleId;
    /**
     * Incremented on every successful publish result in any mode, though only type 2 reports it
     * back.
     */
    private int circlePublishCount;
    /**
     * Left at the int default 0 in type 1, which reads no "club_role"; types 2 and 4 default it to
     * 4.
     */
    private int circleRole;
    private long roleId;
    /**
     * Set for 500 ms after a tap on the app bar, so a second tap inside that window counts as a
     * double tap.
     */
    private boolean isDouble;

    /**
     * Only assigned in types 2 and 4, and onAppBarRightClick touches it only in those modes.
     */
    private FeedPublishView circleView;

    private FeedListFragment feedListFragment;
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_feed_list);
        type = getIntent().getIntExtra("type", 0);
        initView();
    }

    private void initView() {
        switch (type) {
            case 1:
                roleId = getIntent().getLongExtra("id", 0);
                setAppBarTitle(getIntent().getStringExtra("extra_title"));
                // The message icon is shown only when the shown role is the current user's own
                // role.
                if (roleId == BaseApplication.getCurrentUserRole(bindIid).getId())
                    setAppBarRightIcon(R.drawable.appbar_message_selector);
                break;
            case 2:
                circleId = getIntent().getLongExtra("club_id", 0L);
                circleLogoPath = getIntent().getStringExtra("club_logo");
                circleRole = getIntent().getIntExtra("club_role", 4);
                setAppBarTitle("动态");
                // A club_role of 4, which is also the default, leaves out the publish button.
                if (circleRole != 4) {
                    setAppBarRightIcon(R.drawable.appbar_publish_selector);
                }
                circleView = (FeedPublishView) findViewById(R.id.cv_feed);
                circleView.setOnItemClick(this);
                break;
            case 4:
                subject = getIntent().getStringExtra("subject");
                setAppBarTitle("#" + subject + "#");
                circleId = getIntent().getLongExtra("club_id", 0L);
                circleLogoPath = getIntent().getStringExtra("club_logo");
                circleRole = getIntent().getIntExtra("club_role", 4);
                // In subject mode the publish button also shows when no circle id came in, where
                // circleId stays 0.
                if (circleId == 0  || circleRole != 4) {
                    setAppBarRightIcon(R.drawable.appbar_publish_selector);
                }
                circleView = (FeedPublishView) findViewById(R.id.cv_feed);
                circleView.setOnItemClick(this);
                break;
        }
        feedListFragment  = new FeedListFragment();
        // The source type is set before the transaction, and setCircleCreater is applied right
        // after the commit, so the creator flag only goes to the fragment in circle mode with role
        // 1.
        feedListFragment.setSourceType(type);
        getSupportFragmentManager().beginTransaction().add(R.id.container, feedListFragment).commit();
        if (type == 2 && circleRole == 1) {
            feedListFragment.setCircleCreater(true);
        }
    }

    /**
     * These getters return what initView read; in modes that skip an extra the value stays null or
     * 0, for example subject is null outside type 4.
     */
    public String getSubject() {
        return subject;
    }

    public String getCircleLogoPath() {
        return circleLogoPath;
    }

    public int getCircleRole() {
        return circleRole;
    }

    public long getCircleId() {
        return circleId;
    }

    public long getRoleId() {
        return roleId;
    }

    private void circleFeedChangeCount() {
        Intent intent = new Intent();
        // The count reported back is the number of feeds published here minus the deletions
        // counted by the fragment. For example, 3 published and 1 deleted gives 2. It is only
        // written in type 2, when the right app bar button is tapped and after each publish.
        intent.putExtra("count", circlePublishCount - feedListFragment.getDelCount());
        // A later setResult replaces an earlier one, so the caller gets the count as it stood at
        // the last call before this activity finished.
        setResult(RESULT_OK, intent);
    }

    @Override
    public void onAppBarClick() {
        // A tap while the flag is still set calls upToRefresh; the flag is not cleared here, so
        // further taps within the 500 ms also trigger it.
        if (isDouble) {
            feedListFragment.upToRefresh();
        } else {
            isDouble = true;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    isDouble = false;
                }
            }, 500);
        }
    }

    @Override
    public void onAppBarRightClick() {
        if (type == 4) {
            if (circleView.isShow()) {
                circleView.dismiss();
            } else {
                circleView.show();
            }
        } else if (type == 2) {
            // The count result is refreshed before the publish menu toggles, so leaving after this
            // tap still reports the current count.
            circleFeedChangeCount();
            if (circleView.isShow()) {
                circleView.dismiss();
            } else {
                circleView.show();
            }

        } else if (type == 1) {
            // The local broadcast is sent before the notification screen opens, and "from" 2 makes
            // FeedNotifyCenterActivity load its newest notifications instead of unread ones first.
            LocalBroadcastManager.getInstance(BaseApplication.getContext()).sendBroadcast(new Intent("com.zenvolio.app.FeedListFragment.read"));
            Intent intent = new Intent(this, FeedNotifyCenterActivity.class);
            intent.putExtra("from", 2);
            startActivity(intent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 100: {
                if (resultCode == RESULT_OK) {
                    // Counted before the type check, so types 1 and 4 also increase the tally even
                    // though they never send it back.
                    circlePublishCount++;
                    if (type == 2) {
                        circleFeedChangeCount();
                    }
                    // When FeedPublishActivity returns the new feed as JSON it is parsed and
                    // inserted locally; without it the whole list is reloaded.
                    if (data != null && data.getExtras() != null && data.getExtras().containsKey("feed_string")) {
                        String feedStr = data.getStringExtra("feed_string");
                        MyFeed feed = MyGsonUtils.gson.fromJson(feedStr, MyFeed.class);
                        feedListFragment.addLocalFeed(feed);
                    } else {
                        feedListFragment.refreshFeedList();
                    }
                }
            }
            break;
            case 101: {
                if (resultCode == RESULT_OK) {
                    // Image paths picked under request 101 are passed to FeedPublishActivity,
                    // which is started under 100 so its result lands in the case above.
                    String paths[] = data.getStringArrayExtra("extra_multiple_images_path");
                    Intent intent = new Intent(this, FeedPublishActivity.class);
                    intent.putExtra("paths", paths);
                    intent.putExtra("from", "from_photo_choose");
                    intent.putExtra("club_id", circleId);
                    intent.putExtra("club_logo", circleLogoPath);
                    intent.putExtra("extra_subject", subject);
                    startActivityForResult(intent, 100);
                }
            }
            break;
            case 102: {
                if (resultCode == RESULT_OK) {
                    String videoPath = data.getStringExtra("extra_video_path");
                    int seconds = data.getIntExtra("extra_video_time", 0);
                    // A 640 by 480 thumbnail is taken from the video and saved under a name built
                    // from the current time; the bitmap is recycled only after saving, and only
                    // when extraction gave one.
                    Bitmap bitmap = VideoThumbBitmapUtils.getVideoThumbnail(videoPath, 640, 480, 1);
                    String imgPath = ImageBmUtils.saveBitmap(CommonDateUtils.getCurrentTime() + "", bitmap);
                    if (bitmap != null) {
                        bitmap.recycle();
                    }
                    Intent intent = new Intent(this, FeedPublishActivity.class);
                    intent.putExtra("url", videoPath);
                    intent.putExtra("imageUrl", imgPath);
                    intent.putExtra("duration", seconds);
                    intent.putExtra("from", "from_video_choose");
                    intent.putExtra("club_id", circleId);
                    intent.putExtra("club_logo", circleLogoPath);
                    intent.putExtra("extra_subject", subject);
                    startActivityForResult(intent, 100);
                }
            }
            break;
        }
    }

    @Override
    public void onTextClick() {
        Intent intent = new Intent(this, FeedPublishActivity.class);
        intent.putExtra("from", "from_main_activity");
        intent.putExtra("club_id", circleId);
        intent.putExtra("club_logo", circleLogoPath);
        intent.putExtra("extra_subject", subject);
        startActivityForResult(intent, 100);
    }

    @Override
    public void onImageClick() {
        BaseUtils.selectMultiImage(this, 6, 101);
    }

    @Override
    public void onVideoClick() {
        // A boolean resource picks which of the two video pickers runs; both return under request
        // code 102.
        if (getResources().getBoolean(R.bool.short_video))
            BaseUtils.aliyunSortVideo(this, null, 102);
        else
            BaseUtils.selectVideo(this,false, 102);
    }
}
