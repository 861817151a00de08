/*
 * Generic Gson reply wrapper; only the payload is exposed, and Java serialization of it works only
 * when the payload type is serializable too.
 */
package cn.garmevio.statisticlibs;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 上传配置接口的回复: 结果码与 "ret_data"
 */
public class UploadBaseInfo<T> implements Serializable {
    private static final long serialVersionUID = 1L;

    @SerializedName("ret_code")
    private int retCode;
    @SerializedName("ret_data")
    private T retData;

    public T getRetData() {
        return retData;
    }
}
