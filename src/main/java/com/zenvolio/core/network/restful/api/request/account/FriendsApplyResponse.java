/*
 * Gson target for the apply reply, with the same two fields as FriendsAcceptResponse (roleFriend
 * and the isFriend flag) plus whatever AbstractResponse declares.
 */
package com.zenvolio.core.network.restful.api.request.account;

import com.zenvolio.core.network.restful.api.AbstractResponse;
import com.google.gson.annotations.SerializedName;

public class FriendsApplyResponse extends AbstractResponse {

    @SerializedName("roleFriend")
    private RoleFriend roleFriend;
    /**
     * Stays false when the JSON omits isFriend, because Gson leaves the primitive at its default.
     */
    @SerializedName("isFriend")
    private boolean    isFriend;

    public RoleFriend getRoleFriend() {
        return roleFriend;
    }

    public void setRoleFriend(RoleFriend roleFriend) {
        this.roleFriend = roleFriend;
    }

    public boolean isFriend() {
        return isFriend;
    }

    public void setFriend(boolean friend) {
        isFriend = friend;
    }

}
