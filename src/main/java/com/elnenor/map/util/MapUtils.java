/*
 * Converts longitude/latitude pairs between the BD-09, GCJ-02 and WGS-84 systems, and adds two
 * geometry helpers: a bounding box around a point and a great-circle distance. The WGS-84 and
 * GCJ-02 conversions share one offset: transformLat and transformLng compute a shift from the
 * point's distance to (105, 35), which is then scaled to degrees with the ellipsoid constants.
 * Those two conversions return points outside a fixed rectangle unchanged. The BD-09 methods
 * convert only to and from GCJ-02, so going from WGS-84 to BD-09 means calling WGS84ToGCJ02 and
 * then GCJ02ToBD09.
 */
package com.elnenor.map.util;

/**
 * 类名：MapUtils
 *
 * <p>功能：百度地图坐标系、高德地图坐标系、WGS84之间的转换方法
 */


public class MapUtils {

    private static final double PI = Math.PI;
    /**
     * Multiplier applied to degree values inside the small sine and cosine perturbations of the
     * BD-09 conversions.
     */
    private static final double X_PI = PI * 3000d / 180d;

    private static final double RAD = PI / 180d;
    /**
     * Sphere radius in meters, used only by getDistance.
     */
    private static final double EARTH_RADIUS = 6378137d;

    /**
     * Ellipsoid constants that turn the transform offsets into degrees; only the two GCJ-02
     * conversions use them.
     */
    private static final double SEMI_MAJOR_AXIS = 6378245d;
    private static final double ECCENTRICITY_SQUARED = 0.006693421622965943d;

    public static double[] BD09ToGCJ02(double lng, double lat) {
        double x = lng - 0.0065d;
        double y = lat - 0.006d;
        // Treats the shifted degrees as a plane, converts to polar radius r and angle phi, and
        // removes the small sine and cosine terms that GCJ02ToBD09 adds before converting back.
        double r = Math.sqrt(x * x + y * y) - 2.0E-5d * Math.sin(y * X_PI);
        double phi = Math.atan2(y, x) - 3.0E-6d * Math.cos(x * X_PI);

        double gJLng = Math.cos(phi) * r;
        double gJLat = Math.sin(phi) * r;

        return new double[]{gJLng, gJLat};
    }

    public static double[] GCJ02ToBD09(double lng, double lat) {
        double r = Math.sqrt(lng * lng + lat * lat) + 2.0E-5d * Math.sin(lat * X_PI);
        double phi = Math.atan2(lat, lng) + 3.0E-6d * Math.cos(lng * X_PI);

        double bdLng = Math.cos(phi) * r + 0.0065d;
        double bdLat = Math.sin(phi) * r + 0.006d;

        return new double[]{bdLng, bdLat};
    }

    public static double[] GCJ02ToWGS84(double lng, double lat) {
        if (isOutOfChina(lng, lat)) {
            return new double[]{lng, lat};
        } else {
            double dLat = transformLat(lng - 105.0d, lat - 35.0d);
            double dLng = transformLng(lng - 105.0d, lat - 35.0d);
            double radLat = lat / 180.0d * PI;
            double magic = Math.sin(radLat);
            magic = 1.0d - ECCENTRICITY_SQUARED * magic * magic;
            double sqrtMagic = Math.sqrt(magic);
            // The offsets are scaled to degrees: dLat by the meridian radius of curvature
            // a(1-e²)/(1-e²sin²φ)^1.5, and dLng by the radius of the parallel a·cosφ/√(1-e²sin²φ).
            dLat = dLat * 180.0d / ((SEMI_MAJOR_AXIS * (1 - ECCENTRICITY_SQUARED)) / (magic * sqrtMagic) * PI);
            dLng = dLng * 180.0d / (SEMI_MAJOR_AXIS / sqrtMagic * Math.cos(radLat) * PI);

            // The offset is evaluated at the given GCJ-02 point and then subtracted; lng * 2 -
            // (lng + dLng) reduces to lng - dLng.
            double gPSLng = lng * 2.0d - (lng + dLng);
            double gPSLat = lat * 2.0d - (lat + dLat);

            return new double[]{gPSLng, gPSLat};
        }
    }

