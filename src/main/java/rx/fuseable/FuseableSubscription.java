/*
 * Combines FuseableObserver's queue and fusion handshake with Subscription.
 */
package rx.fuseable;

import org.reactivestreams.Subscription;

public interface FuseableSubscription<T> extends FuseableObserver<T>, Subscription {

}
