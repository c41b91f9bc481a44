/*
 * Response whose payload is a single primitive long, which reads 0 when absent.
 */
package com.zenvolio.core.audio.bean.response;

import com.zenvolio.core.network.restful.api.AbstractResponse;

public class AlbumAddResponse extends AbstractResponse {
    private long data;

    public long getData() {
        return data;
    }
}
