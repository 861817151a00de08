/*
 * Follows downloads made through the system DownloadManager; when one completes, it checks that
 * the saved file is an APK, verifies its MD5 on a background AsyncTask when one is configured, and
 * reports the outcome on the UI thread. A Config is looked up by download id in the configs map.
 * Its identity hash code is turned into a string "extra", travels through the verify task and is
 * parsed back to find the same Config again. Each outcome goes first to the deprecated
 * DownloadListener2 list and then to the Config's DownloadCallback. ApkDownloadReceiver drives the
 * flow by calling removeDownloadId and then handleDownloadComplete.
 */
package com.elnenor.admasterlibs.install;

import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;

import util2.FileUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ApkDownloader {
    /**
     * Created on the first getInstance call; the verify task reaches the downloader only through
     * it.
     */
    private static ApkDownloader instance;

    /**
     * Deprecated listeners; snapshotListeners copies this list while holding its lock.
     */
    private final ArrayList<DownloadListener2> listeners = new ArrayList<>();

    private static boolean isApkFile(String path) {
        String mimeType;
        if (TextUtils.isEmpty(path)) {
            mimeType = "file/*";
        } else {
            String extension = MimeTypeMap.getFileExtensionFromUrl(path);
            // Used when the URL helper finds no extension: take the text after the last dot, but
            // only if that dot comes after the last slash, so "/dir.v2/file" gives no extension
            // rather than "v2/file".
            if (TextUtils.isEmpty(extension)) {
                final int dot = path.lastIndexOf('.');
                if (dot > path.lastIndexOf('/')) {
                    extension = path.substring(dot + 1);
                }
            }
            TextUtils.isEmpty(mimeType = "file/*");
            final String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
            if (!TextUtils.isEmpty(type)) {
                mimeType = type;
            }
        }
        return "application/vnd.android.package-archive".equalsIgnoreCase(mimeType);
    }

    /**
     * Returns a copy so that callbacks run without holding the lock. When there are no listeners
     * it returns null, not an empty list, and both callers check for that.
     */
    private List<DownloadListener2> snapshotListeners() {
        List<DownloadListener2> dup = null;
        synchronized (listeners) {
            if (!listeners.isEmpty()) {
                dup = (List<DownloadListener2>) listeners.clone();
            }
        }
        return dup;
    }

    /**
     * Holds a package path, name and version strings; ApkInstallerReceiver compares pckName with a
     * newly installed package and deletes pckPath.
     */
    static final class PckInfo implements Serializable {
        String pckPath;
        String pckName;
        String versionName;
        String versionCode;

        public PckInfo(String pckPath, String pckName, String versionName, String versionCode) {
            this.pckPath = pckPath;
            this.pckName = pckName;
            this.versionName = versionName;
            this.versionCode = versionCode;
        }

        public String getPckName() {
            return pckName;
        }

        public String getPckPath() {
            return pckPath;
        }

        public String getVersionCode() {
            return versionCode;
        }

        public String getVersionName() {
            return versionName;
        }

        @Override
        public String toString() {
            return "PckInfo{" +
                    "pckPath='" + pckPath + '\'' +
                    ", pckName='" + pckName + '\'' +
                    ", versionName='" + versionName + '\'' +
                    ", versionCode='" + versionCode + '\'' +
                    '}';
        }
    }

    /**
     * Deletes a file, or a directory's children depth-first, and deletes the top directory itself
     * only when self is true. It stops at the first child that fails and returns false. An empty
     * directory with self false returns false, because success is never set even though nothing
     * was left to delete.
     */
    private static boolean deleteRecursively(File file, boolean self) {
        if (file == null) {
            return false;
        }
        boolean success = false;
        if (file.isDirectory()) {
            final File[] files = file.listFiles();
            if (files != null && files.length > 0) {
                for (File f :
                        files) {
                    // Children are always removed along with their own directories; only the
                    // top-level call honours self.
                    success = deleteRecursively(f, true);
                    if (!success) {
                        return false;
                    }
                }
            }
            if (self) {
                success = file.delete();
            }
        } else {
            success = file.delete();
        }
        return success;
    }

    /**
     * Treats a missing path as already deleted and returns true, and treats an empty path as
     * failure. For a directory it empties the contents but keeps the directory; for a plain file
     * it deletes the file.
     */
    static boolean deletePath(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        final File file = new File(path);
        if (!file.exists()) {
            return true;
        }
        return deleteRecursively(file, false);
    }

    /**
     * Maps a download id to its Config; getConfig and findConfigByHash read it without any lock.
     */
    private final HashMap<Long, Config> configs = new HashMap<>();

    private Config getConfig(long DownloadId) {
        return configs.get(DownloadId);
    }

    @Nullable
    private Config findConfigByHash(int hash) {
        for (Map.Entry<Long, Config> entry : configs.entrySet()) {
            if (entry != null) {
                final Config config = entry.getValue();
                if (config != null) {
                    if (config.hashCode() == hash) {
                        return config;
                    }
                }
            }
        }
        return null;
    }

    @Nullable
    private static String queryLocalPath(@NonNull Context context, long downloadId) {
        String result = null;
        try {
            final DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            if (downloadManager != null) {
                final DownloadManager.Query query = new DownloadManager.Query().setFilterById(downloadId);
                final Cursor cursor = downloadManager.query(query);
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        int columnIndex = cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI);
                        if (columnIndex >= 0) {
                            result = Uri.parse(cursor.getString(columnIndex)).getPath();
                        }
                    }
                    cursor.close();
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Creates the instance on the first call and returns the same one afterwards; onPostExecute
     * calls it on the UI thread.
     */
    public static ApkDownloader getInstance() {
        if (instance == null) {
            instance = new ApkDownloader();
        }
        return instance;
    }

    @UiThread
    private void notifyFailed(String data, String extra) {
        // Parses extra back into the Config's identity hash; "0" arrives when no Config was found,
        // and a non-numeric extra throws NumberFormatException. A Config without a callback is
        // skipped.
        final Config config = findConfigByHash(Integer.parseInt(extra));
        if (config != null) {
            final DownloadCallback callback = config.getDownloadCallback();
            if (callback != null) {
                callback.onFailed(config);
            }
        }
    }

    @UiThread
    private void notifySucceeded(String data, String extra) {
        // Passes the verified path to the Config's callback. Success results always carry the path
        // that was checked, so data is non-null here.
        final Config config = findConfigByHash(Integer.parseInt(extra));
        if (config != null) {
            final DownloadCallback callback = config.getDownloadCallback();
            if (callback != null) {
                callback.onSucceeded(config, data);
            }
        }
    }

    @UiThread
    @Deprecated
    private void notifyListenersFailed(String data) {
        final List<DownloadListener2> listeners = snapshotListeners();
        if (listeners != null) {
            for (DownloadListener2 listener : listeners) {
                if (listener != null) {
                    // Legacy listeners learn only that a download failed, since onFail takes no
                    // arguments.
                    listener.onFail();
                }
            }
        }
    }

    @UiThread
    @Deprecated
    private void notifyListenersSucceeded(String data) {
        final List<DownloadListener2> listeners = snapshotListeners();
        if (listeners != null) {
            for (DownloadListener2 listener : listeners) {
                if (listener != null) {
                    listener.onSucceeded(data);
                }
            }
        }
    }

    /**
     * Four-value holder with getters only, used as the verify task's result: path, md5, success
     * flag and extra.
     */
    private static final class Multiple<A, B, C, D> implements Serializable {
        private static final long serialVersionUID = 1707584980255046297L;
        private A a;
        private B b;
        private C c;
        private D d;

        Multiple(A a, B b, C c, D d) {
            this.a = a;
            this.b = b;
            this.c = c;
            this.d = d;
        }

        public A getA() {
            return a;
        }

        public B getB() {
            return b;
        }

        public C getC() {
            return c;
        }

        public D getD() {
            return d;
        }
    }

    /**
     * Runs MD5 verification off the UI thread and reports the result back on it. Its arguments
     * must be given as execute(path, md5, extra) in that order; the context argument is not kept.
     */
    private static class ApkVerifyTask extends AsyncTask<String, Void, Multiple<String/*path*/, String/*md5*/, Boolean/*success*/, String/*extra*/>> {
        ApkVerifyTask(Context context) {
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Multiple<String/*path*/, String/*md5*/, Boolean/*success*/, String/*extra*/> doInBackground(String... strings) {
            // Reads indexes 0 to 2 without checking, so fewer than three arguments throw
            // ArrayIndexOutOfBoundsException in the background.
            final String path = strings[0];
            final String md5 = strings[1];
            final String extra = strings[2];
            final File file = TextUtils.isEmpty(path) ? null : new File(path);
            if (file == null || !file.exists()) {
                return new Multiple<>(null, null, Boolean.FALSE, extra);
            }
            FileInputStream inputStream = null;
            try {
                // An empty expected MD5 skips hashing entirely and falls through to the success
                // return below.
                if (!TextUtils.isEmpty(md5)) {
                    inputStream = new FileInputStream(file);
                    final String md = FileUtil.md5(inputStream);
                    if (!TextUtils.isEmpty(md)) {
                        // The comparison ignores case, so hex digests match regardless of letter
                        // case.
                        if (md5.equalsIgnoreCase(md)) {
                            return new Multiple<>(path, md, Boolean.TRUE, extra);
                        }
                        // A file whose digest does not match is deleted before failure is
                        // reported, so it does not stay at path.
                        deletePath(path);
                        return new Multiple<>(null, null, Boolean.FALSE, extra);
                    }
                }
            } catch (Throwable e) {
                // Any read or hashing error is only printed; the checks after the finally block
                // then turn it into failure, because an expected MD5 was set.
                e.printStackTrace();
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            // Reached with an empty md5, meaning no check was requested, or when hashing failed or
            // produced nothing. Only the first case counts as success, which returns the path with
            // an empty digest.
            if (TextUtils.isEmpty(md5)) {
                return new Multiple<>(path, "", Boolean.TRUE, extra);
            }
            return new Multiple<>(null, null, Boolean.FALSE, extra);
        }

        @Override
        protected void onPostExecute(Multiple<String/*path*/, String/*md5*/, Boolean/*success*/, String/*extra*/> result) {
            if (result != null) {
                if (result.getC()) {
                    ApkDownloader.getInstance().notifyListenersSucceeded(result.getA());
                    ApkDownloader.getInstance().notifySucceeded(result.getA(), result.getD());
                } else {
                    ApkDownloader.getInstance().notifyListenersFailed(result.getA());
                    ApkDownloader.getInstance().notifyFailed(result.getA(), result.getD());
                }
            }
        }
    }

    /**
     * Maps a file path to its download id; volatile covers only the field reference, not the map's
     * contents.
     */
    private volatile HashMap<String, Long> downloadIdsByPath = new HashMap<>();

    /**
     * Drops the first path entry whose id equals downloadId; an id that is not present leaves the
     * map unchanged. The null check comes before unboxing, so a null value is skipped.
     */
    void removeDownloadId(long downloadId) {
        String key = null;
        for (Map.Entry<String, Long> entry : downloadIdsByPath.entrySet()) {
            final Long value = entry.getValue();
            if (value != null && value == downloadId) {
                key = entry.getKey();
                break;
            }
        }
        if (key != null) {
            downloadIdsByPath.remove(key);
        }
    }

    /**
     * 当下载完成时的回调函数
     */
    final boolean handleDownloadComplete(final @NonNull Context context, final long downloadId) {
        // Returns false on every path, since results arrive through listeners and callbacks
        // instead. When the local path is unknown or the file is gone, nobody is notified at all.
        final String path = queryLocalPath(context, downloadId);
        if (!TextUtils.isEmpty(path)) {
            if (new File(path).exists()) {
                final Config config = getConfig(downloadId);
                // The Config's identity hash travels through the task as a string; a hash of
                // 12345678 becomes "12345678", and notifyFailed parses it back. Without a Config
                // the value is "0".
                final String extra = Integer.toString(config != null ? config.hashCode() : 0);
                // A finished download that is not an APK is reported as failed at once, without
                // running the verify task.
                if (!isApkFile(path)) {
                    notifyListenersFailed(path);
                    notifyFailed(null, extra);
                    return false;
                } else {
                    final ApkVerifyTask task = new ApkVerifyTask(context);
                    // A missing Config or a null md5 becomes "", which the task treats as success
                    // without hashing.
                    final String md5 = config != null && config.getMd5() != null ? config.getMd5() : "";
                    // The order must match doInBackground's indexes: path, md5, extra.
                    task.execute(path, md5, extra);
                    return false;
                }
            }
        }
        return false;
    }

    /**
     * 下载监听器
     */
    @Deprecated
    public interface DownloadListener2 {
        /**
         * Receives the verified file path.
         */
        @UiThread
        void onSucceeded(String data);

        @UiThread
        void onFail();
    }

    /**
     * 下载回调
     */
    public interface DownloadCallback {
        /**
         * 下载成功时的回调
         *
         * @param config   下载请求时的配置
         * @param filepath 下载成功后文件的路径
         */
        @UiThread
        void onSucceeded(Config config, String filepath);

        /**
         * 下载失败时的回调
         *
         * @param config 下载请求时的配置
         */
        @UiThread
        void onFailed(Config config);
    }

    /**
     * 下载回调
     */
    @Deprecated
    @SuppressWarnings("unused")
    public interface LegacyDownloadCallback extends DownloadCallback {
    }

    /**
     * apk下载配置
     */
    @SuppressWarnings({"UnusedReturnValue", "WeakerAccess"})
    public static final class Config implements Serializable {
        private static final long serialVersionUID = 7594136142385002085L;
        private String title;
        private String description;
        private String downloading;
        private String download;
        private String downloadUrl;
        // Empty by default, which makes the completed download count as verified without any
        // hashing.
        private String md5 = "";
        private boolean isDefaultSystem = false;
        // A single slot shared by setDownloadCallback and setOnCall, so the last setter called
        // wins.
        private DownloadCallback mCallback;

        // Drops only the callback, so a later completion still finds this Config but notifies no
        // one through it.
        public void clear() {
            mCallback = null;
        }

        public Config() {
        }

        public String getDescription() {
            return description;
        }

        public String getDownload() {
            return download;
        }

        public DownloadCallback getDownloadCallback() {
            return mCallback;
        }

        public String getDownloadUrl() {
            return downloadUrl;
        }

        public String getDownloading() {
            return downloading;
        }

        public String getMd5() {
            return md5;
        }

        @Deprecated
        public LegacyDownloadCallback getOnCall() {
            // Returns null when the callback was set as a plain DownloadCallback.
            if (mCallback instanceof LegacyDownloadCallback) {
                return (LegacyDownloadCallback) mCallback;
            }
            return null;
        }

        public String getTitle() {
            return title;
        }

        public boolean isDefaultSystem() {
            return isDefaultSystem;
        }

        // Setters return this, so a Config can be built in one chained expression.
        public Config setDefaultSystem(boolean isDefaultSystem) {
            this.isDefaultSystem = isDefaultSystem;
            return this;
        }

        public Config setDescription(String description) {
            this.description = description;
            return this;
        }

        public Config setDownload(String download) {
            this.download = download;
            return this;
        }

        public Config setDownloadCallback(DownloadCallback callback) {
            this.mCallback = callback;
            return this;
        }

        public Config setDownloadUrl(String downloadUrl) {
            this.downloadUrl = downloadUrl;
            return this;
        }

        public Config setDownloading(String downloading) {
            this.downloading = downloading;
            return this;
        }

        public Config setMd5(String md5) {
            this.md5 = md5;
            return this;
        }

        @Deprecated
        public Config setOnCall(LegacyDownloadCallback callback) {
            this.mCallback = callback;
            return this;
        }

        public Config setTitle(String title) {
            this.title = title;
            return this;
        }
    }
}
