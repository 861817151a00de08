// Stand-in for androidx.paging:paging-rxjava3 (not served): a PagingSource that loads through an RxJava 3 Single.
package androidx.paging.rxjava3;

import androidx.paging.PagingSource;

import io.reactivex.rxjava3.core.Single;
import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

public abstract class RxPagingSource<K, V> extends PagingSource<K, V> {
    public abstract Single<LoadResult<K, V>> loadSingle(LoadParams<K> params);

    /**
     * Cancelling the calling coroutine never disposes the subscription here, while the library's
     * version does.
     */
    @Override
    public Object load(LoadParams<K> params, Continuation<? super LoadResult<K, V>> cont) {
        Continuation<? super LoadResult<K, V>> c = IntrinsicsKt.intercepted(cont);
        loadSingle(params).subscribe(c::resumeWith, t -> c.resumeWith(ResultKt.createFailure(t)));
        return IntrinsicsKt.getCOROUTINE_SUSPENDED();
    }
}
