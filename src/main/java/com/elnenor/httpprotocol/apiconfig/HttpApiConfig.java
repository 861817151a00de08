/*
 * Resolves API URLs for one module from two ConfigData tables: a default table read from an asset
 * file, and a network table cached on external storage as Base64-encoded JSON. initConfig loads
 * them only when a subclass makes isMainModule return true. It builds a Gson with a custom
 * ConfigDetail adapter, loads the default table, then loads the cached network table, and calls
 * requestUpdateNetConfig when that cache is missing, incomplete or older than the cache duration.
 * The subclass fetches a new table and passes the response to handleResponseData, which stamps,
 * sorts, caches and installs it, then calls onLoadedFinish. getUrl prefers the network table and
 * falls back to the default one.
 */
package com.elnenor.httpprotocol.apiconfig;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.elnenor.httpprotocol.R;
import com.elnenor.httpprotocol.response.HttpResponseData;
import com.elnenor.httpprotocol.utils.HttpFileUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

public abstract class HttpApiConfig {
    private boolean mIsDebug;
    private String mDebugBaseUrl;
    private String mProductBaseUrl;
    /**
     * Minutes a cached network table stays fresh. A value of zero or less makes isExpired use 2
     * minutes when the DEBUG resource is true and 5 minutes otherwise.
     */
    private int mCacheDurationInMinute;

    private String mProjectName;
    private String mUdid;
    private String mOaid;
    private String mAppName;
    private String mAppChannel;
    private String mAppVersion;
    private String mAppVersionName;
    private String mModuleVersion;
    /**
     * Set only by initConfig. isExpired reads resources through this field, so initConfig must
     * have run before isExpired is called.
     */
    private Context mContext;

    /**
     * Declared volatile, so a table installed by setNetConfig on one thread is visible to getUrl
     * on another. mDefaultConfig has no such guarantee.
     */
    private volatile ConfigData mNetConfig;
    private ConfigData mDefaultConfig;

    protected HttpApiConfig() {

    }

    public abstract String getApiDefaultConfigPath(Context context);

    protected abstract String getModuleName();

    protected abstract void requestUpdateNetConfig(Context context, Gson parser);

    /**
     * Debug mode and release mode write separate cache files, so turning setDebug on or off does
     * not pick up the table cached by the other mode.
     */
    public String getApiConfigCachePath(Context context) {
        if (mIsDebug)
            return context.getExternalFilesDir("") + "/debug_nac.dat";
        return context.getExternalFilesDir("") + "/nac.dat";
    }

    public String getAppChannel() {
        return mAppChannel;
    }

    public String getAppName() {
        return mAppName;
    }

    public String getAppVersion() {
        return mAppVersion;
    }

    public String getAppVersionName() {
        return mAppVersionName;
    }

    public String getBaseUrl() {
        if (mIsDebug)
            return mDebugBaseUrl;
        return mProductBaseUrl;
    }

    public Context getContext() {
        return mContext;
    }

    public String getDebugBaseUrl() {
        return mDebugBaseUrl;
    }

    public String getModuleVersion() {
        return mModuleVersion;
    }

    public ConfigData getNetConfig() {
        return mNetConfig;
    }

    public String getOaid() {
        return mOaid;
    }

    public String getProductBaseUrl() {
        return mProductBaseUrl;
    }

    public String getProjectName() {
        return mProjectName;
    }

    public String getUdid() {
        return mUdid;
    }

    /**
     * The network table is asked first, then the default table, and both use the same environment
     * (beta when mIsDebug) and this module's name. An empty string from the network table is not
     * null, so it returns "" and does not fall through to the default table.
     */
    public String getUrl(String apiName) {
        String result = null;
        if (mNetConfig != null) {
            result = mNetConfig.getUrl(mIsDebug, getModuleName(), apiName);
        }
        if (result == null && mDefaultConfig != null) {
            result = mDefaultConfig.getUrl(mIsDebug, getModuleName(), apiName);
        }
        return result;
    }

    /**
     * defaultUrl is used only when both tables return null.
     */
    public String getUrl(String apiName, String defaultUrl) {
        String result = getUrl(apiName);
        if (result != null)
            return result;
        return defaultUrl;
    }

