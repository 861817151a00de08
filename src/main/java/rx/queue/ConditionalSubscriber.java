package rx.queue;

import io.reactivex.rxjava3.core.FlowableSubscriber;

/**
 * A subscriber that can report whether a value has been consumed.
 *
 * @param <T> the value type
 */
public interface ConditionalSubscriber<T> extends FlowableSubscriber<T> {

    /**
     * Tries to consume the value.
     *
     * @param t the value to consume
     * @return true if the value has been consumed
     */
    boolean tryOnNext(T t);

}
