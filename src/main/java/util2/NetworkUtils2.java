/*
 * Looks up the active network through the application context's ConnectivityManager and returns
 * its NetworkInfo type constant, or -1 when no network is active.
 */
package util2;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络相关工具
 */
public class NetworkUtils2 {

    /**
     * 返回当前网络类型，无网络时返回-1
     */
    public static int getNetworkType(Context context) {
        // A null result means no network is currently active.
        NetworkInfo info = getActiveNetworkInfo(context);
        if (info != null) {
            return info.getType();
        }
        return -1;
    }

    /**
     * 获取当前网络信息对象
     *
     * @param context 上下文
     */
    public static NetworkInfo getActiveNetworkInfo(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo();
    }

}
