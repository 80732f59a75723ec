/*
 * Computes the great-circle distance in whole metres between two points given as latitude and
 * longitude in degrees; main only forwards its arguments to the private haversine routine.
 */
package com.zenvatec.coveer.modetools;

public class DistanceofLatLon {

    private static double EARTH_RADIUS = 6371.393;

    /**
     * 转化为弧度(rad)
     */
    private static double toRadians(double d) {
        return d * Math.PI / 180d;
    }

    /**
     * 得到两经纬度之间的距离
     * @param lat1 第一点的纬度
     * @param lon1 第一点的经度
     * @param lat2 第二点的纬度
     * @param lon2 第二点的经度
     * @return 返回的距离，单位m，四舍五入到整数
     */
    private static double GetDistance(double lat1, double lon1, double lat2, double lon2) {
        double radLat1 = toRadians(lat1);
        double radLat2 = toRadians(lat2);
        double a = radLat1 - radLat2;
        double b = toRadians(lon1) - toRadians(lon2);
        double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2) +
                Math.cos(radLat1) * Math.cos(radLat2) * Math.pow(Math.sin(b / 2), 2)));
        s = s * EARTH_RADIUS;
        s *=1000d;
        // Math.round returns a long, so the result is a whole number of metres held in a double.
        // For example, two points one degree of latitude apart at the same longitude give
        // 0.0174533 rad × 6371.393 km ≈ 111.2018 km, which rounds to 111202 m.
        s =(double) Math.round(s);
        return s;
    }

    public static double main(double lat1, double lot1,double lat2, double lot2) {

        return GetDistance(lat1,  lot1,lat2, lot2);

    }

}
