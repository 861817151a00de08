/*
 * Static helpers work on lists of AdGroup: resolveAll fills local data into ads whose material
 * files all exist, findAdRes picks the first ad for a position inside its time window, and
 * reportClick sends each click URL through AdMacroReporter. The instance part only holds a context
 * and a listener.
 */
package ad2;

import android.content.Context;

import com.elnenor.admasterlibs.data.AbsAdRes;
import com.elnenor.admasterlibs.data.AdGroup;

import java.io.File;
import java.util.ArrayList;

import ad.request.AdUtils;
import adrequest.LoadCallback;
import cn.garmevio.resource.DownloadQueue;
import net.valmedex.AdMacroReporter;

/**
 * 广告加载结果的分发, 广告位查找与点击上报
 */
public class AdClickHandler {
    protected Context context;
    protected AdLoadCallback listener;
    protected LoadCallback<ArrayList<AdGroup>> loadCallback;

    public AdClickHandler(Context context) {
        this.context = context;
    }

    public interface AdLoadCallback {
        void onAdLoaded(AbsAdRes result);
    }

    public void loadAsync(AdLoadCallback listener) {
        this.listener = listener;
    }

    /**
     * 在广告组里找广告位 pos 上当前有效的第一个广告; ready 为 true 时只要素材已在本地的
     */
    public static AbsAdRes findAdRes(String pos, ArrayList list, boolean ready, boolean forceRefresh) {
        // A null list gives null. Elements must be AdGroup or the cast throws. The window excludes
        // both ends, so an ad whose mBeginTime equals now is skipped; with ready false, mShowOk is
        // not checked.
        if (list == null) {
            return null;
        }
        long now = System.currentTimeMillis();
        for (Object group : list) {
            for (AbsAdRes res : AdUtils.filterByPos(((AdGroup) group).ads, pos)) {
                if (res.mBeginTime < now && now < res.mEndTime && (!ready || res.mShowOk)) {
                    return res;
                }
            }
        }
        return null;
    }

    /**
     * 素材文件都已在本地的广告, 填入本地路径并标记为可显示
     */
    public static void resolveAll(ArrayList list) {
        if (list == null) {
            return;
        }
        for (Object group : list) {
            for (AbsAdRes res : ((AdGroup) group).ads) {
                // A fresh task per ad receives the paths that OnBuildPath writes; an ad that
                // leaves paths null is treated as not local.
                DownloadQueue.DownloadTask task = new DownloadQueue.DownloadTask();
                res.OnBuildPath(task);
                boolean local = task.paths != null;
                for (int i = 0; local && i < task.paths.length; i++) {
                    // Null entries count as present, so paths {a, null} with a on disk still count
                    // as local.
                    local = task.paths[i] == null || new File(task.paths[i]).exists();
                }
                if (local) {
                    res.OnBuildData(task);
                }
            }
        }
    }

    /**
     * 点击监测上报
     */
    public static void reportClick(Context context, String[] clickUrls, int[] touchArea) {
        if (clickUrls != null) {
            for (String url : clickUrls) {
                AdMacroReporter.sendReport(context, url);
            }
        }
    }
}
