/*
 * Wraps only the JoinActivity list, without the activity itself; getJoinActivityList returns it as
 * stored, null if unset.
 */
package com.zenvolio.app.network.restful.api.request.outdoors;

import com.zenvolio.core.network.restful.api.AbstractResponse;

import java.util.List;

public class ActivityGfActGetJoinListResponse extends AbstractResponse {
    private List<JoinActivity> joinActivityList;

    public List<JoinActivity> getJoinActivityList() {
        return joinActivityList;
    }
}
