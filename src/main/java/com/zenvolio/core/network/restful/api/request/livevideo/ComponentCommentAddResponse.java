/*
 * Returns the long id and long timestamp of an added comment. Both default to 0 when unset.
 */
package com.zenvolio.core.network.restful.api.request.livevideo;

import com.zenvolio.core.network.restful.api.AbstractResponse;

public class ComponentCommentAddResponse extends AbstractResponse {
    /**
     * Both fields are plain longs, and this class applies no unit or conversion to timestamp.
     */
    private long id;
    private long timestamp;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
