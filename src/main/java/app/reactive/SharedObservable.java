/*
 * Base ConnectableObservable whose refCount wraps it in ObservableRefCount, first replacing a
 * classic publish with ObservablePublishAlt over the same source; otherwise the instance itself is
 * wrapped.
 */
package app.reactive;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.internal.operators.observable.ObservablePublishAlt;
import io.reactivex.internal.operators.observable.ObservablePublishClassic;
import io.reactivex.internal.operators.observable.ObservableRefCount;
import io.reactivex.observables.ConnectableObservable;
import io.reactivex.plugins.RxJavaPlugins;

public abstract class SharedObservable<T> extends ConnectableObservable<T> {

    public abstract void connect(Consumer<? super Disposable> connection);

    /**
     * Only an instance implementing ObservablePublishClassic is rebuilt, from its publishSource();
     * all others are returned as is.
     */
    private ConnectableObservable<T> makeShareable() {
        if (this instanceof ObservablePublishClassic) {
            return RxJavaPlugins.onAssembly(new ObservablePublishAlt<T>(((ObservablePublishClassic<T>) this).publishSource()));
        }

        return this;
    }

    public Observable<T> refCount() {
        ConnectableObservable<T> observable = makeShareable();

        // onAssembly lets registered RxJavaPlugins hooks see or replace the new operator.
        return RxJavaPlugins.onAssembly(new ObservableRefCount<T>(observable));
    }

}
