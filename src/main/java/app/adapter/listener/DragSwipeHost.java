package app.adapter.listener;

import androidx.annotation.Nullable;

/**
 * 拖拽和侧滑操作监听
 */
public interface DragSwipeHost {

  /**
   * 设置拖拽监听事件
  */
  void setOnItemDragListener(@Nullable OnItemDragListener listener);

  /**
   * Takes null, like the drag listener setter.
   */
  void setOnItemSwipeListener(@Nullable OnItemSwipeListener onItemSwipeListener);

}
