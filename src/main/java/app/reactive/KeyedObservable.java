/*
 * Base Observable that carries a key fixed at construction and readable within the package.
 */
package app.reactive;

import io.reactivex.Observable;

public abstract class KeyedObservable<K, T> extends Observable<T> {

    final K key;

    protected  KeyedObservable(K key){
        this.key = key;
    }

}
