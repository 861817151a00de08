/*
 * Checks whether a path exists, first as a plain file and then, on Android 10 (API 29, Q) and
 * later, as a content URI opened read-only through the ContentResolver.
 */
package app.file;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.net.Uri;
import android.os.Build;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public class FileUtils {

    public static File toFile(String path) {
        return path == null ? null : new File(path);
    }

    public static boolean exists(Context context, String path) {
        File file = toFile(path);

        // A null path gives null here and so counts as not existing.
        if (file == null) {
            return false;
        }

        if (file.exists()) {
            return true;
        }

        return existsInMediaStore(context, path);
    }

    private static boolean existsInMediaStore(Context context, String path) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) return false;

        // A FileNotFoundException or a null descriptor means not found; the descriptor is opened
        // only to test access and is closed right away, and a failed close still counts as found.
        AssetFileDescriptor descriptor;

        try {
            Uri uri = Uri.parse(path);
            descriptor = context.getContentResolver().openAssetFileDescriptor(uri, "r");
        } catch (FileNotFoundException e) {
            return false;
        }

        if (descriptor == null) {
            return false;
        }

        try {
            descriptor.close();
        } catch (IOException e) {
            // 忽略
        }

        return true;
    }

}
