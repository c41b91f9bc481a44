/*
 * Carries one boolean that Gson reads from the JSON key isFriend, alongside whatever
 * AbstractResponse holds; the two accessors read and write it.
 */
package com.zenvolio.app.network.restful.api.request.account;

import com.zenvolio.core.network.restful.api.AbstractResponse;
import com.google.gson.annotations.SerializedName;

public class FriendshipsBatchCreateResponse extends AbstractResponse {

    @SerializedName("isFriend")
    private boolean isFriend;

    public boolean isFriend() {
        return isFriend;
    }

    public void setFriend(boolean friend) {
        isFriend = friend;
    }
}
