/*
 * Loads pages of MediaStore media for the Jetpack Paging library. getPagingSource returns a
 * ListenableFuture-based source, and each of its loads stores its key and load size in a new
 * LoadPageResult. That load runs loadMedia on a pooled thread while holding this object's lock,
 * then turns the returned list into a Page whose keys are page numbers. loadMedia counts the
 * album's rows once after each setConfigs. loadRange then queries a row window and convertRows
 * filters it, and loadRange recurses forward when the filters leave the page short. The total
 * count, the end flag and the configs set by setConfigs are shared by every load of one instance.
 */
package com.elnenor.mediastore;

import android.content.Context;
import android.database.Cursor;
import android.os.Build;
import android.provider.MediaStore;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.paging.ListenableFuturePagingSource;
import androidx.paging.PagingConfig;
import androidx.paging.PagingSource;
import androidx.paging.PagingState;
import androidx.paging.rxjava3.RxPagingSource;

import com.elnenor.mediastore.cache.MediaCache;
import com.elnenor.mediastore.config.AlbumConfig;
import com.elnenor.mediastore.config.Config;
import com.elnenor.mediastore.config.MediaConfig;
import com.elnenor.mediastore.model.Album;
import com.elnenor.mediastore.model.IAlbum;
import com.elnenor.mediastore.model.IMedia;
import com.elnenor.mediastore.sql.BaseSQL;
import com.elnenor.mediastore.sql.MediaSQL;
import com.elnenor.mediastore.utils.MediaUtils;
import com.google.common.base.Function;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.ListeningExecutorService;
import com.google.common.util.concurrent.MoreExecutors;

import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.core.SingleEmitter;
import io.reactivex.rxjava3.core.SingleOnSubscribe;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;


import io.reactivex.rxjava3.schedulers.Schedulers;

/**
 * 相册媒体列表分页加载配置
 *
 */

public class MediaPagingSource<ALBUM extends IAlbum, MEDIA extends IMedia> implements IMediaPagingSource<MEDIA> {
    /**
     * Application context taken from the constructor's argument; the count and range queries use
     * it.
     */
    @NonNull
    private final Context mContext;
    /**
     * Created once in the constructor and returned by every getPagingSource call, with this
     * instance as its data source.
     */
    private final PagingSource<Integer, MEDIA> mPagingSource;
    /**
     * pageSize is read by the key arithmetic and by range loads; while this is null, loadMedia
     * returns the placeholder or an empty list and keys advance by one page.
     */
    private PagingConfig mConfig;  //分页加载配置: 每页大小+初始加载大小
    /**
     * Supplies new media instances, the per-item check, the first media put ahead of page 0 and
     * the placeholder for an album with no rows.
     */
    private final MediaCenter.Callback<ALBUM, MEDIA> mCallback;
    @NonNull
    private AlbumConfig mAlbumConfig;
    @NonNull
    private MediaConfig mMediaConfig;
    @NonNull
    private Album mAlbum;
    /**
     * Set by setConfigs so the next loadMedia recounts even if mTotalCount is already known; the
     * recount clears it.
     */
    private boolean mResetTotalCount;
    /**
     * -1 means not counted yet; 0 means the count query gave no rows or no cursor, which sends
     * loadMedia to its placeholder branch.
     */
    private int mTotalCount = -1;
    /**
     * Written by every loadRange call and by the no-media branch of loadMedia. It is copied in call
     * while that load still holds the source, so each result sees its own load's value.
     */
    private boolean mIsEnd;

    /**
     * @param context  上下文
     * @param callback 媒体中心实现的媒体回调
     */
    public MediaPagingSource(Context context, MediaCenter.Callback<ALBUM, MEDIA> callback) {
        mContext = context.getApplicationContext();
        mCallback = callback;
        mPagingSource = new ListenableFuturePagingSourceImpl<>(this);
    }

    @Override
    public PagingSource<Integer, MEDIA> getPagingSource() {
        return mPagingSource;
    }

