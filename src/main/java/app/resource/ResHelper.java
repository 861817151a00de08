/*
 * Builds per-type theme groups from the database, maps a resource to a download status code, and
 * sums up a resource list as one of four codes. buildResList and checkResList are independent
 * static entry points, and checkResList rewrites three static counters on every call, so all
 * callers share them. ResListenerWrapper adapts ResourceLoader batch callbacks to ResLoadListener,
 * forwarding each event one to one until release detaches the listener.
 */
package app.resource;

import android.content.Context;

import app.database.DatabaseManager;

import cn.garmevio.resource.BaseRes;
import cn.garmevio.resource.Res;
import cn.garmevio.resource.ResourceLoader;

import com.elnenor.resource.ResLocks;
import com.elnenor.resource.ResPathConfig;
import com.elnenor.resource.ResType;
import com.elnenor.resource.ThemeResDao;

import java.util.ArrayList;

public class ResHelper {
    /**
     * Tallies written by checkResList and reset at its start; because they are static, each call
     * overwrites the previous call's values.
     */
    private static int notDownloadedCount = 0;
    private static int downloadingCount = 0;
    private static int downloadedCount = 0;

    /**
     * Per-item and per-group download events; the wrapper passes the index and resources through
     * exactly as ResourceLoader delivers them.
     */
    public interface ResLoadListener {
        void onResFailed(int index, final Res res);
        void onGroupComplete(int index, Res[] resArr);
        void onGroupFailed(int index, Res[] resArr);
        void onResComplete(int index, final Res res);
        void onResProgress(int index, Res res, int progress);
        void onGroupProgress(int index, Res[] resArr, int progress);

    }

    /**
     * Returns one ResGroup per requested type in the fixed order FILTER, LIGHT_EFFECT, TEXT; a
     * null type, or any type other than these three, leaves every flag true and loads all three
     * groups.
     */
    public static ArrayList<ResGroup> buildResList(Context context, ResType resType) {
        // The queries and the database close all run under ResLocks.dbLock, so they cannot
        // interleave with other code that locks on it.
        synchronized (ResLocks.dbLock) {
            ArrayList<ResGroup> out = new ArrayList<>();
            boolean needLoadFilter = true;
            boolean needLoadText = true;
            boolean needLoadLight = true;
            if (resType != null) {
                if (resType == ResType.FILTER) {
                    needLoadText = needLoadLight = false;
                } else if (resType == ResType.TEXT) {
                    needLoadFilter = needLoadLight = false;
                } else if (resType == ResType.LIGHT_EFFECT) {
                    needLoadFilter = needLoadText = false;
                }
            }
            // 查询滤镜
            if (needLoadFilter) {
                // queryThemes results are copied into a fresh raw list because ResGroup items
                // carry no element type here.
                ArrayList themeArray = new ArrayList<>();
                themeArray.addAll(ThemeResDao.queryThemes(context, ResType.FILTER));
                ResGroup group1 = new ResGroup<>();
                group1.type = ResType.FILTER;
                group1.items = themeArray;
                out.add(group1);
            }

            // 查询光效
            if (needLoadLight) {
                ArrayList themeArray = new ArrayList<>();
                themeArray.addAll(ThemeResDao.queryThemes(context, ResType.LIGHT_EFFECT));
                ResGroup group1 = new ResGroup<>();
                group1.type = ResType.LIGHT_EFFECT;
                group1.items = themeArray;
                out.add(group1);
            }

            // 查询文字
            if (needLoadText) {
                ArrayList themeArray = new ArrayList<>();
                themeArray.addAll(ThemeResDao.queryThemes(context, ResType.TEXT));
                ResGroup group2 = new ResGroup<>();
                group2.type = ResType.TEXT;
                group2.items = themeArray;
                out.add(group2);
            }

            // The database is closed after every build, even when only one group was queried, so
            // callers cannot rely on it staying open.
            DatabaseManager.getInstance(context).close();

            return out;
        }
    }

