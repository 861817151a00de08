/*
 * Holds the shared lock objects and the initialization flag, and runs resource setup in two
 * phases. initAll first imports bundled theme data under themeLock. Then, under resLock, it loads
 * reorder flags, syncs teaching data and requests filter, light-effect and text themes. Finally it
 * clears initPending and wakes threads waiting on initLock.
 */
package com.elnenor.resource;

import android.content.Context;

public class ResLocks {
    public static final Object dbLock = new Object();
    public static final Object initLock = new Object();
    /**
     * The flag is volatile, so a thread that reads it without holding initLock still sees the
     * false written by initAndNotify or reloadResources.
     */
    public static volatile boolean initPending = true;
    public static final Object themeLock = new Object();
    public static final Object resLock = new Object();

    public static void initAll(Context context) {
        //主题(全局)
        initThemeData(context);
        //资源(根据主题改变)
        initLocked(context);
    }


    protected static void initAndNotify(Context context) {
        //排序标识(全局)
        ThemeResDao.loadReorderFlags(context);
        //大头教学(全局)
        TeachLineRepository.syncFromServer(context);
        //重新请求主题
        ThemeResDao.requestFilterThemes(context);
        ThemeResDao.requestLightEffectThemes(context);
        ThemeResDao.requestTextThemes(context);

        //asset中的主题数据读取 并通知UI
        synchronized (initLock) {
            // The flag is cleared and notifyAll is called inside initLock, so the change and the
            // wake-up happen under the same monitor a waiting thread would hold.
            initPending = false;
            initLock.notifyAll();
        }
    }
    /*
    * 将asset中的主题数据导入db
    * */
    public static void initThemeData(Context context) {
        synchronized (themeLock) {
            TeachLineRepository.seedDefaults(context);
            FilterDao.importFilterJson(context);
            LightEffectStore.importLightEffects(context);
            TextResDao.saveAll(context);
        }
    }
    /*
    * 从ThemeRes中提取对应的资源
    * */
    public static void initLocked(Context context) {
        synchronized (resLock) {
            initAndNotify(context);
        }
    }

    /**
     * When cleared is false, all three theme kinds are requested again. When it is true, only the
     * kind named by type is requested, and any other type requests nothing. Either way initPending
     * is cleared and waiters are woken. resLock keeps this from interleaving with initLocked.
     */
    public static void reloadResources(Context context, boolean cleared, ResType type) {
        ThemeResDao.loadReorderFlags(context);

        synchronized (resLock) {
            if (!cleared) {
                ThemeResDao.requestFilterThemes(context);
                ThemeResDao.requestLightEffectThemes(context);
                ThemeResDao.requestTextThemes(context);
            } else {
                switch (type) {
                    case FILTER:
                        ThemeResDao.requestFilterThemes(context);
                        break;
                    case LIGHT_EFFECT:
                        ThemeResDao.requestLightEffectThemes(context);
                        break;
                    case TEXT:
                        ThemeResDao.requestTextThemes(context);
                        break;
                    default:
                        break;
                }
            }

            synchronized (initLock) {
                initPending = false;
                initLock.notifyAll();
            }
        }
    }


}
