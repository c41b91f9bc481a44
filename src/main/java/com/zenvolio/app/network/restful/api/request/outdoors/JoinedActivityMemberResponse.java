/*
 * Wraps ActivityJoinedMember items under the same joinActivityList name other responses use for
 * JoinActivity; the getter returns the stored list, null if unset.
 */
package com.zenvolio.app.network.restful.api.request.outdoors;

import com.zenvolio.app.module.outdoors.bean.ActivityJoinedMember;
import com.zenvolio.core.network.restful.api.AbstractResponse;

import java.util.List;

public class JoinedActivityMemberResponse extends AbstractResponse {
    private List<ActivityJoinedMember> joinActivityList;

    public List<ActivityJoinedMember> getJoinActivityList() {
        return joinActivityList;
    }
}
