/*
 * Holds the Feed entries of a timeline in a single list.
 */
package com.zenvolio.core.network.restful.api.request.feed;

import com.zenvolio.core.network.restful.api.AbstractResponse;

import java.util.ArrayList;
import java.util.List;

public class FeedsTimelineResponse extends AbstractResponse {
    /**
     * Initialized empty with no setter, so getFeeds always returns this same list instance.
     */
    private List<Feed> feeds = new ArrayList<>();

    public List<Feed> getFeeds() {
        return feeds;
    }
}
