/*
 * Shows one home-page video card: a banner image with a play icon that, when tapped, hands the
 * first content item's video URL to the shared VideoPlayerManager for inline playback, while a tap
 * on the player view opens CommonAliPlayerActivity with the same URL. onBindViewHolder must run
 * before playVideo, because it stores the manager and parses the URL from the item's action JSON.
 * The player listener switches the overlay between playing and idle states. A Handler message loop
 * advances the progress bar once a second while the banner is hidden.
 */
package com.zenvolio.app.module.base.homepage.holder;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.bumptech.glide.Glide;
import com.zenvolio.app.R;
import com.zenvolio.app.module.aliplayer.CommonAliPlayerActivity;
import com.zenvolio.app.module.base.homepage.bean.HomeItemContent;
import com.zenvolio.app.module.base.homepage.bean.HomeTypeContent;
import com.zenvolio.core.activity.SuperActivity;
import com.zenvolio.core.bean.OperateAction;
import com.zenvolio.core.util.DeviceUtils;
import com.volokh.danylo.video_player_manager.manager.VideoPlayerManager;
import com.volokh.danylo.video_player_manager.meta.CurrentItemMetaData;
import com.volokh.danylo.video_player_manager.meta.MetaData;
import com.volokh.danylo.video_player_manager.ui.SimpleMainThreadMediaPlayerListener;
import com.volokh.danylo.video_player_manager.ui.VideoPlayerView;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 视频
 */
public class HomeVideoPageViewHolder extends OutDoorBaseHolder {

    public final ImageView bannarImg;
    public final ProgressBar seekBar;
    public final ProgressBar loadding;
    public final VideoPlayerView videoPlayerView;
    public ImageView vidoPlayIv;
    public String url;
    private View layoutLL;

    public HomeVideoPageViewHolder(View itemView) {
        super(itemView);
        layoutLL = itemView.findViewById(R.id.layoutLL);
        // The height is 0.5625 of the screen width plus twice the vertical spacing, truncated to
        // int; for example a 1080 px screen and 10 px spacing give (1080 + 20) * 0.5625 = 618.75,
        // so 618 px.
        layoutLL.getLayoutParams().height = (int) ((DeviceUtils.getScreenWidth() + itemView.getContext().getResources().
                getDimensionPixelOffset(R.dimen.item_home_recycle_verticalSpacing) * 2) * 0.5625);
        bannarImg = (ImageView) itemView.findViewById(R.id.bannar_img);
        seekBar = (ProgressBar) itemView.findViewById(R.id.seekBar);
        loadding = (ProgressBar) itemView.findViewById(R.id.loadding);
        vidoPlayIv = (ImageView) itemView.findViewById(R.id.vidoPlayIv);
        videoPlayerView = (VideoPlayerView) itemView.findViewById(R.id.video_player);
        // Callbacks arrive on the main thread, so they change view visibility directly; the
        // banner's visibility also serves as the playing flag that the progress loop and the
        // banner click read.
        videoPlayerView.addMediaPlayerListener(new SimpleMainThreadMediaPlayerListener() {
            @Override
            public void onVideoPreparedMainThread() {
                bannarImg.setVisibility(View.INVISIBLE);
                seekBar.setMax(videoPlayerView.getDuration());
                loadding.setVisibility(View.GONE);
                vidoPlayIv.setVisibility(View.GONE);
                // Starts the progress loop one second after preparation; handleMessage keeps
                // reposting it for as long as the banner stays invisible.
                mHandler.sendEmptyMessageDelayed(1, 1000);
            }

            @Override
            public void onVideoStoppedMainThread() {
                bannarImg.setVisibility(View.VISIBLE);
                vidoPlayIv.setVisibility(View.VISIBLE);
                // Removing pending message 1 ends the progress loop, and the banner being visible
                // again stops any message already in handleMessage from reposting.
                mHandler.removeMessages(1);
                loadding.setVisibility(View.GONE);
            }

            @Override
            public void onVideoCompletionMainThread() {
                bannarImg.setVisibility(View.VISIBLE);
                vidoPlayIv.setVisibility(View.VISIBLE);
                mHandler.removeMessages(1);
                loadding.setVisibility(View.GONE);
            }
        });

        videoPlayerView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // If no URL was parsed for this item, the tap does nothing.
                if (!TextUtils.isEmpty(url)) {
                    Intent intent = new Intent(itemView.getContext(), CommonAliPlayerActivity.class);
                    intent.putExtra("video_url", url);
                    itemView.getContext().startActivity(intent);
                }
            }
        });
    }

    public void onBindViewHolder(HomeTypeContent content, SuperActivity activity, VideoPlayerManager<MetaData> mVideoPlayerManager, int positon) {
        setTitle(content, activity);
        List<HomeItemContent> items = content.getContent();
        // Stored for playVideo; the field stays null until the first bind, so playVideo must not
        // run before it.
        this.mVideoPlayerManager = mVideoPlayerManager;
        if (content.isFullScreen()) {
            layoutLL.setPadding(0, 0, 0, 0);
        } else {
            layoutLL.setPadding(DeviceUtils.dip2px(8f), DeviceUtils.dip2px(8f), DeviceUtils.dip2px(8f), DeviceUtils.dip2px(8f));
        }
        // A new listener on each bind captures this bind's position. It plays only when both
        // banner and play icon are visible, which rules out the loading state (playVideo hid the
        // icon) and the playing state (the banner is invisible).
        bannarImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bannarImg.getVisibility() == View.VISIBLE && vidoPlayIv.getVisibility() == View.VISIBLE) {
                    playVideo(positon);
                }
            }
        });
        // Resets the overlay and the URL so a recycled holder neither shows the previous card's
        // spinner nor plays its video when this item has no URL.
        loadding.setVisibility(View.GONE);
        vidoPlayIv.setVisibility(View.VISIBLE);
        url = null;
        // Only the first content item supplies the image and the video; a null or empty list
        // leaves url null and skips image loading.
        if (items != null && items.size() > 0) {
            Glide.with((Activity) activity)
                    .load(items.get(0).getImage())
                    .placeholder(R.color.default_img)
                    .centerCrop()
                    .into(bannarImg);
            OperateAction operateAction = items.get(0).getAction();
            if (operateAction != null && !TextUtils.isEmpty(operateAction.getP())) {
                try {
                    // optString gives "" when videoUrl is absent, which leaves playback disabled.
                    // On malformed JSON, url stays empty.
                    url = new JSONObject(operateAction.getP()).optString("videoUrl");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Each message sets the bar to the current playback position, against the max that was set to
     * the duration on prepare.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            seekBar.setProgress(videoPlayerView.getCurrentPosition());
            if (bannarImg.getVisibility() == View.INVISIBLE) {
                mHandler.sendEmptyMessageDelayed(1, 1000);
            }
        }
    };

    /**
     * Shows the spinner in place of the play icon; onVideoPreparedMainThread hides it once the
     * player is ready. Without a URL nothing changes.
     */
    public void playVideo(int position) {
        if (!TextUtils.isEmpty(url)) {
            vidoPlayIv.setVisibility(View.GONE);
            loadding.setVisibility(View.VISIBLE);
            mVideoPlayerManager.playNewVideo(new CurrentItemMetaData(position, itemView), videoPlayerView, url);
        }
    }

    private VideoPlayerManager<MetaData> mVideoPlayerManager;
}
