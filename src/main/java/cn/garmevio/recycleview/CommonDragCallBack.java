/*
 * An ItemTouchHelper callback that reorders the backing list in place while an item is dragged and
 * tells the adapter of each step. It scales the dragged view up when picked up and back down on
 * release. Swiping is never allowed.
 */
package cn.garmevio.recycleview;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Collections;
import java.util.List;

import app.state.SwapListener;
import com.elnenor.utils.ViewAnimations;

/**
 * RecycleView拖拽callBack
 */
public class CommonDragCallBack <DATA> extends ItemTouchHelper.Callback {

    private RecyclerView.Adapter adapter;
    private List<DATA> data;

    public CommonDragCallBack(RecyclerView.Adapter adapter, List<DATA> data) {
        this.adapter = adapter;
        this.data = data;
    }

    public void setSwapListener(SwapListener listener) {

    }

    @Override
    public boolean isLongPressDragEnabled() {
        return true;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        int drag, swipe;
        // GridLayoutManager extends LinearLayoutManager, so it must be tested first; linear lists
        // move only left and right whatever their orientation.
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            drag = ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT | ItemTouchHelper.UP | ItemTouchHelper.DOWN;
            swipe = 0;
        } else if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            drag = ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
            swipe = 0;
        } else {
            drag = 0;
            swipe = 0;
        }
        return makeMovementFlags(drag, swipe);
    }

    /**
     * ItemTouchHelper calls this each time the item passes a target, so a long drag is a chain of
     * single-step moves. Returning true confirms the move.
     */
    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        int fromPosition = viewHolder.getAdapterPosition();// 得到AdapterPosition
        int toPosition = target.getAdapterPosition();// 得到目标位置
        // Remove-then-insert matches notifyItemMoved: moving 0 to 1 in [A, B, C] gives [B, A, C].
        data.add(toPosition, data.remove(fromPosition));
        adapter.notifyItemMoved(fromPosition, toPosition);
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {
        // swiping is disabled in getMovementFlags
    }

    // 两次拖拽后的下标
    private int dragPosition;
    private int dropPosition;
    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // ItemTouchHelper passes a null holder for the idle state, hence the guard.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
            dragPosition = viewHolder.getAbsoluteAdapterPosition();
            ViewAnimations.scaleView(viewHolder.itemView,1.0f,1.1f,100, true, null);
        }
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        // clearView runs when the interaction ends, so this records the final position.
        dropPosition = viewHolder.getAbsoluteAdapterPosition();
        ViewAnimations.scaleView(viewHolder.itemView,1.1f,1f,100, true, null);
    }
}
