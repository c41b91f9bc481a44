// Stand-in for the Baidu trace SDK (not served by a registry): a page of a track.
package com.baidu.trace.api.track;

import com.baidu.trace.model.BaseResponse;

import java.util.List;

public class HistoryTrackResponse extends BaseResponse {

    private final int total;
    private final List<TrackPoint> trackPoints;

    public HistoryTrackResponse(int tag, int status, String message, int total, List<TrackPoint> trackPoints) {
        super(tag, status, message);
        this.total = total;
        this.trackPoints = trackPoints;
    }

    public int getTotal() {
        return total;
    }

    public int getSize() {
        return trackPoints == null ? 0 : trackPoints.size();
    }

    public List<TrackPoint> getTrackPoints() {
        return trackPoints;
    }
}
