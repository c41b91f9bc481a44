/*
 * Pairs one activity's ActivityInfo with the JoinActivity entries of those who joined it; the two
 * are returned as stored and may each be null.
 */
package com.zenvolio.app.network.restful.api.request.outdoors;

import com.zenvolio.app.module.outdoors.bean.ActivityInfo;
import com.zenvolio.core.network.restful.api.AbstractResponse;

import java.util.List;

public class ActivityGetJoinInfoResponse extends AbstractResponse {
    private ActivityInfo activityInfo;
    private List<JoinActivity> joinActivityList;

    public ActivityInfo getActivityInfo() {
        return activityInfo;
    }

    public List<JoinActivity> getJoinActivityList() {
        return joinActivityList;
    }
}
