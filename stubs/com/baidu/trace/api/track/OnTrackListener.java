// Stand-in for the Baidu trace SDK (not served by a registry): receives track answers.
package com.baidu.trace.api.track;

public abstract class OnTrackListener {

    public void onAddPointsCallback(AddPointsResponse response) {
    }

    public void onHistoryTrackCallback(HistoryTrackResponse response) {
    }

    public void onDistanceCallback(DistanceResponse response) {
    }

    public void onLatestPointCallback(LatestPointResponse response) {
    }
}
