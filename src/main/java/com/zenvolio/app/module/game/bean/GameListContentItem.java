/*
 * Serializable, read-only entry; infos comes back unparsed, so each reader decodes it and checks
 * for null first. type reads 0 when unset.
 */
package com.zenvolio.app.module.game.bean;

import java.io.Serializable;

/**
 * A game of the home list; infos is a GameListBean as JSON.
 */
public class GameListContentItem implements Serializable {
    private long type;
    private long iid;
    private String infos;

    public long getType() {
        return type;
    }

    public long getIid() {
        return iid;
    }

    public String getInfos() {
        return infos;
    }
}
