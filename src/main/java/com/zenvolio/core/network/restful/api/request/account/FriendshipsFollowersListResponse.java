/*
 * Read-only reply listing RolesFollower entries under "followers". The list is null when absent,
 * as there is no setter.
 */
package com.zenvolio.core.network.restful.api.request.account;

import com.zenvolio.core.network.restful.api.AbstractResponse;

import java.util.List;

public class FriendshipsFollowersListResponse extends AbstractResponse {
    private List<RolesFollower> followers;

    public List<RolesFollower> getFollowers() {
        return followers;
    }
}
