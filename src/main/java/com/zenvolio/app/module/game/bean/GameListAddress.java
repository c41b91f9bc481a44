/*
 * Serializable holder of one address string, null when unset.
 */
package com.zenvolio.app.module.game.bean;

import java.io.Serializable;

public class GameListAddress implements Serializable {
    private String address;

    public String getAddress() {
        return address;
    }
}
