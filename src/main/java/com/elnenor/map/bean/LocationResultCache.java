/*
 * Holds one location-module result with its status code and the time it was stored. Both public
 * expiry checks use the same five-minute rule measured from mLocationTime, so a cache whose time
 * was never set (0) counts as expired.
 */
package com.elnenor.map.bean;

/**
 * 定位模块相关接口请求结果缓存
 */
public class LocationResultCache<DATA> {
    //结果数据
    private DATA mData;
    //定位状态
    private int mStateCode;
    //定位时间
    private long mLocationTime;

    public DATA getData() {
        return mData;
    }

    public int getStateCode() {
        return mStateCode;
    }

    public long getLocationTime() {
        return mLocationTime;
    }

    public void setData(DATA data) {
        mData = data;
    }

    public void setStateCode(int stateCode) {
        mStateCode = stateCode;
    }

    public void setLocationTime(long locationTime) {
        mLocationTime = locationTime;
    }

    /**
     * 定位信息是否过期
     */
    public boolean isLocationExpired() {
        return isExpired();
    }

    /**
     * 附近地点信息是否过期
     */
    public boolean isNearLocationsExpired() {
        return isExpired();
    }

    /**
     * The limit is 300000 ms: a result stored 299 s ago is fresh, one stored 300 s ago is expired.
     */
    private boolean isExpired() {
        //默认五分钟
        return System.currentTimeMillis() - mLocationTime >= 5 * 60 * 1000;
    }
}
