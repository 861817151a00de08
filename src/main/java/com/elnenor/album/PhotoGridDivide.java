/*
 * Sets grid item offsets so that columns have equal gaps and rows have a bottom gap. The last row
 * gets no bottom gap, and an optional header at position 0 gets no offsets at all. The parent must
 * use a GridLayoutManager.
 */
package com.elnenor.album;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class PhotoGridDivide extends RecyclerView.ItemDecoration {

    private int spacing; //间隔
    private int bottomSpacing; // 底部间隔
    private boolean hasHeader; //是否包含头部item

    public PhotoGridDivide(int spacing, int bottomSpacing, boolean hasHeader) {
        this.spacing = spacing;
        this.bottomSpacing = bottomSpacing;
        this.hasHeader = hasHeader;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int spanCount = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) view.getLayoutParams();
        int itemPosition = lp.getViewLayoutPosition();

        // The header gets zero offsets. Later items are shifted down by one, so the column math
        // starts at the first real item.
        if (hasHeader) {
            if (itemPosition == 0) {
                outRect.set(0, 0, 0, 0);
                return;
            } else {
                itemPosition--;
            }
        }

        final int childCount = parent.getAdapter().getItemCount();

        // Each item gives up two thirds of spacing in total, split by column. With spacing 9 and
        // three columns, left is 3. The first column gets 0 and 6, the middle 3 and 3, and the
        // last 6 and 0, so each gap between columns is 6 + 3 = 9.
        final int left = (int) (spacing / 3f + 0.5f);
        // When bottomSpacing differs from spacing, it is used as the row gap. Otherwise the row
        // gap is three times left, which is 9 in the example above.
        final int right = (spacing == bottomSpacing) ? (left * 3) : bottomSpacing; //底部增大

        final int leftLimit;
        final int rightLimit;
        if ((itemPosition + 1) % spanCount == 0) {
            leftLimit = left * 2;
            rightLimit = 0;
        } else if ((itemPosition + 1) % spanCount == 1) {
            leftLimit = 0;
            rightLimit = left * 2;
        } else {
            leftLimit = left;
            rightLimit = left;
        }

        // Items in the final row get no bottom offset. With 10 items and 3 columns the remainder
        // is 1, so only the item at position 9 counts as last; a full final row uses spanCount.
        int count = spanCount;
        int remindNum = childCount % spanCount;
        if (remindNum != 0) {
            count = remindNum;
        }
        //如果是最后一行
        int bottomLimit = (itemPosition >= childCount - count) ? 0 : right;

        outRect.set(leftLimit, 0, rightLimit, bottomLimit);
    }
}
