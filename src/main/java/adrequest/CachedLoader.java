/*
 * Serves a result from a disk cache and refreshes it from a server once it is older than the
 * expiry window, with subclasses supplying the fetch, disk read and write, conversion and an event
 * type. load reads disk under fetchLock and converts the result. refresh fetches from the server,
 * then writes to disk and stamps lastLoadTime under that same lock. getOrFetch chooses between the
 * two under refreshLock, so only one thread decides and fetches at a time. RefreshTask runs
 * getOrFetch on a shared pool and hands the result to a LoadCallback.
 */
package adrequest;

import android.content.Context;

import cn.garmevio.framework.GlobalEventBus;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads data through the server, disk and a timed refresh. Subclasses supply the storage and the
 * conversion.
 */
public abstract class CachedLoader<ResType, ResArrType> {
    /**
     * Static, so every subclass shares this lock and the single pool below.
     */
    protected static final Object poolLock = new Object();
    // Lock
    public final Object memoryLock = new Object();
    public final Object diskLock = new Object();
    public final Object fetchLock = new Object();

    public final Object refreshLock = new Object();

    /**
     * One pool of five threads for all loader subclasses; tasks beyond five wait in its queue.
     */
    protected static final ExecutorService executor = Executors.newFixedThreadPool(5);

    /**
     * Starts at 0, so each instance's first isExpired call reports expired and forces a server
     * fetch.
     */
    protected long lastLoadTime = 0;// 上次更新素材的时间

    public static void execute(final Runnable runnable) {
        synchronized (poolLock) {
            executor.execute(runnable);
        }
    }


    protected boolean isExpired() {
        synchronized (fetchLock) {
            long currentTime = System.currentTimeMillis();
            long diff = currentTime - lastLoadTime;
            // A negative difference, as after the clock is set back, also counts as expired.
            // Example: data loaded 40 minutes ago gives diff 2,400,000 ms, above 1,800,000, so it
            // is expired.
            return diff < 0 || diff > getExpireMillis();
        }
    }

    protected long getExpireMillis() {
        // Subclasses may override this; the default 30*60*1000 is 1,800,000 ms.
        return 30 * 60 * 1000;// 半小时
    }

    public void loadAsync(Context context, AdRequestParams reqData, boolean force, LoadCallback<ResArrType> callback) {
        // force becomes RefreshTask's blockedLoad; with true, the callback receives null whether
        // the cache was fresh or was refreshed.
        execute(new RefreshTask(context, reqData, force, callback));
    }

    public ResArrType load(Context context, AdRequestParams reqData) {
        // 读取数据
        Object resObj = readSource(context, reqData);

        // 转换结果
        return convert(context, reqData, resObj);
    }

    /**
     * Only the server is asked here. A response is written to disk and stamps lastLoadTime. With sync true
     * the result is always null, even after a successful save.
     */
    public ResArrType refresh(Context context, AdRequestParams reqData, boolean sync) {
        synchronized (refreshLock) {
            ResArrType resType = null;

            // Runs under refreshLock but outside fetchLock, so disk readers are not held up by the
            // network call.
            Object resObj = fetchFromServer(context, reqData);

            // A null response leaves disk and lastLoadTime untouched, so the next check still sees
            // the data as expired.
            if (resObj != null) {
                saveToCache(context, reqData, resObj);
                resType = sync ? null : convert(context, reqData, resObj);
            }

            return resType;
        }
    }

    protected Object readSource(Context context, AdRequestParams reqData) {
        synchronized (fetchLock) {
            return readFromDisk(context, reqData);
        }
    }

    protected void saveToCache(Context context, AdRequestParams reqData, Object resObj) {
        synchronized (fetchLock) {
            writeToDisk(context, reqData, resObj);
            // Stamped after the write and inside the same lock that isExpired takes, so the data
            // is never reported fresh before it is on disk.
            lastLoadTime = System.currentTimeMillis();
        }
    }

    /**
     * Outcomes: expired leads to refresh, which converts only when blockedLoad is false; fresh and
     * not blocked gives a disk read plus convert; fresh and blocked gives null. refresh takes
     * refreshLock again, which Java monitors allow on the same thread.
     */
    public ResArrType getOrFetch(Context context, AdRequestParams reqData, boolean blockedLoad) {
        // 同一时间只有一个线程加载资源
        synchronized (refreshLock) {
            ResArrType resType = null;

            if (isExpired()) {//过期更新
                resType = refresh(context, reqData, blockedLoad);
            } else if (!blockedLoad) {//非过期,且不是阻塞加载
                resType = load(context, reqData);
            }

            return resType;
        }
    }

    public ResArrType getAndRefresh(Context context, AdRequestParams reqData, LoadCallback<ResArrType> callback) {
        // Expiry is sampled before the disk read. The caller gets whatever convert makes of the
        // cached data at once, possibly stale, and newer data arrives only through callback.
        boolean needFresh = isExpired();
        ResArrType resType = load(context, reqData);
        if (needFresh) {
            // force false makes the background refresh convert and dispatch the new data.
            loadAsync(context, reqData, false, callback);
        }
        return resType;
    }

    protected abstract Object fetchFromServer(Context context, AdRequestParams reqData);

    protected abstract Object readFromDisk(Context context, AdRequestParams reqData);

    protected abstract void writeToDisk(Context context, AdRequestParams reqData, Object resData);

    protected abstract ResArrType convert(Context context, AdRequestParams reqData, Object resData);

    /**
     * Zero means no global event is sent after a load.
     */
    protected abstract int getCacheType();

    protected class RefreshTask implements Runnable {

        private Context context;
        private AdRequestParams reqData;
        private boolean blockedLoad;
        private LoadCallback<ResArrType> callback;

        public RefreshTask(Context context,
                           AdRequestParams reqData,
                           boolean blockedLoad,
                           LoadCallback<ResArrType> callback) {
            this.context = context;
            this.reqData = reqData;
            this.blockedLoad = blockedLoad;
            this.callback = callback;
        }

        @Override
        public void run() {
            // With blockedLoad true this can be null, and null is still dispatched.
            ResArrType resData = getOrFetch(context, reqData, blockedLoad);

            if (callback != null) {
                callback.dispatch(resData);
                // The global event goes out only when the callback reports loaded and the subclass
                // gives a non-zero cache type.
                if (callback.isLoaded()) {
                    int cacheType = getCacheType();
                    if (cacheType != 0)
                        GlobalEventBus.dispatchEvent(cacheType, resData);
                }
            }
        }
    }
}
