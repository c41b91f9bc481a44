/*
 * Holds a card's title, description, image and an OperateAction. All are read-only and null when
 * the source omits them, so callers check action before using it.
 */
package com.zenvolio.app.module.outdoors.bean;

import com.zenvolio.core.bean.OperateAction;
import java.io.Serializable;

/**
 * One card of the home page's "play" flow.
 */
public class OutDoorFlowDetails implements Serializable {
    private String title;
    private String desc;
    private String image;
    private OperateAction action;

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getImage() {
        return image;
    }

    public OperateAction getAction() {
        return action;
    }
}
