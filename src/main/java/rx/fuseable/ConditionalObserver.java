package rx.fuseable;

import io.reactivex.FlowableSubscriber;

/**
 * Adds a boolean-returning delivery method to what FlowableSubscriber already declares.
 */
public interface ConditionalObserver<T> extends FlowableSubscriber<T> {
    boolean tryOnNext(T next);
}
