package rx.queue;

import org.reactivestreams.Subscription;

/**
 * Represents a {@link FusionQueue} and {@link Subscription} combined.
 *
 * @param <T> the value type
 */
public interface ConditionalQueueSubscription<T> extends FusionQueue<T>, Subscription { }
