/*
 * Reply that carries a list of MediaContent under "data", beside the inherited status and error
 * fields.
 */
package com.zenvolio.core.media.bean.response;

import com.zenvolio.core.media.bean.MediaContent;
import com.zenvolio.core.network.restful.api.ApiResponse;
import java.util.List;

/**
 * Url.MEDIA_CONTENT_LIST 的回复
 */
public class MediaContentListResponse extends ApiResponse {
    /**
     * Null when the reply has no data field.
     */
    private List<MediaContent> data;

    public List<MediaContent> getData() {
        return data;
    }
}
