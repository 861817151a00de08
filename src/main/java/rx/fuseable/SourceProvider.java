package rx.fuseable;

import io.reactivex.l_2;

public interface SourceProvider<T> {
    /**
     * Hands back an l_2 with the same element type T.
     */
    l_2<T> source();
}
