package app.solnolia;

import io.reactivex.e_2;

/**
 * Carries a key that is fixed at construction, package-visible and never reassigned.
 */
public abstract class KeyedObservable<K, T> extends e_2<T> {
    final K key;

    protected KeyedObservable(K key) {
        this.key = key;
    }
}
