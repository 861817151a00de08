package common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.ExifInterface;
import android.telephony.TelephonyManager;

/**
 * 设备号与图片方向信息
 */
public class CommonUtils {
    /**
     * 手机设备号; 系统不给时返回 null
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getPhoneDeviceId(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return tm == null ? null : tm.getDeviceId();
        } catch (Throwable e) {
            return null;
        }
    }

    /**
     * 读取 EXIF 方向: [0] 旋转角度, [1] 翻转 (0 不翻转, 1 水平翻转, 2 垂直翻转)
     */
    public static int[] getImageOrientationInfo(String path) {
        int[] info = new int[2];
        try {
            int o = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (o) {
                case ExifInterface.ORIENTATION_ROTATE_90: info[0] = 90; break;
                case ExifInterface.ORIENTATION_ROTATE_180: info[0] = 180; break;
                case ExifInterface.ORIENTATION_ROTATE_270: info[0] = 270; break;
                case ExifInterface.ORIENTATION_FLIP_HORIZONTAL: info[1] = 1; break;
                case ExifInterface.ORIENTATION_FLIP_VERTICAL: info[1] = 2; break;
                case ExifInterface.ORIENTATION_TRANSPOSE: info[0] = 90; info[1] = 1; break;
                case ExifInterface.ORIENTATION_TRANSVERSE: info[0] = 270; info[1] = 1; break;
                default: break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return info;
    }
}
