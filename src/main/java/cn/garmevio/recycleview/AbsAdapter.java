/*
 * Keeps a list of ItemInfo entries and one selected position, and turns touch callbacks into
 * selection changes, horizontal centering scrolls and listener calls. Each item view carries its
 * adapter position as an Integer tag, which getItemPosition reads back to find the entry behind a
 * touched view. Touches arrive through touchCallback, clicks pass the idle-scroll check kept by
 * scrollListener, and the handle methods then report to the click and long-click listeners.
 * Centering math reads fields of layoutConfig, which the constructor refreshes once.
 */
package cn.garmevio.recycleview;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.state.ViewStateBase;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public abstract class AbsAdapter extends RecyclerView.Adapter
{
	protected ArrayList<ItemInfo> items = new ArrayList<>();

	/**
	 * Base entry type; shouldCenter reads m_scrollToCenter to decide whether a clicked item is
	 * scrolled to the middle.
	 */
	public abstract static class ItemInfo implements Serializable, Cloneable
	{
		public int m_uri = URI_NONE;
		public boolean m_scrollToCenter = true;

		/**
		 * 表示一个无效的 URI
		 */
		public static final int URI_NONE = -16;
	}

	//region Data Operation
	public ItemInfo getItem(int position)
	{
		if(items != null && position >= 0 && position < items.size())
		{
			return items.get(position);
		}
		return null;
	}

	/**
	 * Copies the given entries into the existing list, so a null argument leaves the adapter
	 * empty; no change notification is sent and selectedPosition is left as it was.
	 */
	public void setItems(List<? extends ItemInfo> items)
	{
		if(this.items.size() > 0)
		{
			this.items.clear();
		}
		if(items != null)
		{
			this.items.addAll(items);
		}
	}

	@Override
	public int getItemCount()
	{
		return items.size();
	}

	/**
	 * Keeps selectedPosition on the same entry: with the selection at 4, removing 2 moves it to 3,
	 * and removing 4 clears it to -1. Returns the removed position, or -1 when out of range.
	 */
	public int removeItem(int position)
	{
		if(items != null && items.size() > position && position >= 0)
		{
			if(selectedPosition > position)
			{
				selectedPosition--;
			}
			else if(selectedPosition == position)
			{
				selectedPosition = -1;
			}
			items.remove(position);
			notifyItemRemoved(position);
			notifyDataSetChanged();
		}
		else
		{
			position = -1;
		}
		return position;
	}
	//endregion

	//region View Operation
	public int select(int position, boolean centerView, boolean triggerAction)
	{
		// Clearing first means an out-of-range position still drops the current selection and
		// returns -1.
		clearSelection();
		if(items != null && items.size() > position && position >= 0)
		{
			selectedPosition = position;
			if(centerView)
			{
				// For halfSize 540, offset 20, position 200 and width 100 this gives 540 - (20 +
				// 100 + 100) = 320, which scrollToPositionWithOffset applies to the selected item.
				int offset = layoutConfig.halfSize - (layoutConfig.offset + layoutConfig.position / 2 + layoutConfig.width);
				LinearLayoutManager llm = (LinearLayoutManager) recyclerView.getLayoutManager();
				llm.scrollToPositionWithOffset(selectedPosition, offset);
			}
			if(triggerAction)
			{
				if(itemClickListener != null)
				{
					itemClickListener.onItemSelected(items.get(selectedPosition), selectedPosition);
				}
			}
			notifyDataSetChanged();
		}
		else
		{
			position = -1;
		}
		return position;
	}

	public void clearSelection()
	{
		// The old position is saved before the reset so notifyItemChanged rebinds it in its
		// unselected state.
		if(selectedPosition >= 0)
		{
			int last = selectedPosition;
			selectedPosition = -1;
			notifyItemChanged(last);
		}
	}
	//endregion

	//region Handle Item Events
	protected int getItemPosition(View v)
	{
		// The tag is set at bind time; a view without one yields -1, which getItem treats as out
		// of range.
		if(v != null && v.getTag() != null)
		{
			return (Integer) v.getTag();
		}
		return -1;
	}

	protected boolean shouldCenter(int position)
	{
		ItemInfo item = getItem(position);
		if(item != null)
		{
			return item.m_scrollToCenter;
		}
		return false;
	}

	/**
	 * Ignores views whose tag maps to no entry. A changed selection rebinds both the previous and
	 * the new position; reselecting the same item skips that but still centers and notifies the
	 * listener.
	 */
	protected void handleItemClick(View view)
	{
		int position = getItemPosition(view);
		if(getItem(position) == null)
			return;

		if(view instanceof BaseItem)
			((BaseItem) view).resetState();

		int last = selectedPosition;
		if(last != position)
		{
			selectedPosition = position;
			if(last != -1)
				notifyItemChanged(last);
			notifyItemChanged(selectedPosition);
		}
		if(autoCenter && shouldCenter(position))
		{
			centerView(view);
		}
		if(itemClickListener != null)
		{
			itemClickListener.onItemSelected(getItem(position), position);
		}
	}

	/**
	 * A press from the touch callback reaches listeners as onItemLongPress.
	 */
	protected void handleItemPress(View view)
	{
		int position = getItemPosition(view);
		ItemInfo item = getItem(position);
		if(item != null)
		{
			if(itemClickListener != null)
			{
				itemClickListener.onItemLongPress(item, position);
			}
		}
	}

	/**
	 * A tap from the touch callback reaches listeners as onItemPress.
	 */
	protected void handleItemTap(View view)
	{
		int position = getItemPosition(view);
		ItemInfo item = getItem(position);
		if(item != null)
		{
			if(itemClickListener != null)
			{
				itemClickListener.onItemPress(item, position);
			}
		}
	}

	/**
	 * Returns whether the long-click listener consumed the event, false when none is set. When
	 * consumed on a BaseItem whose canDrag() is false, the touch callback is switched to
	 * long-press handling.
	 */
	protected boolean handleItemLongClick(View view)
	{
		boolean result = false;
		int position = getItemPosition(view);
		ItemInfo info = getItem(position);
		if(info != null)
		{
			if(itemLongClickListener != null)
			{
				result = itemLongClickListener.onItemLongClick(info, position);
			}
			if(result && view instanceof BaseItem)
			{
				if(!((BaseItem) view).canDrag())
				{
					touchCallback.startLongPress();
				}
			}
		}
		return result;
	}

	protected void centerView(View view)
	{
		if(view == null || recyclerView == null)
		{
			return;
		}
		int[] loc = new int[2];
		view.getLocationOnScreen(loc);
		// A view at screen x 300 with width 200 against halfSize 540 gives 300 + 100 - 540 = -140,
		// so the list scrolls back 140 pixels to bring the view's center to halfSize.
		float dx = loc[0] + view.getWidth() / 2f - layoutConfig.halfSize;
		recyclerView.smoothScrollBy((int) dx, 0);
	}

	public interface OnItemClickListener<T extends ItemInfo>
	{
		void onItemSelected(T item, int position);

		void onItemPress(T item, int position);

		void onItemLongPress(T item, int position);
	}

	public interface OnItemLongClickListener
	{
		boolean onItemLongClick(ItemInfo item, int position);
	}

	public void setOnItemLongClickListener(OnItemLongClickListener listener)
	{
		this.itemLongClickListener = listener;
	}

	public <T extends ItemInfo> void setOnItemClickListener(OnItemClickListener<T> listener)
	{
		this.itemClickListener = listener;
	}

	protected OnItemClickListener itemClickListener;

	protected OnItemLongClickListener itemLongClickListener;
	//endregion

	//region Override Methods
	@Override
	public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView)
	{
		super.onAttachedToRecyclerView(recyclerView);
		// Removing before adding keeps a single registration when attachToRecyclerView already
		// added the same listener.
		recyclerView.removeOnScrollListener(scrollListener);
		recyclerView.addOnScrollListener(scrollListener);
		this.recyclerView = recyclerView;
	}

	@Override
	public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView)
	{
		super.onDetachedFromRecyclerView(recyclerView);
		recyclerView.removeOnScrollListener(scrollListener);
		this.recyclerView = null;
	}
	//endregion

	//region Recycle View
	public void attachToRecyclerView(RecyclerView recyclerView)
	{
		this.recyclerView = recyclerView;
		this.recyclerView.removeOnScrollListener(scrollListener);
		this.recyclerView.addOnScrollListener(scrollListener);
	}

	protected RecyclerView recyclerView;
	//endregion

	//region Touch Events
	protected int selectedPosition = -1;
	protected boolean scrollIdle = true;
	protected boolean autoCenter = true;
	private boolean touchEnabled = true;

	@Deprecated
	protected cn.garmevio.utils.TouchCallback gestureCallback = new cn.garmevio.utils.TouchCallback()
	{
		@Override
		public void onClick(View v)
		{
			if(scrollIdle && touchEnabled)
			{
				handleItemClick(v);
			}
		}

		@Override
		public void onTap(View v)
		{
			handleItemTap(v);
		}

		@Override
		public void onPress(View v)
		{
			handleItemPress(v);
		}
	};

	/**
	 * Installed on each item view at bind time; clicks pass only while scrolling is idle and touch
	 * is enabled, while taps, presses and long presses go straight to the handle methods.
	 */
	protected cn.garmevio.utils.DragTouchCallback touchCallback = new cn.garmevio.utils.DragTouchCallback()
	{
		@Override
		public void onClick(View v)
		{
			if(scrollIdle && touchEnabled)
			{
				handleItemClick(v);
			}
		}

		@Override
		public void onTap(View v)
		{
			handleItemTap(v);
		}

		@Override
		public void onPress(View v)
		{
			handleItemPress(v);
		}

		@Override
		protected boolean onLongPress(View v)
		{
			return handleItemLongClick(v);
		}
	};

	/**
	 * scrollIdle is true only in SCROLL_STATE_IDLE, so dragging or settling suppresses clicks.
	 */
	private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener()
	{
		@Override
		public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState)
		{
			if(newState == RecyclerView.SCROLL_STATE_IDLE)
			{
				scrollIdle = true;
			}
			else
			{
				scrollIdle = false;
			}
			super.onScrollStateChanged(recyclerView, newState);
		}
	};
	//endregion

	//region Layout Config
	public ViewStateBase layoutConfig;
	//endregion

	public AbsAdapter(ViewStateBase config)
	{
		this.layoutConfig = config;
		this.layoutConfig.update();
	}
}
