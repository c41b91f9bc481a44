/*
 * Builds an AliVideoView as the fragment's whole view. It plays videoSource from mCurrentPosition
 * whenever the fragment resumes and the room is free or paid for. onPause saves the position and
 * pauses, onDestroyView releases the player, and paySucceed starts playback at once if the
 * fragment is already resumed.
 */
package com.zenvolio.app.module.aliplayer;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenvolio.core.video.bean.Video;
import com.zenvolio.core.video.fragment.BaseAliLiveVideoFragment;

/**
 * The player of a live room (argument "video_obj", a Video) on the Aliyun player. A room with a
 * fee is not played until paySucceed is called.
 */
public class AliLiveVideoPlayFragment extends BaseAliLiveVideoFragment {

    private AliVideoView videoView;
    private boolean paid;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Without arguments or a video, paid stays false and videoSource is left unset, so nothing
        // plays until paySucceed.
        Video video = getArguments() != null ? (Video) getArguments().getSerializable("video_obj") : null;
        if (video != null) {
            // The room's stream address: the bean carries only the one it is published to.
            videoSource = video.getPushUrl();
            // A fee of 0 or less counts as paid; a fee of 5 leaves paid false, so onResume starts
            // nothing.
            paid = video.getFee() <= 0;
        }
        videoView = new AliVideoView(inflater.getContext());
        return videoView;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (paid) {
            videoView.skipPositionWhenPlay(videoSource, mCurrentPosition).start();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (videoView.isPlaying()) {
            // The position is saved only while playing, so pausing during preparation keeps the
            // previous value.
            mCurrentPosition = videoView.getCurrentPosition();
        }
        videoView.pause();
    }

    @Override
    public void onDestroyView() {
        videoView.release();
        super.onDestroyView();
    }

    @Override
    public void paySucceed() {
        paid = true;
        if (isResumed()) {
            videoView.skipPositionWhenPlay(videoSource, mCurrentPosition).start();
        }
    }
}
