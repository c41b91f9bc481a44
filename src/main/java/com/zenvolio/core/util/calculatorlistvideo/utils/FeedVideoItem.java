/*
 * Feed row with a video URL. When the calculator picks it, it finds the row's ViewHolder through
 * the view tag and starts the URL in that holder's player view through the shared manager. When it
 * is dropped, it restores the play icon and stops playback.
 */
package com.zenvolio.core.util.calculatorlistvideo.utils;

import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;

import com.volokh.danylo.video_player_manager.manager.VideoPlayerManager;
import com.volokh.danylo.video_player_manager.meta.CurrentItemMetaData;
import com.volokh.danylo.video_player_manager.meta.MetaData;
import com.zenvolio.core.feed.adapter.FeedListAdapter;

/**
 * 动态列表中的视频行: 成为当前项时在该行的播放器里播放, 离开时停止
 */
public class FeedVideoItem implements ListItem {

    private final VideoPlayerManager<MetaData> videoPlayerManager;
    private final String videoUrl;
    /**
     * Reused by every visibility check of this row, so scrolling does not allocate a Rect each
     * time.
     */
    private final Rect rect = new Rect();

    public FeedVideoItem(VideoPlayerManager<MetaData> videoPlayerManager, String videoUrl) {
        this.videoPlayerManager = videoPlayerManager;
        this.videoUrl = videoUrl;
    }

    @Override
    public int getVisibilityPercents(View view) {
        return VisibilityPercents.of(view, rect);
    }

    @Override
    public void setActive(View newActiveView, int newActiveViewPosition) {
        // If the view carries another tag, or the URL is null or empty, nothing starts, even
        // though the calculator now counts this row active.
        if (!(newActiveView.getTag() instanceof FeedListAdapter.ViewHolder) || TextUtils.isEmpty(videoUrl)) {
            return;
        }
        FeedListAdapter.ViewHolder holder = (FeedListAdapter.ViewHolder) newActiveView.getTag();
        if (holder.videoPlayerView == null) {
            return;
        }
        // loadding is shown and vidoPlayIv hidden before playback is requested; deactivate
        // reverses both.
        holder.loadding.setVisibility(View.VISIBLE);
        holder.vidoPlayIv.setVisibility(View.GONE);
        videoPlayerManager.playNewVideo(new CurrentItemMetaData(newActiveViewPosition, newActiveView),
                holder.videoPlayerView, videoUrl);
    }

    @Override
    public void deactivate(View currentView, int position) {
        if (currentView != null && currentView.getTag() instanceof FeedListAdapter.ViewHolder) {
            FeedListAdapter.ViewHolder holder = (FeedListAdapter.ViewHolder) currentView.getTag();
            if (holder.loadding != null) {
                holder.loadding.setVisibility(View.GONE);
                holder.vidoPlayIv.setVisibility(View.VISIBLE);
            }
        }
        // Runs even when the view is null, which the calculator passes once the row has scrolled
        // off screen.
        videoPlayerManager.stopAnyPlayback();
    }
}
