package app.reactive;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.operators.observable.ObservablePublishAlt;
import io.reactivex.internal.operators.observable.ObservablePublishClassic;
import io.reactivex.internal.operators.observable.ObservableRefCount;

import app.plugins.RxPlugins;
import app.util.function.Consumer;

public abstract class SharedObservable<T> extends Observable<T> {

    public abstract void connect(Consumer<? super Disposable> connection);

    /**
     * An ObservablePublishClassic is replaced by an ObservablePublishAlt over the same source. Any
     * other subclass is returned as is.
     */
    private SharedObservable<T> makeShareable() {
        if (this instanceof ObservablePublishClassic) {
            return RxPlugins.onConnectableAssembly(new ObservablePublishAlt<T>(((ObservablePublishClassic<T>) this).publishSource()));
        }

        return this;
    }

    /**
     * Wraps the shareable form in RxJava's ObservableRefCount.
     */
    public Observable<T> refCount() {
        SharedObservable<T> observable = makeShareable();

        return RxPlugins.onAssembly(new ObservableRefCount<T>(observable));
    }

}
