package app.adapter.listener;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.listener.OnUpFetchListener;

/**
 * 上拉加载监听器
 */
public interface UpFetchHost {
  /**
   * 📝 绑定上拉监听器
   */
  void setOnUpFetchListener(@Nullable OnUpFetchListener listener);
}
