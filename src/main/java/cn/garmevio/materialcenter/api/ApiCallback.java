/*
 * Receives the raw string body of a request, checks its envelope and passes the outcome to a
 * ReqListenerHost. onResponse first unwraps the body with RespInfoWrapper: wrapper code 205 goes
 * to onExpire. Otherwise it reads only ret_code from the data into BaseRespInfo. When that is 0,
 * convert parses the same data into the class given to the constructor and hands it to onSuccess.
 * Every other outcome ends in onException, carrying either the server's code and message or -1
 * with a parse error text.
 */
package cn.garmevio.materialcenter.api;

import cn.garmevio.materialcenter.api.entity.base.BaseRespInfo;
import cn.garmevio.materialcenter.api.entity.base.RespInfoWrapper;
import cn.garmevio.materialcenter.api.listener.ReqListenerHost;
import cn.garmevio.materialcenter.api.util.BooleanTypeAdapter;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ApiCallback<T extends BaseRespInfo> implements Callback<String> {
    private final Class<T> convertClazz;
    private final ReqListenerHost reqCallbackHost;
    /**
     * Built once in the constructor, so convert and onResponse share one Gson with the boolean
     * adapter registered.
     */
    private Gson mGson;

    public ApiCallback(ReqListenerHost reqCallbackHost, Class<T> convertClazz) {
        this.reqCallbackHost = reqCallbackHost;
        this.convertClazz = convertClazz;

        generateGson();
    }

    private void generateGson() {
        // One adapter instance is registered for both Boolean and boolean, so boxed and primitive
        // fields are parsed alike.
        BooleanTypeAdapter adapter = new BooleanTypeAdapter();
        mGson = new GsonBuilder()
                .registerTypeAdapter(Boolean.class, adapter)
                .registerTypeAdapter(Boolean.TYPE, adapter)
                .create();
    }

    /**
     * Expects ret_data as an object plus ret_code, ret_msg and ret_notice at the top level. It
     * parses ret_data into clazz and then copies the three envelope fields onto it. A
     * JSONException from the first line is thrown to the caller. If any later step fails, the
     * whole text is parsed as clazz instead. If that also fails, info keeps what it held: null, or
     * the ret_data object with only some envelope fields set.
     */
    public <E extends BaseRespInfo> E convert(String json, Class<? extends BaseRespInfo> clazz) throws JSONException {
        JSONObject json0 = new JSONObject(json);
        E info = null;
        try {
            String s = json0.getJSONObject("ret_data").toString();
            info = (E) mGson.fromJson(s, clazz);
            // getInt and getString throw when a key is missing or has the wrong type, which sends
            // control to the fallback parse.
            info.setRetCode(json0.getInt("ret_code"));
            info.setRetMsg(json0.getString("ret_msg"));
            info.setRetNotice(json0.getString("ret_notice"));
            return info;
        } catch (Exception e) {
            // Fall back to parsing the whole response as the target type
            try {
                info = (E) mGson.fromJson(json, clazz);
            } catch (Exception e2) {
            }
        }
        return info;
    }

    @Override
    public void onFailure(Call<String> call, Throwable t) {
        t.getMessage();
        if (reqCallbackHost != null) {
            reqCallbackHost.onFailure(call, t);
        }
    }

    @Override
    public void onResponse(Call<String> call, Response<String> response) {
        // A null wrapper skips all parsing and ends in the final onException(-1, ...).
        RespInfoWrapper wrapper = RespInfoWrapper.convert(response.body());
        if (wrapper != null) {
            if (205 == wrapper.getCode()) {
                reqCallbackHost.onExpire();
            } else {
                String data = wrapper.getData();
                BaseRespInfo info = null;
                try {
                    // This first pass reads only the envelope fields, to decide success before the
                    // target class is parsed.
                    info = mGson.fromJson(data, BaseRespInfo.class);
                } catch (JsonSyntaxException e) {
                    // Retries without ret_msg and ret_notice. data itself is kept, so convert
                    // below still receives the full text.
                    try {
                        JSONObject jsonObj = new JSONObject(data);
                        jsonObj.remove("ret_msg");
                        jsonObj.remove("ret_notice");
                        String stripped = jsonObj.toString();
                        info = mGson.fromJson(stripped, BaseRespInfo.class);
                    } catch (JSONException | JsonSyntaxException e1) {
                        e1.printStackTrace();
                    }
                }

                if (info != null) {
                    int retCode = info.getRetCode();
                    // Only 0 counts as success; for example ret_code 3 reaches onException(3,
                    // ret_msg).
                    if (retCode == 0) {
                        try {
                            // The original data is passed on, not the stripped copy.
                            BaseRespInfo retVal = convert(data, convertClazz);
                            if (retVal != null) {
                                reqCallbackHost.onSuccess(retVal);
                            } else {
                                // A null result from convert is reported the same way as a
                                // JSONException.
                                reqCallbackHost.onException(-1, "Parse data error!");
                            }
                        } catch (JSONException e) {
                            reqCallbackHost.onException(-1, "Parse data error!");
                        }
                    } else {
                        reqCallbackHost.onException(retCode, info.getRetMsg());
                    }
                } else {
                    reqCallbackHost.onException(-1, "Parse data error!");
                }
            }
        } else {
            reqCallbackHost.onException(-1, "Parse data error!");
        }
    }
}