    /**
     * 媒体分页配置信息
     *
     * @param config 分页加载配置: 每页大小+初始加载大小
     */
    @Override
    public void setConfigs(@NonNull PagingConfig config, @NonNull AlbumConfig albumConfig, @NonNull MediaConfig mediaConfig, @NonNull Album album) {
        // MediaViewModel calls this right after construction, before the Pager issues any load.
        mConfig = config;
        mAlbumConfig = albumConfig;
        mMediaConfig = mediaConfig;
        mAlbum = album;
        //媒体文件总数重新计算一次
        mResetTotalCount = true;
        mTotalCount = -1;
    }

    /**
     * 使用ListenableFuture异步加载媒体, 开始处理刷新请求
     */
    private static class ListenableFuturePagingSourceImpl<MEDIA> extends ListenableFuturePagingSource<Integer, MEDIA> {
        /**
         * Used only by getRefreshKey, which reads nothing but the passed state; each load gets its
         * own LoadPageResult instead.
         */
        private final LoadPageResult<MEDIA> mLoadPageResult;
        private final ListeningExecutorService mExecutorService;

        public ListenableFuturePagingSourceImpl(MediaPagingSource mediaPagingSource) {
            mLoadPageResult = new LoadPageResult<>(mediaPagingSource);
            // Zero core threads, no thread cap and a SynchronousQueue act as a cached pool: each
            // submit runs on an idle or new thread, and threads idle for 60 seconds end.
            mExecutorService = MoreExecutors.listeningDecorator(
                    new ThreadPoolExecutor(0, Integer.MAX_VALUE,
                            60L, TimeUnit.SECONDS,
                            new SynchronousQueue<>(),
                            Executors.defaultThreadFactory()));
        }

        /**
         * 异步开始加载当前页
         *
         * @param loadParams 加载参数
         * @return A {@link ListenableFuture} of LoadResult which will transform the
         * exception into a {@link LoadResult.Error}.
         */
        @NonNull
        @Override
        public ListenableFuture<LoadResult<Integer, MEDIA>> loadFuture(@NonNull LoadParams<Integer> loadParams) {
            // The key and load size are written into a LoadPageResult made for this load before
            // submitting. call() and apply() read those fields later. Any Exception from the load or the
            // transform becomes LoadResult.Error instead of a failed future.
            final LoadPageResult<MEDIA> loadPageResult = new LoadPageResult<>(mLoadPageResult.mMediaPagingSource);
            loadPageResult.setLoadParams(loadParams);
            //当前页媒体,转换成LoadResult返回
            return Futures.catching(
                    Futures.transform(
                            mExecutorService.submit(loadPageResult),
                            new Function<List<MEDIA>, LoadResult.Page<Integer, MEDIA>>() {
                                @Nullable
                                @Override
                                public LoadResult.Page<Integer, MEDIA> apply(@Nullable List<MEDIA> result) {
                                    return loadPageResult.apply(result);
                                }
                            },
                            mExecutorService),
                    Exception.class,
                    LoadResult.Error::new,
                    mExecutorService);
        }

        @Nullable
        @Override
        public Integer getRefreshKey(@NonNull PagingState<Integer, MEDIA> state) {
            // The delegate uses only the state, so this shared LoadPageResult needs no load
            // parameters set.
            return mLoadPageResult.getRefreshKey(state);
        }
    }

    /**
     * 创建Single异步事件, 开始处理刷新请求, 加载媒体
     */
    private static class RxPagingSourceImpl<MEDIA> extends RxPagingSource<Integer, MEDIA> {
        /**
         * Every load of this source reuses this one LoadPageResult; loadSingle writes its
         * parameters before the Single is subscribed.
         */
        private final LoadPageResult<MEDIA> mLoadPageResult;

        public RxPagingSourceImpl(MediaPagingSource mediaPagingSource) {
            mLoadPageResult = new LoadPageResult<>(mediaPagingSource);
        }

