/*
 * Reports whether Wi-Fi or cellular connectivity is up through static helpers. On Android O and
 * later the getters only read three static flags. Those flags stay false until
 * registerNetworkCallback has installed the inner callback and the system has delivered network
 * events to it. Below O each getter queries ConnectivityManager for its own network type on every
 * call and also rewrites the matching flag. isNetworkConnected combines the two transport checks
 * on either path.
 */
package com.elnenor.sharelib.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.os.Build;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;

public class NetworkUtils {
    /**
     * onAvailable sets this true, each capability change recomputes it as cellular or Wi-Fi, and
     * it is cleared when the last counted network is lost.
     */
    private static boolean mNetworkAvailable;
    private static boolean mCellularAvailable;
    private static boolean mWifiAvailable;

    // 判断网络是否正常连接
    public static boolean isNetworkConnected(Context context) {
        // On O and later the answer comes only from callback state, so with no registered callback
        // every flag is false and this returns false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return mNetworkAvailable && (mCellularAvailable || mWifiAvailable);
        }
        return isWifiConnected(context) || isNetConnected(context);
    }

    // 判断移动网络是否正常连接
    public static boolean isNetConnected(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return mNetworkAvailable && mCellularAvailable;
        }
        // Reset first so that a missing manager, or a null or disconnected info, leaves the result
        // false.
        mCellularAvailable = false;
        ConnectivityManager manager = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager != null) {
            NetworkInfo info = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if (info != null && info.isConnected()) {
                mCellularAvailable = true;
            }
        }
        return mCellularAvailable;
    }

    // 判断WIFI是否正常连接
    public static boolean isWifiConnected(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return mNetworkAvailable && mWifiAvailable;
        }
        // Same reset as the cellular check, so any failed lookup reports Wi-Fi as down.
        mWifiAvailable = false;
        ConnectivityManager manager = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager != null) {
            NetworkInfo info = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (info != null && info.isConnected()) {
                mWifiAvailable = true;
            }
        }
        return mWifiAvailable;
    }

    // 注册网络回调监听
    public static void registerNetworkCallback(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager != null) {
            NetworkRequest request = new NetworkRequest.Builder().build();
            if (request != null) {
                // Each call registers a new callback instance with its own count and map, and
                // every instance writes the same static flags.
                manager.registerNetworkCallback(request, new NetworkCallback());
            }
        }
    }

    /**
     * Writes the shared static flags. Each capability change overwrites them, so they reflect the
     * network reported last. When a network is lost they are rebuilt from the networks that remain.
     */
    private static class NetworkCallback extends ConnectivityManager.NetworkCallback {
        //network可用个数
        private int availableCount;
        /**
         * Last capabilities seen per network, kept so onLost can rebuild the transport flags from
         * the networks still present.
         */
        private final Map<Network, NetworkCapabilities> mCapabilities = new HashMap<>();

        @Override
        public void onAvailable(@NonNull Network network) {
            super.onAvailable(network);
            // Counts networks reported available; onLost decrements it and only clears
            // mNetworkAvailable when it reaches zero.
            availableCount++;
            mNetworkAvailable = true;
        }

        @Override
        public void onCapabilitiesChanged(@NonNull Network network, @NonNull NetworkCapabilities networkCapabilities) {
            super.onCapabilitiesChanged(network, networkCapabilities);
            mCapabilities.put(network, networkCapabilities);
            // Only a validated network sets a transport flag; any unvalidated update resets both
            // flags to false.
            if (networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)) {
                mCellularAvailable = networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR);
                mWifiAvailable = networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI);
            } else {
                mCellularAvailable = false;
                mWifiAvailable = false;
            }
            mNetworkAvailable = mCellularAvailable || mWifiAvailable;
        }

        @Override
        public void onLost(@NonNull Network network) {
            super.onLost(network);
            mCapabilities.remove(network);
            mCellularAvailable = false;
            mWifiAvailable = false;
            // Example: validated Wi-Fi and cellular are both up and Wi-Fi is lost; only the
            // cellular entry remains, so cellular ends true and Wi-Fi false.
            for (NetworkCapabilities caps : mCapabilities.values()) {
                if (caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)) {
                    mCellularAvailable |= caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR);
                    mWifiAvailable |= caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI);
                }
            }
            // With two networks counted, losing one leaves the count at one and mNetworkAvailable
            // unchanged.
            if (--availableCount == 0) {
                mNetworkAvailable = false;
            }
        }
    }

}
