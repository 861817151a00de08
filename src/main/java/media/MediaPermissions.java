/*
 * Chooses the gallery read permissions by Android version.
 */
package media;

import android.Manifest;
import android.os.Build;

/**
 * 读取相册所需的权限
 */
public class MediaPermissions {
    public static String[] getPermissions() {
        // From Android 13 on, images and video need their own permissions; before that, one
        // storage read permission covers both.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return new String[]{Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO};
        }
        return new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
    }
}
