/*
 * Persists camera settings as JSON in the app cache directory. load falls back to defaults when
 * reading yields nothing, and save stamps the app version name and the current time before
 * writing.
 */
package app.data;

import android.content.Context;

import com.elnenor.utils.ApiConfig;
import com.elnenor.utils.JsonFileUtils;

public class CameraConfig {
    public String channel;
    public long timestamp;
    // 照片最大分辨率,高度参照
    public int maxWidth = 1;
    public int maxHeight = 1;

    //视频方向
    public int orientation;
    //局域网设置
    public boolean debugEnabled = false;

    public int level = 0;

    // 遮罩A
    public boolean enabledA = false;
    // 遮罩B
    public boolean enabledB = false;
    // 拍摄照片质量
    public int quality = 80;

    private static String filePath = "";

    public static CameraConfig load(Context context) {
        CameraConfig temp = new CameraConfig();
        // The path is computed once from the first context passed in. save writes to it, so load
        // must have run first in the process.
        if (CameraConfig.filePath.isEmpty()) {
            CameraConfig.filePath = context.getCacheDir() + "/cameraConfig.txt";
        }
        // readJson receives a default instance; a null result is replaced with fresh defaults.
        temp = (CameraConfig) JsonFileUtils.readJson(CameraConfig.filePath, temp);
        if (temp == null) {
            temp = new CameraConfig();
        }

        return temp;
    }

    public void save(Context context) {
        channel = ApiConfig.getVersionName(context);
        timestamp = System.currentTimeMillis();
        JsonFileUtils.writeJson(CameraConfig.filePath, this);
    }
}
