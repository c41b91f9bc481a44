/*
 * Response for one track, whose body is nested in the static Data class holding the track id and
 * its raw content string.
 */
package com.zenvolio.app.network.restful.api.request.rescue;

import com.zenvolio.core.network.restful.api.AbstractResponse;

/**
 * data is one recorded track; content holds its points as the database stores them.
 */
public class TrackInfoResponse extends AbstractResponse {
    private Data data;

    public Data getData() {
        return data;
    }

    /**
     * Both fields are plain strings, so content reaches callers unparsed and they must decode it
     * themselves.
     */
    public static class Data {
        private String trackId;
        private String content;

        public String getTrackId() {
            return trackId;
        }

        public String getContent() {
            return content;
        }
    }
}
