/*
 * Declares one setter that takes a load-more listener, which may be null.
 */
package app.adapter.listener;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.listener.OnLoadMoreListener;

public interface LoadMoreHost {
    /**
     * 设置上拉加载监听事件
     */
    void setOnLoadMoreListener(@Nullable OnLoadMoreListener listener);
}
