/*
 * Serializable action with an int aid and a map p of values. The map is held by reference, and its
 * class and values must themselves be Serializable for the object to serialize.
 */
package com.zenvolio.core.bean;

import java.io.Serializable;
import java.util.Map;

public class OperateMapAction implements Serializable {
    private int aid;
    private Map<String,Object> p;

    public int getAid() {
        return aid;
    }

    public void setAid(int aid) {
        this.aid = aid;
    }

    public Map<String,Object> getP() {
        return p;
    }

    public void setP(Map<String,Object> p) {
        this.p = p;
    }
}