        /**
         * 异步开始加载当前页
         *
         * @param loadParams 加载参数
         * @return Single To Load Page
         */
        @NonNull
        @Override
        public Single<LoadResult<Integer, MEDIA>> loadSingle(@NonNull LoadParams<Integer> loadParams) {
            mLoadPageResult.setLoadParams(loadParams);
            //当前页媒体,转换成LoadResult返回
            return Single.create(new SingleOnSubscribe<List<MEDIA>>() {
                        @Override
                        public void subscribe(SingleEmitter<List<MEDIA>> emitter) throws Throwable {
                            // call waits on the MediaPagingSource lock and runs the query, so it
                            // is moved to Schedulers.single(), one shared worker thread, rather
                            // than the subscriber's thread.
                            emitter.onSuccess(mLoadPageResult.call());
                        }
                    }).subscribeOn(Schedulers.single())
                    .map(new io.reactivex.rxjava3.functions.Function<List<MEDIA>, LoadResult<Integer, MEDIA>>() {
                        @Override
                        public LoadResult<Integer, MEDIA> apply(List<MEDIA> media) throws Throwable {
                            return mLoadPageResult.apply(media);
                        }
                    })
                    .onErrorReturn(LoadResult.Error::new);
        }

        @Nullable
        @Override
        public Integer getRefreshKey(@NonNull PagingState<Integer, MEDIA> state) {
            return mLoadPageResult.getRefreshKey(state);
        }
    }

    /**
     * Holds one load's state: setLoadParams does the key arithmetic, then call runs the query,
     * then apply builds the Page from the same fields, in that order.
     */
    private static class LoadPageResult<MEDIA> implements Callable<List<MEDIA>> {
        private final MediaPagingSource mMediaPagingSource;
        private int mFinalPageNumber;   //最终页数
        private int mLoadSize;  //加载大小
        /**
         * Key of the page before this one; apply drops it for page 0.
         */
        private int mFinalPrevPageNumber;
        /**
         * Passed by reference into loadRange, which raises it by one per extra sub-range; apply
         * then reads the final value.
         */
        private final AtomicInteger mFinalNextPageNumber;   //下一页
        /**
         * Copied from the source's end flag inside call, before the lock is released.
         */
        private boolean mIsEnd;

        public LoadPageResult(MediaPagingSource mediaPagingSource) {
            mMediaPagingSource = mediaPagingSource;
            mFinalNextPageNumber = new AtomicInteger(-1);
        }

        /**
         * @param media 加载的当前页媒体
         */
        public PagingSource.LoadResult.Page<Integer, MEDIA> apply(List<MEDIA> media) {
            // Page 0 gets no previous key, and the next key is null when the list is empty or the
            // range reached the row total. Example: key 2, loadSize 20, pageSize 20, not at the
            // end, gives prevKey 1 and nextKey 3.
            try {
                return new PagingSource.LoadResult.Page<>(
                        media,
                        mFinalPageNumber == 0 ? null : mFinalPrevPageNumber,
                        media.isEmpty() || mIsEnd ? null : mFinalNextPageNumber.get()
                );
            } catch (Throwable e) {
                e.printStackTrace();
                return null;
            }
        }

        @Nullable
        public Integer getRefreshKey(@NonNull PagingState<Integer, MEDIA> state) {
            final Integer anchorPosition = state.getAnchorPosition();
            // A null refresh key makes Paging reload with its initial key, which setLoadParams
            // turns into page 0; the same holds when no page is near the anchor.
            if (anchorPosition == null) return null;

            PagingSource.LoadResult.Page<Integer, MEDIA> anchorPage = state.closestPageToPosition(anchorPosition);

            if (anchorPage == null) return null;

            Integer prevKey = anchorPage.getPrevKey();
            // A page's own key is its previous key plus one. Example: prevKey 4 means the anchor
            // page was loaded with key 5.
            if (prevKey != null) return prevKey + 1;

            Integer nextKey = anchorPage.getNextKey();
            // Only page 0 reaches this line, so its own key is 0 however many pages that load
            // covered. Example: loadSize 60 and pageSize 20 give nextKey 3 and refresh key 0.
            if (nextKey != null) return 0;

            return null;
        }

