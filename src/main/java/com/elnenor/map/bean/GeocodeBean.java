/*
 * Geocoding result; it adds no fields or methods to LocationBean.
 */
package com.elnenor.map.bean;

/**
 * 地理编码搜索的返回实体
 */
public class GeocodeBean extends LocationBean {
    private static final long serialVersionUID = -3042867957505353555L;

}
