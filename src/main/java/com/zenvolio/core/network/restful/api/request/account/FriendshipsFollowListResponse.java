/*
 * Read-only reply listing RolesFollower entries under "follows". The list is null when absent.
 */
package com.zenvolio.core.network.restful.api.request.account;

import com.zenvolio.core.network.restful.api.AbstractResponse;

import java.util.List;

public class FriendshipsFollowListResponse extends AbstractResponse {
    private List<RolesFollower> follows;

    public List<RolesFollower> getFollows() {
        return follows;
    }
}
