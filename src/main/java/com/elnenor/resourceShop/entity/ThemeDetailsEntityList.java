/*
 * Binds a response's "list" array into ThemeDetailsEntity objects, next to whatever BaseRespInfo
 * declares. getList returns null when the key is missing and an empty list for an empty array.
 */
package com.elnenor.resourceShop.entity;

import cn.garmevio.materialcenter.api.entity.base.BaseRespInfo;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ThemeDetailsEntityList extends BaseRespInfo implements Serializable{


    @SerializedName("list")
    private List<ThemeDetailsEntity> list;

    public List<ThemeDetailsEntity> getList() {
        return list;
    }

    public void setList(List<ThemeDetailsEntity> list) {
        this.list = list;
    }

}
