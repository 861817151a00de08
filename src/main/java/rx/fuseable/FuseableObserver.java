package rx.fuseable;

import io.reactivex.internal.fuseable.SimpleQueue;

/**
 * Extends SimpleQueue with a single handshake that takes and returns an int mode.
 */
public interface FuseableObserver<T> extends SimpleQueue<T> {
    int requestFusion(int requestedMode);
}
