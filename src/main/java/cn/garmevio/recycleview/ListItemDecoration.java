/*
 * An item decoration that adds a fixed gap before each item except the first, placed above it or
 * to its left according to orientation.
 */
package cn.garmevio.recycleview;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class ListItemDecoration extends RecyclerView.ItemDecoration {
	
	private int spacing;
	private int orientation;

	public ListItemDecoration(final int spacing, int orientation) {
		this.spacing = spacing;
		this.orientation = orientation;
	}

	public void setSpacing(final int spacing) {
		this.spacing = spacing;
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		int offset = this.spacing;
		final RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) view.getLayoutParams();
		final int position = lp.getViewLayoutPosition();
		// A tag, if set, must be an Integer and replaces the position test, with tag 0 meaning no
		// gap. Example: spacing 16, orientation 1 and an untagged item at position 2 give a
		// 16-pixel left offset, while position 0 gets none. Other orientation values leave outRect
		// unchanged.
		boolean isNoHeader = view.getTag() != null ? (int)view.getTag() == 0 : position == 0;
		if (isNoHeader) {
			offset = 0;
		}
		// orientation 0 puts the spacing above the item, 1 to its left
		if (orientation == 0) {
			outRect.set(0, offset, 0, 0);
		} else if (orientation == 1) {
			outRect.set(offset, 0, 0, 0);
		}
	}
	
}
