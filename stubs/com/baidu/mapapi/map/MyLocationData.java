// Stand-in for the Baidu Map SDK (not served by a registry): the own location shown on the map.
package com.baidu.mapapi.map;

public final class MyLocationData {

    public final double latitude;
    public final double longitude;
    public final float speed;
    public final float direction;
    public final float accuracy;
    public final int satellitesNum;

    MyLocationData(double latitude, double longitude, float speed, float direction, float accuracy, int satellitesNum) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.speed = speed;
        this.direction = direction;
        this.accuracy = accuracy;
        this.satellitesNum = satellitesNum;
    }

    public static final class Builder {

        private double latitude, longitude;
        private float speed, direction, accuracy;
        private int satellitesNum;

        public Builder latitude(double latitude) {
            this.latitude = latitude;
            return this;
        }

        public Builder longitude(double longitude) {
            this.longitude = longitude;
            return this;
        }

        public Builder speed(float speed) {
            this.speed = speed;
            return this;
        }

        public Builder direction(float direction) {
            this.direction = direction;
            return this;
        }

        public Builder accuracy(float accuracy) {
            this.accuracy = accuracy;
            return this;
        }

        public Builder satellitesNum(int satellitesNum) {
            this.satellitesNum = satellitesNum;
            return this;
        }

        public MyLocationData build() {
            return new MyLocationData(latitude, longitude, speed, direction, accuracy, satellitesNum);
        }
    }
}
