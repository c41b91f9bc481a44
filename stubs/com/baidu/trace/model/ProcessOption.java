// Stand-in for the Baidu trace SDK (not served by a registry): how a track is cleaned before it is answered.
package com.baidu.trace.model;

public class ProcessOption {

    private int radiusThreshold;
    private TransportMode transportMode = TransportMode.driving;
    private boolean needDenoise = true;
    private boolean needVacuate = true;
    private boolean needMapMatch;

    public int getRadiusThreshold() {
        return radiusThreshold;
    }

    public void setRadiusThreshold(int radiusThreshold) {
        this.radiusThreshold = radiusThreshold;
    }

    public void setTransportMode(TransportMode transportMode) {
        this.transportMode = transportMode;
    }

    public void setNeedDenoise(boolean needDenoise) {
        this.needDenoise = needDenoise;
    }

    public void setNeedVacuate(boolean needVacuate) {
        this.needVacuate = needVacuate;
    }

    public void setNeedMapMatch(boolean needMapMatch) {
        this.needMapMatch = needMapMatch;
    }
}
