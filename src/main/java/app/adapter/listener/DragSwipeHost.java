/*
 * Declares the setters through which an adapter host receives an item drag listener and an item
 * swipe listener; either may be passed as null.
 */
package app.adapter.listener;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.listener.OnItemDragListener;
import com.chad.library.adapter.base.listener.OnItemSwipeListener;

/**
 * 拖拽和侧滑操作监听
 */
public interface DragSwipeHost {

  /**
   * 设置拖拽监听事件
  */
  void setOnItemDragListener(@Nullable OnItemDragListener listener);

  void setOnItemSwipeListener(@Nullable OnItemSwipeListener onItemSwipeListener);

}
