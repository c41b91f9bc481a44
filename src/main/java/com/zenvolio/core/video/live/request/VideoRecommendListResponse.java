/*
 * Response type that carries a list of VideoBusinessItem entries in t; getT returns that list as
 * held.
 */
package com.zenvolio.core.video.live.request;

import com.zenvolio.core.network.restful.api.AbstractResponse;
import com.zenvolio.core.video.bean.VideoBusinessItem;
import java.util.List;

public class VideoRecommendListResponse extends AbstractResponse {
    private List<VideoBusinessItem> t;

    public List<VideoBusinessItem> getT() {
        return t;
    }
}
