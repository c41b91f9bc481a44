/*
 * Bundles one Club with its Feed list, its member ids and its ClubMember list. No field has an
 * initializer or a setter here, so each stays null unless assigned outside this class. Each getter
 * returns the stored reference directly.
 */
package com.zenvolio.core.network.restful.api.request.circle;

import com.zenvolio.core.network.restful.api.AbstractResponse;
import com.zenvolio.core.network.restful.api.request.feed.Feed;

import java.util.List;

public class ClubsProfileResponse extends AbstractResponse {
    private Club club;
    private List<Feed> feeds;
    /**
     * Elements are boxed Long, so unboxing a null element to long throws NullPointerException.
     */
    private List<Long> memberIds;
    private List<ClubMember> members;

    public Club getClub() {
        return club;
    }

    public List<Feed> getFeeds() {
        return feeds;
    }

    public List<Long> getMemberIds() {
        return memberIds;
    }

    public List<ClubMember> getMembers() {
        return members;
    }
}
