/*
 * A Runnable whose run does the work and then the callback, in that order, on whatever thread runs
 * it.
 */
package com.elnenor.gl.filter.base;

/**
 * A unit of work: runOnThread does the work off the GL thread, executeTaskCallback hands the
 * result back, clearAll drops what the task holds.
 */
public abstract class AbsTask implements Runnable {
    public abstract void runOnThread();

    public abstract void executeTaskCallback();

    public void clearAll() {
    }

    @Override
    public void run() {
        runOnThread();
        executeTaskCallback();
    }
}
