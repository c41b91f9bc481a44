/*
 * Row for the single-active calculator that plays nothing itself. Its visibility is measured like
 * any other row, so it can become the active row. Taking that place stops whatever the shared
 * player manager is playing, and leaving it needs no work.
 */
package com.zenvolio.core.util.calculatorlistvideo.utils;

import android.graphics.Rect;
import android.view.View;

import com.volokh.danylo.video_player_manager.manager.VideoPlayerManager;
import com.volokh.danylo.video_player_manager.meta.MetaData;

/**
 * 没有视频的行: 它成为当前项时停止正在播放的视频
 */
public class BaseOtherItem implements ListItem {

    private final VideoPlayerManager<MetaData> videoPlayerManager;
    private final Rect rect = new Rect();

    public BaseOtherItem(VideoPlayerManager<MetaData> videoPlayerManager) {
        this.videoPlayerManager = videoPlayerManager;
    }

    @Override
    public int getVisibilityPercents(View view) {
        return VisibilityPercents.of(view, rect);
    }

    @Override
    public void setActive(View newActiveView, int newActiveViewPosition) {
        videoPlayerManager.stopAnyPlayback();
    }

    @Override
    public void deactivate(View currentView, int position) {
    }
}
