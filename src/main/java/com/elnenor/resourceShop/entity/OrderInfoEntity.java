/*
 * Wraps the "order_info" object of a response as an OrderInfo, next to whatever BaseRespInfo
 * declares. The field is null if the response lacks that key.
 */
package com.elnenor.resourceShop.entity;

import cn.garmevio.materialcenter.api.entity.base.BaseRespInfo;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class OrderInfoEntity extends BaseRespInfo implements Serializable{


    @SerializedName("order_info")
    private OrderInfo order_info;

    public OrderInfo getOrder_info() {
        return order_info;
    }

    public void setOrder_info(OrderInfo order_info) {
        this.order_info = order_info;
    }

}
