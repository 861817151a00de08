package rx.fuseable;

import io.reactivex.g_2;

/**
 * Adds a boolean-returning delivery method to what g_2 already declares.
 */
public interface ConditionalObserver<T> extends g_2<T> {
    boolean tryOnNext(T next);
}
