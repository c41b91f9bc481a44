/*
 * Holds a list of FeedComment records.
 */
package com.zenvolio.core.network.restful.api.request.feed;

import com.zenvolio.core.network.restful.api.AbstractResponse;

import java.util.List;

public class FeedsCommentsListResponse extends AbstractResponse {
    /**
     * Has no initializer, so getComments returns null until setComments runs.
     */
    private List<FeedComment> comments;

    public List<FeedComment> getComments() {
        return comments;
    }

    public void setComments(List<FeedComment> comments) {
        this.comments = comments;
    }
}
