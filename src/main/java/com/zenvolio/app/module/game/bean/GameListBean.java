/*
 * Serializable game summary with getters only; address and time come back as unparsed text, so
 * each reader parses them and must handle null.
 */
package com.zenvolio.app.module.game.bean;

import java.io.Serializable;

/**
 * address is a JSON list of GameListAddress, time a GameListTime as JSON.
 */
public class GameListBean implements Serializable {
    private String name;
    private String image;
    private String address;
    private String time;

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public String getAddress() {
        return address;
    }

    public String getTime() {
        return time;
    }
}
