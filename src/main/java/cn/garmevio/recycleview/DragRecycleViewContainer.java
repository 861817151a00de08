/*
 * A frame layout that builds a DragRecycleView, registers itself as that view's drag callback and
 * lets subclasses place the list and define the drop zone. A drop counts only when the subclass
 * accepts both the item and the raw touch point. At drag end the dragged view is hidden when the
 * drop counts and shown otherwise.
 */
package cn.garmevio.recycleview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import util2.ScreenUtils;

public abstract class DragRecycleViewContainer extends FrameLayout implements DragRecycleView.DragCallBack {
	
	protected DragRecycleView dragRecycleView;
	protected AbsDragAdapter adapter;
	
	public DragRecycleViewContainer(@NonNull final Context context, @Nullable final AttributeSet attrs) {
		super(context, attrs);
		initView();
	}
	
	private void initView() {
		setClipChildren(false);
		// adapter is still null here, so the list's init does nothing; the list is configured only
		// when setAdapter calls updateAdapter.
		dragRecycleView = new DragRecycleView(getContext(), adapter);
		dragRecycleView.setDragCallBack(this);
		attachRecycleView(dragRecycleView);
	}
	
	@Override
	public void onDragStart(final View floatImage, final AbsDragAdapter.ItemInfo info, final int x, final int y) {
		
	}
	
	@Override
	public boolean isDropZone(final AbsDragAdapter.ItemInfo info, final int x, final int y) {
		return isDraggable(info) && isValidPosition(x, y);
	}
	
	@Override
	public void onDragEnd(final View floatImage, final AbsDragAdapter.ItemInfo info, final int x, final int y) {
		if (isDropZone(info, x, y)) floatImage.setVisibility(INVISIBLE);
		else floatImage.setVisibility(VISIBLE);
	}
	
	@Override
	public void onDragMove(final View floatImage, final AbsDragAdapter.ItemInfo info, final int x, final int y) {
	
	}
	
	public abstract boolean isValidPosition(int x, int y);

	public abstract boolean isDraggable(AbsDragAdapter.ItemInfo info);

	protected abstract void attachRecycleView(RecyclerView dragRecycleView);

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		int width = ScreenUtils.screenWidth;
	}

	/**
	 * Configures the inner list only; the container's own adapter field stays unchanged.
	 */
	public void setAdapter(final AbsDragAdapter adapter) {
		dragRecycleView.updateAdapter(adapter);
	}
	
}
