/*
 * Serializable section title. text, subText, showType and leftShow have only getters, while desc
 * and action also have setters, so code can change those two after creation. Unset ints read 0, so
 * showType and leftShow default to 0 when absent.
 */
package com.zenvolio.app.module.base.homepage.bean;

import com.zenvolio.core.bean.OperateAction;
import java.io.Serializable;

/**
 * A home section's title: text and subText, desc and action for "more"; showType 2 uses the second layout.
 */
public class HomeTitle implements Serializable {
    private String text;
    private String subText;
    private String desc;
    private OperateAction action;
    private int showType;
    private int leftShow;

    public String getText() {
        return text;
    }

    public String getSubText() {
        return subText;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public OperateAction getAction() {
        return action;
    }

    public void setAction(OperateAction action) {
        this.action = action;
    }

    public int getShowType() {
        return showType;
    }

    public int getLeftShow() {
        return leftShow;
    }
}
