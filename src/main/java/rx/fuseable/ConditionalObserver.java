package rx.fuseable;

import io.reactivex.FlowableSubscriber;

/**
 * Adds a boolean-returning delivery method to what g_2 already declares.
 */
public interface ConditionalObserver<T> extends FlowableSubscriber<T> {
    boolean tryOnNext(T next);
}
