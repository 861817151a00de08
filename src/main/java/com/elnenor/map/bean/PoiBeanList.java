/*
 * Serializable wrapper for a list of POIs mapped to the JSON key "list"; getList returns null
 * until a list is set or parsed.
 */
package com.elnenor.map.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * POI列表
 */
public class PoiBeanList implements Serializable {
    private static final long serialVersionUID = 8233101528799221163L;

    @SerializedName("list")
    private List<PoiBean> mList;

    public List<PoiBean> getList() {
        return mList;
    }

    public void setList(List<PoiBean> list) {
        mList = list;
    }

}
