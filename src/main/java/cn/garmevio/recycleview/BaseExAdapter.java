/*
 * Drives a horizontally scrolling list whose rows are BaseItemContainer views: each row shows a
 * group view and, once opened, one child view for every entry after the first in its item's
 * m_uris. The handlers share three pieces of state. openedPosition marks the expanded row, and
 * selectedPosition together with expandedChild marks the highlighted group or child.
 * onBindViewHolder rebuilds each rebound row from that state. The handleItem methods route clicks,
 * presses, long clicks and taps on views inside a container to the group or child handlers, and
 * pass other views to the superclass; selectByUri and selectItem select from code.
 */
package cn.garmevio.recycleview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.state.ExtendedViewState;

import java.util.ArrayList;

public abstract class BaseExAdapter extends AbsDragAdapter {
    /**
     * Adapter position of the expanded row, or -1 when no row is open; opening another row through
     * onGroupClick closes this one first.
     */
    protected int openedPosition = -1;
    /**
     * Index into the selected row's m_uris of the highlighted child, or -1 when the group itself
     * or nothing is highlighted; it only has meaning together with selectedPosition.
     */
    protected int expandedChild = -1;
    /**
     * Chooses what the animation callback in onGroupClick follows: the re-selected child when
     * true, the group when false.
     */
    protected boolean clickEnabled = true;

    public BaseExAdapter(ExtendedViewState config) {
        super(config);
    }

    /**
     * Returns the row position when a child was selected, and -1 both when the row does not exist
     * and when selection falls back to the group through super.select.
     */
    public int selectItem(int groupLevelPosition, int childItemIndex, boolean open, boolean scroll, boolean notify) {
        ItemInfo itemInfo = (ItemInfo) getItem(groupLevelPosition);
        if (itemInfo == null) {
            return -1;
        }
        // The row is opened before the index check, so it opens even when only the group ends up
        // selected.
        if (open) {
            setOpenedPosition(groupLevelPosition);
        }
        // Index 0 is the group's own uri, so only 1 to length-1 name a child; with three uris, 1
        // and 2 select a child, while 0 or 3 select just the group.
        if (childItemIndex <= 0 || childItemIndex >= itemInfo.m_uris.length) {
            super.select(groupLevelPosition, scroll, notify);
            return -1;
        }
        selectedPosition = groupLevelPosition;
        this.expandedChild = childItemIndex;
        if (scroll) {
            ExtendedViewState config = (ExtendedViewState) layoutConfig;
            // Subtracts the child's estimated distance from the row start from halfSize; each
            // child before it adds startIndex + extraWidth + extraOffset, and for childItemIndex 1
            // that term is zero.
            int offset = layoutConfig.halfSize - (layoutConfig.offset + layoutConfig.position + layoutConfig.width + (config.startIndex + config.extraWidth + config.extraOffset) * (childItemIndex - 1) + config.extraOffset + (config.startIndex / 2));
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            // Places the row start offset pixels from the list edge, which moves the chosen child
            // toward halfSize.
            layoutManager.scrollToPositionWithOffset(selectedPosition, offset);
        }
        if (notify && itemClickListener != null) {
            ItemInfo info = (ItemInfo) getItem(selectedPosition);
            ((OnItemEventListener) itemClickListener).onItemSelected(info, selectedPosition, expandedChild);
        }
        // A full refresh lets the previously selected or opened rows rebind with the new state.
        notifyDataSetChanged();
        return groupLevelPosition;
    }

    public int selectByUri(int uri, boolean open, boolean scroll, boolean notify) {
        // locateUri returns {row, child}, where child stays -1 for a group uri, so selectItem
        // takes its group branch.
        int[] idx = locateUri((ArrayList) items, uri);
        return selectItem(idx[0], idx[1], open, scroll, notify);
    }

    /**
     * A visible row animates its own collapse (collapse does nothing if it is not open); an
     * off-screen row is just rebound, and onBindViewHolder then reads openedPosition.
     */
    protected void refreshItem(int position) {
        BaseItemContainer container = findContainer(position);
        if (container != null) {
            container.collapse();
        } else {
            notifyItemChanged(position);
        }
    }

