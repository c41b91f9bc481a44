/*
 * Ties one list row's video URL to a video player manager so that a list-visibility tracker can
 * start and stop playback as the row scrolls. setActive reads the row's holder from the view tag,
 * shows the loading indicator, hides the play icon and asks the manager to play this URL in the
 * holder's player view. deactivate puts the play icon and cover image back and stops playback
 * through the same manager. getVisibilityPercents reports how much of the row's height is on
 * screen, using one Rect that is reused on every call.
 */
package com.zenvolio.app.module.base.homepage.util;

import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;

import com.zenvolio.app.module.base.homepage.holder.HomeVideoPageViewHolder;
import com.zenvolio.core.util.LogUtils;
import com.zenvolio.core.util.calculatorlistvideo.utils.ListItem;
import com.volokh.danylo.video_player_manager.manager.VideoItem;
import com.volokh.danylo.video_player_manager.manager.VideoPlayerManager;
import com.volokh.danylo.video_player_manager.meta.CurrentItemMetaData;
import com.volokh.danylo.video_player_manager.meta.MetaData;
import com.volokh.danylo.video_player_manager.ui.VideoPlayerView;

public class BaseVideoItem implements ListItem, VideoItem {

    private static final String TAG = "BaseVideoItem";
    /**
     * Manager passed in by the caller; every play and stop request from this item goes through it.
     */
    private final VideoPlayerManager<MetaData> mVideoPlayerManager;
    private String videoUrl;
    /**
     * Scratch rect overwritten by getLocalVisibleRect on each getVisibilityPercents call, so its
     * contents only hold for the current call.
     */
    private final Rect mCurrentViewRect = new Rect();


    public  BaseVideoItem(VideoPlayerManager<MetaData> videoPlayerManager,String videoUrl) {
        mVideoPlayerManager = videoPlayerManager;
        this.videoUrl = videoUrl;
    }

    @Override
    //列表item 进入屏幕中间位置，回调，传进视图和位置
    public void setActive(View newActiveView, int newActiveViewPosition) {
        HomeVideoPageViewHolder   vh = (HomeVideoPageViewHolder) newActiveView.getTag();
        // With no holder in the tag or an empty URL, nothing is played and the row's indicators
        // are left as they are.
        if (vh!=null&& !TextUtils.isEmpty(videoUrl)){
            vh.loadding.setVisibility(View.VISIBLE);
            vh.vidoPlayIv.setVisibility(View.GONE);
            // Position and view are wrapped in CurrentItemMetaData so the manager can tell which
            // row the playback belongs to.
            playNewVideo(new CurrentItemMetaData(newActiveViewPosition, newActiveView),
                    vh.videoPlayerView,mVideoPlayerManager);
        }

    }

    @Override
    //列表item只要移动屏幕就会回调，比如item位置在上面一半可见，也会回调，传进的视图
    public void deactivate(View currentView, int position) {
        //不做处理会抛出空指针异常
        if (currentView==null||!(currentView.getTag() instanceof HomeVideoPageViewHolder)){
           // Without a holder there are no row views to reset, but playback is still stopped.
           stopPlayback(mVideoPlayerManager);
        }else {
            LogUtils.e(TAG, "deactivate:" + currentView.getTag().getClass() + " position:" + position);
            HomeVideoPageViewHolder holder = (HomeVideoPageViewHolder) currentView.getTag();
            holder.loadding.setVisibility(View.GONE);
            holder.vidoPlayIv.setVisibility(View.VISIBLE);
            holder.bannarImg.setVisibility(View.VISIBLE);
            stopPlayback(mVideoPlayerManager);
        }


    }

    @Override
    public int getVisibilityPercents(View view) {

        if (view==null){//不做处理会抛出空指针异常
            return 0;
        }

        int percents;
        view.getLocalVisibleRect(mCurrentViewRect);
        final int height = view.getHeight();

        // Example: height 200 and visible top 50 gives (200 - 50) * 100 / 200 = 75 percent.
        if(viewIsPartiallyHiddenTop()){
            // view is partially hidden behind the top edge
            percents = (height - mCurrentViewRect.top) * 100 / height;
        } else if(viewIsPartiallyHiddenBottom(height)){
            // Example: height 200 and visible bottom 120 gives 120 * 100 / 200 = 60 percent.
            percents = mCurrentViewRect.bottom * 100 / height;
        } else {
            // Any rect that matches neither partial case above counts as fully visible.
            percents = 100;
        }
        return percents;
    }

    //是否底部不在视图中
    private boolean viewIsPartiallyHiddenBottom(int height) {
        // A bottom above 0 and below the view height means the lower part is clipped.
        return mCurrentViewRect.bottom > 0 && mCurrentViewRect.bottom < height;
    }

    //是否顶部不在视图中
    private boolean viewIsPartiallyHiddenTop() {
        return mCurrentViewRect.top > 0;
    }

    //播放视频
    public void playNewVideo(MetaData currentItemMetaData, VideoPlayerView player,
                             VideoPlayerManager<MetaData> videoPlayerManager) {
        videoPlayerManager.playNewVideo(currentItemMetaData, player, videoUrl);
    }

    //停止播放
    public void stopPlayback(VideoPlayerManager videoPlayerManager) {
        // stopAnyPlayback takes no URL, so the stop is not limited to this item's video.
        videoPlayerManager.stopAnyPlayback();
    }


}
