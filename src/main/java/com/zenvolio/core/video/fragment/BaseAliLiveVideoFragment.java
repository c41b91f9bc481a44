/*
 * Base for video-playback fragments: it stores a Video as the serializable "video_obj" argument
 * and exposes the playback position, while showScreen, clearScreen and paySucceed are empty hooks
 * that subclasses can override.
 */
package com.zenvolio.core.video.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.zenvolio.core.video.bean.Video;

/**
 *  视频播放碎片的基类
 */
public class BaseAliLiveVideoFragment extends Fragment{

    public String videoSource;
    protected int mCurrentPosition;

    /**
     * 视频播放信息
     */
    public void setArgumentsBundle(Video video) {
        Bundle b = new Bundle();
        b.putSerializable("video_obj", video);
        setArguments(b);
    }

    /**
     * 获取当前播放的进度
     */
    public int getmCurrentPosition() {
        return mCurrentPosition;
    }


    public void showScreen() {

    }

    public void clearScreen() {

    }

    public void paySucceed() {

    }

}