    /**
     * Returns -1 for null, 0 for any type other than TYPE_NETWORK_URL, and otherwise whatever
     * ResPathConfig.hasResource reports for the id and class; checkResList treats only 0 as
     * settled.
     */
    public static int getResStatus(BaseRes res) {
        int out = -1;
        if (res != null) {
            if (res.m_type == BaseRes.TYPE_NETWORK_URL) {
                out = ResPathConfig.getInstance().hasResource(res.m_id, res.getClass());
            } else {
                out = 0;
            }
        }
        return out;
    }

    /**
     * Each ResourceLoader callback goes to the matching ResLoadListener method with the same
     * arguments; once release has cleared the listener, every callback does nothing.
     */
    public static class ResListenerWrapper implements ResourceLoader.BatchListener {
        int[] pendingIds;
        Object data;
        int pendingIndex = -1;
        ResLoadListener listener;

        public ResListenerWrapper(ResLoadListener l) {
            this.listener = l;
        }
        private void reset() {

        }

        @Override
        public void onFailed(int index, Res res) {
            if (listener != null) {
                listener.onResFailed(index, res);
            }
        }

        @Override
        public void onBatchSucceeded(int index, Res[] resArr) {
            if (pendingIds != null) {
                if (pendingIndex != -1) {
                    reset();
                }
            }
            if (listener != null) {
                listener.onGroupComplete(index, resArr);
            }
        }

        @Override
        public void onBatchFailed(int index, Res[] resArr) {
            if (listener != null) {
                listener.onGroupFailed(index, resArr);
            }
        }

        @Override
        public void onSucceeded(int index, Res res) {
            if (listener != null) {
                listener.onResComplete(index, res);
            }
        }

        @Override
        public void onProgress(int index, Res res, int progress) {
            if (listener != null) {
                listener.onResProgress(index, res, progress);
            }
        }

        @Override
        public void onBatchProgress(int index, Res[] resArr, int progress) {
            if (listener != null) {
                listener.onGroupProgress(index, resArr, progress);
            }
        }

        public void release() {
            listener = null;
            data = null;
        }
    }

    // 检查素材状态
    // 1. 列表为空，或全部为 m_type 为 4 且状态正常的素材，返回 201
    // 2. 有状态异常的素材，返回 202
    // 3. 全部为其他类型的素材，返回 203
    // 4. 两者共存，返回 204
    public static int checkResList(ArrayList<? extends BaseRes> resArray, ArrayList<Integer> outDownloadedIds) {
        // The counters are reset before the empty check, so an empty or null list leaves them all
        // at zero.
        notDownloadedCount = 0;
        downloadingCount = 0;
        downloadedCount = 0;
        if (resArray == null || resArray.size() == 0) {
            return 201;
        }

        for (int i = 0, count = resArray.size(); i < count; i++) {
            // Any non-zero status (the download queue holds the item) counts as downloading,
            // including -1 for a null entry. Because of that, a null entry is never dereferenced
            // below.
            if (getResStatus(resArray.get(i)) != 0) {
                // 状态异常
                downloadingCount++;
            } else {
                // Among items with status 0, type 4 (still at its network url) counts as not
                // downloaded. Every other type counts as downloaded, and its id is appended to
                // outDownloadedIds, which is never cleared here.
                if (resArray.get(i).m_type == BaseRes.TYPE_NETWORK_URL) {
                    notDownloadedCount++;
                } else {
                    downloadedCount++;
                    if (outDownloadedIds != null) {
                        outDownloadedIds.add(resArray.get(i).m_id);
                    }
                }
            }

        }
        // Downloading takes precedence: a single queued item gives 202, whatever the others are.
        if (downloadingCount != 0) {
            return 202;
        }

        // Example: three items with status 0, two of type 4 and one of another type, give
        // notDownloaded 2 and downloaded 1; neither equals 3, so 204 is returned and the single id
        // is appended to outDownloadedIds.
        if (downloadedCount == resArray.size()) {
            return 203;
        }

        // Reached only when no item is downloading, so this is the case where every item is still
        // at its network url.
        if (notDownloadedCount == resArray.size()) {
            return 201;
        }

        return 204;
    }
}
