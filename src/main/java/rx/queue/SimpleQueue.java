/*
 * Minimal queue contract: offer, a poll that may throw, clear and an emptiness check.
 */
package rx.queue;

public interface SimpleQueue<T> {

	T poll() throws Throwable;


    boolean offer(T value);

	void clear();

	boolean isEmpty();
}
