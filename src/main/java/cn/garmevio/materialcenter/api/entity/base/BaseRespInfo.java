/*
 * Gson fills the three status fields by their JSON names; subclasses add the payload.
 */
package cn.garmevio.materialcenter.api.entity.base;

import com.google.gson.annotations.SerializedName;

/**
 * Base of every material-center reply: the result code, message and notice that come beside
 * "ret_data".
 */
public class BaseRespInfo {
    /**
     * Stays 0 when the reply has no ret_code, since Gson leaves missing fields at their defaults.
     */
    @SerializedName("ret_code")
    private int retCode;
    @SerializedName("ret_msg")
    private String retMsg;
    @SerializedName("ret_notice")
    private String retNotice;

    public int getRetCode() {
        return retCode;
    }

    public void setRetCode(int retCode) {
        this.retCode = retCode;
    }

    public String getRetMsg() {
        return retMsg;
    }

    public void setRetMsg(String retMsg) {
        this.retMsg = retMsg;
    }

    public void setRetNotice(String retNotice) {
        this.retNotice = retNotice;
    }
}
