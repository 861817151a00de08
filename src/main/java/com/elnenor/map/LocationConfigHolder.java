/*
 * Static holder for the one LocationConfig the map module reads; getLocationConfig returns null
 * until registerLocationConfig has been called.
 */
package com.elnenor.map;

public class LocationConfigHolder {

    private static LocationConfig sLocationConfig;

    public static LocationConfig getLocationConfig() {
        return sLocationConfig;
    }

    /**
     * 定位模块相关信息
     */
    public static void registerLocationConfig(LocationConfig locationConfig) {
        sLocationConfig = locationConfig;
    }
}
