/*
 * Holds a list of feed Comment records, read and replaced through the getter and setter.
 */
package com.zenvolio.core.network.restful.api.request.feed;

import com.zenvolio.core.network.restful.api.AbstractResponse;

import java.util.List;

public class ComponentCommentGetbyRidResponse extends AbstractResponse {
    /**
     * No initializer, so the list is null until setComments runs.
     */
    private List<Comment> comments;

    public List<Comment> getComments() {
        return comments;
    }

    public void setComments(List<Comment> comments) {
        this.comments = comments;
    }
}
