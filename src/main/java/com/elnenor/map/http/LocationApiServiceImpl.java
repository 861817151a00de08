/*
 * Runs two asynchronous lookups against a configured server: reverse geocoding of a coordinate,
 * and keyword search for points of interest near a coordinate. Each public method reads the shared
 * config from LocationConfigHolder, validates it with checkLocationConfig and its own endpoint
 * URL, builds query parameters with HttpRequestParamsBuilder, creates a LocationApiService for the
 * base URL through HttpServiceManager, and enqueues the call. Results are tagged with the
 * TYPE_TIAN_DI_MAP coordinate system before onSuccess. Every failure path reports code -1 with a
 * short message, and a null callback means results are dropped without error.
 */
package com.elnenor.map.http;

import android.text.TextUtils;

import com.elnenor.httpprotocol.HttpRequestParamsBuilder;
import com.elnenor.httpprotocol.callback.RequestCallback;
import com.elnenor.httpprotocol.response.HttpResponseData;
import com.elnenor.httpprotocol.retrofit.HttpServiceManager;
import com.elnenor.httpprotocol.retrofit.converter.HttpBodyConverterFactory;
import com.elnenor.map.LocationConfig;
import com.elnenor.map.LocationConfigHolder;
import com.elnenor.map.bean.GeocodeBean;
import com.elnenor.map.bean.LocationBean;
import com.elnenor.map.bean.PoiBean;
import com.elnenor.map.bean.PoiBeanList;
import com.elnenor.map.util.MapUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 坐标相关
 */
public class LocationApiServiceImpl {

    /**
     * 检查参数
     *
     * @param locationConfig 配置信息
     * @param callback       回掉数据
     * @param <T>            泛型
     * @return true 参数正确，false 参数不对
     */
    private static <T> boolean checkLocationConfig(LocationConfig locationConfig, RequestCallback<T> callback) {
        // Checks run in order and the first failing one wins, so the callback gets exactly one -1
        // message and later fields go unchecked; with a null callback the method just returns
        // false.
        if (locationConfig == null) {
            if (callback != null)
                callback.onFailure(-1, "locationApi is null");
            return false;
        }
        if (TextUtils.isEmpty(locationConfig.getAppName())) {
            if (callback != null)
                callback.onFailure(-1, "app name is null");
            return false;
        }
        if (TextUtils.isEmpty(locationConfig.getAppVersion())) {
            if (callback != null)
                callback.onFailure(-1, "app version is null");
            return false;
        }
        if (TextUtils.isEmpty(locationConfig.getBaseUrl())) {
            if (callback != null)
                callback.onFailure(-1, "base url is null");
            return false;
        }
        return true;
    }

    /**
     * 获取定位数据
     *
     * @param latitude  纬度
     * @param longitude 经度
     * @param callback  回调接口
     */
    public static void getLocationData(double latitude, double longitude, final RequestCallback<GeocodeBean> callback) {
        // The config is fetched again on each call, so changes made in LocationConfigHolder apply
        // to the next request.
        LocationConfig locationConfig = LocationConfigHolder.getLocationConfig();
        if (!checkLocationConfig(locationConfig, callback))
            return;
        // This runs after the shared checks, so a missing base URL is reported before a missing
        // geocode URL.
        if (TextUtils.isEmpty(locationConfig.getGeocodeUrl())) {
            if (callback != null)
                callback.onFailure(-1, "url is null");
            return;
        }
        Map<String, Object> map = new HashMap<>();
        map.put("latitude", latitude);
        map.put("longitude", longitude);
        // The coordinates go in as boxed Doubles, and buildQueryMap turns them and the app name
        // and version into string query pairs.
        Map<String, String> queryMap = new HttpRequestParamsBuilder().getRequest()
                .setAppName(locationConfig.getAppName())
                .setVersion(locationConfig.getAppVersion())
                .setParamsMap(map)
                .buildQueryMap();
        // A new service is built for each request; the endpoint is passed through @Url, so
        // Retrofit resolves a relative path against this base URL and uses a full URL as given.
        LocationApiService locationApiService = HttpServiceManager.create(LocationApiService.class, locationConfig.getBaseUrl(),
                HttpBodyConverterFactory.create());
        Call<HttpResponseData<GeocodeBean>> call = locationApiService.getGeocodeData(locationConfig.getGeocodeUrl(), queryMap);
        call.enqueue(new Callback<HttpResponseData<GeocodeBean>>() {
            @Override
            public void onResponse(Call<HttpResponseData<GeocodeBean>> call, Response<HttpResponseData<GeocodeBean>> response) {
                // Retrofit returns a null body for non-2xx responses, so an HTTP error status and
                // a response without data both end as "response null".
                HttpResponseData<GeocodeBean> geocodeBeanData = response.body();
                GeocodeBean bean = null;
                if (geocodeBeanData != null)
                    bean = geocodeBeanData.getData();
                if (callback != null) {
                    // The bean is changed before onSuccess, so callers always receive it with a
                    // coordinate system type set.
                    if (bean != null) {
                        // 标记结果的坐标系类型
                        bean.setCoordinateSystemType(LocationBean.TYPE_TIAN_DI_MAP);
                        callback.onSuccess(bean);
                    } else
                        callback.onFailure(-1, "response null");
                }
            }

            @Override
            public void onFailure(Call<HttpResponseData<GeocodeBean>> call, Throwable t) {
                // Transport failures also use -1; the message passed on may be null if the
                // throwable has none.
                if (callback != null)
                    callback.onFailure(-1, t != null ? t.getMessage() : "fail");
            }
        });
    }