        public void setLoadParams(@NonNull PagingSource.LoadParams<Integer> loadParams) {
            //当前加载的媒体页数
            Integer key = loadParams.getKey();
            // A null key marks the initial load, which is treated as page 0.
            mFinalPageNumber = key == null ? 0 : key;
            mLoadSize = loadParams.getLoadSize();//当实际加载的数量比较大时，需要计算当下次加载的页数，以免导致加载下一页的重复
            PagingConfig config = getConfig(mMediaPagingSource);
            // The load size is rounded up to whole pages.
            if (config != null) mLoadSize = (mLoadSize + config.pageSize - 1) / config.pageSize * config.pageSize;
            mFinalPrevPageNumber = mFinalPageNumber - 1;
            // The next key skips every page this load covers. Example: loadSize 60 and pageSize 20
            // give next = key + 3. Rounding up makes loadSize 50 load 60 rows and give key + 3.
            // Without a config it advances by 1.
            int nextPageNumber = mFinalPageNumber + (getConfig(mMediaPagingSource) != null ? (mLoadSize / getConfig(mMediaPagingSource).pageSize) : 1);

            mFinalNextPageNumber.set(nextPageNumber);
        }

        /**
         * 在后台线程中加载当前页媒体
         */
        @Override
        public List<MEDIA> call() throws Exception {
            // Locking on the source serializes every load of one MediaPagingSource, including
            // loads from separate LoadPageResult objects, so recounts and range queries never
            // overlap.
            synchronized (mMediaPagingSource) {
                List<MEDIA> media = loadMediaPage(mMediaPagingSource, mFinalPageNumber, mLoadSize, mFinalNextPageNumber);
                mIsEnd = isEnd(mMediaPagingSource);
                return media;
            }
        }
    }

    /**
     * These static accessors let the generic nested class reach the outer instance's fields
     * through its raw-typed reference.
     */
    private static PagingConfig getConfig(MediaPagingSource mediaPagingSource) {
        return mediaPagingSource.mConfig;
    }

    /**
     * 判断是否已加载到媒体列表的最后一页
     */
    private static boolean isEnd(MediaPagingSource mediaPagingSource) {
        return mediaPagingSource.mIsEnd;
    }

    /**
     * Returns a raw List, which call assigns to List<MEDIA> without a type check.
     */
    private static List loadMediaPage(MediaPagingSource mediaPagingSource, int page, int loadSize, AtomicInteger finalNextPageNumber) {
        return mediaPagingSource.loadMedia(page, loadSize, finalNextPageNumber);
    }

