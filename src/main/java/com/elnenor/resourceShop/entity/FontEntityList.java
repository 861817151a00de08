/*
 * Binds a response whose "list" key holds FontEntity objects, next to whatever fields BaseRespInfo
 * declares.
 */
package com.elnenor.resourceShop.entity;

import cn.garmevio.materialcenter.api.entity.base.BaseRespInfo;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FontEntityList extends BaseRespInfo{


    @SerializedName("list")
    private List<FontEntity> list;


    /**
     * Returns null when the response lacks the "list" key.
     */
    public List<FontEntity> getList() {
        return list;
    }

    public void setList(List<FontEntity> list) {
        this.list = list;
    }
}
