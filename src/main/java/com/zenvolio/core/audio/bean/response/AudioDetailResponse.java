/*
 * Response wrapping a single AudioInfo payload, which is null when the field was never filled.
 */
package com.zenvolio.core.audio.bean.response;

import com.zenvolio.core.audio.bean.AudioInfo;
import com.zenvolio.core.network.restful.api.AbstractResponse;

public class AudioDetailResponse extends AbstractResponse {
    private AudioInfo data;

    public AudioInfo getData() {
        return data;
    }
}
