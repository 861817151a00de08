/*
 * Static store of thumbnail state whose worker task saves queued thumbnail bytes to files. The
 * worker takes items one at a time from the head of workQueue while holding that list's monitor,
 * then writes each outside the lock. Each file goes under the app root's .AppData/Thumbs
 * directory, named from the source file name and the item timestamp. The worker stops when the
 * queue is empty or the thread is interrupted, and then clears the running flag. clearCache resets
 * the cancelled flag and memory counter and empties pendingItems under that list's own monitor.
 */
package com.elnenor.photoPicker;

import com.elnenor.utils.StoragePaths;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

public class ThumbnailCache {
    public static boolean cancelled = false;
    private static boolean cacheEnabled = false;
    private static long currentMemory = 0;
    private static int jpegQuality = 85;
    /**
     * A quarter of the maximum heap the runtime will allow.
     */
    private static long memoryLimit = (Runtime.getRuntime().maxMemory() / 4);
    private static final ArrayList<ThumbItem> pendingItems = new ArrayList();
    private static boolean running = false;
    private static final ArrayList<Object> syncObjects = new ArrayList();
    private static boolean thumbEnabled = false;
    private static String thumbDir = null;
    private static int thumbSize = 150;
    private static final ArrayList<ThumbItem> workQueue = new ArrayList();
    // Drains the work queue, writing each item's thumbnail data to disk
    private static final Runnable workerTask = new Runnable() {
        @Override
        public void run() {
            // Only the dequeue is synchronized; saveItem does its file I/O after the monitor is
            // released, so code adding to workQueue is not blocked during a write.
            while (true) {
                ThumbItem item;
                synchronized (ThumbnailCache.getWorkQueue()) {
                    if (ThumbnailCache.getWorkQueue().size() == 0) {
                        break;
                    }
                    item = (ThumbItem) ThumbnailCache.getWorkQueue().get(0);
                    ThumbnailCache.getWorkQueue().remove(0);
                }
                if (item != null && item.data != null) {
                    ThumbnailCache.saveItem(item);
                }
                try {
                    //noinspection BusyWait
                    Thread.sleep(1);
                } catch (InterruptedException e) {
                    break;
                }
            }
            // Reached both when the queue empties and when interrupted, so running is false once
            // the task returns.
            ThumbnailCache.setRunning(false);
        }
    };
    private static final Object lock = new Object();

    /**
     * Returns the live shared list, so code that adds items must synchronize on it as the worker
     * does.
     */
    static ArrayList getWorkQueue() {
        return workQueue;
    }

    static void setRunning(boolean b) {
        running = b;
    }

    static void saveItem(ThumbItem item) {
        writeThumbFile(item);
    }

    public static class ItemFlags {
    }

    public static class ItemOptions {
    }

    public static class ThumbItem {
        public int orientation;
        public byte[] data;
        public boolean dirty = false;
        public boolean favorite;
        public ItemFlags flags = new ItemFlags();
        public String key;
        public long lastModified;
        public boolean loaded = false;
        public int width;
        public double latitude;
        public double longitude;
        public long timestamp;
        public String title;
        public long size;
        public String tag;
        public int rotation = 0;
        public ItemOptions options = new ItemOptions();
        public String path;
        public boolean selected = false;
        public String albumName;
        public String mimeType;
        public long dateModified;
        public long duration;
        public boolean isVideo;

        @Override
        public ThumbItem clone() {
            ThumbItem item = new ThumbItem();
            item.path = this.path;
            item.title = this.title;
            item.orientation = this.orientation;
            item.timestamp = this.timestamp;
            item.key = this.key;
            item.data = this.data;
            item.width = this.width;
            item.loaded = this.loaded;
            item.size = this.size;
            item.rotation = this.rotation;
            item.latitude = this.latitude;
            item.longitude = this.longitude;
            item.favorite = this.favorite;
            item.dirty = this.dirty;
            item.options = this.options;
            item.selected = this.selected;
            item.lastModified = this.lastModified;
            item.tag = this.tag;
            item.albumName = this.albumName;
            item.mimeType = this.mimeType;
            item.dateModified = this.dateModified;
            item.duration = this.duration;
            item.isVideo = this.isVideo;
            return item;
        }
    }

    public static void clearCache() {
        cancelled = false;
        currentMemory = 0;
        synchronized (pendingItems) {
            pendingItems.clear();
        }
    }

    /**
     * Returns the text between the last '/' and the last '.', so /sdcard/DCIM/a.jpg gives a. With
     * no slash, no dot, or a dot before the last slash, as in /dir.x/file, the whole input is
     * returned unchanged.
     */
    private static String getFileNameWithoutExtension(String str) {
        int lastIndexOf = str.lastIndexOf('/');
        int lastIndexOf2 = str.lastIndexOf('.');
        if (lastIndexOf != -1 && lastIndexOf2 != -1 && lastIndexOf2 > lastIndexOf) {
            return str.substring(lastIndexOf + 1, lastIndexOf2);
        }
        return str;
    }

    /**
     * Joins thumbDir, the base name and the timestamp. With thumbDir /root/.AppData/Thumbs, path
     * /sdcard/a.jpg and timestamp 1700, it gives /root/.AppData/Thumbs/a_thumb_1700.thumb. Items
     * with the same base name and timestamp map to the same path. thumbDir is read as it stands,
     * so ensureThumbDir must run first.
     */
    public static String getThumbPath(ThumbItem item) {
        if (item == null) {
            return null;
        }
        String fileNameWithoutExtension = getFileNameWithoutExtension(item.path);
        if (fileNameWithoutExtension == null || fileNameWithoutExtension.length() <= 0) {
            return null;
        }
        return thumbDir + "/" + fileNameWithoutExtension + "_thumb_" + item.timestamp + ".thumb";
    }

    /**
     * Computes the directory once and caches it. If the directory does not exist and cannot be
     * created, thumbDir is reset to null so the next call tries again.
     */
    private static String ensureThumbDir() {
        if (thumbDir == null) {
            thumbDir = StoragePaths.getAppRootPath() + "/.AppData/Thumbs";
            File dir = new File(thumbDir);
            if (!dir.exists() && !dir.mkdirs()) {
                thumbDir = null;
            }
        }
        return thumbDir;
    }

    /**
     * Writes the raw data bytes, replacing any existing file at that path. Items without data or
     * path, an unavailable directory and write failures are all skipped without raising anything.
     */
    private static void writeThumbFile(ThumbItem item) {
        if (item.data != null && item.path != null) {
            ensureThumbDir();
            if (thumbDir == null) {
                return;
            }
            String thumbPath = getThumbPath(item);
            if (thumbPath != null) {
                try {
                    FileOutputStream fos = new FileOutputStream(thumbPath);
                    fos.write(item.data);
                    fos.close();
                } catch (Exception ignored) {
                }
            }
        }
    }
}
