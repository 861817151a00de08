/*
 * Builds query maps for two material-center GET requests and passes them to ApiReq with the
 * caller's ReqListener and response class. Each request method first calls initConfig, which
 * rebuilds the library configuration from the test-mode flag in EnvironmentStorage. The is_beta
 * value is then read back through MaterialCenterApiConfiguration.getInstance(), so it follows the
 * current mode.
 */
package app.materialapi;

import android.content.Context;
import android.text.TextUtils;

import cn.garmevio.materialcenter.api.ApiReq;
import cn.garmevio.materialcenter.api.MaterialCenterApiConfiguration;
import cn.garmevio.materialcenter.api.entity.base.BaseRespInfo;
import cn.garmevio.materialcenter.api.listener.ReqListener;

import app.config.EnvironmentStorage;

import com.elnenor.utils.ApiConfig;

import java.util.HashMap;

public class MaterialCenterApi {

    public static void initConfig(Context context) {
        boolean isDebug = EnvironmentStorage.isTestMode();

        MaterialCenterApiConfiguration.Builder builder = new MaterialCenterApiConfiguration.Builder();
        // The built configuration is not stored here; later code reads the settings through
        // MaterialCenterApiConfiguration.getInstance().
        builder.setDebug(isDebug)
                .setDebugData(isDebug)
                .setMaterialCenterAppVer("3.0.0")
                .setAppName4ComeFrom("camhommemini_android")
                .setAppVer4ComeFrom(ApiConfig.getVersionName(context))
                .setPrjName4ComeFrom("camhommemini")
                .build();
    }

    public static void getArticleInfo(Context context, String artId, String search_key, String uniqueCode,
                                      ReqListener<? extends BaseRespInfo> listener, Class<? extends BaseRespInfo> class4T) {
        initConfig(context);
        HashMap<String, String> map = new HashMap<>();
        if (!TextUtils.isEmpty(uniqueCode)) {
            // is_beta is "1" when debug data is on and "2" otherwise, and here it is sent only
            // together with a non-empty uniqueCode.
            map.put("is_beta", MaterialCenterApiConfiguration.getInstance().isDebugData() ? 1 + "" : 2 + "");
            map.put("unique_code", uniqueCode);
        }
        // Empty or null artId and search_key are left out of the query rather than sent blank.
        if (!TextUtils.isEmpty(artId)) {
            map.put("art_id", artId);
        }
        if (!TextUtils.isEmpty(search_key)) {
            map.put("search_key", search_key);
        }
        ApiReq.get(context, "Article/GetArticleInfo", map, listener, class4T);
    }

    public static void getTemplateList(Context context, int page_type, String group, int page, int pag_size,
                                      ReqListener<? extends BaseRespInfo> listener, Class<? extends BaseRespInfo> class4T) {
        initConfig(context);
        // The raw HashMap lets page_type, page and page_size go in as Integer values beside the
        // String ones.
        HashMap map = new HashMap<>();

        // Unlike getArticleInfo, is_beta is sent on every template request.
        map.put("is_beta", MaterialCenterApiConfiguration.getInstance().isDebugData() ? 1 + "" : 2 + "");
        map.put("page_type", page_type);
        if (!TextUtils.isEmpty(group)) {
            map.put("group", group);
        }
        // Zero or negative paging values are omitted, so page 0 with pag_size 20 sends only
        // page_size=20.
        if (page > 0) {
            map.put("page", page);
        }
        if (pag_size > 0) {
            map.put("page_size", pag_size);
        }
        ApiReq.get(context, "Template/GetTemplateList", map, listener, class4T);
    }
}
