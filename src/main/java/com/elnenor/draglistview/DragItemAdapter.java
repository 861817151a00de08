/*
 * Holds the items of a draggable RecyclerView list, and moveItem and swapItems reorder them and
 * notify the view. The package setters record the dragged and starting ids, and rows matching
 * draggingId bind invisible. Each ViewHolder sends handle presses to the DragListener before its
 * overridable hooks.
 */
package com.elnenor.draglistview;

import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class DragItemAdapter<T, VH extends DragItemAdapter.ViewHolder>
        extends RecyclerView.Adapter<VH> {
    private final boolean longPressDrag;
    protected List<T> items = new ArrayList<>();
    /**
     * Stays -1 until the drag code sets an id; it is compared against each bound row's id in
     * onBindViewHolder.
     */
    private long draggingId = -1L;
    private long dragStartId = -1L;
    private DragListener dragListener;

    /**
     * 构造方法
     *
     * @param longPressDrag 是否可以长按拖拽
     */
    public DragItemAdapter(boolean longPressDrag) {
        this.longPressDrag = longPressDrag;
    }

    /**
     * 移动位置
     *
     * @param fromPosition 起始位置
     * @param toPosition   终止位置
     */
    public void moveItem(int fromPosition, int toPosition) {
        // Both indexes are checked against the size before removal, so toPosition may be the last
        // index; e.g. [A,B,C] moved 0 to 2 becomes [B,C,A].
        if (items == null || items.size() <= fromPosition
                || items.size() <= toPosition) {
            return;
        }
        final T item = items.remove(fromPosition);
        items.add(toPosition, item);
        notifyItemMoved(fromPosition, toPosition);
    }

    public long getDragStartId() {
        return dragStartId;
    }

    public int findPosition(long id) {
        int count = getItemCount();
        for (int i = 0; i < count; i++) {
            // A linear scan comparing ids from getItemId, so results depend on how the subclass
            // supplies ids; it returns NO_POSITION when none match.
            if (id == getItemId(i)) {
                return i;
            }
        }
        return RecyclerView.NO_POSITION;
    }

    /**
     * 获取数据个数
     *
     * @return 数据个数
     */
    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * 数据绑定回调
     *
     * @param holder   ViewHolder
     * @param position 当前位置
     */
    @Override
    public void onBindViewHolder(VH holder, int position) {
        holder.itemId = getItemId(position);
        // INVISIBLE keeps the dragged row's space in the layout; subclasses overriding this must
        // call super to keep itemId and visibility in step.
        holder.itemView.setVisibility(
                (draggingId == holder.itemId) ? View.INVISIBLE : View.VISIBLE);
    }

    void setDraggingId(long id) {
        draggingId = id;
    }

    void setDragListener(DragListener dragListener) {
        this.dragListener = dragListener;
    }

    void setDragStartId(long id) {
        dragStartId = id;
    }

    /**
     * 数据初始化或者刷新
     *
     * @param items Item项data
     */
    public void setItems(List<T> items) {
        // Copies the given elements into the adapter's own list, so later changes to the caller's
        // list are not seen; null leaves it empty.
        this.items.clear();
        if (items != null) {
            this.items.addAll(items);
        }
        notifyDataSetChanged();
    }

    /**
     * 交换数据位置
     *
     * @param index    起始位置
     * @param newIndex 终止位置
     */
    public void swapItems(int index, int newIndex) {
        if (items == null || items.size() <= index || items.size() <= newIndex) {
            return;
        }
        Collections.swap(this.items, index, newIndex);
        notifyDataSetChanged();
    }

    interface DragListener {

        boolean onDragStart(View view, long id);

        boolean isDragLocked();
    }

    /**
     * An inner class, so its listeners can read longPressDrag and the adapter's current
     * dragListener, which must be set before any press or touch reaches a handle.
     */
    public abstract class ViewHolder extends RecyclerView.ViewHolder {
        public View dragHandle;
        public long itemId;

        public ViewHolder(final View itemView, View handle) {
            super(itemView);
            this.dragHandle = handle;
            if (longPressDrag) {
                this.dragHandle.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        if (dragListener.onDragStart(itemView, itemId)) {
                            return true;
                        }
                        // If no drag starts, the long press goes to onItemLongClick only when the
                        // handle is the whole row; a separate handle's long press is left
                        // unconsumed.
                        return itemView == dragHandle ? onItemLongClick(v) : false;
                    }
                });
            } else {
                this.dragHandle.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_DOWN &&
                                dragListener.onDragStart(itemView, itemId)) {
                            return true;
                        }
                        // A touch that does not start a drag is refused while dragging is locked.
                        // Otherwise it is forwarded to onItemTouch only when the handle is the
                        // whole row.
                        return dragListener.isDragLocked() ? false : itemView == dragHandle ? onItemTouch(v, event) : false;
                    }
                });
            }
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onItemClick(view);
                }
            });
            // A row with a separate handle gets its own long-click and touch forwarding, since the
            // handle listeners above cover only the handle.
            if (itemView != this.dragHandle) {
                itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        return onItemLongClick(v);
                    }
                });
                itemView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        return onItemTouch(v, event);
                    }
                });
            }
        }

        public void onItemClick(View view) {

        }

        public boolean onItemLongClick(View v) {
            return false;
        }

        public boolean onItemTouch(View v, MotionEvent event) {
            return false;
        }
    }
}
