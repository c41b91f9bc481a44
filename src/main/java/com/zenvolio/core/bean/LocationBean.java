/*
 * Holds a response that extends AbstractResponse and carries a list of DataBean entries. Each
 * entry has a floor, a name, a deviceId and two double values, corx and cory. Both classes are
 * Serializable and use plain getters and setters.
 */
package com.zenvolio.core.bean;

import com.zenvolio.core.network.restful.api.AbstractResponse;

import java.io.Serializable;
import java.util.List;

public class LocationBean extends AbstractResponse implements Serializable{

    /**
     * Stays null until it is set or filled by deserialization, so callers must check for null
     * before iterating.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * The class is static, so serializing an entry does not pull in an enclosing LocationBean
     * instance.
     */
    public static class DataBean implements Serializable {

        private String floor;
        /**
         * A double that was never set reads as 0.0, which looks the same as a real zero value.
         */
        private double corx;
        private String name;
        private double cory;
        private String deviceId;

        public String getFloor() {
            return floor;
        }

        public void setFloor(String floor) {
            this.floor = floor;
        }

        public double getCorx() {
            return corx;
        }

        public void setCorx(double corx) {
            this.corx = corx;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public double getCory() {
            return cory;
        }

        public void setCory(double cory) {
            this.cory = cory;
        }

        public String getDeviceId() {
            return deviceId;
        }

        public void setDeviceId(String deviceId) {
            this.deviceId = deviceId;
        }
    }
}
