/*
 * Stores the user's agreement to the user agreement and privacy policy, plus a time value, in the
 * system-config preferences through a lazily created singleton, and builds version strings. Every
 * accessor calls getInstance and then the base class's get or put, which reach the cached
 * SharedPreferences from getPreferences; each setter puts and then commits. In test mode both
 * version methods return a fixed string instead of the app's version name.
 */
package app.config;

import android.content.Context;
import android.content.SharedPreferences;

import cn.garmevio.framework2.AbsPropertyStorage;

import util2.FileUtil;

public class AgreementStorage extends AbsPropertyStorage {
    private static AgreementStorage instance;
    private SharedPreferences prefs;

    private AgreementStorage() {}

    /**
     * Appends ChannelConfig's stored value to the app version: version 1.2.0 with _abc stored
     * gives 1.2.0_abc, which AppInfo.getChannel later splits at the underscore. Outside test mode
     * a null context returns null, and a Throwable keeps whatever was assigned before it.
     */
    public static String getChannelVersion(Context context) {
        String versionName = null;
        if (isTestEnv(context)) {
            versionName = "88.8.8";
        } else if (context != null) {
            try {
                versionName = FileUtil.getAppVersionName(context);
                String logoUrl = ChannelConfig.getChannelLogoUrl();
                if (logoUrl != null) {
                    versionName += logoUrl;
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return versionName;
    }

    public static String getVersionName(Context context) {
        return isTestEnv(context) ? "88.8.8" : FileUtil.getAppVersionName(context);
    }

    public static synchronized long getAgreeTime(Context context) {
        return getInstance().getLong(context, "show_agree_user_agreement_and_privacy_policy_time", 0L);
    }

    public static synchronized boolean isAgreed(Context context) {
        return getInstance().getBoolean(context, "agree_user_agreement_and_privacy_policy", false);
    }

    public static boolean isTestEnv(Context context) {
        return EnvironmentStorage.isTestMode();
    }

    public static synchronized void setAgreed(Context context, boolean agreed) {
        getInstance().putBoolean(context, "agree_user_agreement_and_privacy_policy", agreed);
        getInstance().commit(context);
    }

    public static synchronized void setAgreeTime(Context context, long time) {
        getInstance().putLong(context, "show_agree_user_agreement_and_privacy_policy_time", time);
        getInstance().commit(context);
    }

    public static AgreementStorage getInstance() {
        if (instance == null) {
            instance = new AgreementStorage();
        }
        return instance;
    }

    @Override
    protected SharedPreferences getPreferences(Context context) {
        // The first context creates the cached instance; contexts passed on later calls are
        // ignored.
        if (prefs == null) {
            prefs = context.getSharedPreferences(SpNames.systemConfigSpName, Context.MODE_PRIVATE);
        }
        return prefs;
    }
}
