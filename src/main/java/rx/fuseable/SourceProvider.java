package rx.fuseable;

import io.reactivex.ObservableSource;

public interface SourceProvider<T> {
    /**
     * Hands back an ObservableSource with the same element type T.
     */
    ObservableSource<T> source();
}