    /**
     * 根据媒体查询游标的cursor正序循环查找媒体并转换成媒体信息数据
     *
     * @param album         相册专辑
     * @param limit         单页加载边界值
     * @param startPosition 开始查找位置
     * @return 当前页的媒体列表
     */
    @NonNull
    private List<MEDIA> convertRows(@NonNull Cursor cursor, @NonNull Album album, int limit, int startPosition) {
        List<MEDIA> medias = new ArrayList<>();
        // index counts every cursor row visited, kept or not, so each media's index is its row
        // position from startPosition onward.
        int index = startPosition - 1;  //当前循环到的媒体索引位置
        int count = cursor.getCount();
        // When the cursor holds more rows than limit and reaches past startPosition, reading
        // starts at startPosition and stops after limit rows; otherwise every row from the first
        // is read and numbered from startPosition. Example: 100 rows, limit 20, start 40 reads
        // rows 40 to 59.
        boolean isExclude = count > limit && count > startPosition;
        if (isExclude ? cursor.moveToPosition(startPosition) : cursor.moveToFirst()) {
            do {
                // The count includes filtered rows, so the break limits rows read, not items kept.
                if (++index - startPosition >= limit && isExclude) {
                    break;
                }
                MEDIA item = getMediaFromCursor(cursor, index, album);
                if (item != null) {
                    //如果是视频, 需要判断时长
                    boolean isVideoFile = MediaUtils.isVideo(item.getMimeType());
                    if (isVideoFile && item.getDuration() <= 0) {
                        // A continue in this do-while still runs moveToNext in the loop condition,
                        // so a skipped row does not stall the loop.
                        continue;
                    }
                    //排除比例大于指定比例的大图
                    if (mAlbumConfig.isExcludeBigRatio()) {
                        // Ratios are tested only when both sides are known, so items with a zero
                        // side pass. Example: 4000x1000 gives 4.0 and is dropped when maxRatio is
                        // 3.
                        if (item.getWidth() != 0 && item.getHeight() != 0) {
                            float ratioW2H = item.getWidth() / (float) item.getHeight();
                            float ratioH2W = item.getHeight() / (float) item.getWidth();
                            if (ratioW2H > mAlbumConfig.getMaxRatio() || ratioH2W > mAlbumConfig.getMaxRatio()) {
                                continue;
                            }
                        }
                    }
                    // Rows whose file does not exist are dropped without any callback.
                    if (MediaUtils.isFileExist(item.getPath())) {
                        //进入子项可能存在宽高缺失的情况，需要通过缓存查询媒体的宽高
                        if (MediaUtils.isVideo(item.getMimeType())) {
                            // A cache hit replaces the cursor's width, height and rotation and
                            // skips checkMedia for this video.
                            IMedia cacheMedia = MediaCache.getInstance().get(item);
                            //如果缓存中存在, 不必重新回调获取; 如果不存在, 检验后加入缓存
                            if (cacheMedia != null) {
                                item.setWidth(cacheMedia.getWidth());
                                item.setHeight(cacheMedia.getHeight());
                                item.setRotation(cacheMedia.getRotation());
                            } else {
                                if (!mCallback.checkMedia(item)) {
                                    //校验不通过时不做比例过滤, 直接加入列表
                                    medias.add(item);
                                    continue;
                                } else {
                                    // A video that passes checkMedia is stored in the cache here;
                                    // one that fails is not.
                                    MediaCache.getInstance().put(item);
                                }
                            }
                        } else {
                            if (!mCallback.checkMedia(item)) {
                                //校验不通过时不做比例过滤, 直接加入列表
                                medias.add(item);
                                continue;
                            }
                        }
                        //比例过滤,只有符合比例或者不做限制时,才填充进列表
                        int ratioByMedia = MediaUtils.getRatioTypeFromMedia(item.getWidth(), item.getHeight(), item.getRotation());
                        int ratioType = mMediaConfig.getRatioType();
                        if (ratioType != Config.RATIO_ALL && ratioType != ratioByMedia) {
                            continue;
                        }
                        medias.add(item);
                    }
                }
            } while (cursor.moveToNext());   //还有下一个，就继续
        }
        return medias;
    }

