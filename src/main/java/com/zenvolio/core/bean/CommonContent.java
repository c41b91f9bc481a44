/*
 * Serializable content item made of an int type and a nested Content. Content holds a string and
 * an optional Ext with name, address, lat, lng, img and playTime. Readers go through getContent
 * and then getExt, and each step can return null.
 */
package com.zenvolio.core.bean;

import java.io.Serializable;

public class CommonContent implements Serializable {
    private int type;
    private Content content;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public Content getContent() {
        return content;
    }

    public void setContent(Content content) {
        this.content = content;
    }

    /**
     * Static nested class, so a Content can be built and serialized without an enclosing
     * CommonContent. It must itself be Serializable for the outer object to serialize.
     */
    public static class Content implements Serializable {
        private String con;
        private Ext ext;

        public String getCon() {
            return con;
        }

        public void setCon(String con) {
            this.con = con;
        }

        public Ext getExt() {
            return ext;
        }

        public void setExt(Ext ext) {
            this.ext = ext;
        }

        public static class Ext implements Serializable {
            private String name;
            private String address;
            /**
             * lat and lng are doubles that read 0.0 when never set, which cannot be told apart
             * from a real zero coordinate.
             */
            private double lat;
            private double lng;
            private String img;
            private int playTime;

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

            public String getImg() {
                return img;
            }

            public void setImg(String img) {
                this.img = img;
            }

            public int getPlayTime() {
                return playTime;
            }

            public void setPlayTime(int playTime) {
                this.playTime = playTime;
            }
        }
    }
}
