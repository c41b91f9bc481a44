/*
 * Wraps a RolesFollower together with a local followed flag that starts true, since every listed
 * person is already followed. setFollowed changes only this flag and leaves the wrapped record
 * untouched.
 */
package com.zenvolio.core.contacts.bean;

import com.zenvolio.core.network.restful.api.request.account.RolesFollower;

/**
 * 关注列表的一项, 加本地的"已关注"状态 (列出的都是已关注的人, 取消关注后变为 false)
 */
public class LocalRolesFollow {
    private RolesFollower rolesFollow;
    private boolean followed = true;

    public LocalRolesFollow(RolesFollower rolesFollow) {
        this.rolesFollow = rolesFollow;
    }

    public RolesFollower getRolesFollow() {
        return rolesFollow;
    }

    public boolean isFollowed() {
        return followed;
    }

    public void setFollowed(boolean followed) {
        this.followed = followed;
    }
}
