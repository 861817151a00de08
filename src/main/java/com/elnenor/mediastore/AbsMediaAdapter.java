/*
 * A paging RecyclerView adapter for media items that registers itself as its own load-state
 * listener and reduces the refresh state to three callbacks. mLoadState is a small state machine:
 * 0 before a load starts, 1 while the first refresh loads, 2 after that refresh has ended.
 * setLoadStateEnable and submitPagingData both reset it to 0. invoke moves the state forward and
 * fires onStartLoading, then onStopLoading, then onLoadUpdate for each later finished refresh.
 */
package com.elnenor.mediastore;

import androidx.lifecycle.Lifecycle;
import androidx.paging.CombinedLoadStates;
import androidx.paging.LoadState;
import androidx.paging.PagingData;
import androidx.paging.PagingDataAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.elnenor.mediastore.model.IMedia;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public abstract class AbsMediaAdapter<MEDIA extends IMedia, VH extends RecyclerView.ViewHolder> extends PagingDataAdapter<MEDIA, VH>
        implements Function1<CombinedLoadStates, Unit> {

    private int mLoadState;
    /**
     * Set by submitPagingData and never cleared. After the first submit, a refresh that ends
     * before any Loading state was seen still counts as the end of loading.
     */
    private boolean mSubmitData;

    private OnLoadStateCallback mLoadStateCallback;

    public AbsMediaAdapter() {
        super(new DiffMediaItemCallback<>());
    }

    public List<MEDIA> getData() {
        return snapshot();
    }

    /**
     * 设置加载状态回调
     *
     * @param callback 回调
     */
    public void setLoadStateCallback(OnLoadStateCallback callback) {
        this.mLoadStateCallback = callback;
    }

    /**
     * 设置是否开启加载状态监听
     *
     * @param enable true、开启；false、关闭。注意：默认关闭
     */
    public void setLoadStateEnable(boolean enable) {
        // Resetting to 0 makes the next Loading refresh report onStartLoading again.
        mLoadState = 0;
        if (enable) {
            addLoadStateListener(this);
        } else {
            removeLoadStateListener(this);
        }
    }

    public void submitPagingData(Lifecycle lifecycle, PagingData<MEDIA> data) {
        mLoadState = 0;
        mSubmitData = true;
        submitData(lifecycle, data);
    }

    @Override
    public final Unit invoke(CombinedLoadStates combinedLoadStates) {
        LoadState refreshState = combinedLoadStates.getRefresh();

        if (mLoadState == 0 && refreshState instanceof LoadState.Loading) {
            // 开始加载
            mLoadState = 1;

            if (mLoadStateCallback != null)
                mLoadStateCallback.onStartLoading();
        } else if (mLoadState == 1
                || (mLoadState == 0 && mSubmitData)) {
            if (refreshState instanceof LoadState.NotLoading
                    || refreshState instanceof LoadState.Error) {
                // 结束加载
                mLoadState = 2;

                if (mLoadStateCallback != null)
                    mLoadStateCallback.onStopLoading();
            }
        } else if (mLoadState == 2) {
            if (refreshState instanceof LoadState.NotLoading) {
                // 加载更新
                if (mLoadStateCallback != null)
                    mLoadStateCallback.onLoadUpdate();
            }
        }

        return null;
    }

    ///////////////////////////////////////////////////////////////////////////
    // <editor-folder defaultstate="collapsed" desc="OnLoadStateCallback">
    ///////////////////////////////////////////////////////////////////////////

    public interface OnLoadStateCallback {

        /**
         * 开始加载
         */
        void onStartLoading();

        /**
         * 结束加载
         */
        void onStopLoading();

        /**
         * 加载更新
         */
        void onLoadUpdate();
    }
    // </editor-folder>

}