    /**
     * 根据Uri游标组装媒体信息
     */
    @Nullable
    private MEDIA getMediaFromCursor(Cursor cursor, int index, Album album) {
        // Required columns use getColumnIndexOrThrow, so a cursor missing one throws
        // IllegalArgumentException; relative path, display name and orientation are read only when
        // present.
        String mimeType = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.MIME_TYPE));
        MEDIA media = mCallback.newMedia(mimeType);
        // Returning null makes convertRows skip the row, though its index is still counted.
        if (media == null) {
            return null;
        }
        media.setId(cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns._ID)));
        media.setMimeType(mimeType);
        media.setUri(BaseSQL.getMediaUri(mimeType, media.getId()));
        media.setPath(BaseSQL.getMediaPath(cursor));
        int relativePathIndex = cursor.getColumnIndex(MediaStore.MediaColumns.RELATIVE_PATH);
        if (relativePathIndex >= 0) {
            media.setRelativePath(cursor.getString(relativePathIndex));
        }
        int displayNameIndex = cursor.getColumnIndex(MediaStore.MediaColumns.DISPLAY_NAME);
        if (displayNameIndex >= 0) {
            media.setDisplayName(cursor.getString(displayNameIndex));
        }
        media.setSize(cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.SIZE)));
        media.setDuration(cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DURATION)));
        // Location is set to 0 here rather than read from the cursor.
        media.setLongitude(0D);
        media.setLatitude(0D);
        media.setLastModified(cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATE_MODIFIED)));
        // DATE_TAKEN goes into dateAdded only from Android Q on; below that, dateAdded keeps
        // whatever newMedia gave it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            media.setDateAdded(cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATE_TAKEN)));
        }
        media.setWidth(cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.WIDTH)));
        media.setHeight(cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.HEIGHT)));
        media.setAlbum(album);
        media.setMediaIndex(index);
        int rotationIndex = cursor.getColumnIndex(MediaStore.MediaColumns.ORIENTATION);
        if (rotationIndex >= 0) {
            media.setRotation(cursor.getInt(rotationIndex));
        }
        return media;
    }

    /**
     * 获得专辑中可显示的媒体总数
     *
     * @param album       媒体专辑实例
     * @param albumConfig 相册配置
     * @param mediaConfig 媒体配置
     * @return 专辑中可显示的媒体总数
     */
    private int getRealTotalCount(@NonNull Context context, @NonNull Album album, @NonNull AlbumConfig albumConfig, @NonNull MediaConfig mediaConfig) {
        // Counts every row the album query returns, before the duration, file, ratio and check
        // filters in convertRows, so the total can exceed the items shown.
        Cursor cursor = MediaSQL.getAllItems(context, album, albumConfig, mediaConfig);
        int totalCount = 0;
        // A null cursor or a failing getCount leaves the total at 0, which loadMedia treats as an
        // empty album.
        if (cursor != null) {
            try {
                totalCount = cursor.getCount();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                cursor.close();
            }
        }
        MediaCenterLogger.getInstance().onGetAlbumTotalCount(album, totalCount);

        return totalCount;
    }

    /**
     * 已指向游标,当前读的媒体是否可以被添加到媒体列表,判断条件:
     * 1. 媒体文件存在
     * 2. 如果是视频, 时长大于0
     *
     * @param cursor 已定位游标
     * @return true-可以加入, false-不可加入
     */
    private boolean isCanAdd(@NonNull Cursor cursor) {
        // Reads the row at the cursor's current position; a video whose stored duration is not
        // positive is measured from its file, and only a positive result passes.
        String path = BaseSQL.getMediaPath(cursor);
        if (!MediaUtils.isFileExist(path)) {
            return false;
        }
        if (MediaUtils.isVideo(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.MIME_TYPE)))) {
            long duration = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DURATION));
            if (duration <= 0) {
                duration = MediaUtils.getDurationFromVideo(path);
            }
            return duration > 0;
        } else {
            return true;
        }
    }

    /**
     * 媒体分页异步读取
     *
     * @param page           加载的当前页数
     * @param loadSize       加载大小
     * @param finalNextPage  下页
     * @return convert medias in page result to rows of recycle view
     */
    private List<MEDIA> loadMedia(int page, int loadSize, AtomicInteger finalNextPage) {
        // The count query runs on the first load and after each setConfigs, not for every page.
        if (mResetTotalCount || mTotalCount == -1) {
            mResetTotalCount = false;
            //计算可显示的相册专辑的媒体总数
            mTotalCount = getRealTotalCount(mContext, mAlbum, mAlbumConfig, mMediaConfig);
            //如果加载大小超过总大小时，需要重新设置为媒体总数
            if (mTotalCount > 0 && loadSize > mTotalCount) {
                loadSize = mTotalCount;
            }
        }
        //加载到指定范围内的媒体
        if (mTotalCount > 0 && mConfig != null) {
            int pageSize = mConfig.pageSize;
            // Example: page 3 with pageSize 20 starts at row 60.
            int startPosition = page * pageSize;  //开始查找位置
            List<MEDIA> medias = loadRange(page, loadSize, finalNextPage, pageSize, startPosition, mTotalCount);
            MediaCenterLogger.getInstance().onLoadMedias(mAlbum, page, loadSize, medias);
            //根据查询的媒体是否为第一页判断是否需要在第一项插入默认媒体
            if (page == 0) {
                //默认选中媒体项
                MEDIA firstMedia = mCallback.getFirstMedia();
                if (firstMedia != null) {
                    // loadRange returns the immutable Collections.emptyList() when it has no
                    // cursor or fails, and adding to that would throw
                    // UnsupportedOperationException, so a new list replaces it.
                    if (medias == Collections.EMPTY_LIST) medias = new ArrayList<>();
                    medias.add(0, firstMedia);
                }
            }
            return medias;
        } else {
            // With no rows or no config, the load is marked as the end, so apply gives a null next
            // key and paging stops after this page.
            mIsEnd = true;
            //如果没有媒体,根据是否需要预留一项返回默认媒体或者空列表
            MEDIA placeholderMedia = mCallback.getPlaceholderMedia();
            if (placeholderMedia != null) {
                List<MEDIA> media = new ArrayList<>();
                media.add(placeholderMedia);
                return media;
            } else {
                MediaCenterLogger.getInstance().onLoadMediaEmpty(mAlbum, mTotalCount);
                return Collections.emptyList();
            }
        }
    }

    /**
     * @param page          加载的当前页数 subPage
     * @param loadSize      加载大小
     * @param finalNextPage 下页
     * @param pageSize      每页大小
     * @param startPosition 开始查找位置 +pageSize * subPage
     */
    @NonNull
    private List<MEDIA> loadRange(int page, int loadSize, AtomicInteger finalNextPage, int pageSize, int startPosition, int totalCount) {
        //取loadSize和pageSize中较大的值作为查询数量
        int limit = Math.max(loadSize, pageSize);
        //如果已经加载到最后或者loadSize更大, 标示最后一次加载
        mIsEnd = startPosition + limit >= totalCount;
        // The end flag comes from the window bounds before querying, not from rows found. Example:
        // start 180, limit 20, total 200 marks the end.
        Cursor cursor = MediaSQL.loadRange(mContext, mAlbum, mAlbumConfig, mMediaConfig, limit, startPosition);
        if (cursor != null) {
            try {
                //正序循环查找媒体并转换成媒体信息数据
                List<MEDIA> medias = convertRows(cursor, mAlbum, limit, startPosition);
                int currentSize = medias.size();
                //实际加载的数量比较小, 需要再次加载
                if (currentSize < loadSize && !mIsEnd) {
                    if (loadSize > pageSize) {
                        // Adds the ceiling of loadSize over pageSize minus one, moving page to the
                        // last page this range covered. Example: loadSize 50 and pageSize 20 add
                        // 2.
                        page += (loadSize % pageSize == 0 ? (loadSize / pageSize) - 1 : (loadSize / pageSize));
                    }
                    //加载剩下部分
                    int subLoadPageNumber = page + 1;
                    // Subtracting page and adding page + 1 raises the next key by exactly one for
                    // each extra sub-range, so the next load starts past the rows read here.
                    finalNextPage.set(finalNextPage.get() - page + subLoadPageNumber);
                    // Recursion stops because each step moves the start forward by at least pageSize
                    // until start + limit reaches totalCount.
                    List<MEDIA> subMedia = loadRange(subLoadPageNumber, loadSize - currentSize, finalNextPage, pageSize, subLoadPageNumber * pageSize, totalCount);
                    // The recursive call rewrites mIsEnd with its own window's test, so the flag
                    // apply sees describes the last range read.
                    if (!subMedia.isEmpty()) {
                        medias.addAll(subMedia);
                    }
                }
                return medias;
            } catch (Exception e) {
                // On a conversion error the rows converted so far are dropped and the empty list
                // below is returned; the cursor is closed in every case.
                e.printStackTrace();
            } finally {
                cursor.close();
            }
        }
        return Collections.emptyList();
    }

}
