package rx.fuseable;

/**
 * Extends FuseableBase with a single handshake that takes and returns an int mode.
 */
public interface FuseableObserver<T> extends FuseableBase<T> {
    int requestFusion(int requestedMode);
}