    /**
     * Stamps the table with the current time so that isExpired measures its age from this
     * download, sorts it so the cached JSON lists api keys in order, and writes it Base64-encoded.
     * Any exception while caching is printed and swallowed, and the table is still installed.
     * onLoadedFinish runs in every case; when responseData or its data is null, the current
     * network table is kept.
     */
    protected void handleResponseData(Context context, HttpResponseData<ConfigData> responseData, Gson parser) {
        ConfigData data = null;
        if (responseData != null) {
            data = responseData.getData();
            if (data != null) {
                String apiConfigCachePath = getApiConfigCachePath(context);
                if (apiConfigCachePath != null) {
                    try {
                        data.setUpdateTime(System.currentTimeMillis());
                        data.sort();
                        String configStr = parser.toJson(data, ConfigData.class);
                        if (!TextUtils.isEmpty(configStr)) {
                            String encoded = Base64.encodeToString(configStr.getBytes(), Base64.DEFAULT);
                            // The plain copy is written only after the encoded write succeeds. Its
                            // path replaces ".dat" with "_ne.dat", so for example .../nac.dat
                            // becomes .../nac_ne.dat.
                            if (encoded != null && HttpFileUtils.write2SD(encoded, apiConfigCachePath)) {
                                // Debug builds also keep a plain-text copy next to the cache
                                if (context.getResources().getBoolean(R.bool.DEBUG))
                                    HttpFileUtils.write2SD(configStr, apiConfigCachePath.replace(".dat", "_ne.dat"));
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        }
        onLoadedConfig(false, data);
        onLoadedFinish();
    }

    /**
     * Without isMainModule overridden, this only stores the context. The default table is
     * installed before loadNetConfig runs, so it is already in place when onLoadedFinish or
     * requestUpdateNetConfig is reached.
     */
    public void initConfig(Context context) {
        mContext = context;
        if (isMainModule()) {
            GsonBuilder builder = new GsonBuilder();
            builder.serializeSpecialFloatingPointValues();
            // Without this adapter, Gson would map ConfigDetail by its field name mModulesConfig.
            // The adapter instead reads and writes the JSON shape {module: {api: url}}.
            builder.registerTypeAdapter(ConfigData.ConfigDetail.class, new ConfigDetailSerializerDeserializer());
            Gson parser = builder.create();
            loadDefaultConfig(context, parser);
            loadNetConfig(context, parser);
        }
    }

    public boolean isDebug() {
        return mIsDebug;
    }

    /**
     * Example: a release build with duration 0 gets a limit of 5*1000*60 = 300000 ms, so a table
     * stamped 300001 ms ago is expired and one stamped exactly 300000 ms ago is not. The
     * multiplication is done in int before it is widened to long, so durations above 35791 minutes
     * overflow.
     */
    protected boolean isExpired(long updateTimestamp) {
        int cacheDuration = mCacheDurationInMinute;
        if (cacheDuration <= 0) {
            if (mContext.getResources().getBoolean(R.bool.DEBUG))
                cacheDuration = 2;
            else
                cacheDuration = 5;
        }
        long limitDuration = cacheDuration * 1000 * 60;
        long currentStamp = System.currentTimeMillis();
        boolean result = false;
        if ((currentStamp - updateTimestamp) > limitDuration)
            result = true;
        return result;
    }

    /**
     * Defaults to false, so initConfig loads nothing unless a subclass overrides this.
     */
    protected boolean isMainModule() {
        return false;
    }

    /**
     * A missing asset or JSON that fails to parse leaves data null, and onLoadedConfig then keeps
     * any default table set earlier.
     */
    protected void loadDefaultConfig(Context context, Gson parser) {
        ConfigData data = null;
        String json = HttpFileUtils.getAssetsString(context, getApiDefaultConfigPath(context));
        if (!TextUtils.isEmpty(json)) {
            try {
                data = parser.fromJson(json, ConfigData.class);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        onLoadedConfig(true, data);
    }

    /**
     * The cached table ends loading only when it decodes to a table with both beta and product
     * present and an updateTime within the cache duration. Otherwise an update is requested, and a
     * stale table that parsed is still installed first, so getUrl can use it in the meantime.
     */
    protected void loadNetConfig(Context context, Gson parser) {
        ConfigData data = null;
        String configStr = HttpFileUtils.getSDString(getApiConfigCachePath(context));
        if (!TextUtils.isEmpty(configStr)) {
            try {
                // Flag 0 is Base64.DEFAULT, the same flag handleResponseData uses to encode the
                // cache.
                byte[] bytes = Base64.decode(configStr, 0);
                String json = null;
                if (bytes != null)
                    json = new String(bytes);
                if (!TextUtils.isEmpty(json))
                    data = parser.fromJson(json, ConfigData.class);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        onLoadedConfig(false, data);
        // An environment written as an empty JSON object deserializes to null here. Such a table
        // therefore always triggers requestUpdateNetConfig.
        if (data != null && data.getBeta() != null && data.getProduct() != null && !isExpired(data.getUpdateTime())) {
            onLoadedFinish();
        } else {
            requestUpdateNetConfig(context, parser);
        }
    }

    /**
     * Null is ignored, so a failed load never clears a table that is already set.
     */
    protected void onLoadedConfig(boolean isDefaultConfig, ConfigData data) {
        if (data == null)
            return;
        if (isDefaultConfig)
            setDefaultConfig(data);
        else
            setNetConfig(data);
    }

    /**
     * Does nothing by default. It is called after a fresh cached table is installed and at the end
     * of handleResponseData, but not when an update was requested and no response reaches
     * handleResponseData.
     */
    protected void onLoadedFinish() {

    }

    public HttpApiConfig setAppChannel(String appChannel) {
        mAppChannel = appChannel;
        return this;
    }

    public HttpApiConfig setAppName(String appName) {
        mAppName = appName;
        return this;
    }

    public HttpApiConfig setAppVersion(String appVersion) {
        mAppVersion = appVersion;
        return this;
    }

    public HttpApiConfig setAppVersionName(String appVersionName) {
        mAppVersionName = appVersionName;
        return this;
    }

    public HttpApiConfig setCacheDurationInMinute(int cacheDurationInMinute) {
        mCacheDurationInMinute = cacheDurationInMinute;
        return this;
    }

    public HttpApiConfig setDebug(boolean debug) {
        mIsDebug = debug;
        return this;
    }

    public HttpApiConfig setDebugBaseUrl(String debugBaseUrl) {
        mDebugBaseUrl = debugBaseUrl;
        return this;
    }

    public void setDefaultConfig(ConfigData defaultConfig) {
        mDefaultConfig = defaultConfig;
    }

    public HttpApiConfig setModuleVersion(String moduleVersion) {
        mModuleVersion = moduleVersion;
        return this;
    }

    public void setNetConfig(ConfigData configData) {
        mNetConfig = configData;
    }

    public HttpApiConfig setOaid(String oaid) {
        mOaid = oaid;
        return this;
    }

    public HttpApiConfig setProductBaseUrl(String productBaseUrl) {
        mProductBaseUrl = productBaseUrl;
        return this;
    }

    public HttpApiConfig setProjectName(String projectName) {
        mProjectName = projectName;
        return this;
    }

    public HttpApiConfig setUdid(String udid) {
        mUdid = udid;
        return this;
    }


    /**
     * Deserializing returns null for an element that is not an object or is an empty object. Each
     * module value is cast to JsonObject and each api value is read with getAsString. Any
     * exception thrown there is caught by loadDefaultConfig and loadNetConfig, which leave data
     * null.
     */
    private static class ConfigDetailSerializerDeserializer implements JsonSerializer<ConfigData.ConfigDetail>,
            JsonDeserializer<ConfigData.ConfigDetail> {

        @Override
        public ConfigData.ConfigDetail deserialize(JsonElement jsonElement, Type type, JsonDeserializationContext jsonDeserializationContext) throws JsonParseException {
            ConfigData.ConfigDetail configDetail = null;
            if (jsonElement != null && jsonElement instanceof JsonObject) {
                JsonObject configDetailObject = (JsonObject) jsonElement;
                if (configDetailObject.size() > 0) {
                    HashMap<String, ConfigData.ModuleConfig> modulesMap = new HashMap<>();
                    ConfigData.ModuleConfig moduleConfig;
                    HashMap<String, String> apiMap;
                    JsonObject moduleObject;

                    Set<Map.Entry<String, JsonElement>> entrySet = configDetailObject.entrySet();
                    for (Map.Entry<String, JsonElement> entry : entrySet) {
                        moduleObject = (JsonObject) entry.getValue();
                        if (moduleObject != null) {
                            apiMap = new HashMap<>();

                            Set<Map.Entry<String, JsonElement>> moduleEntrySet = moduleObject.entrySet();
                            for (Map.Entry<String, JsonElement> moduleEntry : moduleEntrySet) {
                                apiMap.put(moduleEntry.getKey(), moduleEntry.getValue().getAsString());
                            }
                            moduleConfig = new ConfigData.ModuleConfig();
                            moduleConfig.setApiMap(apiMap);
                            modulesMap.put(entry.getKey(), moduleConfig);
                        }
                    }
                    configDetail = new ConfigData.ConfigDetail();
                    configDetail.setModulesConfig(modulesMap);
                }
            }
            return configDetail;
        }

        /**
         * Modules that are null or have no apis are left out, so a table serialized and parsed
         * again loses them.
         */
        @Override
        public JsonElement serialize(ConfigData.ConfigDetail configDetail, Type type, JsonSerializationContext jsonSerializationContext) {
            JsonObject root = new JsonObject();
            if (configDetail != null) {
                HashMap<String, ConfigData.ModuleConfig> modulesMap = configDetail.getModulesConfig();
                if (modulesMap != null && modulesMap.size() > 0) {
                    Set<Map.Entry<String, ConfigData.ModuleConfig>> entrySet = modulesMap.entrySet();
                    ConfigData.ModuleConfig moduleConfig;
                    JsonObject moduleObject;
                    Map<String, String> apiMap;
                    for (Map.Entry<String, ConfigData.ModuleConfig> entry : entrySet) {
                        moduleConfig = entry.getValue();
                        if(moduleConfig == null)
                            continue;
                        apiMap = moduleConfig.getApiMap();
                        if (apiMap != null && !apiMap.isEmpty()) {
                            moduleObject = new JsonObject();

                            Set<Map.Entry<String, String>> apiEntrySet = apiMap.entrySet();
                            for (Map.Entry<String, String> apiEntry : apiEntrySet)
                                moduleObject.addProperty(apiEntry.getKey(), apiEntry.getValue());
                            root.add(entry.getKey(), moduleObject);
                        }
                    }
                }
            }
            return root;
        }
    }


    /**
     * Retrofit takes the full request URL from each call instead of a fixed path. The response
     * wraps a ConfigData, the same type that handleResponseData expects.
     */
    public interface ApiConfigService {
        @GET
        Call<HttpResponseData<ConfigData>> getApiConfig(@Url String url, @QueryMap Map<String, String> queryMap);
    }
}
