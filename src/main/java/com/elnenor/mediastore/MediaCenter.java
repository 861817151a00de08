/*
 * Loads device albums and paged media from MediaStore and pushes them to registered listeners.
 * Album filters are set through setters that first clear the cached album list; loadAlbum then
 * drives an AlbumComputableData whose results are copied into mAlbums on the main thread and sent
 * to album listeners. loadMedia stores the chosen album and hands the current paging, album and
 * media configs to MediaViewModel for each media listener. A MediaContentObserver watches image
 * and video content, debounces changes and either recomputes albums or re-sends media, deferring
 * the update while the view model is inactive and replaying it on ON_RESUME. A permission check,
 * cached once it passes, gates album loading, and release tears down the observer, the album
 * computation, the listeners and the view model.
 */
package com.elnenor.mediastore;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Lifecycle;
import androidx.paging.PagingConfig;
import androidx.paging.PagingData;

import com.elnenor.mediastore.cache.MediaCache;
import com.elnenor.mediastore.config.AlbumConfig;
import com.elnenor.mediastore.config.MediaConfig;
import com.elnenor.mediastore.model.Album;
import com.elnenor.mediastore.model.IAlbum;
import com.elnenor.mediastore.model.IMedia;
import com.elnenor.mediastore.model.Media;
import com.elnenor.mediastore.utils.MediaUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Generic over the album and media types so a custom Callback can build caller-defined models; the
 * listener lists and the album cache use the same type parameters.
 */
public class MediaCenter<ALBUM extends IAlbum, MEDIA extends IMedia> {
    private final boolean mIsDebug = false;
    /**
     * Media types are bit flags combined with OR, so TYPE_ALL is 1 | 2 | 4 = 7, and
     * checkPermission tests each bit separately with a mask.
     */
    public static final int TYPE_IMAGE = 1 << 0;      //仅支持图片
    public static final int TYPE_VIDEO = 1 << 1;      //仅支持视频
    public static final int TYPE_AUDIO = 1 << 2;      //仅支持音频
    public static final int TYPE_ALL = TYPE_IMAGE | TYPE_VIDEO | TYPE_AUDIO;        //支持所有媒体：音频、图片、视频
    /**
     * Default page size, used when the constructor gets a non-positive size and by setInitPosition
     * when no usable config exists.
     */
    private static final int PAGE_SIZE = 32;

    /**
     * Holds the application context, so the long-lived observer and loaders do not keep an
     * Activity alive.
     */
    private final Context mContext;
    private final Callback<ALBUM, MEDIA> mCallback;
    private final MediaViewModel mViewModel;
    private final AlbumConfig mAlbumConfig;              //相册查询条件
    private final MediaConfig mMediaConfig;              //媒体查询条件
    private final ArrayList<OnAlbumUpdateListener<ALBUM>> mAlbumListeners = new ArrayList<>();
    private final ArrayList<OnMediaUpdateListener<MEDIA>> mMediaListeners = new ArrayList<>();
    @NonNull
    private final List<ALBUM> mAlbums = new ArrayList<>();
    private boolean mHasPermission;
    /**
     * Album whose media is being shown; while it is null, media notifications are skipped.
     */
    private Album mAlbum;
    @Nullable
    private AlbumComputableData<ALBUM> mAlbumComputableData;
    private MediaContentObserver mMediaContentObserver;
    /**
     * Paging settings; not final because setInitPosition replaces them with a different initial
     * load size.
     */
    private PagingConfig mConfig;           //实时可调

    /**
     * Kept as fields so the observer and the loaders can post the same notification task without
     * allocating a new one each time.
     */
    private final Runnable mPostUpdateAlbumRunnable = new Runnable() {
        @Override
        public void run() {
            notifyAlbumListeners();
        }
    };

    private final Runnable mPostUpdateMediaRunnable = new Runnable() {
        @Override
        public void run() {
            notifyMediaListeners();
        }
    };

