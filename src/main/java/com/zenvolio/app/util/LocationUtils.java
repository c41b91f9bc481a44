/*
 * Haversine great-circle distance between two points given in degrees, on a sphere of radius
 * 6378.137 km.
 */
package com.zenvolio.app.util;

public class LocationUtils {
    
    private static double EARTH_RADIUS = 6378.137;
    private static double rad(double d) {
       return d * Math.PI / 180.0;
    }
    
    /**
     * 通过经纬度获取距离(单位：米)
     * @param lat1
     * @param lng1
     * @param lat2
     * @param lng2
     * @return 距离
     */
    public static double getDistance(double lat1, double lng1, double lat2,
       double lng2) {  
       double radLat1 = rad(lat1);  
       double radLat2 = rad(lat2);
       double a = radLat1 - radLat2;  
       double b = rad(lng1) - rad(lng2);  
       double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a/2),2) +  
        Math.cos(radLat1)*Math.cos(radLat2)*Math.pow(Math.sin(b/2),2)));
       // Kilometres are multiplied by 10000, rounded, divided back and multiplied by 1000, which
       // gives metres to 0.1 m. One degree of latitude, 0.0174533 rad, yields 111.3195 km and so
       // 111319.5 m.
       s = s * EARTH_RADIUS*10000;  
       s = Math.round(s) / 10000.0 * 1000.0;
            return s;
    }
}