    /**
     * Extra width an open row adds: (extraOffset + startIndex) for each child. For example, 3
     * uris, extraOffset 10 and startIndex 100 give 220; the result is 0 for a missing item.
     */
    protected int getItemSpan(int position) {
        AbsAdapter.ItemInfo itemInfo = getItem(position);
        int distance = 0;
        if (itemInfo != null) {
            int len = ((ItemInfo) itemInfo).m_uris.length - 1;
            distance = (((ExtendedViewState) layoutConfig).extraOffset + ((ExtendedViewState) layoutConfig).startIndex) * len;
        }
        return distance;
    }

    /**
     * Searches only attached child views, so rows scrolled out of view give null.
     */
    public BaseItemContainer findContainer(int groupLevelPosition) {
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        for (int i = 0; i < layoutManager.getChildCount(); i++) {
            if (layoutManager.getChildAt(i) instanceof BaseItemContainer) {
                BaseItemContainer container = (BaseItemContainer) layoutManager.getChildAt(i);
                if (getItemPosition(container) == groupLevelPosition) {
                    return container;
                }
            }
        }
        return null;
    }

    protected boolean isOpenAllowed(int position) {
        ItemInfo itemInfo = (ItemInfo) getItem(position);
        // Positions without an ItemInfo default to openable.
        return itemInfo != null ? itemInfo.m_allowOpen : true;
    }

    protected void onGroupClick(final BaseGroup group, final int position) {
        group.resetState();
        if (itemClickListener != null) {
            AbsAdapter.ItemInfo info = getItem(position);
            itemClickListener.onItemSelected(info, position);
            // An OnItemEventListener is told twice: first through the generic callback, then with
            // alignIndex -1 to mark the group.
            if (itemClickListener instanceof OnItemEventListener) {
                ((OnItemEventListener) itemClickListener).onItemSelected((ItemInfo) info, position, -1);
            }
        }
        // Safe cast because handleItemClick only calls this for views whose parent is a
        // BaseItemContainer.
        final BaseItemContainer container = (BaseItemContainer) group.getParent();
        if (isOpenAllowed(position)) {
            if (container.opened) {
                openedPosition = -1;
                container.collapse();
                centerView(container.group);
            } else {
                // Keeps at most one row open by closing the previous one, with animation when it
                // is visible.
                if (openedPosition != -1 && openedPosition != position) {
                    refreshItem(openedPosition);
                }
                openedPosition = position;
                // Children are created before the width animation starts, and each new view needs
                // the touch listener.
                container.expandItems();
                for (int i = 0; i < container.items.size(); i++) {
                    container.items.get(i).setOnTouchListener(touchCallback);
                }
                container.expand();
                // If this row holds the selected child, it is highlighted again; the callback runs
                // on every animation frame with the animated fraction.
                if (selectedPosition == position && expandedChild != -1) {
                    final BaseItem item = container.selectChild(expandedChild);
                    container.setAnimationCallBack(new BaseItemContainer.AnimationCallback() {
                        @Override
                        public void onAnimationProgress(float progress) {
                            if (clickEnabled) {
                                centerView(item);
                            } else {
                                scrollToView(container.group, progress);
                            }
                        }
                    });
                } else {
                    container.setAnimationCallBack(new BaseItemContainer.AnimationCallback() {
                        @Override
                        public void onAnimationProgress(float progress) {
                            // Each frame scrolls by the group's current distance from the list
                            // edge times the fraction, so the group drifts toward the start as the
                            // row widens.
                            scrollToView(container.group, progress);
                        }
                    });
                }
            }
        } else {
            // Rows that may not open are only centered, and only when shouldCenter allows it.
            if (shouldCenter(position)) {
                centerView(container.group);
            }
        }
    }