    /**
     * Falls back to DefaultCallback, which builds plain Album and Media objects; it receives the
     * caller's context, not the application context.
     */
    public MediaCenter(Context context, MediaLifecycleObserver lifecycleObserver) {
        this(context, (Callback<ALBUM, MEDIA>) (Callback) new DefaultCallback(context), lifecycleObserver);
    }

    public MediaCenter(Context context, @NonNull Callback<ALBUM, MEDIA> callback, MediaLifecycleObserver lifecycleObserver) {
        this(context, PAGE_SIZE, callback, lifecycleObserver);
    }

    public MediaCenter(Context context, int pageSize, @NonNull Callback<ALBUM, MEDIA> callback, MediaLifecycleObserver lifecycleObserver) {
        this(context, pageSize, 2, callback, lifecycleObserver);
    }

    /**
     * continueScroll raises the page multiple to 100000, so the first load asks for 100000 pages
     * (3,200,000 items at the default 32), which loads everything at once; setInitPosition
     * recognises this exact product.
     */
    public MediaCenter(Context context, boolean continueScroll, @NonNull Callback<ALBUM, MEDIA> callback, MediaLifecycleObserver lifecycleObserver) {
        this(context, PAGE_SIZE, continueScroll ? 100000 : 2, callback, lifecycleObserver);
    }

    /**
     * Main constructor; every other overload delegates here.
     */
    public MediaCenter(Context context, int pageSize, int maxLoadPageCount, @NonNull Callback<ALBUM, MEDIA> callback, MediaLifecycleObserver lifecycleObserver) {
        mContext = context.getApplicationContext();

        // A non-positive page size falls back to 32, and a page count below 1 is raised to 1, so
        // the initial load covers at least one page.
        if (pageSize <= 0) {
            pageSize = PAGE_SIZE;
        }

        if (maxLoadPageCount < 1) {
            maxLoadPageCount = 1;
        }

        mCallback = callback;
        // When the lifecycle resumes, a content change that arrived while the view model was
        // inactive is replayed by calling onChange, which schedules the debounced update again.
        if (lifecycleObserver != null) {
            lifecycleObserver.setLifecycleEventListener(new MediaLifecycleObserver.LifecycleEventListener() {
                @Override
                public void onLifecycleEventChanged(Lifecycle.Event event) {
                    if (Lifecycle.Event.ON_RESUME == event) {
                        if (mMediaContentObserver != null && mMediaContentObserver.isNotifyUpdateOnActiveState()) {
                            mMediaContentObserver.onChange(true);
                        }
                    }
                }
            });
        }
        mViewModel = MediaViewModel.create(context, this, lifecycleObserver);

        //prefetchDistance： 前后预加载
        //pageSize： 默认页大小
        //initialLoadSize：在初始化加载数目。这控制插入到 Paging 的数据数量，该库一般插入 3 页的数据到 Paging 中。如果可以迅速加载数据，可以增大其到 5 页或 10 页的数据，这将缓解数据不足以摆满一屏的问题。
        //enablePlaceholders：请启用占位符，除非Paging库需要非 null 的值。
        mConfig = new PagingConfig(pageSize, pageSize, true, pageSize * maxLoadPageCount);
        mAlbumConfig = new AlbumConfig();
        mMediaConfig = new MediaConfig();

        // Sets up the shared MediaCache singleton with a size of 10 * 1024 * 1024 = 10,485,760
        // bytes; the long suffix keeps the product in long arithmetic.
        MediaCache.getInstance().create(context, 10 * 1024 * 1024L);
    }

    private void assertMainThread() {
    }

    /**
     * Caches only a positive result: once granted, mHasPermission stays true and later calls skip
     * the system check, while a denial is checked again on each call. The media type used is the
     * one set at the time of the first successful check.
     */
    private boolean checkPermission() {
        if (!mHasPermission) {
            mHasPermission = checkPermission(mContext, mAlbumConfig.getMediaType());
        }
        return mHasPermission;
    }

