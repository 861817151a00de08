/*
 * A horizontal RecyclerView whose items are dragged through ItemTouchHelper, with drag progress
 * reported in raw screen coordinates to an optional DragCallBack. setDragAdapter or updateAdapter
 * must run first: they install the layout manager, spacing decoration and touch helper, which the
 * attribute-based constructors never do. A drag starts in startItemDrag, which records the dragged
 * view and its item info. The touch handlers keep touchX and touchY current and forward moves.
 * DragCallback.clearView ends the drag, and the adapter dismisses the item when the callback
 * reports a drop zone.
 */
package cn.garmevio.recycleview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.state.ViewStateBase;

public class DragRecycleView extends RecyclerView {

	protected ItemTouchHelper itemTouchHelper;
	protected AbsDragAdapter adapter;
	private ListItemDecoration itemDecoration;
	private DragCallBack dragCallBack;
	/**
	 * Set by startItemDrag and cleared in clearView, so it is non-null only during a drag;
	 * getMovementFlags depends on that.
	 */
	private View dragItemView;
	private AbsDragAdapter.ItemInfo dragItemInfo;

	/**
	 * Last raw screen coordinates of the touch; reset to -1 on cancel and after an item is
	 * dismissed in a drop zone.
	 */
	protected int touchX;
	protected int touchY;
	
	public DragRecycleView(@NonNull Context context) {
        super(context);
    }

    public DragRecycleView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public DragRecycleView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

	/**
	 * Unlike the framework constructors, this one configures the list at once through init; a null
	 * adapter leaves it unconfigured.
	 */
	public DragRecycleView(@NonNull Context context, @Nullable AbsDragAdapter adapter) {
		super(context);
		this.adapter = adapter;
		init();
	}

	public void setDragAdapter(AbsDragAdapter adapter) {
		this.adapter = adapter;
		init();
	}

	/**
	 * Plain pass-through that, unlike setDragAdapter and updateAdapter, does not call the
	 * adapter's attachToRecyclerView.
	 */
	@Override
	@Deprecated
	public void setAdapter(@Nullable Adapter adapter) {
		super.setAdapter(adapter);
	}