    public static double[] WGS84ToGCJ02(double lng, double lat) {
        if (isOutOfChina(lng, lat)) {
            return new double[]{lng, lat};
        } else {
            double dLat = transformLat(lng - 105.0d, lat - 35.0d);
            double dLng = transformLng(lng - 105.0d, lat - 35.0d);
            double radLat = lat / 180.0d * PI;
            double magic = Math.sin(radLat);
            magic = 1.0d - ECCENTRICITY_SQUARED * magic * magic;
            double sqrtMagic = Math.sqrt(magic);
            dLat = dLat * 180.0d / ((SEMI_MAJOR_AXIS * (1 - ECCENTRICITY_SQUARED)) / (magic * sqrtMagic) * PI);
            dLng = dLng * 180.0d / (SEMI_MAJOR_AXIS / sqrtMagic * Math.cos(radLat) * PI);

            double mgLat = lat + dLat;
            double mgLng = lng + dLng;
            return new double[]{mgLng, mgLat};
        }
    }

    /**
     * 以当前经纬度做中心，计算四个点的坐标
     *
     * @param lat      中心点纬度
     * @param lng      中心点经度
     * @param distance 附近半径，单位米
     * @return 返回数组顺序分别是左下纬度，左下经度，右上纬度，右上经度
     */
    public static double[] getAround(double lat, double lng, int distance) {
        // 每米对应的纬度差
        double latT = distance * 8.985239722077549E-6;
        // The longitude factor is close to the reciprocal of the latitude factor, divided by
        // cos(lat). For 1000 m, latT and lngT are both about 0.008985 at lat 0, while at lat 60
        // lngT doubles to about 0.01797.
        double lngT = distance * (1 / (111293.63611111112 * Math.cos(RAD * lat)));
        double minLat = lat - latT;
        double maxLat = lat + latT;
        double minLng = lng - lngT;
        double maxLng = lng + lngT;

        return new double[]{minLat, minLng, maxLat, maxLng};
    }

    /**
     * 根据两点的经纬度来算距离，返回单位为米
     */
    public static double getDistance(double lat1, double lng1, double lat2, double lng2) {
        double radLat1 = lat1 * RAD;
        double radLat2 = lat2 * RAD;
        double a = radLat1 - radLat2;
        double b = (lng1 - lng2) * RAD;

        // Haversine formula on a sphere: two points 1 degree apart on one meridian give s =
        // 0.0174533 rad, which times EARTH_RADIUS is about 111319.49 m.
        double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2)
                + Math.cos(radLat1) * Math.cos(radLat2) * Math.pow(Math.sin(b / 2), 2)));

        s *= EARTH_RADIUS;

        // Rounds to four decimal places of a meter.
        return Math.round(s * 10000D) / 10000D;
    }


    /**
     * The bounds are strict, so a point exactly on an edge counts as outside. For example, lng
     * 139.7, lat 35.7 is outside and passes through the converters unchanged.
     */
    private static boolean isOutOfChina(double lng, double lat) {
        // 纬度3.86～53.55,经度73.66～135.05
        return !((lng > 73.66D) && (lng < 135.05D) && (lat > 3.86D) && (lat < 53.55D));
    }

    /**
     * Callers pass offsets from (105, 35), not raw coordinates; the same holds for transformLng.
     */
    private static double transformLat(double lng, double lat) {
        double r = -100.0D + 2.0D * lng + 3.0D * lat + 0.2D * lat * lat + 0.1D * lng * lat;
        r += 0.2D * Math.sqrt(Math.abs(lng));
        r += (20.0D * Math.sin(6.0D * lng * PI) + 20.0D * Math.sin(2.0D * lng * PI)) * 2.0D / 3.0D;
        r += (20.0D * Math.sin(lat * PI) + 40.0D * Math.sin(lat / 3.0D * PI)) * 2.0D / 3.0D;
        r += (160.0D * Math.sin(lat / 12.0D * PI) + 320 * Math.sin(lat * PI / 30.0D)) * 2.0D / 3.0D;
        return r;
    }

    private static double transformLng(double lng, double lat) {
        double r = 300.0D + lng + 2.0D * lat + 0.1D * lng * lng + 0.1D * lng * lat;
        r += 0.1D * Math.sqrt(Math.abs(lng));
        r += (20.0D * Math.sin(6.0D * lng * PI) + 20.0D * Math.sin(2.0D * lng * PI)) * 2.0D / 3.0D;
        r += (20.0D * Math.sin(lng * PI) + 40.0D * Math.sin(lng / 3.0D * PI)) * 2.0D / 3.0D;
        r += (150.0D * Math.sin(lng / 12.0D * PI) + 300.0D * Math.sin(lng / 30.0D * PI)) * 2.0D / 3.0D;
        return r;
    }
}
