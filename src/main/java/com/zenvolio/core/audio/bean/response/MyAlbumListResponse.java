/*
 * Response whose payload is a plain list of Album, unlike AlbumListResponse, which splits its
 * payload into t1 and t2.
 */
package com.zenvolio.core.audio.bean.response;

import com.zenvolio.core.audio.bean.Album;
import com.zenvolio.core.network.restful.api.AbstractResponse;
import java.util.List;

public class MyAlbumListResponse extends AbstractResponse {
    private List<Album> data;

    public List<Album> getData() {
        return data;
    }
}
