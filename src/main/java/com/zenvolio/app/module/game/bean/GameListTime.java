/*
 * Serializable, read-only set of three long times, each 0 when unset, so comparing them only means
 * something once all three are filled.
 */
package com.zenvolio.app.module.game.bean;

import java.io.Serializable;

public class GameListTime implements Serializable {
    private long regStartTime;
    private long regEndTime;
    private long startTime;

    public long getRegStartTime() {
        return regStartTime;
    }

    public long getRegEndTime() {
        return regEndTime;
    }

    public long getStartTime() {
        return startTime;
    }
}
