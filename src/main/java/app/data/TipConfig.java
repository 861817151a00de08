/*
 * Persists four tip flags as JSON in the cache directory. All flags default to true, and a failed
 * read also falls back to those defaults.
 */
package app.data;

import android.content.Context;

import com.elnenor.utils.ApiConfig;
import com.elnenor.utils.JsonFileUtils;

public class TipConfig {
    public String channel;
    public long timestamp;
    public boolean firstTip = true;
    public boolean secondTip = true;
    public boolean thirdTip = true;
    public boolean fourthTip = true;

    private static String filePath = "";

    public static TipConfig load(Context context) {
        TipConfig temp = new TipConfig();
        // Set once from the first context; save writes here, so load must run before save.
        if (TipConfig.filePath.isEmpty()) {
            TipConfig.filePath = context.getCacheDir() + "/cameraConfig_tip.txt";
        }
        temp = (TipConfig) JsonFileUtils.readJson(TipConfig.filePath, temp);
        if (temp == null) {
            temp = new TipConfig();
        }

        return temp;
    }

    /**
     * Stamps the app version name and the current time before writing.
     */
    public void save(Context context) {
        channel = ApiConfig.getVersionName(context);
        timestamp = System.currentTimeMillis();
        JsonFileUtils.writeJson(filePath, this);
    }
}
