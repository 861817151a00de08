/*
 * Provides one shared holder for two executors. The main-thread executor posts tasks to a handler
 * on the main looper, and a pool of two IO threads is created lazily. release shuts the pool down,
 * drops any queued main-thread tasks and clears the instance, so the next call builds a fresh one.
 */
package com.elnenor.mediastore;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 媒体中心的线程: 主线程执行器和IO线程池
 */
final class TaskExecutor {
    private static TaskExecutor sInstance;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final Executor mMainThreadExecutor = mMainHandler::post;
    private ExecutorService mIOExecutor;

    static synchronized TaskExecutor getInstance() {
        if (sInstance == null) {
            sInstance = new TaskExecutor();
        }
        return sInstance;
    }

    static Executor getMainThreadExecutor() {
        return getInstance().mMainThreadExecutor;
    }

    static synchronized Executor getIOThreadExecutor() {
        TaskExecutor executor = getInstance();
        if (executor.mIOExecutor == null) {
            // Created on the first request only; two threads cap how much IO work runs at once.
            executor.mIOExecutor = Executors.newFixedThreadPool(2);
        }
        return executor.mIOExecutor;
    }

    static boolean isMainThread() {
        return Looper.getMainLooper().getThread() == Thread.currentThread();
    }

    void release() {
        // Locks on the class, the same lock the static synchronized getters use, so clearing
        // cannot interleave with them.
        synchronized (TaskExecutor.class) {
            if (mIOExecutor != null) {
                // shutdown lets tasks already queued finish but accepts no new ones.
                mIOExecutor.shutdown();
                mIOExecutor = null;
            }
            mMainHandler.removeCallbacksAndMessages(null);
            sInstance = null;
        }
    }
}
