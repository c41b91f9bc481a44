/*
 * Response whose payload is a list of AudioInfo, returned as the stored reference, so a caller's
 * edits change the response.
 */
package com.zenvolio.core.audio.bean.response;

import com.zenvolio.core.audio.bean.AudioInfo;
import com.zenvolio.core.network.restful.api.AbstractResponse;
import java.util.List;

public class AudioListResponse extends AbstractResponse {
    private List<AudioInfo> data;

    public List<AudioInfo> getData() {
        return data;
    }
}
