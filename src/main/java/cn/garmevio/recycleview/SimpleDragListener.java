/*
 * Implements the item-event listener with empty press, long-press and selection handlers, so
 * subclasses override only the ones they use.
 */
package cn.garmevio.recycleview;

public abstract class SimpleDragListener<T extends BaseExAdapter.ItemInfo> implements BaseExAdapter.OnItemEventListener<T> {
	
	@Override
	public void onItemPress(AbsAdapter.ItemInfo info, int pos) {
	
	}
	
	@Override
	public void onItemLongPress(AbsAdapter.ItemInfo info, int pos) {
	
	}
	
	@Override
	public void onItemSelected(AbsAdapter.ItemInfo info, int pos) {
	
	}
	
	@Override
	public void onItemPress(T info, int pos, int action) {
	
	}
	
	@Override
	public void onItemSelected(T info, int pos, int action) {
	
	}
}