    /**
     * On Android 13 or later, when the app also targets 13 or later, each requested media type
     * needs its own READ_MEDIA permission, e.g. mediaType 3 (image and video) needs the images and
     * video permissions; otherwise READ_EXTERNAL_STORAGE alone is checked. The result is true only
     * when every listed permission is granted and a trial images query does not throw.
     */
    private static boolean checkPermission(Context context, int mediaType) {
        List<String> permissions = new ArrayList<>();
        if (context.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.TIRAMISU && Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if ((mediaType & TYPE_IMAGE) != 0) {
                permissions.add(Manifest.permission.READ_MEDIA_IMAGES);        //图片
            }

            if ((mediaType & TYPE_VIDEO) != 0) {
                permissions.add(Manifest.permission.READ_MEDIA_VIDEO);         //视频
            }

            if ((mediaType & TYPE_AUDIO) != 0) {
                permissions.add(Manifest.permission.READ_MEDIA_AUDIO);         //音频
            }
        } else {
            permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }

        // Starts true and is ANDed with each grant, so a single denied permission makes the result
        // false.
        boolean hasPermission = true;
        for (String permission : permissions) {
            hasPermission &= ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
        }

        if (hasPermission) {
            Cursor cursor = null;
            try {
                ContentResolver contentResolver = context.getContentResolver();
                // The query result is not read; only whether the provider throws decides the
                // outcome, and finally closes any cursor that came back.
                cursor = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, null);
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return false;
    }

    @MainThread
    public boolean setMediaType(int mediaType) {
        assertMainThread();
        if (mAlbumConfig.getMediaType() != mediaType) {
            reset();
            mAlbumConfig.setMediaType(mediaType);
            return true;
        }
        return false;
    }

    /**
     * 最小视频时长
     */
    @MainThread
    public boolean setMinDuration(long minDuration) {
        assertMainThread();
        if (mAlbumConfig.getMinDuration() != minDuration) {
            reset();
            mAlbumConfig.setMinDuration(minDuration);
            return true;
        }
        return false;
    }

    /**
     * 是否仅查询MP4视频
     */
    @MainThread
    public boolean setOnlyMp4(boolean onlyMp4) {
        assertMainThread();
        if (mAlbumConfig.isOnlyMp4() != onlyMp4) {
            reset();
            mAlbumConfig.setOnlyMp4(onlyMp4);
            return true;
        }
        return false;
    }

    /**
     * 是否过滤超长图
     */
    @MainThread
    public boolean setExcludeBigRatio(boolean excludeBigRatio) {
        assertMainThread();
        if (mAlbumConfig.isExcludeBigRatio() != excludeBigRatio) {
            reset();
            mAlbumConfig.setExcludeBigRatio(excludeBigRatio);
            return true;
        }
        return false;
    }

    /**
     * 超长图阈值
     */
    @MainThread
    public boolean setBigRatio(float maxRatio) {
        assertMainThread();
        if (mAlbumConfig.getMaxRatio() != maxRatio) {
            reset();
            mAlbumConfig.setMaxRatio(maxRatio);
            return true;
        }
        return false;
    }

    /**
     * 是否过滤GIF和Webp图片
     */
    @MainThread
    public boolean setExcludeGifAndWebp(boolean excludeGifAndWebp) {
        assertMainThread();
        if (mAlbumConfig.isExcludeGifAndWebp() != excludeGifAndWebp) {
            reset();
            mAlbumConfig.setExcludeGifAndWebp(excludeGifAndWebp);
            return true;
        }
        return false;
    }

    /**
     * 是否显示"全部媒体"相册
     */
    @MainThread
    public boolean setAddAllAlbum(boolean isAddAllAlbum) {
        assertMainThread();
        if (mAlbumConfig.isAllAlbumEnable() != isAddAllAlbum) {
            reset();
            mAlbumConfig.setExtraAlbumType(AlbumConfig.ALBUM_ALL, isAddAllAlbum);
            return true;
        }
        return false;
    }

    /**
     * 全部媒体相册名称
     */
    @MainThread
    public boolean setAllAlbumName(String albumName) {
        assertMainThread();
        // The current name is the receiver of equals, so a null argument compares unequal and is
        // stored.
        if (!mAlbumConfig.getAllAlbumName().equals(albumName)) {
            reset();
            mAlbumConfig.setAllAlbumName(albumName);
            return true;
        }
        return false;
    }

    /**
     * 额外相册类型
     */
    @MainThread
    public boolean setExtraAlbumType(int albumType) {
        assertMainThread();
        if (mAlbumConfig.getExtraAlbumType() != albumType) {
            reset();
            mAlbumConfig.setExtraAlbumType(albumType);
            return true;
        }
        return false;
    }

    /**
     * Deactivates any album computation and empties the cache, so getAlbums reloads on its next
     * call; it does not notify listeners. Each setter that changes mAlbumConfig calls it before
     * storing the new value.
     */
    private void reset() {
        if (mAlbumComputableData != null) {
            mAlbumComputableData.setActive(false);
        }
        mAlbums.clear();
    }

    /**
     * 排序方式
     */
    @MainThread
    public boolean setMediaOrderBy(String orderField, String order) {
        assertMainThread();
        // Media-config setters do not call reset: the album cache stays, and the new order or
        // ratio type reaches the view model only on the next media notification. A field with no
        // previous order counts as a change.
        String oldOrder = mMediaConfig.getOrderBy(orderField);
        if (oldOrder == null || !oldOrder.equals(order)) {
            mMediaConfig.putOrderBy(orderField, order);
            return true;
        }
        return false;
    }

    /**
     * 筛选条件
     */
    @MainThread
    public boolean setMediaRatioType(int ratioType) {
        assertMainThread();
        if (mMediaConfig.getRatioType() != ratioType) {
            mMediaConfig.setRatioType(ratioType);
            return true;
        }
        return false;
    }

    /**
     * 初始加载位置
     *
     * @param position 需在 {@link #loadMedia(Album)} 之前调用
     */
    public void setInitPosition(int position) {
        // A non-positive position leaves the config unchanged.
        if (position <= 0) {
            return;
        }
        int pageSize = PAGE_SIZE;
        if (mConfig != null) {
            if (mConfig.pageSize > 0) {
                pageSize = mConfig.pageSize;
            }
            //全部加载时，不再需要根据这个值提前设定初始加载索引值
            if (mConfig.initialLoadSize == 100000 * pageSize) {
                return;
            }
        }
        // Loads enough pages to reach the position, plus one more when it falls inside a page, and
        // never fewer than two. With pageSize 32, position 70 gives initPage 2, remainder 6, count
        // 4 and an initial load of 128; position 64 gives count 3 and 96; position 5 gives 64.
        int initPage = position / pageSize;
        int count = initPage + ((position % pageSize) > 0 ? 2 : 1);
        int initialLoadSize = pageSize * Math.max(2, count);
        // A new PagingConfig is built only when the size differs, keeping page size, prefetch
        // distance and placeholders; it reaches the view model on the next observeData call.
        if (mConfig != null && mConfig.initialLoadSize != initialLoadSize) {
            mConfig = new PagingConfig(mConfig.pageSize, mConfig.prefetchDistance, mConfig.enablePlaceholders, initialLoadSize);
        }
    }

    /**
     * 加载相册中的媒体
     */
    @MainThread
    public void loadMedia(@Nullable Album album) {
        // A null album sends the empty-data notification to media listeners instead of loading.
        if (album == null) {
            notifyEmptyMediaListeners();
            return;
        }

        assertMainThread();
        // Registers the content observer first, then hands the notification to TaskExecutor's
        // main-thread executor rather than calling it directly.
        registerMediaContentObserverIfNeed();
        mAlbum = album;
        TaskExecutor.getMainThreadExecutor().execute(mPostUpdateMediaRunnable);
    }

    /**
     * 同步加载所有相册
     */
    @NonNull
    public List<ALBUM> getAlbums() {
        // Runs the album query on the calling thread when the cache is empty. Without permission
        // it returns an empty list and leaves the cache alone. The returned list is a fresh copy,
        // so changing it does not touch mAlbums.
        if (!checkPermission()) {
            return new ArrayList<>();
        }

        if (mAlbums.isEmpty()) {
            mAlbums.addAll(AlbumLoader.loadAlbum(mContext, mAlbumConfig, mCallback));
        }
        return new ArrayList<>(mAlbums);
    }

    /**
     * 图片相册
     */
    public ALBUM getImageAlbum(Context context, String id) {
        return AlbumLoader.getImageAlbum(context, id, mCallback);
    }

    /**
     * 视频相册
     */
    public ALBUM getVideoAlbum(Context context, String id) {
        return AlbumLoader.getVideoAlbum(context, id, mCallback);
    }

    @NonNull
    public boolean isAllMediaTypeEnable() {
        return mAlbumConfig.getMediaType() == TYPE_ALL;
    }

    @MainThread
    public void loadAlbum() {
        // Without permission the cache is cleared and listeners are told right away;
        // notifyAlbumListeners lets this through because mHasPermission is false, so they receive
        // an empty list.
        if (!checkPermission()) {
            mAlbums.clear();
            notifyAlbumListeners();
            return;
        }

        registerMediaContentObserverIfNeed();
        // The computable data is created once and reused; on later calls it is released before
        // being activated again.
        if (mAlbumComputableData == null) {
            mAlbumComputableData = new AlbumComputableData<>(this);
        } else {
            mAlbumComputableData.release();
        }
        mAlbumComputableData.setActive(true);
    }

    public void registerMediaContentObserverIfNeed() {
        // Creates and registers the observer once; later calls do nothing until release clears the
        // field.
        if (mMediaContentObserver == null) {
            mMediaContentObserver = new MediaContentObserver(this);
            mMediaContentObserver.register(mContext);
        }
    }

    /**
     * onResume and onPause only switch the album computation on or off.
     */
    public void onResume() {
        if (mAlbumComputableData != null) {
            mAlbumComputableData.setActive(true);
        }
    }

    public void onPause() {
        if (mAlbumComputableData != null) {
            mAlbumComputableData.setActive(false);
        }
    }

    public void release() {
        release(true);
    }

    /**
     * Tears down in this order: album computation, content observer (unregistered, then its
     * handler dropped), optionally the shared TaskExecutor, both listener lists and the view
     * model. Pass false to leave the shared executor running.
     */
    public void release(boolean releaseExecutor) {
        if (mAlbumComputableData != null) {
            mAlbumComputableData.release();
            mAlbumComputableData = null;
        }

        if (mMediaContentObserver != null) {
            mMediaContentObserver.unregister(mContext);
            mMediaContentObserver.release();
            mMediaContentObserver = null;
        }

        if (releaseExecutor) {
            TaskExecutor.getInstance().release();
        }

        mAlbumListeners.clear();
        mMediaListeners.clear();

        if (mViewModel != null) {
            mViewModel.release();
        }
    }

    /**
     * If albums have already been computed, a late listener gets the current list at once,
     * directly on the main thread or through a posted task.
     */
    public void addAlbumListener(OnAlbumUpdateListener<ALBUM> listener) {
        if (listener != null) {
            mAlbumListeners.add(listener);

            if (mAlbumComputableData != null && mAlbumComputableData.hasStableData()) {
                if (TaskExecutor.isMainThread()) {
                    notifyAlbumListener(listener);
                } else {
                    TaskExecutor.getMainThreadExecutor().execute(new Runnable() {
                        @Override
                        public void run() {
                            notifyAlbumListener(listener);
                        }
                    });
                }
            }
        }
    }

    @MainThread
    private void notifyAlbumListener(@NonNull OnAlbumUpdateListener<ALBUM> listener) {
        assertMainThread();
        // Checked again because a posted task may run after release has cleared the computable
        // data.
        if (mAlbumComputableData != null && mAlbumComputableData.hasStableData()) {
            listener.onUpdated(mAlbums);
        }
    }

    @MainThread
    private void notifyAlbumListeners() {
        assertMainThread();
        // Notifies when albums are stable, or when permission is missing so that listeners receive
        // the empty list.
        if (!mHasPermission || (mAlbumComputableData != null && mAlbumComputableData.hasStableData())) {
            // Iterates over a clone so a listener can add or remove listeners inside onUpdated
            // without disturbing the loop.
            ArrayList<OnAlbumUpdateListener<ALBUM>> listeners = (ArrayList<OnAlbumUpdateListener<ALBUM>>) mAlbumListeners.clone();
            if (listeners != null) {
                for (OnAlbumUpdateListener<ALBUM> listener : listeners) {
                    if (listener != null) {
                        listener.onUpdated(mAlbums);
                    }
                }
                listeners.clear();
            }
        }
    }

    public void removeAlbumListener(OnAlbumUpdateListener<ALBUM> listener) {
        if (listener != null) {
            // Matches by identity and removes only the first hit; the break right after removal
            // keeps the for-each iterator from throwing ConcurrentModificationException.
            for (OnAlbumUpdateListener<ALBUM> temp : mAlbumListeners) {
                if (temp == listener) {
                    mAlbumListeners.remove(temp);
                    break;
                }
            }
        }
    }

    public void addMediaListener(OnMediaUpdateListener<MEDIA> listener) {
        if (listener != null) {
            mMediaListeners.add(listener);

            // Each new media listener is served at once; notifyMediaListener returns early if no
            // album has been chosen yet.
            if (TaskExecutor.isMainThread()) {
                notifyMediaListener(listener);
            } else {
                TaskExecutor.getMainThreadExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        notifyMediaListener(listener);
                    }
                });
            }
        }
    }

    @MainThread
    private void notifyMediaListener(@NonNull OnMediaUpdateListener<MEDIA> listener) {
        assertMainThread();
        //如果相册为空，则无需处理
        if (mAlbum == null) {
            return;
        }

        if (mViewModel != null && listener != null) {
            // Passes the current paging, album and media configs, so settings changed since the
            // last load apply to this listener.
            mViewModel.observeData(mContext, mCallback, mConfig, mAlbumConfig, mMediaConfig, mAlbum, listener);
        }
    }

    @MainThread
    private void notifyMediaListeners() {
        assertMainThread();
        //如果相册为空，则无需处理
        if (mAlbum == null) {
            return;
        }

        // Serves all listeners in one observeData call, using a snapshot of the list.
        ArrayList<OnMediaUpdateListener<MEDIA>> listeners = (ArrayList<OnMediaUpdateListener<MEDIA>>) mMediaListeners.clone();
        if (mViewModel != null && listeners != null) {
            mViewModel.observeData(mContext, mCallback, mConfig, mAlbumConfig, mMediaConfig, mAlbum, listeners);
        }
    }

    /**
     * Used for a null album; sends empty data to a snapshot of the media listeners.
     */
    public void notifyEmptyMediaListeners() {
        assertMainThread();
        ArrayList<OnMediaUpdateListener<MEDIA>> listeners = (ArrayList<OnMediaUpdateListener<MEDIA>>) mMediaListeners.clone();
        if (mViewModel != null && listeners != null) {
            mViewModel.notifyEmptyData(listeners);
        }
    }

    public void removeMediaListener(OnMediaUpdateListener<MEDIA> listener) {
        if (listener != null) {
            for (Iterator<OnMediaUpdateListener<MEDIA>> iterator = mMediaListeners.iterator(); iterator.hasNext(); ) {
                OnMediaUpdateListener<MEDIA> temp = iterator.next();
                if (temp == listener) {
                    iterator.remove();
                    break;
                }
            }
        }
    }

    /**
     * Factory and validation hooks that MediaCenter hands to AlbumLoader and the view model, so
     * albums and media are built as the caller's own types.
     */
    public interface Callback<ALBUM extends IAlbum, MEDIA extends IMedia> {
        /**
         * 创建相册
         */
        ALBUM newAlbum();

        /**
         * 创建媒体
         */
        MEDIA newMedia(String path);

        /**
         * 相册中第一个媒体
         */
        default MEDIA getFirstMedia() {
            return null;
        }

        /**
         * 占位媒体
         */
        MEDIA getPlaceholderMedia();

        /**
         * 校验媒体信息是否满足要求
         */
        boolean checkMedia(MEDIA media);
    }

    @MainThread
    public interface BoundaryCallback {
        void onEmptyAppend();

        void onEmptyPrepend();
    }

    public interface OnAlbumUpdateListener<ALBUM extends IAlbum> {
        void onUpdated(@NonNull List<ALBUM> albums);
    }

    /**
     * Receives a Lifecycle together with each PagingData of media.
     */
    public interface OnMediaUpdateListener<MEDIA extends IMedia> {
        void onUpdated(Lifecycle lifecycle, PagingData<MEDIA> pagedList);
    }

    /**
     * Fallback callback that builds plain Album and Media objects and supplies no first or
     * placeholder media.
     */
    public static class DefaultCallback implements Callback<Album, Media> {
        /**
         * Holds the context weakly; if it has been cleared, the image lookup receives a null
         * context.
         */
        private final WeakReference<Context> mContext;

        public DefaultCallback(Context context) {
            mContext = new WeakReference<>(context);
        }

        @Override
        public Media getFirstMedia() {
            return null;
        }

        @Override
        public Media getPlaceholderMedia() {
            return null;
        }

        @Override
        public Album newAlbum() {
            return new Album();
        }

        @Override
        public Media newMedia(String path) {
            return new Media(path);
        }

        @Override
        public boolean checkMedia(Media media) {
            // Fills in missing size data instead of rejecting: a video is looked up when width or
            // height is not positive or rotation is -1, and an image when width or height is not
            // positive. The result is true in every case, including null media or a failed lookup.
            if (media != null) {
                if (media.isVideo()) {
                    if (media.getWidth() <= 0 || media.getHeight() <= 0 || media.getRotation() == -1) {
                        Media data = MediaUtils.getVideoInfo(media.getPath(), this);
                        if (data != null) {
                            media.setWidth(data.getWidth());
                            media.setHeight(data.getHeight());
                            media.setRotation(data.getRotation());
                        }
                    }
                } else if (media.isImage()) {
                    if (media.getWidth() <= 0 || media.getHeight() <= 0) {
                        Media data = MediaUtils.getImageInfo(mContext.get(), media.getPath(), this);
                        if (data != null) {
                            media.setWidth(data.getWidth());
                            media.setHeight(data.getHeight());
                            media.setRotation(data.getRotation());
                        }
                    }
                }
            }
            return true;
        }
    }

    /**
     * Computes the album list through AlbumLoader and passes it back to MediaCenter; the weak
     * reference keeps the computation from holding a released MediaCenter alive.
     */
    private static class AlbumComputableData<ALBUM> extends ComputableData<List<ALBUM>> {
        private final WeakReference<MediaCenter> mMediaCenterRef;

        public AlbumComputableData(MediaCenter mediaCenter) {
            mMediaCenterRef = new WeakReference<>(mediaCenter);
        }

        @Override
        protected List<ALBUM> compute() {
            // When MediaCenter is gone or incomplete, it logs the case and yields an empty list
            // instead of failing.
            MediaCenter mediaCenter = mMediaCenterRef != null ? mMediaCenterRef.get() : null;
            if (mediaCenter != null && mediaCenter.mContext != null && mediaCenter.mAlbumConfig != null && mediaCenter.mCallback != null) {
                return AlbumLoader.loadAlbum(mediaCenter.mContext, mediaCenter.mAlbumConfig, mediaCenter.mCallback);
            }

            MediaCenterLogger.getInstance().onLoadAlbumEmpty();
            return Collections.emptyList();
        }

        @Override
        protected void postValue(@Nullable List<ALBUM> albums) {
            // Null results are ignored. mAlbums is replaced and listeners are notified on the
            // main thread.
            if (albums != null) {
                MediaCenter mediaCenter = mMediaCenterRef != null ? mMediaCenterRef.get() : null;
                if (mediaCenter != null) {
                    TaskExecutor.getMainThreadExecutor().execute(new Runnable() {
                        @Override
                        public void run() {
                            mediaCenter.mAlbums.clear();
                            mediaCenter.mAlbums.addAll(albums);
                            mediaCenter.mPostUpdateAlbumRunnable.run();
                        }
                    });
                }
            }
        }
    }

    /**
     * Watches image and video content and collapses bursts of changes into one album or media
     * refresh on the main thread.
     */
    public static class MediaContentObserver extends ContentObserver implements Handler.Callback {
        private final int MSG_NOTIFY_UPDATE = 1;
        private final WeakReference<MediaCenter> mMediaCenterRef;
        private boolean mRegistered;
        private boolean mNotifyUpdateOnActiveState;
        private Handler mOnChangeHandler;

        public MediaContentObserver(MediaCenter mediaCenter) {
            // A null handler means onChange is called on the binder thread; the main-looper
            // Handler moves the actual update to the main thread.
            super(null);
            mMediaCenterRef = new WeakReference<>(mediaCenter);
            mOnChangeHandler = new Handler(Looper.getMainLooper(), this);
        }

        public void register(Context context) {
            // The flag prevents registering twice, and a single unregister call removes the
            // observer from both URIs.
            if (!mRegistered) {
                mRegistered = true;
                ContentResolver contentResolver = context.getContentResolver();
                contentResolver.registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, this);
                contentResolver.registerContentObserver(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, true, this);
            }
        }

        public void unregister(Context context) {
            if (mRegistered) {
                mRegistered = false;
                context.getContentResolver().unregisterContentObserver(this);
            }
        }

        public void release() {
            mOnChangeHandler = null;
        }

        @Override
        public void onChange(boolean selfChange) {
            // A fresh change clears any pending deferral; handleMessage decides again whether to
            // defer.
            mNotifyUpdateOnActiveState = false;
            MediaCenter mediaCenter = mMediaCenterRef != null ? mMediaCenterRef.get() : null;
            if (mediaCenter != null) {
                // Changes are ignored unless the config includes images or video. Removing the
                // pending message before sending a new one delayed by 100 ms means a burst of
                // changes yields a single update.
                if (mediaCenter.mAlbumConfig != null && (mediaCenter.mAlbumConfig.includeImages() || mediaCenter.mAlbumConfig.includeVideos())) {
                    mOnChangeHandler.removeMessages(MSG_NOTIFY_UPDATE);
                    //避免数据重复修改，延迟一些去更新
                    mOnChangeHandler.sendEmptyMessageDelayed(MSG_NOTIFY_UPDATE, 100);
                }
            }
        }

        @Override
        public boolean handleMessage(@NonNull Message msg) {
            if (msg.what == MSG_NOTIFY_UPDATE) {
                MediaCenter mediaCenter = mMediaCenterRef != null ? mMediaCenterRef.get() : null;
                if (mediaCenter != null) {
                    //数据源还不是活跃的，等活跃时再更新
                    if (mediaCenter.mViewModel != null && !mediaCenter.mViewModel.isActiveState()) {
                        // Records the deferral; the ON_RESUME listener in the constructor reads it
                        // and calls onChange again.
                        mNotifyUpdateOnActiveState = true;
                        return true;
                    }

                    // With album data present, the album computation is invalidated; otherwise the
                    // media notification is posted again.
                    if (mediaCenter.mAlbumComputableData != null) {
                        mediaCenter.mAlbumComputableData.invalidate();
                    } else {
                        TaskExecutor.getMainThreadExecutor().execute(mediaCenter.mPostUpdateMediaRunnable);
                    }
                }
                return true;
            }
            return false;
        }

        /**
         * Read by the lifecycle listener on ON_RESUME to decide whether a missed update needs
         * replaying.
         */
        public boolean isNotifyUpdateOnActiveState() {
            return mNotifyUpdateOnActiveState;
        }
    }
}
