/*
 * Location model shared by the location providers: coordinates with their coordinate system,
 * address parts, the fix time and an opaque extra object, serializable and mapped to JSON keys
 * through Gson annotations. Coordinates start at the COORDINATE_UN_SET sentinel, which
 * isCoordinateUnSet tests for, and isExpired ages the fix by its timestamp. A bean is filled from
 * another through copyFrom, built from a PoiBean, or cleared with reset. The static helpers turn
 * one coordinate value into decimal, degree-minute or degree-minute-second text.
 */
package com.elnenor.map.bean;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 各个定位通用的定位信息数据模型
 */
public class LocationBean implements ILocation, Serializable {

    private static final long serialVersionUID = 4754620883422915329L;

    /**
     * Sentinel for an unknown coordinate; -1000 lies outside both the latitude range (-90 to 90)
     * and the longitude range (-180 to 180), so it cannot match a real value.
     */
    public static final double COORDINATE_UN_SET = -1000;

    public static final int TYPE_SYSTEM = 0;//系统坐标
    public static final int TYPE_AMAP = 1;//高德坐标
    public static final int TYPE_TIAN_DI_MAP = 2;//天地图坐标

    /**
     * Epoch milliseconds of the fix, compared with System.currentTimeMillis in isExpired; stays 0
     * when never set.
     */
    @SerializedName("locationTime")
    private long mLocationTime;//定位时间
    @SerializedName("coordinateSystemType")
    private int mCoordinateSystemType = TYPE_SYSTEM;//坐标系统类型

    //地址信息
    @SerializedName("latitude")
    private double mLatitude;//纬度 -90 ~ 90 北纬
    @SerializedName("longitude")
    private double mLongitude;//经度 -180 ~ 180 东经
    @SerializedName("address")
    private String mAddress;//地址：北京市海淀区清华大学
    @SerializedName("country")
    private String mCountry;// 国家：中国
    @SerializedName("province")
    private String mProvince;// 省：北京市
    @SerializedName("city")
    private String mCity;// 城市：北京
    @SerializedName("cityCode")
    private String mCityCode;// 城市代码：010
    @SerializedName("district")
    private String mDistrict;// 区县：海淀区
    @SerializedName("street")
    private String mStreet;// 街道：海淀路
    @SerializedName("streetNum")
    private String mStreetNum;// 街道号：1号
    @SerializedName("poiName")
    private String mPoiName;// poi：清华大学
    @SerializedName("aoiName")
    private String mAoiName;//aoi 区域信息

    /**
     * Payload of any type, not copied by copyFrom; Java serialization of the bean fails unless the
     * object held here is itself Serializable.
     */
    @SerializedName("extraData")
    private Object mExtraData;//额外的描述信息

    /**
     * Both coordinates start at the sentinel, so a fresh bean reports isCoordinateUnSet true until
     * they are set.
     */
    public LocationBean() {
        mLatitude = COORDINATE_UN_SET;
        mLongitude = COORDINATE_UN_SET;
    }

    /**
     * Puts the coordinate type, time, coordinates and address fields back to their initial values
     * so one instance can be reused.
     */
    public void reset() {
        mCoordinateSystemType = TYPE_SYSTEM;
        mLocationTime = 0;
        mLatitude = COORDINATE_UN_SET;
        mLongitude = COORDINATE_UN_SET;
        mAddress = null;
        mCountry = null;
        mProvince = null;
        mCity = null;
        mDistrict = null;
        mStreet = null;
        mStreetNum = null;
        mPoiName = null;
        mAoiName = null;
    }

    /**
     * 精确到小数点后面6位
     *
     * @param degreeOnly 用于页面展示，用度【°】作为单位，不带符号
     */
    public static String getDot(double gps, boolean degreeOnly) {
        // Example: gps -39.9042 gives sign -1 and result 39.9042 after scaling by 1,000,000,
        // rounding and dividing back. The text is "-39.9042", or "39.9042°" with degreeOnly, which
        // drops the sign. Zero counts as positive.
        float sign = (gps >= 0) ? 1.0f : -1.0f;
        float result = Math.round(Math.abs(gps) * 1000000) / 1000000.f;

        return degreeOnly ? result + "°" : "" + sign * result;
    }

