package com.elnenor.map.bean;

/**
 * 位置信息统一接口
 */
public interface ILocation {

    /**
     * In LocationBean, latitude and longitude read COORDINATE_UN_SET (-1000) until a position is
     * set.
     */
    double getLatitude();

    double getLongitude();

    //国家信息，返回：中国
    String getCountry();

    //省，返回：北京市
    String getProvince();

    //地址：北京市海淀区清华大学
    String getAddress();

    //城市：北京市
    String getCity();

    //区县：海淀区
    String getDistrict();

    //街道：海淀路
    String getStreet();

    //街道号：1号
    String getStreetNum();

    //POI信息，：北京市海淀区上地十街清华大学
    String getPoiName();
}
