/*
 * Holds a shared, replaceable path for cache files, defaulting to a hidden ".cache" folder inside
 * public Downloads.
 */
package storage.cache;

import android.os.Environment;

import java.io.File;

public class CacheDirectory {
    /**
     * 缓存地址
     */
    public static String cachePath = Environment.getExternalStoragePublicDirectory(
            Environment.DIRECTORY_DOWNLOADS) + File.separator + ".cache";

    public static void setCachePath(String cachePath) {
        CacheDirectory.cachePath = cachePath;
    }
}
