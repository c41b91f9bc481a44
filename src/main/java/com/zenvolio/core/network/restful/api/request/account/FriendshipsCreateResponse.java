/*
 * Gson target for a reply holding one flag, isFriend, next to the fields of AbstractResponse. The
 * flag stays false when the key is missing.
 */
package com.zenvolio.core.network.restful.api.request.account;

import com.zenvolio.core.network.restful.api.AbstractResponse;
import com.google.gson.annotations.SerializedName;

public class FriendshipsCreateResponse extends AbstractResponse {

    @SerializedName("isFriend")
    private boolean isFriend;

    public boolean isFriend() {
        return isFriend;
    }

    public void setFriend(boolean friend) {
        isFriend = friend;
    }

}
