/*
 * Response carrying two lists, t1 of Album and t2 of ArticleBanner. Either may be null if its
 * field was never filled, so check before iterating.
 */
package com.zenvolio.core.audio.bean.response;

import com.zenvolio.core.audio.bean.Album;
import com.zenvolio.core.network.restful.api.AbstractResponse;
import com.zenvolio.core.network.restful.api.request.config.ArticleBanner;
import java.util.List;

public class AlbumListResponse extends AbstractResponse {
    private List<Album> t1;
    private List<ArticleBanner> t2;

    public List<Album> getT1() {
        return t1;
    }

    public List<ArticleBanner> getT2() {
        return t2;
    }
}
