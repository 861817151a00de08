/*
 * Collects Disposable resources so they can be released together: add stores each one in a list
 * that is created on demand, delete and remove take one out, and dispose marks the group finished
 * and releases everything it held. All list access happens while synchronized on this object. The
 * volatile disposed flag is checked first outside the lock as a fast path, then again inside it.
 * Once disposed, the group stays disposed, so any later add disposes its argument at once.
 */
package app.disposal;

import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.disposables.DisposableContainer;
import io.reactivex.rxjava3.exceptions.CompositeException;
import io.reactivex.rxjava3.exceptions.Exceptions;
import io.reactivex.rxjava3.internal.util.ExceptionHelper;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;

public final class CompositeDisposable  implements Disposable, DisposableContainer {

    /**
     * 内部使用的任务列表
     */
     List<Disposable> disposables;

    /**
     * Only ever changes from false to true; volatile so the unlocked checks see the write made
     * under the lock.
     */
    volatile boolean disposed;

    /**
     * 原子性地向此组添加一个{@code Disposable}，如果组已被释放，则立即释放该{@code Disposable}。
     * @param d 要添加的{@code Disposable}实例，不允许为null
     * @return 如果添加成功，则为{@code true}；如果组已被释放，则为{@code false}
     */
    @Override
    public boolean add(Disposable d) {
        Objects.requireNonNull(d, "d is null");
        if (!disposed) {
            synchronized (this) {
                // Rechecked under the lock because dispose may have run between the first check
                // and acquiring the monitor.
                if (!disposed) {
                    List<Disposable> ds = disposables;
                    // The list is created on the first successful add and dropped again by
                    // dispose; being a list, it keeps duplicates.
                    if (ds == null) {
                        ds = new LinkedList<Disposable>();
                        disposables = ds;
                    }
                    ds.add(d);
                    return true;
                }
            }
        }
        // Reached only when the group is already disposed, so the argument is released instead of
        // being stored.
        d.dispose();
        return false;
    }

    /**
     * 从组中原子地删除并释放指定的{@link Disposable}值。
     * @param d 要删除和处理的{@code Disposable}实例，不允许为空
     * @return {@code true}如果可以从容器中删除和处理{@code d}，则为{@code false}如果{@code d}没有容器或已被删除或处置
     */
    @Override
    public boolean remove(Disposable d) {
        // Disposes only after delete succeeded, so an item not in the group, or any item of a
        // disposed group, is left untouched.
        if (delete(d)) {
            d.dispose();
            return true;
        }
        return false;
    }

    /**
     * 原子地从组中删除{@link Disposable}，但不要处置它。
     * @param d 要删除的Disposable
     * @return 如果从容器中删除了{@code d}，则为{@code true}，如果{@code d}没有容器，或已被删除或处理，则为{@code false}
     */
    @Override
    public boolean delete(Disposable d) {
        Objects.requireNonNull(d, "Disposable item is null");
        if (disposed) {
            return false;
        }
        synchronized (this) {
            if (disposed) {
                return false;
            }

            List<Disposable> list = disposables;
            // List.remove drops only the first equal element, so an item added twice needs two
            // deletes.
            if (list == null || !list.remove(d)) {
                return false;
            }
        }
        return true;
    }

    /**
     * 从组中以原子方式删除并释放所有{@link Disposable}。
     */
    @Override
    public void dispose() {
        if (disposed) {
            return;
        }
        List<Disposable> set;
        synchronized (this) {
            if (disposed) {
                return;
            }
            // The flag is set and the list detached inside the lock, so a concurrent add either
            // lands in the detached list or sees disposed and disposes its own argument.
            disposed = true;
            set = disposables;
            disposables = null;
        }

        // Disposal runs after the monitor is released, so the items' dispose calls do not run
        // while holding this object's lock.
        disposeAll(set);
    }

    /**
     * 如果此组已被释放，返回{@code true}
     * @return 如果此组已被释放。
     */
    @Override
    public boolean isDisposed() {
        return disposed;
    }
    /**
     * 释放给定的List中的所有{@code Disposable}元素，可能的潜在异常被收集并抛出为一个{@link CompositeException}。
     * @param set 要处理的Disposable集，如果为null则返回
     */
    void disposeAll(List<Disposable> set) {
        if (set == null) {
            return;
        }
        List<Throwable> errors = null;
        for (Disposable b : set) {
            try {
                b.dispose();
            } catch (Throwable ex) {
                // Fatal errors such as VirtualMachineError are rethrown at once, and later items
                // are then not disposed; other failures are collected so each remaining item still
                // gets its dispose call.
                Exceptions.throwIfFatal(ex);
                if (errors == null) {
                    errors = new ArrayList<Throwable>();
                }
                errors.add(ex);
            }
        }
        // One failure goes through wrapOrThrow, which throws an Error as it is and wraps a checked
        // exception in a RuntimeException; two or more are thrown together as one
        // CompositeException.
        if (errors != null) {
            if (errors.size() == 1) {
                throw ExceptionHelper.wrapOrThrow(errors.get(0));
            }
            throw new CompositeException(errors);
        }
    }
}
