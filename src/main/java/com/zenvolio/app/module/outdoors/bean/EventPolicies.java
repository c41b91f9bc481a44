/*
 * Holds one event policy's image string; null when absent.
 */
package com.zenvolio.app.module.outdoors.bean;

import java.io.Serializable;

public class EventPolicies implements Serializable {
    private String img;

    public String getImg() {
        return img;
    }
}