    /**
     * The listener gets the first say, with child index -1 for the group; if it declines and the
     * item can be dragged in a DragRecycleView, the open row is closed and a drag starts.
     */
    protected boolean onGroupLongPress(BaseGroup group, int position) {
        AbsAdapter.ItemInfo info = getItem(position);
        boolean handleEvent;
        if (itemLongClickListener != null) {
            if (itemLongClickListener instanceof OnItemInterceptListener) {
                handleEvent = ((OnItemInterceptListener) itemLongClickListener).onItemLongClick((ItemInfo) info, position, -1);
            } else {
                handleEvent = itemLongClickListener.onItemLongClick(info, position);
            }
        } else {
            handleEvent = false;
        }
        if (handleEvent) {
            // A handled long press on a non-draggable group ends the touch sequence.
            if (!group.canDrag()) {
                touchCallback.cancelTouch();
            }
        } else if (info != null && ((ItemInfo) info).canDrag() && recyclerView instanceof DragRecycleView) {
            // Closing an open row to the left shrinks the content by getItemSpan, so the list
            // scrolls back by that amount to keep the dragged row under the finger.
            if (position > openedPosition && openedPosition != -1 && findContainer(openedPosition) != null) {
                recyclerView.smoothScrollBy(-getItemSpan(openedPosition), 0);
            }
            refreshItem(openedPosition);
            openedPosition = -1;
            // The drag works on the container's view holder, because the group is a child of the
            // container.
            handleEvent = startDrag(recyclerView.getChildViewHolder((View) group.getParent()));
        }
        return handleEvent;
    }

    protected void onItemClick(final BaseItem item, final int position) {
        item.resetState();
        BaseItemContainer container = (BaseItemContainer) item.getParent();
        // Rebinding the old row clears its highlight.
        if (selectedPosition != -1 && selectedPosition != position) {
            notifyItemChanged(selectedPosition);
        }
        // The group is the container's first child, so child indices line up with m_uris numbering
        // and with the -1 shift in selectChild.
        expandedChild = container.indexOfChild(item);
        selectedPosition = position;
        container.selectChild(expandedChild);
        centerView((View) item);
        // A click inside a row other than the open one rebinds the old row and opens this one,
        // keeping the clicked child centered each frame.
        if (openedPosition != position) {
            notifyItemChanged(openedPosition);
            openedPosition = position;
            container.expand();
            container.setAnimationCallBack(new BaseItemContainer.AnimationCallback() {
                @Override
                public void onAnimationProgress(float progress) {
                    centerView(item);
                }
            });
        }
        if (itemClickListener != null) {
            ItemInfo info = (ItemInfo) getItem(selectedPosition);
            ((OnItemEventListener) itemClickListener).onItemSelected(info, selectedPosition, expandedChild);
        }
    }

    /**
     * Works like the group long press but passes the child's index, and never starts a drag
     * itself.
     */
    protected boolean onItemLongPress(BaseItem item, int position) {
        BaseItemContainer container = (BaseItemContainer) item.getParent();
        int childItemPosition = container.indexOfChild(item);
        boolean handleEvent = false;
        if (itemLongClickListener != null) {
            AbsAdapter.ItemInfo info = getItem(position);
            if (itemLongClickListener instanceof OnItemInterceptListener) {
                handleEvent = ((OnItemInterceptListener) itemLongClickListener).onItemLongClick((ItemInfo) info, position, childItemPosition);
            } else {
                handleEvent = itemLongClickListener.onItemLongClick(info, position);
            }
        }
        if (handleEvent && !item.canDrag()) {
            touchCallback.cancelTouch();
        }
        return handleEvent;
    }

    /**
     * Example: a view at screen x 500, recycler left 0, layoutConfig.offset 40 and fraction 0.5
     * scroll by 230 px.
     */
    protected void scrollToView(View view, float fraction) {
        if (view != null && recyclerView != null) {
            float recyclerLeft = recyclerView.getLeft();
            int[] location = new int[2];
            view.getLocationOnScreen(location);
            float diff = location[0] - recyclerLeft - layoutConfig.offset;
            recyclerView.smoothScrollBy((int) (diff * fraction), 0);
        }
    }

