/*
 * Read-only: image and proto come only from the data and are null when missing, so check proto
 * before parsing it.
 */
package com.zenvolio.app.bean;

/**
 * The start-screen ad: its image and the action (an OperateAction as JSON) run on a tap.
 */
public class StartAd {

    private String image;
    private String proto;

    public String getImage() {
        return image;
    }

    public String getProto() {
        return proto;
    }
}
