/*
 * Base for RxJava Observables that carry a fixed key, readable within the package.
 */
package app.reactive2;

import io.reactivex.rxjava3.core.Observable;

public abstract class KeyedObservable<K, T> extends Observable<T> {

    final K key;


    protected KeyedObservable(K key) {
        this.key = key;
    }
}
