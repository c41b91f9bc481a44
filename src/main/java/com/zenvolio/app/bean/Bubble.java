/*
 * Carries one map bubble with its position, images, text and action; only did, dtype, img,
 * location, action, stringID and cLoad can be changed after the object is built. The other fields
 * have no setters and are read-only to callers. Because no equals is defined, two bubbles compare
 * by identity.
 */
package com.zenvolio.app.bean;

import com.zenvolio.core.bean.OperateMapAction;

import java.io.Serializable;

/**
 * A bubble on the social map: dtype tells what it points at (1 image, 2 video room, 3 team-up,
 * 4 team, 5 event, 6 news, 7 travel note, 9 route, 10 video, 11 link, 12 live, 14 camp), did
 * its id. cLoad marks that the marker image is loaded.
 */
public class Bubble implements Serializable {

    private long id;
    private long rid;
    private String did;
    /**
     * Holds the kind codes listed in the class comment and is read together with did.
     */
    private int dtype;
    private long dtime;
    private int num;
    private int color;
    private int shape;
    private double fee;
    private String img;
    private String hdImg;
    private String txt;
    private String name;
    private String address;
    private GeoPoint location;
    /**
     * An OperateMapAction, a different type from the OperateAction that MapBanner carries.
     */
    private OperateMapAction action;
    private String stringID;
    /**
     * Transient, so Java serialisation skips it and it comes back false after a bubble passes
     * through an Intent or Bundle; the marker image is then treated as not loaded.
     */
    private transient boolean cLoad;

    public long getId() {
        return id;
    }

    public long getRid() {
        return rid;
    }

    public String getDid() {
        return did;
    }

    public void setDid(String did) {
        this.did = did;
    }

    public int getDtype() {
        return dtype;
    }

    public void setDtype(int dtype) {
        this.dtype = dtype;
    }

    public long getDtime() {
        return dtime;
    }

    public int getNum() {
        return num;
    }

    public int getColor() {
        return color;
    }

    public int getShape() {
        return shape;
    }

    public double getFee() {
        return fee;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getHdImg() {
        return hdImg;
    }

    public String getTxt() {
        return txt;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public GeoPoint getLocation() {
        return location;
    }

    public void setLocation(GeoPoint location) {
        this.location = location;
    }

    public OperateMapAction getAction() {
        return action;
    }

    public void setAction(OperateMapAction action) {
        this.action = action;
    }

    public String getStringID() {
        return stringID;
    }

    public void setStringID(String stringID) {
        this.stringID = stringID;
    }

    public boolean isCLoad() {
        return cLoad;
    }

    public void setCLoad(boolean cLoad) {
        this.cLoad = cLoad;
    }
}
