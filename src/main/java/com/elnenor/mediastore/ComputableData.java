/*
 * Recomputes a value on a background executor whenever it is both active and invalid, and hands
 * the result to postValue. mInvalid starts true, so the first setActive(true) triggers a compute.
 * invalidate later marks the value invalid on the main thread and, while active, schedules another
 * run. mComputing lets only one refresh loop compute at a time, and release marks the object
 * inactive and invalid so the next activation recomputes.
 */
package com.elnenor.mediastore;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;

abstract class ComputableData<T> {

    @NonNull
    private final Executor mExecutor;
    private volatile boolean mIsActive;
    @NonNull
    private final AtomicBoolean mInvalid = new AtomicBoolean(true);
    @NonNull
    private final AtomicBoolean mComputing = new AtomicBoolean(false);

    public ComputableData() {
        this(TaskExecutor.getIOThreadExecutor());
    }

    public ComputableData(@NonNull Executor executor) {
        mExecutor = executor;
    }

    boolean hasStableData() {
        return mIsActive && !mInvalid.get();
    }

    void invalidate() {
        TaskExecutor.getMainThreadExecutor().execute(mInvalidationRunnable);
    }

    protected void release() {
        mIsActive = false;
        mInvalid.set(true);
    }

    void setActive(boolean active) {
        if (mIsActive != active) {
            mIsActive = active;
            if (active) {
                mExecutor.execute(mRefreshRunnable);
            }
        }
    }

    @WorkerThread
    protected abstract T compute();

    @WorkerThread
    protected abstract void postValue(@Nullable T value);

    private final Runnable mRefreshRunnable = new Runnable() {
        @WorkerThread
        @Override
        public void run() {
            // After releasing mComputing, the loop re-checks mInvalid. An invalidation that
            // arrived during compute may have had its own refresh exit on the busy flag, and this
            // loop picks up that work.
            while (mComputing.compareAndSet(false, true)) {
                T value = null;
                boolean result = false;

                try {
                    // Repeats compute while invalidations keep arriving; only the last value is
                    // posted.
                    while (mIsActive && mInvalid.compareAndSet(true, false)) {
                        if (mIsActive) {
                            value = compute();
                        }
                        result = true;
                    }

                    if (result && mIsActive) {
                        postValue(value);
                    } else if (result) {
                        mInvalid.set(true);
                    }
                } finally {
                    mComputing.set(false);
                }
                if (!(result && mInvalid.get())) {
                    break;
                }
            }
        }
    };

    private final Runnable mInvalidationRunnable = new Runnable() {
        @MainThread
        @Override
        public void run() {
            // Only a false-to-true change schedules a refresh, so repeated invalidate calls before
            // a compute collapse into one run.
            if (mInvalid.compareAndSet(false, true)) {
                if (mIsActive) {
                    mExecutor.execute(mRefreshRunnable);
                }
            }
        }
    };
}
