package rx.queue;

/**
 * Represents a {@link FusionQueue} and {@link io.reactivex.rxjava3.disposables.Disposable} combined.
 *
 * @param <T> the value type
 */
public interface ConditionalQueueDisposable<T> extends FusionQueue<T>, io.reactivex.rxjava3.disposables.Disposable { }
