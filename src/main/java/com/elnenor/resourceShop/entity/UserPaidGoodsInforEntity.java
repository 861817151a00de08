/*
 * Wraps a list of purchased items in a response that extends BaseRespInfo; @SerializedName binds
 * the field to the JSON key "list", which Gson leaves null when absent.
 */
package com.elnenor.resourceShop.entity;

import cn.garmevio.materialcenter.api.entity.base.BaseRespInfo;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 功能描述：用户购买的物品信息
 */

public class UserPaidGoodsInforEntity extends BaseRespInfo implements Serializable{

    @SerializedName("list")
    private List<UserPaidGoodsInfor> list;

    public List<UserPaidGoodsInfor> getList() {
        return list;
    }

    public void setList(List<UserPaidGoodsInfor> list) {
        this.list = list;
    }
}
