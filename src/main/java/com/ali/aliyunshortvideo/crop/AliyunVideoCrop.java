/*
 * Sends both crop entry points to the app's video picker with long-duration capture turned on. The
 * chosen video comes back to the caller's own onActivityResult under the caller's request code.
 */
package com.ali.aliyunshortvideo.crop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.aliyun.struct.common.ScaleMode;
import com.aliyun.struct.snap.AliyunSnapVideoParam;
import com.zenvolio.core.video.videopicker.VideoPickerActivity;

/**
 * Stand-in for the short-video crop screen: the Aliyun crop engine is not served, so the video is
 * chosen or recorded with the app's video picker and handed back
 * uncut, with the same extras ("extra_video_path", "extra_video_time").
 */
public class AliyunVideoCrop {

    public static final ScaleMode SCALE_CROP = ScaleMode.PS;

    /**
     * Builds the one picker intent that both entry points share; the boolean extra turns on
     * long-duration capture in the picker.
     */
    private static Intent pickIntent(Context context) {
        Intent intent = new Intent(context, VideoPickerActivity.class);
        intent.putExtra("extra_capture_long_duration", true);
        return intent;
    }

    /**
     * Only requestCode reaches the started activity, and the result is delivered to this
     * activity's onActivityResult.
     */
    public static void startCropForResult(Activity activity, int requestCode, AliyunSnapVideoParam param, int color) {
        activity.startActivityForResult(pickIntent(activity), requestCode);
    }

    /**
     * The host activity builds the intent, but the result goes to this fragment's
     * onActivityResult. getActivity() must be non-null, so call this only while the fragment is
     * attached.
     */
    public static void startCropForResult(Fragment fragment, int requestCode, AliyunSnapVideoParam param, int color) {
        fragment.startActivityForResult(pickIntent(fragment.getActivity()), requestCode);
    }
}
