/*
 * Builds the parameter map for each material-center endpoint. Each map goes to ApiReq.get together
 * with the relative path, the caller's listener and the class the reply should be parsed into. The
 * class is stateless and all methods are static. Numbers and booleans are turned into strings with
 * + "" before being put in the map. Overloads without a page size fill in a default, 10 for
 * getArticles and 15 for the author and tag queries.
 */
package cn.garmevio.materialcenter.api.req;

import android.content.Context;
import android.text.TextUtils;

import cn.garmevio.materialcenter.api.ApiReq;
import cn.garmevio.materialcenter.api.MaterialCenterApiConfiguration;
import cn.garmevio.materialcenter.api.entity.GetIsNewArticleEntity;
import cn.garmevio.materialcenter.api.entity.MaterialEntityList;
import cn.garmevio.materialcenter.api.entity.McUserEntity;
import cn.garmevio.materialcenter.api.entity.base.BaseRespInfo;
import cn.garmevio.materialcenter.api.listener.ReqListener;

import java.util.HashMap;
import java.util.Map;

public class McReq {

    /**
     * Sends the given user_id and access_token to OAuth/Login and expects the reply as
     * McUserEntity. Both values are put even when null.
     */
    public static void login(final Context context, String userId, String accessToken, final ReqListener<McUserEntity> listener) {
        Map params = new HashMap();
        params.put("user_id", userId);
        params.put("access_token", accessToken);
        ApiReq.get(context, "OAuth/Login", params, listener, McUserEntity.class);
    }

    public static void getCategories(final Context context, final ReqListener<MaterialEntityList> listener) {
        Map params = new HashMap();
        // is_beta is sent as "1" when the configuration reports debug data and "2" otherwise.
        // getFeatures repeats the same mapping, so change both together.
        int isDebugData = 1;
        if (!MaterialCenterApiConfiguration.getInstance().isDebugData()) {
            isDebugData = 2;
        }
        params.put("is_beta", isDebugData + "");
        ApiReq.get(context, "Template/GetTypeList", params, listener, MaterialEntityList.class);
    }


    /**
     * Takes the same is_beta parameter as getCategories but sends it to the template list
     * endpoint.
     */
    public static void getFeatures(final Context context, final ReqListener<MaterialEntityList> listener) {
        Map params = new HashMap();
        int isDebugData = 1;
        if (!MaterialCenterApiConfiguration.getInstance().isDebugData()) {
            isDebugData = 2;
        }
        params.put("is_beta", isDebugData + "");
        ApiReq.get(context, "Template/GetTemplateList", params, listener, MaterialEntityList.class);
    }

    public static void getTheme(final Context context, String themeId, final ReqListener<MaterialEntityList> listener) {
        Map params = new HashMap();
        params.put("theme_id", themeId);
        ApiReq.get(context, "Theme/GetThemeInfo", params, listener, MaterialEntityList.class);
    }

    public static void getMaterial(final Context context, String artId, final ReqListener<MaterialEntityList> listener) {
        Map params = new HashMap();
        params.put("art_id", artId);
        ApiReq.get(context, "Article/GetArticleInfo", params, listener, MaterialEntityList.class);
    }

    /**
     * Defaults to a page size of 10 with b_count false, whereas the other paged helpers default to
     * 15.
     */
    public static void getArticles(final Context context, int catId, int page, final ReqListener<MaterialEntityList> listener) {
        getArticles(context, catId, page, 10, false, listener);
    }

    public static void getArticles(final Context context, int catId, int page, int pageSize, boolean bCount, final ReqListener<MaterialEntityList> listener) {
        Map params = new HashMap();
        params.put("cat_id", catId + "");
        // This endpoint reads the page number as "p". getMaterialsByTag sends it as "page"
        // instead, so each key must stay as its endpoint has it.
        params.put("p", page + "");
        params.put("page_size", pageSize + "");
        // The boolean goes out as the text "true" or "false", not as 1 or 0.
        params.put("b_count", bCount + "");
        ApiReq.get(context, "Source/GetArticleList", params, listener, MaterialEntityList.class);
    }

    /**
     * Delegates with a page size of 15.
     */
    public static void getArticlesByAuthorId(final Context context, String userId, int page, final ReqListener<MaterialEntityList> listener) {
        getArticlesByAuthorId(context, userId, page, 15, listener);
    }


    public static void getArticlesByAuthorId(final Context context, String userId, int page, int pageSize, final ReqListener<MaterialEntityList> listener) {
        Map params = new HashMap();
        params.put("user_id", userId);
        params.put("p", page + "");
        params.put("page_size", pageSize + "");
        ApiReq.get(context, "Article/GetArticleFromUserId", params, listener, MaterialEntityList.class);
    }


    /**
     * Delegates with a page size of 15. The full overload shares its path prefix and parameters
     * with getArticlesByAuthorId and differs only in the endpoint name.
     */
    public static void getThemesByAuthorId(final Context context, String userId, int page, final ReqListener<MaterialEntityList> listener) {
        getThemesByAuthorId(context, userId, page, 15, listener);
    }

    public static void getThemesByAuthorId(final Context context, String userId, int page, int pageSize, final ReqListener<MaterialEntityList> listener) {
        Map params = new HashMap();
        params.put("user_id", userId);
        params.put("p", page + "");
        params.put("page_size", pageSize + "");
        ApiReq.get(context, "Article/GetThemeFromUserId", params, listener, MaterialEntityList.class);
    }

    public static void getMaterialsByTag(final Context context, String tagName, int page, final ReqListener<MaterialEntityList> listener) {
        getMaterialsByTag(context, tagName, page, 15, listener);
    }

    public static void getMaterialsByTag(final Context context, String tagName, int page, int pageSize, final ReqListener<MaterialEntityList> listener) {
        Map params = new HashMap();
        params.put("tag_name", tagName);
        // Uses "page" here, unlike the "p" key of the other paged requests.
        params.put("page", page + "");
        params.put("page_size", pageSize + "");
        ApiReq.get(context, "Article/GetArticleInfoFromTag", params, listener, MaterialEntityList.class);
    }

    public static void getIsNewArticle(final Context context, final ReqListener<GetIsNewArticleEntity> listener) {
        // Sends no parameters, but passes an empty map rather than null.
        ApiReq.get(context, "Source/GetIsNewArticle", new HashMap(), listener, GetIsNewArticleEntity.class);
    }

    public static void statisticsDownloads(final Context context, String artId, final ReqListener<BaseRespInfo> listener) {
        // Anonymous variant that passes null for the user and token, which the full overload then
        // leaves out of the request.
        statisticsDownloads(context, null, null, artId, listener);
    }

    /**
     * user_id and access_token are each added only when non-empty, so only the value that is
     * present gets sent. art_id is always put, even when null. The reply is parsed as plain
     * BaseRespInfo.
     */
    public static void statisticsDownloads(Context context, String userId, final String accessToken, final String artId, final ReqListener<BaseRespInfo> listener) {
        Map params = new HashMap();
        if (!TextUtils.isEmpty(userId)) {
            params.put("user_id", userId);
        }

        if (!TextUtils.isEmpty(accessToken)) {
            params.put("access_token", accessToken);
        }

        params.put("art_id", artId);
        ApiReq.get(context, "Article/AddDownCount", params, listener, BaseRespInfo.class);

    }

}
