/*
 * Serializable, Gson-mapped description of one point of interest: coordinates with their
 * coordinate system, administrative area, id, name and address, plus an opaque extra object.
 * LocationBean(PoiBean) reads it to build a location with a combined address, and PoiBeanList
 * groups several of them. Coordinates default to LocationBean.COORDINATE_UN_SET and the type to
 * TYPE_SYSTEM, so a POI built without coordinates converts into a LocationBean whose
 * isCoordinateUnSet is true.
 */
package com.elnenor.map.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PoiBean implements Serializable {
    private static final long serialVersionUID = 2552274978369279669L;

    //扩展字段
    @SerializedName("extraData")
    private Object mExtraData;
    //坐标系统类型
    @SerializedName("coordinateSystemType")
    private int mCoordinateSystemType = LocationBean.TYPE_SYSTEM;

    /**
     * The -1000 sentinel default lets conversions tell an unset coordinate from a real one, since
     * the valid latitude and longitude ranges never include it.
     */
    @SerializedName("latitude")
    private double mLatitude = LocationBean.COORDINATE_UN_SET;//纬度 -90 ~ 90 北纬
    @SerializedName("longitude")
    private double mLongitude = LocationBean.COORDINATE_UN_SET;//经度 -180 ~ 180 东经

    @SerializedName("city")
    private String mCity;//城市名字：北京市
    @SerializedName("adCode")
    private String mAdCode;//地区代码
    @SerializedName("adName")
    private String mAdName;//地区名称

    @SerializedName("poiId")
    private String mPoiId;//poi id
    @SerializedName("name")
    private String mName;//名称
    @SerializedName("address")
    private String mAddress;//详细地址

    /**
     * Sets every field except the extra object; poiName fills mName.
     */
    public PoiBean(int coordinateSystemType, double latitude, double longitude, String city, String adCode, String adName, String poiId, String poiName, String address) {
        mCoordinateSystemType = coordinateSystemType;
        mLatitude = latitude;
        mLongitude = longitude;
        mCity = city;
        mAdCode = adCode;
        mAdName = adName;
        mPoiId = poiId;
        mName = poiName;
        mAddress = address;
    }

    /**
     * Sets only name and address: coordinates stay at the sentinel, the type at TYPE_SYSTEM, and
     * city, area and id stay null. LocationBean(PoiBean) therefore builds its address from this
     * address alone.
     */
    public PoiBean(String place, String address) {
        mName = place;
        mAddress = address;
    }

    /**
     * Used for results with an id but no city or area. Those stay null, so a LocationBean built
     * from this POI has no city and its address is just this address.
     */
    public PoiBean(int coordinateSystemType, double latitude, double longitude, String id, String name, String address) {
        mCoordinateSystemType = coordinateSystemType;
        mLatitude = latitude;
        mLongitude = longitude;
        mPoiId = id;
        mName = name;
        mAddress = address;
    }

    /**
     * No-argument constructor for Gson and for callers that fill the bean through setters; all
     * fields keep their defaults.
     */
    public PoiBean() {
    }

    public int getCoordinateSystemType() {
        return mCoordinateSystemType;
    }

    public void setCoordinateSystemType(int coordinateSystemType) {
        mCoordinateSystemType = coordinateSystemType;
    }

    public double getLatitude() {
        return mLatitude;
    }

    public void setLatitude(double latitude) {
        mLatitude = latitude;
    }

    public double getLongitude() {
        return mLongitude;
    }

    public void setLongitude(double longitude) {
        mLongitude = longitude;
    }

    public String getCity() {
        return mCity;
    }

    public void setCity(String city) {
        mCity = city;
    }

    public String getAdCode() {
        return mAdCode;
    }

    public void setAdCode(String adCode) {
        mAdCode = adCode;
    }

    /**
     * LocationBean(PoiBean) compares this area name with the address and leaves it out of the
     * combined address when the two are equal.
     */
    public String getAdName() {
        return mAdName;
    }

    public void setAdName(String adName) {
        mAdName = adName;
    }

    public String getPoiId() {
        return mPoiId;
    }

    public void setPoiId(String poiId) {
        mPoiId = poiId;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public String getAddress() {
        return mAddress;
    }

    public void setAddress(String address) {
        mAddress = address;
    }

    /**
     * Not read by LocationBean(PoiBean), so the extra object is dropped in that conversion.
     */
    public Object getExtraData() {
        return mExtraData;
    }

    public void setExtraData(Object extraData) {
        mExtraData = extraData;
    }

    @Override
    public String toString() {
        return "PoiBean{" +
                "mLatitude=" + mLatitude +
                ", mLongitude=" + mLongitude +
                ", mCity='" + mCity + '\'' +
                ", mAdCode='" + mAdCode + '\'' +
                ", mAdName='" + mAdName + '\'' +
                ", mPoiId='" + mPoiId + '\'' +
                ", mName='" + mName + '\'' +
                ", mAddress='" + mAddress + '\'' +
                ", mExtraData=" + mExtraData +
                '}';
    }
}
