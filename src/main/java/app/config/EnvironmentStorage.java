/*
 * Keeps the app mode string in the environment_sp preferences through a lazily created singleton,
 * and each public method passes MyApplication.getContext() rather than a caller's context. Reads
 * default to prod when nothing is stored. isTestMode, which AgreementStorage and AppInfo consult,
 * is true only for dev or beta.
 */
package app.config;

import android.content.Context;
import android.content.SharedPreferences;

import cn.garmevio.framework2.AbsPropertyStorage;

import com.elnenor.exception.MyApplication;

public class EnvironmentStorage extends AbsPropertyStorage {
    private static EnvironmentStorage instance;
    private SharedPreferences prefs;

    private EnvironmentStorage() {}

    /**
     * @return true if app mode is dev or beta
     */
    public static boolean isTestMode() {
        String mode = getInstance().getString(MyApplication.getContext(), "app_mode", "prod");
        return "dev".equals(mode) || "beta".equals(mode);
    }

    public static String getAppMode() {
        return getInstance().getString(MyApplication.getContext(), "app_mode", "prod");
    }

    public static EnvironmentStorage getInstance() {
        if (instance == null) {
            instance = new EnvironmentStorage();
        }
        return instance;
    }

    /**
     * @param mode dev, beta or prod
     */
    public static void setAppMode(String mode) {
        // Any string is stored as given, and any value other than dev or beta makes isTestMode
        // false. The commit follows the put.
        getInstance().putString(MyApplication.getContext(), "app_mode", mode);
        getInstance().commit(MyApplication.getContext());
    }

    @Override
    protected SharedPreferences getPreferences(Context context) {
        if (prefs == null) {
            prefs = context.getSharedPreferences("environment_sp", Context.MODE_PRIVATE);
        }
        return prefs;
    }
}
