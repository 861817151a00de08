/*
 * Holds one process-wide LRU map from a media's path to its IMedia, so a later lookup with any
 * media of the same path returns the stored object. create replaces the map and drops every entry.
 */
package com.elnenor.mediastore.cache;

import android.content.Context;
import android.util.LruCache;

import com.elnenor.mediastore.model.IMedia;

/**
 * 视频宽高和旋转角度的缓存, 以路径为键 (LRU)
 */
public final class MediaCache {
    private static final MediaCache sInstance = new MediaCache();
    // An entry is counted as about 1 KB of the size given to create().
    private LruCache<String, IMedia> mCache = new LruCache<>(1024);

    public static MediaCache getInstance() {
        return sInstance;
    }

    public synchronized void create(Context context, long maxSize) {
        // The entry count is maxSize divided by 1024, with a minimum of 1. For example, 4194304
        // gives 4096 entries, while anything under 1024 gives 1.
        mCache = new LruCache<>((int) Math.max(1, maxSize / 1024));
    }

    public synchronized IMedia get(IMedia media) {
        // A null media or a null path counts as a miss.
        return media == null || media.getPath() == null ? null : mCache.get(media.getPath());
    }

    public synchronized void put(IMedia media) {
        if (media != null && media.getPath() != null) {
            mCache.put(media.getPath(), media);
        }
    }
}
