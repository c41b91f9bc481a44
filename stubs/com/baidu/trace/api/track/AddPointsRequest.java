// Stand-in for the Baidu trace SDK (not served by a registry): points to add, by entity name.
package com.baidu.trace.api.track;

import com.baidu.trace.model.BaseRequest;

import java.util.List;
import java.util.Map;

public class AddPointsRequest extends BaseRequest {

    private Map<String, List<TrackPoint>> points;

    public Map<String, List<TrackPoint>> getPoints() {
        return points;
    }

    public void setPoints(Map<String, List<TrackPoint>> points) {
        this.points = points;
    }
}
