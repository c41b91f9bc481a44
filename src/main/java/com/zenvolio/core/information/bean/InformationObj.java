/*
 * Read-only holder of one attached video's url, thumbnail and duration.
 */
package com.zenvolio.core.information.bean;

/**
 * 资讯附带的视频: 地址、封面、时长
 */
public class InformationObj {
    private String url;
    private String thumbnail;
    private long durTime;

    public String getUrl() {
        return url;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public long getDurTime() {
        return durTime;
    }
}
