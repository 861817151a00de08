/*
 * Supplies the parameters declared by AdParams from one shared instance. getImei and
 * getDefaultHost read static fields that stay null until getInstance runs with a non-null context;
 * each such call refreshes the test flag, the version or fixed test string, AgreementStorage's
 * channel version and MediaUtils2's device id, while a null context keeps earlier values. getHost
 * and getUserAgent compute their result again on every call.
 */
package app.config;

import android.content.Context;

import ad.request.AdParams;

import com.elnenor.utils.ApiConfig;
import com.elnenor.utils.MediaUtils2;

import util2.FileUtil;

public class AppInfo implements AdParams {
    protected static boolean testMode;
    protected static AppInfo instance;
    protected static String channel;
    protected static String deviceId;
    protected static String userAgent;

    private AppInfo() {
        testMode = EnvironmentStorage.isTestMode();
    }

    public static synchronized AppInfo getInstance(Context context) {
        if (instance == null) {
            instance = new AppInfo();
        }

        if (context != null) {
            testMode = EnvironmentStorage.isTestMode();
            channel = testMode ? "88.8.8" : ApiConfig.getVersionName(context);
            deviceId = AgreementStorage.getChannelVersion(context);
            userAgent = MediaUtils2.getDeviceId(context);
        }
        return instance;
    }

    @Override
    public String getAppId(Context context) {
        return null;
    }

    @Override
    public String getSecret() {
        return "YOUR_APP_ID";
    }

    @Override
    public String getUrlOverride() {
        return null;
    }

    @Override
    public String getImei() {
        return userAgent;
    }

    @Override
    public String getHost(Context context) {
        return EnvironmentStorage.isTestMode()? "http://test.adserver.example/zt/web/index.php?r=api/tpad/data/list": "http://union.adserver.example/?r=api/tpad/data/list";
    }

    @Override
    public String getUserAgent(Context context) {
        return FileUtil.getUserAgent(context);
    }

    @Override
    public String getDefaultHost() {
        return channel;
    }

    @Override
    public String getChannel(Context context) {
        // Returns the text after the first underscore: for 2.1.0_abc the index 5 becomes 6, which
        // is below the length 9, giving abc. No underscore, an underscore at position 0, or an
        // underscore as the last character all give an empty string.
        String version = AgreementStorage.getChannelVersion(context);
        if (version != null) {
            int index = version.indexOf("_");
            if (index > 0 && ++index < version.length()) {
                return version.substring(index);
            }
        }
        return "";
    }
}
