/*
 * Mutable, serializable pair of a description and a channel string, with a getter and a setter for
 * each.
 */
package com.zenvolio.app.module.running.bean;

import java.io.Serializable;

public class HofBean implements Serializable {

    private String desc;
    private String channel;

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }
}
