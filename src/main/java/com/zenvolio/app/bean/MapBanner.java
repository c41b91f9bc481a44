/*
 * Has no setters, so img, littleImg and action keep what the data supplied and are null when a key
 * is missing.
 */
package com.zenvolio.app.bean;

import com.zenvolio.core.bean.OperateAction;

/**
 * A banner of the map page: its image, a small image for the floating icon, and its action.
 */
public class MapBanner {

    private String img;
    private String littleImg;
    private OperateAction action;

    public String getImg() {
        return img;
    }

    public String getLittleImg() {
        return littleImg;
    }

    public OperateAction getAction() {
        return action;
    }
}
