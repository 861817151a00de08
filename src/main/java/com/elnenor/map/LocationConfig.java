package com.elnenor.map;

/**
 * 定位模块相关信息
 */
public interface LocationConfig {
    //baseUrl
    String getBaseUrl();

    //天地图key
    String getTianDiMapKey();

    //天地图地理编码地址
    String getGeocodeUrl();

    //天地图poi地址
    String getPoiSearchUrl();

    //appName
    String getAppName();

    //appVersion
    String getAppVersion();
}
