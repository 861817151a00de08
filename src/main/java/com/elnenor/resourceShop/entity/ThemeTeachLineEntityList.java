/*
 * Binds a response's "list" array into ThemeTeachLineEntity records, next to whatever BaseRespInfo
 * declares. getList returns null when the key is absent and an empty list for an empty array.
 */
package com.elnenor.resourceShop.entity;

import cn.garmevio.materialcenter.api.entity.base.BaseRespInfo;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ThemeTeachLineEntityList extends BaseRespInfo implements Serializable {

    @SerializedName("list")
    private List<ThemeTeachLineEntity> list;

    public List<ThemeTeachLineEntity> getList() {
        return list;
    }

    public void setList(List<ThemeTeachLineEntity> list) {
        this.list = list;
    }

}
