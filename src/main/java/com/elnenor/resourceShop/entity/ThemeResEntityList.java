/*
 * Binds a response's "list" array into ThemeResEntity objects, next to whatever BaseRespInfo
 * declares. getList returns null when the key is absent.
 */
package com.elnenor.resourceShop.entity;

import cn.garmevio.materialcenter.api.entity.base.BaseRespInfo;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ThemeResEntityList extends BaseRespInfo implements Serializable{


    @SerializedName("list")
    private List<ThemeResEntity> list;

    public List<ThemeResEntity> getList() {
        return list;
    }

    public void setList(List<ThemeResEntity> list) {
        this.list = list;
    }

}
