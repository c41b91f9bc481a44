/*
 * Carries the long commentId returned for a new comment, which defaults to 0 when unset.
 */
package com.zenvolio.core.network.restful.api.request.feed;

import com.zenvolio.core.network.restful.api.AbstractResponse;

public class FeedsCommentResponse extends AbstractResponse {
    private long commentId;

    public long getCommentId() {
        return commentId;
    }

    public void setCommentId(long commentId) {
        this.commentId = commentId;
    }
}