	@Override
	public boolean dispatchTouchEvent(final MotionEvent ev) {
		// The down point is recorded here as well as in onTouchEvent because dispatchTouchEvent
		// sees it even when a child consumes the touch and onTouchEvent is never reached.
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN: {
				touchX = (int) ev.getRawX();
				touchY = (int) ev.getRawY();
				break;
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	protected DragCallback createItemTouchCallback() {
		return new DragCallback();
	}

	/**
	 * Precondition: an adapter has been set, so adapter and itemTouchHelper are non-null. The
	 * dragged view is the container's group when the holder wraps one, otherwise the item view.
	 * dragItemView must be assigned before startDrag, because getMovementFlags returns 0 while it
	 * is null.
	 */
	protected void startItemDrag(final ViewHolder holder) {
		dragItemView = holder.itemView;
		dragItemInfo = (AbsDragAdapter.ItemInfo) adapter.getItem(holder.getAdapterPosition());
		final View itemView = holder.itemView;
		if (itemView instanceof BaseItemContainer) {
			dragItemView = ((BaseItemContainer) itemView).group;
		}
		if (dragItemView instanceof BaseItem) {
			((BaseItem) dragItemView).applyScale();
		}
		if (dragCallBack != null) {
			dragCallBack.onDragStart(dragItemView, dragItemInfo, touchX, touchY);
		}
		itemTouchHelper.startDrag(holder);
	}

	/**
	 * Ignores null. Unlike init, it keeps an existing layout manager and leaves clipping alone;
	 * decoration and touch helper are created once, so repeated calls only refresh padding and
	 * spacing and swap the adapter.
	 */
	public void updateAdapter(final AbsDragAdapter adapter) {
		if (adapter == null) return;
		this.adapter = adapter;
		final ViewStateBase layoutConfig = this.adapter.layoutConfig;
		setPadding(layoutConfig.width, layoutConfig.top, layoutConfig.height, layoutConfig.left);
		if (itemDecoration == null) {
			// 1: spacing on the left of each item, for the horizontal list
			itemDecoration = new ListItemDecoration(layoutConfig.offset, 1);
			addItemDecoration(itemDecoration);
		}
		itemDecoration.setSpacing(layoutConfig.offset);
		if (getLayoutManager() == null) {
			setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
		}
		if (itemTouchHelper == null) {
			itemTouchHelper = new ItemTouchHelper(createItemTouchCallback());
			itemTouchHelper.attachToRecyclerView(this);
		}
		setAdapter(this.adapter);
		this.adapter.attachToRecyclerView(this);
	}

	/**
	 * Replaces the layout manager on every call. With clipping off, children can draw outside
	 * their own bounds and into the padding.
	 */
	protected void init() {
		if (adapter != null) {
			final ViewStateBase layoutConfig = this.adapter.layoutConfig;
			setPadding(layoutConfig.width, layoutConfig.top, layoutConfig.height, layoutConfig.left);
			setClipChildren(false);
			setClipToPadding(false);
			if (itemDecoration == null) {
				itemDecoration = new ListItemDecoration(layoutConfig.offset, 1);
				addItemDecoration(itemDecoration);
			}
			itemDecoration.setSpacing(layoutConfig.offset);
			setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
			setAdapter(adapter);
			adapter.attachToRecyclerView(this);
			if (itemTouchHelper == null) {
				itemTouchHelper = new ItemTouchHelper(createItemTouchCallback());
				itemTouchHelper.attachToRecyclerView(this);
			}
		}
	}

	@Override
	public boolean onTouchEvent(final MotionEvent e) {
		switch (e.getAction()) {
			case MotionEvent.ACTION_DOWN: {
				touchX = (int) e.getRawX();
				touchY = (int) e.getRawY();
				break;
			}
			case MotionEvent.ACTION_UP: {
				touchX = (int) e.getRawX();
				touchY = (int) e.getRawY();
				break;
			}
			case MotionEvent.ACTION_MOVE: {
				touchX = (int) e.getRawX();
				touchY = (int) e.getRawY();
				// Only moves during an active drag, with dragItemView set, are forwarded.
				if (dragCallBack != null && dragItemView != null) {
					dragCallBack.onDragMove(dragItemView, dragItemInfo, touchX, touchY);
				}
				break;
			}
			case MotionEvent.ACTION_CANCEL: {
				// -1 marks that there is no valid touch point for later drop-zone checks.
				touchX = -1;
				touchY = -1;
			}
		}
		return super.onTouchEvent(e);
	}

	public void setDragCallBack(final DragCallBack dragCallBack) {
		this.dragCallBack = dragCallBack;
	}

	/**
	 * Gets drag and drop permission from the item infos and sends moves to adapter.moveItem; swipe
	 * flags are always 0, so onSwiped has nothing to do.
	 */
	class DragCallback extends ItemTouchHelper.Callback {

		@Override
		public boolean canDropOver(final RecyclerView recyclerView, final ViewHolder current, final ViewHolder target) {
			final AbsDragAdapter.ItemInfo currentInfo = (AbsDragAdapter.ItemInfo) adapter.getItem(current.getAdapterPosition());
			final AbsDragAdapter.ItemInfo targetInfo = (AbsDragAdapter.ItemInfo) adapter.getItem(target.getAdapterPosition());
			// Both positions must resolve to item info and both must allow dropping; otherwise
			// ItemTouchHelper skips this target.
			if (currentInfo != null && targetInfo != null && currentInfo.canDrop() && targetInfo.canDrop()) {
				return super.canDropOver(recyclerView, current, target);
			}
			return false;
		}

		@Override
		public void clearView(final RecyclerView recyclerView, final ViewHolder viewHolder) {
			// onDragEnd runs before the drop-zone test and sees the final touch point; after a
			// dismissal the coordinates are reset so later checks do not reuse them.
			super.clearView(recyclerView, viewHolder);
			if (dragItemView != null) {
				if (dragItemView instanceof BaseItem) {
					((BaseItem) dragItemView).restoreScale();
				}
				if (dragCallBack != null) {
					dragCallBack.onDragEnd(dragItemView, dragItemInfo, touchX, touchY);
					if (dragCallBack.isDropZone(dragItemInfo, touchX, touchY)) {
						adapter.dismissItem(viewHolder);
						touchX = -1;
						touchY = -1;
					}
				}
				adapter.onDragStart(viewHolder);
				dragItemView = null;
			}
		}

		@Override
		public long getAnimationDuration(final RecyclerView recyclerView, final int animationType, final float animateDx, final float animateDy) {
			// A zero duration in a drop zone stops the released item without the settle animation
			// back to its slot.
			if (dragCallBack != null && dragCallBack.isDropZone(dragItemInfo, touchX, touchY)) {
				return 0;
			}
			return super.getAnimationDuration(recyclerView, animationType, animateDx, animateDy);
		}

		@Override
		public boolean isLongPressDragEnabled() {
			return adapter.isDragEnabled();
		}

		@Override
		public int getMovementFlags(final RecyclerView recyclerView, final ViewHolder viewHolder) {
			final AbsDragAdapter.ItemInfo itemInfo = (AbsDragAdapter.ItemInfo) adapter.getItem(viewHolder.getAdapterPosition());
			// All four directions are allowed, but only for an item whose info permits dragging
			// while a drag begun by startItemDrag is active.
			if (itemInfo != null && dragItemView != null && itemInfo.canDrag()) {
				return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, 0);
			}
			return 0;
		}

		@Override
		public boolean onMove(final RecyclerView recyclerView, final ViewHolder viewHolder, final ViewHolder target) {
			// The adapter's return value tells ItemTouchHelper whether the item was moved.
			return adapter.moveItem(viewHolder, target);
		}

		@Override
		public void onSwiped(final ViewHolder viewHolder, final int direction) {

		}

	}

	/**
	 * x and y are raw screen pixels taken from touchX and touchY, and may be -1 after a cancel.
	 */
	public interface DragCallBack {

		void onDragStart(View floatImage, AbsDragAdapter.ItemInfo info, int x, int y);

		boolean isDropZone(AbsDragAdapter.ItemInfo info, int x, int y);

		void onDragEnd(View floatImage, AbsDragAdapter.ItemInfo info, int x, int y);

		void onDragMove(View floatImage, AbsDragAdapter.ItemInfo info, int x, int y);
	}

}
