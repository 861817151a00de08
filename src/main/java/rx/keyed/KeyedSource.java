package rx.keyed;

import io.reactivex.rxjava3.core.l_2;

/**
 * key is final and package-visible, set once in the constructor and never changed after.
 */
public abstract class KeyedSource<K, T> extends l_2<T> {

	final K key;

	protected KeyedSource(K key) {
		this.key = key;
	}
}
