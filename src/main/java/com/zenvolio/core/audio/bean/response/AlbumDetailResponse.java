/*
 * Response wrapping one Album as its payload; getData returns null when it was never filled.
 */
package com.zenvolio.core.audio.bean.response;

import com.zenvolio.core.audio.bean.Album;
import com.zenvolio.core.network.restful.api.AbstractResponse;

public class AlbumDetailResponse extends AbstractResponse {
    private Album data;

    public Album getData() {
        return data;
    }
}
