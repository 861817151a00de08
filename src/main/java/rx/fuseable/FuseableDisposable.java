/*
 * Combines FuseableObserver's queue and fusion handshake with Disposable.
 */
package rx.fuseable;

import io.reactivex.disposables.Disposable;

public interface FuseableDisposable<T> extends FuseableObserver<T>, Disposable {
}
