/*
 * AbstractResponse whose data is a list of DataBean entries, each describing one store: name,
 * address, poster, ext, a lat/lng position, and main page and map references. setData keeps the
 * caller's list by reference, so changes made through getData change this response.
 */
package com.zenvolio.core.bean;

import com.zenvolio.core.network.restful.api.AbstractResponse;

import java.io.Serializable;
import java.util.List;

public class StoreListVBean extends AbstractResponse {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * One store entry; leaderPhone, mainPageId, mainPageName, mapId and mapName have getters only,
     * so code holding the bean can read these but not change them.
     */
    public static class DataBean implements Serializable {
        private String name;
        private String address;
        private String leaderPhone;
        private String poster;
        private String ext;
        /**
         * lat and lng are primitive doubles, so they can never be null and read 0.0 until a value
         * is set.
         */
        private double lat;
        private double lng;
        /**
         * mainPageId is a primitive int and reads 0 when unset, while mainPageName, mapId and
         * mapName are strings that stay null.
         */
        private int mainPageId;
        private String mainPageName;
        private String mapId;
        private String mapName;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getLeaderPhone() {
            return leaderPhone;
        }

        public String getPoster() {
            return poster;
        }

        public void setPoster(String poster) {
            this.poster = poster;
        }

        public String getExt() {
            return ext;
        }

        public void setExt(String ext) {
            this.ext = ext;
        }

        public double getLat() {
            return lat;
        }

        public void setLat(double lat) {
            this.lat = lat;
        }

        public double getLng() {
            return lng;
        }

        public void setLng(double lng) {
            this.lng = lng;
        }

        public int getMainPageId() {
            return mainPageId;
        }

        public String getMainPageName() {
            return mainPageName;
        }

        public String getMapId() {
            return mapId;
        }

        public String getMapName() {
            return mapName;
        }
    }
}
