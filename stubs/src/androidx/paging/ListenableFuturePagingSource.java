// Stand-in for androidx.paging:paging-guava (not served): a PagingSource that loads through a ListenableFuture.
package androidx.paging;

import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.MoreExecutors;

import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

public abstract class ListenableFuturePagingSource<K, V> extends PagingSource<K, V> {
    public abstract ListenableFuture<LoadResult<K, V>> loadFuture(LoadParams<K> params);

    /**
     * Cancelling the calling coroutine leaves the future running here, while the library's version
     * cancels it.
     */
    @Override
    public Object load(LoadParams<K> params, Continuation<? super LoadResult<K, V>> cont) {
        Continuation<? super LoadResult<K, V>> c = IntrinsicsKt.intercepted(cont);
        Futures.addCallback(loadFuture(params), new FutureCallback<LoadResult<K, V>>() {
            public void onSuccess(LoadResult<K, V> r) { c.resumeWith(r); }
            public void onFailure(Throwable t) { c.resumeWith(ResultKt.createFailure(t)); }
        }, MoreExecutors.directExecutor());
        return IntrinsicsKt.getCOROUTINE_SUSPENDED();
    }
}