    /**
     * 获取小数
     * 度分格式
     */
    public static String getDotMin(double gps) {
        // The sign is dropped and the fractional degrees become minutes. Example: 39.5 gives 39
        // degrees and 0.5 * 60 = 30 minutes, shown as "39°30.0’" once the minutes are rounded to
        // six places.
        double d = Math.abs(gps);

        int degrees = (int) Math.floor(d);
        d = Math.abs(d - degrees) * 60f;

        return degrees + "°" + Math.round(d * 1000000) / 1000000.f + "’";
    }

    /**
     * 获取小数
     * 度分秒格式
     */
    public static String getDotMinSec(double gps) {
        // Same split as getDotMin, then the fractional minutes become seconds. Example: 39.7525
        // gives 39 degrees and 45.15 minutes, so 45 whole minutes, and 0.15 * 60 = 9 seconds,
        // shown as "39°45’9.0”". Rounding to six places absorbs floating-point residue in the
        // seconds.
        double d = Math.abs(gps);

        int degrees = (int) Math.floor(d);
        d = Math.abs(d - degrees) * 60f;

        int mins = (int) Math.floor(d);
        d = Math.abs(d - mins) * 60f;

        return degrees + "°" + mins + "’" + Math.round(d * 1000000) / 1000000.f + "”";
    }

    /**
     * 内容拷贝，不包含扩展字段
     */
    public void copyFrom(LocationBean info) {
        // A null source leaves this bean unchanged. Every field except mCityCode and mExtraData is
        // taken from info.
        if (info == null) {
            return;
        }
        mCoordinateSystemType = info.getCoordinateSystemType();
        mLocationTime = info.getLocationTime();

        mLatitude = info.getLatitude();
        mLongitude = info.getLongitude();
        mAddress = info.getAddress();
        mCountry = info.getCountry();
        mProvince = info.getProvince();
        mCity = info.getCity();
        mDistrict = info.getDistrict();
        mStreet = info.getStreet();
        mStreetNum = info.getStreetNum();
        mPoiName = info.getPoiName();
        mAoiName = info.getAoiName();
    }

    /**
     * @param latitude  纬度
     * @param longitude 经度
     */
    public LocationBean(double latitude, double longitude) {
        // Only the coordinates are set. The type stays TYPE_SYSTEM and the time stays 0, so
        // isExpired reports true until setLocationTime is called.
        mLatitude = latitude;
        mLongitude = longitude;
    }

    public LocationBean(PoiBean poiBean) {
        // The sentinel is set first so that a null poiBean yields a bean whose coordinates count
        // as unset.
        mLatitude = COORDINATE_UN_SET;
        mLongitude = COORDINATE_UN_SET;
        if (poiBean == null) {
            return;
        }
        String cityName = poiBean.getCity();
        String adName = poiBean.getAdName();
        String poiAddress = poiBean.getAddress();
        // The address joins city, area name and street address, skipping empty parts and skipping
        // the area name when it equals the street address. Example: city "A", adName "B", address
        // "C" give "ABC"; with adName "C" the result is "AC". When all three are empty the address
        // is "" rather than null.
        String address = "";
        if (!TextUtils.isEmpty(cityName)) address += cityName;
        if (!TextUtils.isEmpty(adName) && !adName.equals(poiAddress)) address += adName;
        if (!TextUtils.isEmpty(poiAddress)) address += poiAddress;

        // Only the coordinate type, coordinates, city, name and the built address come from the
        // POI; province, district, street and the rest stay null.
        mCoordinateSystemType = poiBean.getCoordinateSystemType();
        mLatitude = poiBean.getLatitude();
        mLongitude = poiBean.getLongitude();
        mCity = cityName;
        mPoiName = poiBean.getName();
        mAddress = address;
    }


