/*
 * Adds drag-to-reorder on top of AbsAdapter: a long click the listener did not consume starts a
 * drag when the entry allows it and the list is a DragRecycleView. moveItem then reorders the
 * backing list, rewrites the position tags on the visible children so getItemPosition stays
 * correct, and shifts selectedPosition to follow the moved entries.
 */
package cn.garmevio.recycleview;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.state.ViewStateBase;

public abstract class AbsDragAdapter extends AbsAdapter {

    @Override
    protected boolean handleItemLongClick(View view) {
        // A drag is tried only when the long-click listener did not consume the event.
        boolean longClick = super.handleItemLongClick(view);
        if (!longClick) {
            int position = getItemPosition(view);
            AbsAdapter.ItemInfo info = getItem(position);
            if (info instanceof ItemInfo) {
                if (((ItemInfo) info).canDrag()) {
                    if (recyclerView instanceof DragRecycleView) {
                        longClick = startDrag(recyclerView.getChildViewHolder(view));
                    }
                }
            }
        }
        return longClick;
    }

    @CallSuper
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Every bound view is made visible whatever its previous visibility; subclasses must call
        // through.
        holder.itemView.setVisibility(View.VISIBLE);
    }

    public static abstract class ItemInfo extends AbsAdapter.ItemInfo {
        @Deprecated
        public boolean m_canDrag = false;
        @Deprecated
        public boolean m_canDrop = false;

        public boolean canDrag() {
            return m_canDrag;
        }

        public boolean canDrop() {
            return m_canDrop;
        }

        public void setCanDrag(boolean setting) {
            m_canDrag = setting;
        }

        public void setCanDrop(boolean setting) {
            m_canDrop = setting;
        }
    }

    /**
     * Renumbers tags of visible children between from and to, relying on children being laid out
     * in adapter order. With children tagged 0 to 7 and a move from 2 to 5, the tags at indices 3,
     * 4 and 5 drop by one, and moveItem then tags the dragged view 5, giving 0,1,5,2,3,4,6,7.
     */
    private void moveTags(int from, int to) {
        LinearLayoutManager llm = (LinearLayoutManager) recyclerView.getLayoutManager();
        int position = -1;
        int toPos = -1;
        for(int i = 0; i < llm.getChildCount(); i++) {
            View child = llm.getChildAt(i);
            int tag = (Integer) child.getTag();
            if(tag == to) {
                toPos = i;
            } else if(tag == from) {
                position = i;
            }
        }
        // When the dragged view is off screen, renumbering starts from the first child for a
        // forward move or the last child for a backward one.
        if (position == -1) {
            if (from < to) {
                position = 0;
            } else {
                position = llm.getChildCount() - 1;
            }
        }
        if (from < to) {
            while (position + 1 <= toPos) {
                ++position;
                View child = llm.getChildAt(position);
                int tag = (Integer) child.getTag();
                --tag;
                child.setTag(tag);
            }
        } else {
            while (toPos < position) {
                View child = llm.getChildAt(toPos);
                int tag = (Integer) child.getTag();
                ++tag;
                child.setTag(tag);
                ++toPos;
            }
        }
    }

    public boolean startDrag(RecyclerView.ViewHolder viewHolder) {
        boolean start = false;
        int position = viewHolder.getAdapterPosition();
        // getAdapterPosition gives -1 when the holder has no position, and no drag starts then.
        if(position >= 0 && position < items.size()) {
            ((DragRecycleView) recyclerView).startItemDrag(viewHolder);
            start = true;
        }
        return start;
    }

    public void onDragStart(RecyclerView.ViewHolder viewHolder) {
        viewHolder.getAdapterPosition();
    }

    public boolean moveItem(RecyclerView.ViewHolder from, RecyclerView.ViewHolder to) {
        boolean succeed = false;
        int position = from.getAdapterPosition();
        int toPosition = to.getAdapterPosition();
        // Adjacent moves just swap the two tags; longer moves renumber every child in between
        // first.
        if(Math.abs(position - toPosition) > 1) {
            moveTags(position, toPosition);
            from.itemView.setTag(toPosition);
        } else {
            from.itemView.setTag(toPosition);
            to.itemView.setTag(position);
        }

        AbsAdapter.ItemInfo info = items.remove(position);
        items.add(toPosition, info);
        // Selection follows the moved entries: selected 3 with a move from 1 to 4 becomes 2, and
        // selected 2 with a move from 4 to 1 becomes 3.
        if(selectedPosition == position) {
            selectedPosition = toPosition;
        } else if(selectedPosition > position && selectedPosition <= toPosition) {
            selectedPosition = selectedPosition - 1;
        } else if(selectedPosition < position && selectedPosition >= toPosition) {
            selectedPosition = selectedPosition + 1;
        }
        this.notifyItemMoved(position, toPosition);
        succeed = true;

        return succeed;
    }

    public boolean isDragEnabled() {
        return touchCallback.isDragging();
    }

    public void dismissItem(RecyclerView.ViewHolder from) {
        int position = from.getAdapterPosition();
        if(position >= 0) {
            items.size();
        }
        // removeItem returns -1 and changes nothing when the holder has no position.
        removeItem(position);
    }

    public AbsDragAdapter(ViewStateBase config) {
        super(config);
    }
}
