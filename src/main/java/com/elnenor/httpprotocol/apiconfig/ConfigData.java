/*
 * Holds a table of API URLs for two environments, beta and product, where each environment maps
 * module names to a map from api name to URL. A lookup starts in ConfigData.getUrl, which picks
 * one environment by a flag and passes the call down to ConfigDetail; ConfigDetail either asks the
 * named module or scans the modules, and ModuleConfig reads its own api map. sort() walks the same
 * chain and replaces each api map with a key-ordered copy. The module map stays a HashMap, so
 * module order is not changed.
 */
package com.elnenor.httpprotocol.apiconfig;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ConfigData implements Serializable {
    private static final long serialVersionUID = -883144458819037163L;

    @SerializedName("updateTime")
    private long updateTime;
    @SerializedName("beta")
    private ConfigDetail beta;
    @SerializedName("product")
    private ConfigDetail product;

    public ConfigDetail getBeta() {
        return beta;
    }

    public ConfigDetail getProduct() {
        return product;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    /**
     * The environment is chosen before any lookup, and there is no fallback between the two. For
     * example, beta=true with a null beta field returns null even when product defines the api.
     */
    public String getUrl(boolean beta, String moduleName, String apiName) {
        ConfigDetail configDetail = product;
        if (beta) {
            configDetail = this.beta;
        }
        if (configDetail != null)
            return configDetail.getUrl(moduleName, apiName);
        return null;
    }

    public void setBeta(ConfigDetail beta) {
        this.beta = beta;
    }

    public void setProduct(ConfigDetail product) {
        this.product = product;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public void sort() {
        if (beta != null)
            beta.sort();
        if (product != null)
            product.sort();
    }

    @Override
    public String toString() {
        return "ConfigData{" +
                "updateTime=" + updateTime +
                ", beta=" + beta +
                ", product=" + product +
                '}';
    }

    public static class ConfigDetail implements Serializable {
        private static final long serialVersionUID = 7259036611563289987L;

        /**
         * Module name to api table. It stays null until addModuleConfig or setModulesConfig runs,
         * so every reader checks for null first.
         */
        private HashMap<String, ModuleConfig> mModulesConfig;

        public void addModuleConfig(String moduleName, ModuleConfig moduleConfig) {
            if (mModulesConfig == null)
                mModulesConfig = new HashMap<>();
            // A second put under the same module name replaces the earlier ModuleConfig instead of
            // merging their api maps.
            mModulesConfig.put(moduleName, moduleConfig);
        }

        public HashMap<String, ModuleConfig> getModulesConfig() {
            return mModulesConfig;
        }

        /**
         * A null or empty apiName always gives null. A named module that is absent also gives
         * null, and the other modules are not tried in that case.
         */
        public String getUrl(String moduleName, String apiName) {
            String url = null;
            if (mModulesConfig != null && !TextUtils.isEmpty(apiName)) {
                if (!TextUtils.isEmpty(moduleName)) {
                    ModuleConfig moduleConfig = mModulesConfig.get(moduleName);
                    if (moduleConfig != null)
                        url = moduleConfig.getUrl(apiName);
                } else {
                    // No module given: take the first module that defines this api
                    Set<Map.Entry<String, ModuleConfig>> entrySet = mModulesConfig.entrySet();
                    // HashMap iteration order is unspecified, so when several modules define the
                    // same api, which module's URL is returned is not fixed. Modules that return
                    // null or an empty string are skipped and the scan continues.
                    for (Map.Entry<String, ModuleConfig> entry : entrySet) {
                        ModuleConfig moduleConfig = entry.getValue();
                        if(moduleConfig != null) {
                            String candidate = moduleConfig.getUrl(apiName);
                            if (!TextUtils.isEmpty(candidate)) {
                                url = candidate;
                                break;
                            }
                        }
                    }
                }
            }
            return url;
        }

        public void setModulesConfig(HashMap<String, ModuleConfig> modulesConfig) {
            mModulesConfig = modulesConfig;
        }

        /**
         * Only the api maps inside each module are reordered. Null module entries are skipped.
         */
        public void sort() {
            if (mModulesConfig != null && mModulesConfig.size() > 0) {
                Set<Map.Entry<String, ModuleConfig>> entrySet = mModulesConfig.entrySet();
                for (Map.Entry<String, ModuleConfig> entry : entrySet) {
                    if (entry.getValue() != null)
                        entry.getValue().sort();
                }
            }
        }

        @Override
        public String toString() {
            return "ConfigDetail{" +
                    "modulesConfig=" + (mModulesConfig != null ? mModulesConfig.size() : "") +
                    '}';
        }
    }

    public static class ModuleConfig implements Serializable {
        private static final long serialVersionUID = -3697257561683600542L;

        /**
         * Typed as Map rather than HashMap so that it can hold the LinkedHashMap that sort()
         * builds.
         */
        private Map<String, String> mApiMap;

        public Map<String, String> getApiMap() {
            return mApiMap;
        }

        public String getUrl(String apiName) {
            // Returns the stored value as it is, so an api mapped to an empty string returns ""
            // and not null.
            if (mApiMap != null && !TextUtils.isEmpty(apiName))
                return mApiMap.get(apiName);
            return null;
        }

        public void setApiMap(HashMap<String, String> apiMap) {
            mApiMap = apiMap;
        }

        /**
         * Keys are compared with String.compareTo, which is case-sensitive: "Zeta" sorts before
         * "alpha" because upper-case letters have lower code points.
         */
        public void sort() {
            if (mApiMap != null && !mApiMap.isEmpty()) {
                List<Map.Entry<String, String>> entries = new ArrayList<>(mApiMap.entrySet());
                Collections.sort(entries, new Comparator<Map.Entry<String, String>>() {
                    @Override
                    public int compare(Map.Entry<String, String> entry1, Map.Entry<String, String> entry2) {
                        return entry1.getKey().compareTo(entry2.getKey());
                    }
                });

                Map<String, String> sortedMap = new LinkedHashMap<>();
                for (Map.Entry<String, String> entry : entries) {
                    sortedMap.put(entry.getKey(), entry.getValue());
                }
                // The field is replaced rather than changed in place, so the map object given
                // earlier to setApiMap keeps its old order.
                mApiMap = sortedMap;
            }
        }
    }
}
