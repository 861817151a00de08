/*
 * Single-method callback interface that receives a Disposable.
 */
package app.rx;

import io.reactivex.disposables.Disposable;

public interface DisposeListener {
    void onDispose(Disposable disposable);
}
