/*
 * Observable that carries a key fixed at construction, readable within its package.
 */
package rx.keyed;

import io.reactivex.rxjava3.core.Observable;

public abstract class KeyedSource<K, T> extends Observable<T> {

	final K key;

	protected KeyedSource(K key) {
		this.key = key;
	}
}
