/*
 * Holds a process-wide cache directory path that defaults to a hidden folder under public
 * Downloads and can be replaced at runtime.
 */
package app.res;

import android.os.Environment;

import java.io.File;

/**
 * Application data storage paths.
 **/
public class StoragePaths {
    public static String cacheDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + File.separator + ".cache";

    public static void setCacheDir(String cacheDir) {
        StoragePaths.cacheDir = cacheDir;
    }
}