    /**
     * Returns the first index holding uri, or -1 for a null array or no match.
     */
    private static int indexOfUri(int[] uris, int uri) {
        if (uris == null) {
            return -1;
        }
        for (int i = 0; i < uris.length; i++) {
            if (uris[i] == uri) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Returns {row, child} for the first row containing uri. For a row 4 with m_uris {7, 9, 11},
     * uri 11 gives {4, 2}, uri 7 gives {4, -1}, and no match gives {-1, -1}.
     */
    public static int[] locateUri(ArrayList<? extends ItemInfo> list, int uri) {
        int[] indices = new int[]{-1, -1};
        if (list == null) {
            return indices;
        }
        int size = list.size();
        for (int i = 0; i < size; i++) {
            ItemInfo info = list.get(i);
            int j = indexOfUri(info.m_uris, uri);
            if (j > -1) {
                indices[0] = i;
                if (j > 0) {
                    indices[1] = j;
                }
                break;
            }
        }
        return indices;
    }

    /**
     * Rebinds both the old and the new row so onBindViewHolder applies their open states; it does
     * nothing when the value is unchanged.
     */
    public void setOpenedPosition(int openedPosition) {
        if (this.openedPosition != openedPosition) {
            int lastOpened = this.openedPosition;
            this.openedPosition = openedPosition;
            if (lastOpened != -1) {
                notifyItemChanged(lastOpened);
            }
            if (openedPosition != -1) {
                notifyItemChanged(openedPosition);
            }
        }
    }

    @Override
    public void clearSelection() {
        // Clearing the child too keeps a later rebind from highlighting it again.
        expandedChild = -1;
        super.clearSelection();
    }

    @Override
    public int removeItem(int position) {
        // Out-of-range positions return -1 and change nothing.
        if (items == null || items.size() <= position || position < 0) {
            return -1;
        }
        // Stored positions after the removed row shift down by one; for example, selected 5
        // becomes 4 after removing 2.
        if (selectedPosition > position) {
            --selectedPosition;
        } else if (selectedPosition == position) {
            selectedPosition = -1;
            expandedChild = -1;
        }
        if (openedPosition > position) {
            --openedPosition;
        } else if (openedPosition == position) {
            openedPosition = -1;
        }
        items.remove(position);
        notifyItemRemoved(position);
        // Later rows are rebound because the positions they were bound and tagged with have
        // shifted.
        notifyItemRangeChanged(position, items.size() - position);
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        if (getItem(position) instanceof ItemInfo) {
            // view type of an expandable group container
            return 268435456;
        }
        return -1;
    }

    @Override
    protected void handleItemClick(View view) {
        if (view.getParent() instanceof BaseItemContainer) {
            int position = getItemPosition((View) view.getParent());
            // Guards against positions of views that no longer match the data.
            if (position >= 0 && position < items.size()) {
                if (view instanceof BaseGroup) {
                    onGroupClick((BaseGroup) view, position);
                } else if (view instanceof BaseItem) {
                    onItemClick((BaseItem) view, position);
                }
            }
        } else {
            super.handleItemClick(view);
        }
    }

    @Override
    protected void handleItemPress(View view) {
        // Only presses on child items are reported, with their index; a press on the group reaches
        // no listener.
        if (view.getParent() instanceof BaseItemContainer) {
            BaseItemContainer container = (BaseItemContainer) view.getParent();
            int position = getItemPosition(container);
            ItemInfo info = getItemInfo(position);
            if (info != null && view instanceof BaseItem) {
                int itemIndex = container.indexOfChild(view);
                if (itemClickListener != null) {
                    ((OnItemEventListener) itemClickListener).onItemPress(info, position, itemIndex);
                }
            }
        } else {
            super.handleItemPress(view);
        }
    }

    @Override
    protected boolean handleItemLongClick(View view) {
        boolean handleEvent = false;
        if (view.getParent() instanceof BaseItemContainer) {
            int position = getItemPosition((View) view.getParent());
            if (position >= 0 && position < items.size()) {
                if (view instanceof BaseGroup) {
                    // Returns the nested handler's result; a view inside a container that is
                    // neither group nor item gives false.
                    return onGroupLongPress((BaseGroup) view, position);
                } else if (view instanceof BaseItem) {
                    return onItemLongPress((BaseItem) view, position);
                }
            }
        } else {
            handleEvent = super.handleItemLongClick(view);
        }
        return handleEvent;
    }

    @Override
    protected void handleItemTap(View view) {
        // A tap on a child item is reported through the listener's onItemLongPress with the
        // child's index.
        if (view.getParent() instanceof BaseItemContainer) {
            BaseItemContainer container = (BaseItemContainer) view.getParent();
            int position = getItemPosition(container);
            ItemInfo info = (ItemInfo) getItem(position);
            if (info != null && view instanceof BaseItem) {
                int itemIndex = container.indexOfChild(view);
                if (itemClickListener != null) {
                    ((OnItemEventListener) itemClickListener).onItemLongPress(info, position, itemIndex);
                }
            }
        } else {
            super.handleItemTap(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        if (getItemViewType(position) == 268435456) {
            BaseItemContainer container = (BaseItemContainer) holder.itemView;
            container.bind((ItemInfo) getItem(position), position);
            container.setTag(position);
            container.group.setVisibility(View.VISIBLE);
            if (openedPosition == position) {
                container.setState(true);
            } else {
                container.setState(false);
            }
            if (selectedPosition == position && expandedChild != -1) {
                container.selectChild(expandedChild);
            } else {
                container.resetChildren();
            }
            for (int i = 0; i < container.items.size(); i++) {
                container.items.get(i).setOnTouchListener(touchCallback);
            }
            container.group.setOnTouchListener(touchCallback);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // Only this view type gets a holder here; the container is sized position wide and
        // lastPosition high, though its own onMeasure sets the width.
        if (viewType == 268435456) {
            BaseItemContainer groupItem = createContainer(parent.getContext(), (ExtendedViewState) layoutConfig);
            groupItem.setLayoutParams(new RecyclerView.LayoutParams(layoutConfig.position, layoutConfig.lastPosition));
            holder = new ExViewHolder(groupItem);
        }
        return holder;
    }

    @Override
    public void onDragStart(RecyclerView.ViewHolder holder) {
        if (holder.itemView instanceof BaseItemContainer) {
            holder.getAdapterPosition();
        }
    }

    /**
     * Restricts the listener to OnItemEventListener, the type several handlers cast it to.
     */
    public <T extends ItemInfo> void setOnItemClickListener(OnItemEventListener<T> listener) {
        super.setOnItemClickListener(listener);
    }

    public ItemInfo getItemInfo(int position) {
        AbsAdapter.ItemInfo info = getItem(position);
        return info instanceof ItemInfo ? (ItemInfo) info : null;
    }

    /**
     * Matches only m_uris[0], the group's uri, unlike locateUri, which also finds children.
     */
    public ItemInfo findItemByUri(int uri) {
        if (items == null) {
            return null;
        }
        int size = items.size();
        for (int i = 0; i < size; i++) {
            ItemInfo info = (ItemInfo) items.get(i);
            if (info.m_uris[0] == uri) {
                return info;
            }
        }
        return null;
    }

    public int[] locateUriOf(int uri) {
        return locateUri((ArrayList) items, uri);
    }

    /**
     * Subclasses build the row view; the adapter passes its layout config.
     */
    protected abstract BaseItemContainer createContainer(Context context, ExtendedViewState config);

    /**
     * m_uris[0] starts as the item's m_uri; entries after it each become a child view when the row
     * opens.
     */
    public static abstract class ItemInfo extends AbsDragAdapter.ItemInfo {
        public int[] m_uris;
        /**
         * When false, clicking the group only centers it.
         */
        public boolean m_allowOpen = true;

        public ItemInfo() {
            m_uris = new int[1];
            m_uris[0] = m_uri;
        }
    }

    public static class ExViewHolder extends RecyclerView.ViewHolder {
        public ExViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * alignIndex is a child index into m_uris, or -1 when the group is meant.
     */
    public interface OnItemEventListener<T extends ItemInfo> extends AbsAdapter.OnItemClickListener<AbsAdapter.ItemInfo> {

        void onItemPress(T item, int position, int alignIndex);

        void onItemLongPress(T item, int position, int alignIndex);

        void onItemSelected(T item, int position, int alignIndex);
    }

    /**
     * index is the child's position in m_uris, or -1 for the group; returning true consumes the
     * long press.
     */
    public interface OnItemInterceptListener extends
            AbsAdapter.OnItemLongClickListener {

        boolean onItemLongClick(ItemInfo info, int position, int index);
    }
}
