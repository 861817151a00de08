/*
 * Static entry points for material-center requests, built on MaterialCenterApiConfiguration. Each
 * builder merges the caller's params with the fixed APP_NAME, the material-center app version, a
 * fixed 0, and the three come-from values from the configuration singleton. If Builder.build has
 * not run, those come-from values are null. get and post pick the debug or release endpoint, wrap
 * the listener in a ReqListenerHost and check connectivity before enqueueing an ApiCallback.
 */
package cn.garmevio.materialcenter.api;

import android.content.Context;

import cn.garmevio.materialcenter.api.entity.base.BaseRespInfo;
import cn.garmevio.materialcenter.api.listener.ReqListener;
import cn.garmevio.materialcenter.api.listener.ReqListenerHost;
import com.elnenor.httpprotocol.utils.HttpUtils;
import cn.garmevio.materialcenter.api.util.ReqParamHelper;
import cn.garmevio.materialcenter.api.util.ServiceGenerator;

import java.util.Map;

import retrofit2.Call;

public class ApiReq {

    /**
     * Same fields as buildPostParam; only the HttpMethod flag passed to ReqParamHelper differs.
     */
    public static Map<String, String> buildGetParam(Map<String, String> params) {
        MaterialCenterApiConfiguration configuration = MaterialCenterApiConfiguration.getInstance();
        return ReqParamHelper.build(
                ReqParamHelper.HttpMethod.GET
                , MaterialCenterApiConfiguration.APP_NAME
                , configuration.getMaterialCenterAppVer()
                , 0
                , params
                , configuration.getAppName4ComeFrom()
                , configuration.getAppVer4ComeFrom()
                , configuration.getPrjName4ComeFrom()
        );
    }

    /**
     * Returns a complete URL string for apiPath rather than a map; get and post do not use it.
     */
    public static String buildGetUrl(String apiPath, Map<String, String> data) {
        MaterialCenterApiConfiguration configuration = MaterialCenterApiConfiguration.getInstance();
        return ReqParamHelper.buildGetUrl(
                apiPath
                , MaterialCenterApiConfiguration.APP_NAME
                , configuration.getMaterialCenterAppVer()
                , 0
                , data
                , configuration.getAppName4ComeFrom()
                , configuration.getAppVer4ComeFrom()
                , configuration.getPrjName4ComeFrom()
        );
    }

    public static Map<String, String> buildPostParam(Map<String, String> params) {
        MaterialCenterApiConfiguration configuration = MaterialCenterApiConfiguration.getInstance();
        return ReqParamHelper.build(
                ReqParamHelper.HttpMethod.POST
                , MaterialCenterApiConfiguration.APP_NAME
                , configuration.getMaterialCenterAppVer()
                , 0
                , params
                , configuration.getAppName4ComeFrom()
                , configuration.getAppVer4ComeFrom()
                , configuration.getPrjName4ComeFrom()
        );
    }

    /**
     * The Call is created and returned even when there is no network. In that case it is never
     * enqueued, and the listener gets networkInvalid instead of any response callback.
     */
    public static Call get(
            Context context
            , String apiPath
            , Map<String, String> data
            , ReqListener<? extends BaseRespInfo> reqListener
            , Class<? extends BaseRespInfo> convertClazz
    ) {
        // A new host per request wraps the caller's listener for ApiCallback.
        ReqListenerHost reqListenerHost = new ReqListenerHost(reqListener);

        ApiService apiService = getApiService();

        // isDebug is read here for the path and again in getBaseEndPoint for the host, so both
        // follow the same flag.
        Call<String> call = MaterialCenterApiConfiguration.getInstance().isDebug()
                ? apiService.get4Debug(apiPath, buildGetParam(data))
                : apiService.get(apiPath, buildGetParam(data));

        if (!HttpUtils.isNetworkAvailable(context)) {
            reqListenerHost.networkInvalid();
        } else {
            // onPreRequest fires before enqueue, so the listener sees the start before any result.
            reqListenerHost.onPreRequest();
            call.enqueue(new ApiCallback(reqListenerHost, convertClazz));
        }

        return call;
    }

    /**
     * The base URL is read from the configuration on every request, so a change to isDebug applies
     * to the next call.
     */
    private static ApiService getApiService() {
        MaterialCenterApiConfiguration configuration = MaterialCenterApiConfiguration.getInstance();
        String baseUrl = configuration.getBaseEndPoint();
        return ServiceGenerator.create(baseUrl, ApiService.class);
    }

    /**
     * Mirrors get, but sends the merged params as form fields and returns a typed Call.
     */
    public static Call<String> post(
            Context context
            , String apiPath
            , Map<String, String> data
            , ReqListener<? extends BaseRespInfo> reqListener
            , Class<? extends BaseRespInfo> convertClazz
    ) {
        ReqListenerHost reqListenerHost = new ReqListenerHost(reqListener);
        ApiService apiService = getApiService();

        Call<String> call = MaterialCenterApiConfiguration.getInstance().isDebug()
                ? apiService.post4Debug(apiPath, buildPostParam(data))
                : apiService.post(apiPath, buildPostParam(data));

        if (!HttpUtils.isNetworkAvailable(context)) {
            reqListenerHost.networkInvalid();
        } else {
            reqListenerHost.onPreRequest();
            call.enqueue(new ApiCallback<>(reqListenerHost, convertClazz));
        }
        return call;
    }
}
