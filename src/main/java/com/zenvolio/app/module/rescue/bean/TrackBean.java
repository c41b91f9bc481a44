/*
 * Read-only, serializable summary of one recorded track, meant for listing. It carries identity,
 * author, creation time, overall length, spot count and the start and end addresses as text.
 */
package com.zenvolio.app.module.rescue.bean;

import java.io.Serializable;

public class TrackBean implements Serializable {
    /**
     * A string id, unlike the long ids of the other rescue beans.
     */
    private String trackId;
    private long rid;
    private String title;
    private String image;
    private String nickName;
    private long createTime;
    /**
     * A double with no unit fixed here, and the start and end addresses are not derived from it.
     */
    private double distance;
    private int spotCount;
    private String startAddress;
    private String endAddress;

    public String getTrackId() {
        return trackId;
    }

    public long getRid() {
        return rid;
    }

    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
    }

    public String getNickName() {
        return nickName;
    }

    public long getCreateTime() {
        return createTime;
    }

    public double getDistance() {
        return distance;
    }

    public int getSpotCount() {
        return spotCount;
    }

    public String getStartAddress() {
        return startAddress;
    }

    public String getEndAddress() {
        return endAddress;
    }
}
