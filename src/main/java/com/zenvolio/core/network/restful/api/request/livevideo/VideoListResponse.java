/*
 * Holds a list of Video beans.
 */
package com.zenvolio.core.network.restful.api.request.livevideo;

import com.zenvolio.core.network.restful.api.AbstractResponse;
import com.zenvolio.core.video.bean.Video;

import java.util.ArrayList;
import java.util.List;

public class VideoListResponse extends AbstractResponse {
    /**
     * Starts as an empty list, but setVideos can swap in any list, including null.
     */
    private List<Video> videos = new ArrayList<>();

    public List<Video> getVideos() {
        return videos;
    }

    public void setVideos(List<Video> videos) {
        this.videos = videos;
    }
}
