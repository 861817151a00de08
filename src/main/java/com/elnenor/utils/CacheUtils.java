/*
 * Measures and clears the app's cache directories. `ClearCache` and `GetCacheSize` each start a
 * one-shot `CacheTask`, which clears first when asked and then always measures. The task delivers
 * the formatted size to the listener on the main thread as event 0 with a one-element array. The
 * synchronous helpers cover the internal cache dir, the external cache dir when storage is
 * mounted, and the `StoragePaths` cache folder.
 */
package com.elnenor.utils;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.text.TextUtils;

import androidx.annotation.MainThread;
import androidx.annotation.WorkerThread;

import cn.garmevio.framework.GlobalEventBus;

import com.elnenor.exception.MyApplication;

import java.io.File;
import java.math.BigDecimal;

public class CacheUtils{

    /**
     * `AsyncTask` runs `doInBackground` on a worker thread and `onPostExecute` on the main thread,
     * so the listener never runs on the worker.
     */
    private static class CacheTask extends AsyncTask<Void, Void, String> {


        private boolean clearCache;
        private GlobalEventBus.EventListener callback;

        CacheTask(boolean clearCache, GlobalEventBus.EventListener callback) {
            this.clearCache = clearCache;
            this.callback = callback;
        }

        @Override
        @MainThread
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... voids) {
            // Clearing runs before measuring, so the size delivered after a clear is what remains
            // afterwards.
            if(clearCache){
                CacheUtils.clearAppCache(MyApplication.getInstance());
            }
            return getCacheSizeText(MyApplication.getInstance());
        }

        @Override
        @MainThread
        protected void onPostExecute(String ret) {
            if(callback != null){
                // Event id 0 with a single string payload in the `formatSize` form, such as
                // "1.50M".
                callback.onEvent(0, new Object[]{ret});
            }
            // Drops the listener reference so the finished task does not keep it reachable.
            callback = null;
        }

    }

    /**
     * 清除缓存(异步)
     */
    public static void ClearCache(GlobalEventBus.EventListener callback){
        CacheTask task = new CacheTask(true, callback);
        task.execute();
    }

    /**
     * 获取缓存大小(异步)
     */
    public static void GetCacheSize(GlobalEventBus.EventListener callback){
        CacheTask task = new CacheTask(false, callback);
        task.execute();
    }

    /**
     * 清除缓存(同步)
     */
    @WorkerThread
    public static void clearAppCache(Context context) {
        // The external cache and the two WebView databases are deleted only while external storage
        // is mounted.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File file = context.getExternalCacheDir();
            FileUtils.deleteRecursively(file, false);
            context.deleteDatabase("webview.db");
            context.deleteDatabase("webviewCache.db");
        }
        // The internal deletions are wrapped separately, so a failure here is logged and does not
        // reach the caller.
        try {
            FileUtils.deletePath(context.getCacheDir().toString(), false);
            FileUtils.deletePath(StoragePaths.getCacheFolder(), false);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取文件大小(同步)
     */
    public static long getDirSize(File dir) {
        // Adds up file lengths recursively. `listFiles` returns null for a non-directory or an
        // unreadable one, which counts as 0. A null `dir` throws inside the try and yields 0.
        long size = 0;
        try {
            File[] files = dir.listFiles();
            if (files != null && files.length > 0) {
                for (File file : files) {
                    if (file.isDirectory()) {
                        size += getDirSize(file);
                    } else {
                        size += file.length();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }

    /**
     * 格式化文件大小(同步)
     */

    public static String formatSize(double size) {
        // Converts bytes to megabytes with two decimals, rounding half up. For example, 1572864
        // bytes gives 1.5, which prints as "1.50M".
        double m = size / 1024 / 1024;
        String data = Double.toString(m);
        BigDecimal bd = new BigDecimal(data);
        bd = bd.setScale(2, BigDecimal.ROUND_HALF_UP);
        return bd.toPlainString() + "M";
    }

    /**
     * 获取缓存大小（总大小）（同步）
     */
    @WorkerThread
    public static String getCacheSizeText(Context context) {
        try {
            long cacheSize = getDirSize(context.getCacheDir());
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                cacheSize += getDirSize(context.getExternalCacheDir());
            }
            // The shared cache folder is added only when its path is non-empty.
            if (!TextUtils.isEmpty(StoragePaths.getCacheFolder())) {
                cacheSize += getDirSize(new File(StoragePaths.getCacheFolder()));
            }
            return formatSize(cacheSize);
        }
        catch (Throwable e) {
            e.printStackTrace();
        }
        // Any failure during measuring is reported as "0.00M".
        return formatSize(0);
    }

}
