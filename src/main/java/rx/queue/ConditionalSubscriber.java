package rx.queue;

import io.reactivex.rxjava3.core.g_2;

/**
 * A subscriber that can report whether a value has been consumed.
 *
 * @param <T> the value type
 */
public interface ConditionalSubscriber<T> extends g_2<T> {

    /**
     * Tries to consume the value.
     *
     * @param t the value to consume
     * @return true if the value has been consumed
     */
    boolean tryOnNext(T t);

}
