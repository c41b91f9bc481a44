/*
 * Reply listing friends under "friends". Each RoleFriend wraps a UserRole with its add time and
 * source code.
 */
package com.zenvolio.core.network.restful.api.request.account;

import com.zenvolio.core.network.restful.api.AbstractResponse;

import java.util.List;

public class FriendsAllResponse extends AbstractResponse {
    /**
     * Null when absent.
     */
    private List<RoleFriend> friends;

    public List<RoleFriend> getFriends() {
        return friends;
    }

    public void setFriends(List<RoleFriend> friends) {
        this.friends = friends;
    }
}
