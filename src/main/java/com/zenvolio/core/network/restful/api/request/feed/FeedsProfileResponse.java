/*
 * Response model for the feed detail request: Gson fills the feed object and a follow flag, which
 * callers read back through the getters.
 */
package com.zenvolio.core.network.restful.api.request.feed;

import com.zenvolio.core.network.restful.api.AbstractResponse;
import com.google.gson.annotations.SerializedName;

/**
 * 动态详情response
 */
public class FeedsProfileResponse extends AbstractResponse {

    @SerializedName("feed")
    private Feed feed;

    /**
     * This field has no SerializedName, so under Gson's default naming it binds to the JSON key
     * isFollow. It stays 0 when that key is absent.
     */
    private int isFollow;

    public Feed getFeed() {
        return feed;
    }

    public void setFeed(Feed feed) {
        this.feed = feed;
    }

    public int isFollow() {
        return isFollow;
    }

    public void setFollow(int follow) {
        isFollow = follow;
    }
}
