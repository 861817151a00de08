/*
 * Contract for a location provider, covering a single position fix, a fix followed by a nearby POI
 * search, keyword POI searches (paged or around a point) and geocoding of a POI into a location.
 * Each request is answered through the listener passed in. release is the call that frees whatever
 * an implementation holds.
 */
package com.elnenor.map;

import android.content.Context;

import com.elnenor.map.bean.PoiBean;
import com.elnenor.map.listener.OnGeocodeSearchListener;
import com.elnenor.map.listener.OnLocationListener;
import com.elnenor.map.listener.OnPoiSearchListener;

public interface ILocationClient {

    /**
     * Status codes shared by implementations: success and general failures are non-negative, while
     * a disabled location service or a missing permission use the negative values.
     */
    int STATE_SUCCESS = 0;//定位成功
    int STATE_UNKNOWN = 1;//未知错误
    int STATE_TIMEOUT = 2;//定位超时
    int STATE_LOCATION_SERVICE_DISABLE = -1000;//定位服务未开启或被禁用
    int STATE_NO_LOCATION_PERMISSION = -1001;//未授予定位权限

    void location(Context context, OnLocationListener listener);

    /**
     * 定位并搜索定位点附近的POI
     */
    void locationAndPoiSearch(Context context, OnPoiSearchListener listener);

    /**
     * poi关键字搜索
     */
    void poiSearch(Context context, int pageNum, int pageSize, double lat, double lng, String region, String keyword, OnPoiSearchListener listener);

    /**
     * Same paged keyword search, with a distanceFirst flag and a distance string added.
     */
    void poiSearch(Context context, int pageNum, int pageSize, double lat, double lng, String region, String keyword, boolean distanceFirst, String distance, OnPoiSearchListener listener);

    void poiSearch(Context context, double lat, double lng, String keyword, OnPoiSearchListener listener);

    /**
     * 地理编码定位
     */
    void geocodeSearch(Context context, PoiBean poiBean, OnGeocodeSearchListener listener);

    /**
     * 场景移除时要释放资源
     */
    void release();
}
