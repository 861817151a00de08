/*
 * Feeds a PagingData stream into an AsyncPagingDataDiffer, which diffs with DiffMediaItemCallback
 * on the default dispatcher and applies results on the main one, and reports the loaded items a
 * single time. The first insert callback hands the differ's snapshot to the OnMediaUpdateListener
 * and then releases both the listener and the differ. After that, later inserts and later
 * submitData calls do nothing.
 */
package com.elnenor.mediastore;

import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.paging.AsyncPagingDataDiffer;
import androidx.paging.PagingData;
import androidx.recyclerview.widget.ListUpdateCallback;

import com.elnenor.mediastore.model.IMedia;

import kotlinx.coroutines.Dispatchers;

class MediaLoaderUtils<MEDIA extends IMedia> {


    private SimpleMediaLoader.OnMediaUpdateListener mListener;

    private AsyncPagingDataDiffer mDataDiffer;
    public MediaLoaderUtils(SimpleMediaLoader.OnMediaUpdateListener listener){
        mListener = listener;
        ListUpdateCallback callback = new ListUpdateCallbackImpl(this);
        mDataDiffer = new AsyncPagingDataDiffer<>(new DiffMediaItemCallback(),callback, Dispatchers.getMain(), Dispatchers.getDefault());
    }

    /**
     * Null lifecycle, null data, or a differ already released after the first delivery make this a
     * no-op. The Lifecycle overload of the differ's submitData runs the submission in that
     * lifecycle's coroutine scope.
     */
    public final void submitData(Lifecycle lifecycle,@Nullable PagingData<MEDIA> pagingData){
        if (null == lifecycle){
            return;
        }
        if (null == pagingData){
            return;
        }
        if (null == mDataDiffer){
            return;
        }
        mDataDiffer.submitData(lifecycle,pagingData);
    }


    /**
     * Static nested class that reaches its helper only through mDataUtils and the static accessors
     * below.
     */
    private static class ListUpdateCallbackImpl implements ListUpdateCallback{

        private MediaLoaderUtils mDataUtils;

        public ListUpdateCallbackImpl(MediaLoaderUtils dataUtils){
            mDataUtils = dataUtils;
        }

        @Override
        public void onInserted(int position, int count) {

            SimpleMediaLoader.OnMediaUpdateListener listener = null;
            AsyncPagingDataDiffer dataDiffer=null;
            if (null != mDataUtils){
                listener = mDataUtils.getListener(mDataUtils);
                dataDiffer = mDataUtils.getDataDiffer(mDataUtils);
            }
            if (null != listener && null != dataDiffer) {
                // snapshot() gives the items the differ is presenting at this moment, handed over
                // as one list.
                listener.onUpdated(dataDiffer.snapshot());
            }
            // Only the first insertion is delivered; afterwards the helper drops its references
            if (null != mDataUtils){
                mDataUtils.callRelease(mDataUtils);
            }

        }

        /**
         * Removals, moves and changes are ignored; only insertions trigger delivery.
         */
        @Override
        public void onRemoved(int position, int count) {

        }

        @Override
        public void onMoved(int fromPosition, int toPosition) {

        }

        @Override
        public void onChanged(int position, int count, @Nullable Object payload) {

        }
    }

    private static AsyncPagingDataDiffer getDataDiffer(MediaLoaderUtils dataUtils) {
        return dataUtils.mDataDiffer;
    }

    private static SimpleMediaLoader.OnMediaUpdateListener getListener(MediaLoaderUtils dataUtils) {
        return dataUtils.mListener;
    }

    private static void callRelease(MediaLoaderUtils dataUtils) {
        dataUtils.release();
    }

    /**
     * Dropping the differ also makes submitData return early from now on, so later pages are never
     * forwarded.
     */
    private void release() {
        mListener = null;
        mDataDiffer = null;
    }
}
