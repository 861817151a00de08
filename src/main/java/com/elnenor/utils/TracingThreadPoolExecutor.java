/*
 * Thread pool that reports where a failing task was submitted. `execute` and `submit(Runnable)`
 * capture an `Exception` on the submitting thread and wrap the task. When the task throws, that
 * captured stack is printed before the exception is rethrown. The other two submit overloads pass
 * their task to the superclass without wrapping it themselves.
 */
package com.elnenor.utils;

import androidx.annotation.NonNull;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 监控对外抛出的异常，出错时打印提交任务时的调用栈
 */

public class TracingThreadPoolExecutor extends ThreadPoolExecutor
{

    public TracingThreadPoolExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit, BlockingQueue<Runnable> workQueue, ThreadFactory threadFactory, RejectedExecutionHandler handler)
    {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, threadFactory, handler);
    }

    /**
     * Only `Exception` is caught, so an `Error` propagates without the submission trace. The
     * rethrow compiles because `run` can only throw unchecked exceptions.
     */
    private Runnable wrapWithTrace(final Runnable left, final Exception clientTrace, final String threadName)
    {
        return new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    left.run();
                } catch (Exception e0)
                {
                    clientTrace.printStackTrace();
                    throw e0; // 继续抛出异常
                }

            }
        };
    }


    /**
     * Created on the caller's thread, so its stack shows the submit or execute call site.
     */
    public Exception newClientTrace()
    {
        return new Exception("client error trace ");
    }

    @Override
    public boolean allowsCoreThreadTimeOut()
    {
        return super.allowsCoreThreadTimeOut();
    }

    @Override
    public void execute(Runnable command)
    {
        // Each call captures a stack, so every task pays for one exception creation.
        super.execute(wrapWithTrace(command, newClientTrace(), Thread.currentThread().getName()));
    }

    @Override
    @NonNull
    public Future<?> submit(Runnable task)
    {
        return super.submit(wrapWithTrace(task, newClientTrace(), Thread.currentThread().getName()));
    }

    @Override
    public <T> Future<T> submit(Callable<T> task)
    {
        // `AbstractExecutorService.submit` hands its `FutureTask` to `execute`, which wraps it.
        // The `FutureTask` stores the task's exception in the `Future` instead of throwing, so no
        // trace is printed for these.
        return super.submit(task);
    }

    @Override
    public <T> Future<T> submit(Runnable task, T result)
    {
        return super.submit(task, result);
    }
}
