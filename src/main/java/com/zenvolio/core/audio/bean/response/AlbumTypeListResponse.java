/*
 * Response whose payload is a list of AlbumType; the list is null, not empty, when never filled.
 */
package com.zenvolio.core.audio.bean.response;

import com.zenvolio.core.audio.bean.AlbumType;
import com.zenvolio.core.network.restful.api.AbstractResponse;
import java.util.List;

public class AlbumTypeListResponse extends AbstractResponse {
    private List<AlbumType> data;

    public List<AlbumType> getData() {
        return data;
    }
}
