/*
 * Holds the single LiveAudio payload of a response, adding a field named t and its accessors to
 * AbstractResponse.
 */
package com.zenvolio.app.module.live.bean.response;

import com.zenvolio.app.module.live.bean.LiveAudio;
import com.zenvolio.core.network.restful.api.AbstractResponse;

/**
 * 获取语音
 */

public class LiveAudioGetResponse extends AbstractResponse {

    private LiveAudio t;

    public LiveAudio getT() {
        return t;
    }

    public void setT(LiveAudio t) {
        this.t = t;
    }
}
