/*
 * Drives RecyclerView drag-to-reorder and swipe through ItemTouchHelper, forwarding results to the
 * adapter and drag state to the view holders. getMovementFlags picks directions from the layout
 * manager and also caches the adapter that onMove and onSwiped later notify, so it must run before
 * either of them. Both gestures stay off until the public flags are set. Notifications go only to
 * adapters that implement ItemMoveListener and holders that implement DragStateListener.
 */
package com.elnenor.camera.recyclerView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

public class ItemDragHelperCallback extends ItemTouchHelper.Callback {
    @Override
    public boolean isLongPressDragEnabled() {
        return longPressDragEnabled;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return swipeEnabled;
    }

    /**
     * Both flags default to false, so swipe and long-press drag stay disabled until a caller sets
     * them; the getters read them on every query.
     */
    public boolean swipeEnabled;
    public boolean longPressDragEnabled;
    private RecyclerView.Adapter adapter;

    /**
     * 设置拖动与侧滑方向
     */
    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        int dragFlags;
        int swipeFlags;
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        adapter = recyclerView.getAdapter();
        if (layoutManager instanceof GridLayoutManager ||
                layoutManager instanceof StaggeredGridLayoutManager) {
            dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
            swipeFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        } else {
            // Any layout manager that is not a grid is cast to LinearLayoutManager; a horizontal
            // list drags along its axis and swipes across it.
            int orientation = ((LinearLayoutManager) layoutManager).getOrientation();
            if (orientation == LinearLayoutManager.HORIZONTAL) {
                dragFlags = ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
                swipeFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
            } else {
                dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
                swipeFlags = ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
            }
        }
        return makeMovementFlags(dragFlags, swipeFlags);
    }

    /**
     * 拖动
     */
    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder viewHolder1) {
        // A move onto a holder of another view type is refused, so such items never swap.
        if (viewHolder.getItemViewType() != viewHolder1.getItemViewType()) {
            return false;
        }

        // Reports source and target adapter positions; true is returned even when no listener is
        // present, so ItemTouchHelper still treats the move as done.
        if (adapter instanceof ItemMoveListener) {
            ((ItemMoveListener) adapter).onItemMoved(viewHolder.getAdapterPosition(), viewHolder1.getAdapterPosition());
        }
        return true;
    }

    /**
     * 侧滑
     */
    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {
        if (adapter instanceof ItemMoveListener) {
            ((ItemMoveListener) adapter).onItemSwiped(viewHolder.getAdapterPosition());
        }
    }

    /**
     * 选中状态变化：非空闲状态时通知开始拖动
     */
    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // Any non-idle state, swipe as well as drag, triggers onDragStarted.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE
                && viewHolder instanceof DragStateListener) {
            ((DragStateListener) viewHolder).onDragStarted();
        }
        super.onSelectedChanged(viewHolder, actionState);
    }

    /**
     * 交互结束时通知结束拖动
     */
    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Runs when the interaction ends, whether or not the item moved.
        if (viewHolder instanceof DragStateListener) {
            ((DragStateListener) viewHolder).onDragEnded();
        }
        super.clearView(recyclerView, viewHolder);
    }

    //移动与侧滑回调
    public interface ItemMoveListener {
        /**
         * Receives the dragged holder's position first and the target's position second.
         */
        void onItemMoved(int start, int end);

        void onItemSwiped(int index);
    }

    //拖动状态
    public interface DragStateListener {
        void onDragStarted();

        void onDragEnded();
    }
}
