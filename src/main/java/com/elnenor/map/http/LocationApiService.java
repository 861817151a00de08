package com.elnenor.map.http;

import com.elnenor.httpprotocol.response.HttpResponseData;
import com.elnenor.map.bean.GeocodeBean;
import com.elnenor.map.bean.PoiBeanList;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

/**
 * 地理编码与兴趣点检索API接口
 */
public interface LocationApiService {

    /**
     * 根据坐标返回地理相关信息结果
     * @param url 地址
     * @param queryMap 参数map
     * @return Call
     */
    @GET
    Call<HttpResponseData<GeocodeBean>> getGeocodeData(@Url String url, @QueryMap Map<String,String> queryMap);

    /**
     * 关键字检索向用户提供满足检索条件的兴趣点信息
     * @param url 地址
     * @param queryMap 参数map
     * @return Call
     */
    @GET
    Call<HttpResponseData<PoiBeanList>> getPoiListData(@Url String url, @QueryMap Map<String,String> queryMap);
}
