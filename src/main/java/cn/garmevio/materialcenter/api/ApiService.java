/*
 * Retrofit interface with four endpoints: GET and POST against a release path, and the same pair
 * against a beta path. apiPath always travels as query parameter r. Data goes in the query string
 * for GET and in a form-encoded body for POST. Every body comes back as a raw String.
 */
package cn.garmevio.materialcenter.api;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public interface ApiService {
    @GET("app_source/biz/prod/api/public/index.php")
    Call<String> get(
            @Query("r") String apiPath
            , @QueryMap Map<String, String> data
    );

    @POST("app_source/biz/prod/api/public/index.php")
    @FormUrlEncoded
    Call<String> post(
            @Query("r") String apiPath
            , @FieldMap() Map<String, String> data
    );

    @GET("beauty/app/api/app_source/biz/beta/api/public/index.php")
    Call<String> get4Debug(
            @Query("r") String apiPath
            , @QueryMap Map<String, String> data
    );

    @POST("beauty/app/api/app_source/biz/beta/api/public/index.php")
    @FormUrlEncoded
    Call<String> post4Debug(
            @Query("r") String apiPath
            , @FieldMap Map<String, String> data
    );
}
