/*
 * Wraps a RecyclerView and an ItemTouchHelper. The helper is started only through the adapter's
 * DragListener, which begins a drag on the row that contains the handle view. dragFrom and dragTo
 * are set when a row is lifted, dragTo follows every onMove, and clearView reports them and resets
 * them, so a dragFrom other than NO_POSITION also means a drag is under way. DragCallback limits
 * which rows may be lifted and dropped onto; without one, every row can be.
 */
package com.elnenor.draglistview;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A list whose rows are reordered by dragging their handle. The adapter's move is applied while
 * dragging; the listener hears of the whole move (first to last position) on drop.
 */
public class DragListView extends FrameLayout {

    /**
     * onItemSelected fires when a drag starts, onItemDragged at each step, and onItemMoved once on
     * release if the row ended somewhere else.
     */
    public interface DragListener {
        void onItemDragged(int fromPosition, float x, float y);

        void onItemSelected(int position);

        void onItemMoved(int fromPosition, int toPosition);
    }

    public interface DragCallback {
        boolean canDrag(int position);

        boolean canDrop(int position);
    }

    private final RecyclerView recyclerView;
    private final ItemTouchHelper touchHelper;
    private DragItemAdapter<?, ?> adapter;
    private DragItem dragItem;
    private DragListener dragListener;
    private DragCallback dragCallback;
    /**
     * Both hold NO_POSITION whenever no drag is under way.
     */
    private int dragFrom = RecyclerView.NO_POSITION;
    private int dragTo = RecyclerView.NO_POSITION;

    public DragListView(Context context) {
        super(context);
        recyclerView = new RecyclerView(context);
        addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        touchHelper = new ItemTouchHelper(new ItemTouchHelper.Callback() {
            @Override
            public int getMovementFlags(@NonNull RecyclerView rv, @NonNull RecyclerView.ViewHolder vh) {
                // Only up and down moves are allowed, and swiping is off because the swipe flags
                // are 0.
                int pos = vh.getAdapterPosition();
                boolean can = dragCallback == null || dragCallback.canDrag(pos);
                return makeMovementFlags(can ? ItemTouchHelper.UP | ItemTouchHelper.DOWN : 0, 0);
            }

            @Override
            public boolean canDropOver(@NonNull RecyclerView rv, @NonNull RecyclerView.ViewHolder current, @NonNull RecyclerView.ViewHolder target) {
                return dragCallback == null || dragCallback.canDrop(target.getAdapterPosition());
            }

            @Override
            public boolean onMove(@NonNull RecyclerView rv, @NonNull RecyclerView.ViewHolder vh, @NonNull RecyclerView.ViewHolder target) {
                // Example: dragging row 2 down three rows calls this for 2→3, 3→4 and 4→5. The
                // adapter moves the row at each step, and dragTo ends at 5.
                int from = vh.getAdapterPosition(), to = target.getAdapterPosition();
                adapter.moveItem(from, to);
                dragTo = to;
                if (dragListener != null) dragListener.onItemDragged(from, target.itemView.getX(), target.itemView.getY());
                return true;
            }

            @Override
            public void onSelectedChanged(RecyclerView.ViewHolder vh, int actionState) {
                super.onSelectedChanged(vh, actionState);
                if (actionState == ItemTouchHelper.ACTION_STATE_DRAG && vh != null) {
                    // Both start at the lifted row, so a drop back in the same place leaves
                    // dragFrom == dragTo and reports nothing.
                    dragFrom = dragTo = vh.getAdapterPosition();
                    if (dragItem != null) dragItem.onBindDragView(vh.itemView);
                    if (dragListener != null) dragListener.onItemSelected(dragFrom);
                }
            }

            @Override
            public void clearView(@NonNull RecyclerView rv, @NonNull RecyclerView.ViewHolder vh) {
                super.clearView(rv, vh);
                if (dragItem != null) dragItem.onEndDrag(vh.itemView);
                // -1 clears the id that onDragStart stored.
                adapter.setDragStartId(-1L);
                // In the example above, onItemMoved(2, 5) is sent once; a drag that returns to row
                // 2 sends nothing.
                if (dragListener != null && dragFrom != RecyclerView.NO_POSITION && dragFrom != dragTo) {
                    dragListener.onItemMoved(dragFrom, dragTo);
                }
                dragFrom = dragTo = RecyclerView.NO_POSITION;
            }

            @Override
            public boolean isLongPressDragEnabled() {
                // Long-press dragging is off, so a drag only starts from onDragStart through
                // touchHelper.startDrag.
                return false;
            }

            @Override
            public void onSwiped(@NonNull RecyclerView.ViewHolder vh, int direction) {
            }
        });
        touchHelper.attachToRecyclerView(recyclerView);
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public DragItemAdapter getAdapter() {
        return adapter;
    }

    public void setAdapter(DragItemAdapter<?, ?> adapter, boolean hasFixedItemSize) {
        this.adapter = adapter;
        recyclerView.setHasFixedSize(hasFixedItemSize);
        if (adapter != null) {
            adapter.setDragListener(new DragItemAdapter.DragListener() {
                @Override
                public boolean onDragStart(View itemView, long id) {
                    // The handle may sit deep inside the row; findContainingViewHolder finds that
                    // row, and null (a view not in this list) refuses the drag.
                    RecyclerView.ViewHolder vh = recyclerView.findContainingViewHolder(itemView);
                    if (vh == null) return false;
                    // The id is stored before startDrag, which then lifts the holder and sets
                    // dragFrom.
                    adapter.setDragStartId(id);
                    touchHelper.startDrag(vh);
                    return true;
                }

                @Override
                public boolean isDragLocked() {
                    // True between the lift of a row and clearView, that is, while a drag is in
                    // progress.
                    return dragFrom != RecyclerView.NO_POSITION;
                }
            });
        }
        // A null adapter is still set, which empties the list; no drag listener is installed in
        // that case.
        recyclerView.setAdapter(adapter);
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        recyclerView.setLayoutManager(layoutManager);
    }

    public void setCustomDragItem(DragItem dragItem) {
        this.dragItem = dragItem;
    }

    public void setDragListListener(DragListener listener) {
        this.dragListener = listener;
    }

    public void setDragListCallback(DragCallback callback) {
        this.dragCallback = callback;
    }
}
