/*
 * Collects disposables in a lazily created list guarded by this instance's monitor, with a
 * volatile disposed flag checked before and again after locking. After disposal, add disposes the
 * incoming item and returns false, and remove returns false. dispose detaches the list under the
 * lock, then disposes each item outside it and rethrows any errors it collected.
 */
package app.rx;

import io.reactivex.disposables.Disposable;
import io.reactivex.exceptions.CompositeException;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.internal.functions.ObjectHelper;
import io.reactivex.internal.util.ExceptionHelper;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * A disposable container that can hold onto multiple other disposables and
 * allows releasing all of them with a single operation.
 * Once disposed, disposables added to the CompositeDisposable are
 * immediately disposed.
 */
public final class CompositeDisposable implements Disposable, DisposableContainer {

    /**
     * Null until the first add and again after dispose; a LinkedList, so duplicates are kept.
     */
    List<Disposable> disposables;
    volatile boolean disposed;
    @Override
    public boolean removeAndDispose(Disposable disposable) {
        // The item is disposed only if remove found it; after disposal this returns false without
        // touching it.
        if (remove(disposable)) {
            disposable.dispose();
            return true;
        }
        return false;
    }

    @Override
    public boolean add(Disposable disposable) {
        ObjectHelper.requireNonNull(disposable, "d is null");
        if (!disposed) {
            synchronized (this) {
                // Second check under the lock catches a dispose that ran after the unlocked check.
                if (!disposed) {
                    List<Disposable> set = disposables;
                    if (set == null) {
                        set = new LinkedList<Disposable>();
                        disposables = set;
                    }
                    set.add(disposable);
                    return true;
                }
            }
        }
        // Reached only when already disposed; the caller's item is disposed rather than leaked.
        disposable.dispose();
        return false;
    }

    @Override
    public boolean remove(Disposable disposable) {
        ObjectHelper.requireNonNull(disposable, "Disposable item is null");
        if (disposed) {
            return false;
        }
        synchronized (this) {
            if (disposed) {
                return false;
            }

            List<Disposable> set = disposables;
            // Removes the first equal occurrence only; a duplicate added twice stays once.
            if (set == null || !set.remove(disposable)) {
                return false;
            }
        }
        return true;
    }

    void disposeAll(List<Disposable> disposables) {
        if (disposables == null) {
            return;
        }
        List<Throwable> errors = null;

        for (Disposable ndisposable : disposables) {
            try {
                ndisposable.dispose();
            } catch (Throwable ex) {
                // Fatal errors are rethrown at once, skipping the remaining items.
                Exceptions.throwIfFatal(ex);
                if (errors == null) {
                    errors = new ArrayList<Throwable>();
                }
                errors.add(ex);
            }
        }
        if (errors != null) {
            // One error is rethrown through wrapOrThrow; two or more are wrapped in a
            // CompositeException.
            if (errors.size() == 1) {
                throw ExceptionHelper.wrapOrThrow(errors.get(0));
            }
            throw new CompositeException(errors);
        }
    }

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
            // Flag and list are swapped under the lock, but the items are disposed after it is
            // released, so other threads' add and remove calls are not blocked meanwhile and see
            // disposed as true.
            disposed = true;
            set = disposables;
            disposables = null;
        }
        disposeAll(set);
    }

    @Override
    public boolean isDisposed() {
        return disposed;
    }
}
