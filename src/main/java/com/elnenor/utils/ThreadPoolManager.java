/*
 * Holds four thread pools sized from the processor count, all created the first time getInstance
 * runs. Each uses a bounded deque, named threads and a rejection handler that only logs, so a task
 * arriving when threads and queue are full is dropped. execute submits only to the normal pool.
 */
package com.elnenor.utils;

import android.util.Log;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 线程池统一管理类
 */
public class ThreadPoolManager {
    private final TracingThreadPoolExecutor msgPool;
    private final TracingThreadPoolExecutor fixedPool;
    private final ExecutorService singlePool;
    private final TracingThreadPoolExecutor normalPool;
    private ThreadPoolManager() {
        // With 8 processors: fixed pool 8 core, 10 max, queue 16; single pool queue 16; normal
        // pool 9 core, 17 max, queue 10; msg pool 8 core, 16 max, queue 16.
        int coreNum = Runtime.getRuntime().availableProcessors();
        int coreSize = coreNum ;
        int maxSize = coreSize + 2;
        int queueSize = coreSize * 2;
        // Tasks queue once core-size threads exist; extra threads up to max start only when the
        // queue is full, and after that the handler discards the task.
        fixedPool = new TracingThreadPoolExecutor(
                coreSize,
                maxSize,
                40,
                TimeUnit.SECONDS,
                new LinkedBlockingDeque<Runnable>(queueSize),

                new ThreadFactory() {
                    // Per-factory counter, so thread names are numbered from 1.
                    private final AtomicInteger counter = new AtomicInteger(1);

                    @Override
                    public Thread newThread(Runnable r) {
                        return new Thread(r, "fixed-thread-pool : thread-" + counter.getAndIncrement());
                    }
                },
                        new RejectedExecutionHandler() {
                            @Override
                            public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
                                Log.w("pool", "FixedThread pool task is discarded");
                            }
                        });
        // Lets idle core threads end after 40 seconds, so an idle pool shrinks to no threads.
        fixedPool.allowCoreThreadTimeOut(true);

        // One thread runs tasks in submission order; queueSize is still twice the processor count
        // here.
        singlePool = new TracingThreadPoolExecutor(
                1, 1,
                0,
                TimeUnit.MILLISECONDS,
                new LinkedBlockingDeque<Runnable>(queueSize),
                new ThreadFactory() {
                    @Override
                    public Thread newThread(Runnable r) {
                        return new Thread(r, "single thread : thread-" + 1);
                    }
                },
                        new RejectedExecutionHandler() {
                            @Override
                            public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
                                Log.w("pool", "single thread pool task is discarded");
                            }
                        });

        //正常线程池
        coreSize = coreNum + 1;
        maxSize = coreNum * 2 + 1;
        queueSize = coreNum + 2;
        normalPool = new TracingThreadPoolExecutor(
                coreSize,
                maxSize,
                40L,
                TimeUnit.SECONDS,
                new LinkedBlockingDeque<Runnable>(queueSize),
                new ThreadFactory() {
                    private final AtomicInteger counter = new AtomicInteger(1);

                    @Override
                    public Thread newThread(Runnable r) {
                        return new Thread(r, "normal-thread-pool: thread-" + counter.getAndIncrement());
                    }
                },
                        new RejectedExecutionHandler() {
                            @Override
                            public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
                                Log.w("pool", "MyThread pool task is discarded");
                            }
                        });
        normalPool.allowCoreThreadTimeOut(true);

        // The assignments inside the argument list set coreSize to coreNum and queueSize to
        // coreNum * 2 before the deque is built, so maximum threads and queue capacity both equal
        // twice the processor count; core threads here do not time out.
        msgPool = new TracingThreadPoolExecutor(
                coreSize = coreNum,
                queueSize = coreNum * 2,
                60L,
                TimeUnit.SECONDS,
                new LinkedBlockingDeque<Runnable>(queueSize),
                new ThreadFactory() {
                    private final AtomicInteger counter = new AtomicInteger(1);

                    @Override
                    public Thread newThread(Runnable r) {
                        return new Thread(r, "msg-thread-pool: thread-" + counter.getAndIncrement());
                    }
                },
                        new RejectedExecutionHandler() {
                            @Override
                            public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
                                Log.w("pool", "MsgThread pool task is discarded");
                            }
                        }
        );
    }

    /**
     * Builds the manager on first call; the locked second check keeps two threads that both saw
     * null from each creating a set of pools.
     */
    public static ThreadPoolManager getInstance() {
        if (SingletonHolder.get() == null) {
            synchronized (ThreadPoolManager.class) {
                if (SingletonHolder.get() == null) {
                    SingletonHolder.set(new ThreadPoolManager());
                }
            }
        }
        return SingletonHolder.get();
    }

    /**
     * Stores the instance set by getInstance; nothing here creates it.
     */
    private static class SingletonHolder {
        /**
         * ThreadPoolManager单例
         */
        private static ThreadPoolManager instance;

        static ThreadPoolManager get() {
            return instance;
        }

        static void set(ThreadPoolManager threadPoolManager) {
            instance = threadPoolManager;
        }
    }

    /**
     * 执行任务
     */
    public void execute(Runnable task) {
        // A terminated pool skips the task silently; a shut-down or full pool hands it to the
        // logging rejection handler.
        if (normalPool != null && !normalPool.isTerminated()) {
            normalPool.execute(task);
        }
    }
}