    /**
     * 获取兴趣点数据
     *
     * @param keyword   关键词
     * @param latitude  纬度
     * @param longitude 经度
     * @param callback  回调接口
     */
    public static void getPoiData(String keyword, double latitude, double longitude, final RequestCallback<List<PoiBean>> callback) {
        LocationConfig locationConfig = LocationConfigHolder.getLocationConfig();
        if (!checkLocationConfig(locationConfig, callback))
            return;
        if (TextUtils.isEmpty(locationConfig.getPoiSearchUrl())) {
            if (callback != null)
                callback.onFailure(-1, "url is null");
            return;
        }
        // The keyword is checked only after the config and URL checks, so those errors are
        // reported first.
        if (TextUtils.isEmpty(keyword)) {//关键字不能为空
            if (callback != null)
                callback.onFailure(-1, "keyword is null or empty");
            return;
        }
        Map<String, Object> map = new HashMap<>();
        map.put("keyword", keyword);
        // The bound is computed from the centre point with 500 passed to MapUtils.getAround.
        double[] aroundStr = MapUtils.getAround(latitude, longitude, 500);
        // The four values are joined in index order 1, 0, 3, 2; for example [a, b, c, d] gives
        // "b,a,d,c".
        map.put("mapBound", aroundStr[1] + "," + aroundStr[0] + "," + aroundStr[3] + "," + aroundStr[2]);
        Map<String, String> queryMap = new HttpRequestParamsBuilder().getRequest()
                .setAppName(locationConfig.getAppName())
                .setVersion(locationConfig.getAppVersion())
                .setParamsMap(map)
                .buildQueryMap();
        LocationApiService locationApiService = HttpServiceManager.create(LocationApiService.class, locationConfig.getBaseUrl(),
                HttpBodyConverterFactory.create());
        Call<HttpResponseData<PoiBeanList>> call = locationApiService.getPoiListData(locationConfig.getPoiSearchUrl(), queryMap);
        call.enqueue(new Callback<HttpResponseData<PoiBeanList>>() {
            @Override
            public void onResponse(Call<HttpResponseData<PoiBeanList>> call, Response<HttpResponseData<PoiBeanList>> response) {
                HttpResponseData<PoiBeanList> poiBeanListData = response.body();
                PoiBeanList list = null;
                if (poiBeanListData != null)
                    list = poiBeanListData.getData();
                List<PoiBean> data = null;
                if (list != null)
                    data = list.getList();
                if (callback != null) {
                    if (data != null) {
                        // Each item is tagged in place; an empty list still reaches onSuccess,
                        // while a missing list or body counts as failure.
                        for (PoiBean bean : data) {
                            // 标记结果的坐标系类型
                            bean.setCoordinateSystemType(LocationBean.TYPE_TIAN_DI_MAP);
                        }
                        callback.onSuccess(data);
                    } else {
                        callback.onFailure(-1, "response null");
                    }
                }
            }

            @Override
            public void onFailure(Call<HttpResponseData<PoiBeanList>> call, Throwable t) {
                if (callback != null)
                    callback.onFailure(-1, t != null ? t.getMessage() : "fail");
            }
        });
    }
}
