package app.rx;

import io.reactivex.disposables.Disposable;

/**
 * Represents a container for {@link Disposable} that can have disposables added
 * or removed.
 */
public interface DisposableContainer {

    /**
     * Adds a disposable to this container or disposes the disposable if the container has been disposed.
     * @param disposable the disposable to add, not null
     * @return true if successful, false if this container has been disposed
     */
    boolean add(Disposable disposable);


    /**
     * Removes (but does not dispose) the given disposable if it is part of this
     * container.
     * @param disposable the disposable to remove, not null
     * @return true if the operation was successful
     */
    boolean remove(Disposable disposable);

    /**
     * Removes (and disposes) the given disposable if it is part of this container.
     * @param disposable the disposable to remove and dispose, not null
     * @return true if the operation was successful
     */
    boolean removeAndDispose(Disposable disposable);
}
