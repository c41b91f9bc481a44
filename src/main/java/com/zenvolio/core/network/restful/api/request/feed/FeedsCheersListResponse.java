/*
 * Holds one page of FeedAction entries plus a hasNext boolean.
 */
package com.zenvolio.core.network.restful.api.request.feed;

import com.zenvolio.core.network.restful.api.AbstractResponse;

import java.util.List;

public class FeedsCheersListResponse extends AbstractResponse {
    /**
     * Null until setActions, because the list has no initializer.
     */
    private List<FeedAction> actions;
    /**
     * A primitive boolean that defaults to false, so an unset value reads as no further page.
     */
    private boolean hasNext;

    public List<FeedAction> getActions() {
        return actions;
    }

    public void setActions(List<FeedAction> actions) {
        this.actions = actions;
    }

    public boolean isHasNext() {
        return hasNext;
    }

    public void setHasNext(boolean hasNext) {
        this.hasNext = hasNext;
    }
}
