/*
 * Wraps a list of ActivityInfo under activityList; getActivityList returns the stored list itself,
 * or null if it was never set.
 */
package com.zenvolio.app.network.restful.api.request.outdoors;

import com.zenvolio.app.module.outdoors.bean.ActivityInfo;
import com.zenvolio.core.network.restful.api.AbstractResponse;

import java.util.List;

public class ActivityGetMyActV2Response extends AbstractResponse {
    private List<ActivityInfo> activityList;

    public List<ActivityInfo> getActivityList() {
        return activityList;
    }
}
