/*
 * Response type whose only payload is the Video returned for a created room, read through
 * getVideo.
 */
package com.zenvolio.core.video.live.request;

import com.zenvolio.core.network.restful.api.AbstractResponse;
import com.zenvolio.core.video.bean.Video;

public class CreateRoomResponse extends AbstractResponse {
    private Video video;

    public Video getVideo() {
        return video;
    }
}
