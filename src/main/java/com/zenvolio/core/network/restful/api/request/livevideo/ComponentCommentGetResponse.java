/*
 * Holds a list of Comment records from the feed package.
 */
package com.zenvolio.core.network.restful.api.request.livevideo;

import com.zenvolio.core.network.restful.api.AbstractResponse;
import com.zenvolio.core.network.restful.api.request.feed.Comment;

import java.util.List;

public class ComponentCommentGetResponse extends AbstractResponse {
    /**
     * Null until setComments runs, because there is no initializer.
     */
    private List<Comment> comments;

    public List<Comment> getComments() {
        return comments;
    }

    public void setComments(List<Comment> comments) {
        this.comments = comments;
    }
}
