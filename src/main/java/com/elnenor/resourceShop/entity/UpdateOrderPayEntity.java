/*
 * Binds the update_result flag of a response, next to whatever BaseRespInfo declares. A missing
 * key leaves the primitive false, so false cannot tell an absent value from a reported one.
 */
package com.elnenor.resourceShop.entity;

import cn.garmevio.materialcenter.api.entity.base.BaseRespInfo;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UpdateOrderPayEntity extends BaseRespInfo implements Serializable {

    @SerializedName("update_result")
    private boolean update_result;

    public boolean isUpdate_result() {
        return update_result;
    }

    public void setUpdate_result(boolean update_result) {
        this.update_result = update_result;
    }

}