    @Override
    public String getAddress() {
        return mAddress;
    }

    @Override
    public String getCountry() {
        return mCountry;
    }

    @Override
    public String getProvince() {
        return mProvince;
    }

    @Override
    public String getCity() {
        return mCity;
    }

    @Override
    public String getDistrict() {
        return mDistrict;
    }

    @Override
    public String getStreet() {
        return mStreet;
    }

    @Override
    public String getStreetNum() {
        return mStreetNum;
    }

    @Override
    public String getPoiName() {
        return mPoiName;
    }

    public String getAoiName() {
        return mAoiName;
    }

    @Override
    public double getLatitude() {
        return mLatitude;
    }

    @Override
    public double getLongitude() {
        return mLongitude;
    }

    public String getCityCode() {
        return mCityCode;
    }

    public int getCoordinateSystemType() {
        return mCoordinateSystemType;
    }

    public Object getExtraData() {
        return mExtraData;
    }

    public long getLocationTime() {
        return mLocationTime;
    }

    public void setCoordinateSystemType(int coordinateSystemType) {
        mCoordinateSystemType = coordinateSystemType;
    }

    public void setLatitude(double latitude) {
        mLatitude = latitude;
    }

    public void setLongitude(double longitude) {
        mLongitude = longitude;
    }

    public void setAddress(String address) {
        mAddress = address;
    }

    public void setCountry(String country) {
        mCountry = country;
    }

    public void setProvince(String province) {
        mProvince = province;
    }

    public void setCity(String city) {
        mCity = city;
    }

    public void setCityCode(String cityCode) {
        mCityCode = cityCode;
    }

    public void setDistrict(String district) {
        mDistrict = district;
    }

    public void setStreet(String street) {
        mStreet = street;
    }

    public void setStreetNum(String streetNum) {
        mStreetNum = streetNum;
    }

    public void setPoiName(String poiName) {
        mPoiName = poiName;
    }

    public void setAoiName(String aoiName) {
        mAoiName = aoiName;
    }

    public void setExtraData(Object extraData) {
        mExtraData = extraData;
    }

    public void setLocationTime(long locationTime) {
        mLocationTime = locationTime;
    }

    /**
     * True if either coordinate still holds the sentinel. The exact == comparison works because
     * the sentinel is assigned directly, never computed.
     */
    public boolean isCoordinateUnSet() {
        return mLatitude == LocationBean.COORDINATE_UN_SET || mLongitude == LocationBean.COORDINATE_UN_SET;
    }

    /**
     * Expired once 5 * 60 * 1000 = 300000 ms (five minutes) have passed since mLocationTime, so a
     * bean with time 0 is expired. A time in the future gives a negative difference and is not
     * expired.
     */
    public boolean isExpired() {
        return System.currentTimeMillis() - mLocationTime >= 5 * 60 * 1000;
    }

    @Override
    public String toString() {
        return "LocationInfo{" +
                "mCoordinateSystemType=" + mCoordinateSystemType +
                ", mLocationTime=" + mLocationTime +
                ", mLatitude=" + mLatitude +
                ", mLongitude=" + mLongitude +
                ", mAddress='" + mAddress + '\'' +
                ", mCountry='" + mCountry + '\'' +
                ", mProvince='" + mProvince + '\'' +
                ", mCity='" + mCity + '\'' +
                ", mCityCode='" + mCityCode + '\'' +
                ", mDistrict='" + mDistrict + '\'' +
                ", mStreet='" + mStreet + '\'' +
                ", mStreetNum='" + mStreetNum + '\'' +
                ", mPoiName='" + mPoiName + '\'' +
                ", mAoiName='" + mAoiName + '\'' +
                ", mExtraData='" + mExtraData + '\'' +
                '}';
    }
}
