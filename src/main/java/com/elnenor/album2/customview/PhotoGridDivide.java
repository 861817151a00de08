/*
 * Item decoration that spaces grid cells so that column gaps are equal and the last row has no
 * bottom margin. It can optionally leave the first item unspaced and count the rest from zero.
 */
package com.elnenor.album2.customview;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class PhotoGridDivide extends RecyclerView.ItemDecoration {

    private final int horizontalSpacing;//水平间距
    private final int verticalSpacing;//垂直间距
    private final boolean skipFirst;

    public PhotoGridDivide(int horizontalSpacing, int verticalSpacing, boolean skipFirst) {
        this.horizontalSpacing = horizontalSpacing;
        this.verticalSpacing = verticalSpacing;
        this.skipFirst = skipFirst;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // Cast without a check, so it requires a GridLayoutManager.
        GridLayoutManager layoutManager = (GridLayoutManager) parent.getLayoutManager();
        int spanCount = layoutManager.getSpanCount();
        int position = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition();

        if (skipFirst) {
            if (position == 0) {
                outRect.set(0, 0, 0, 0);
                return;
            }
            position -= 1;
        }

        final int count = parent.getAdapter().getItemCount();
        final float itemWidth = horizontalSpacing / 3.0f;
        int l = 0, t = 0, r = 0, b = 0;
        l = (int) (itemWidth + 0.5f);
        // When the two spacings are equal, this reuses three times the rounded third; otherwise it
        // uses verticalSpacing.
        b = horizontalSpacing == verticalSpacing ? l * 3 : verticalSpacing;
        // With horizontalSpacing 30 and 3 spans, l is 10. The first column gets left 0 and right
        // 20, the middle 10 and 10, and the last 20 and 0, so every gap between neighbours is 30.
        switch ((position + 1) % spanCount) {
            case 0:
                l = l * 2;
                r = 0;
                break;
            case 1:
                r = l * 2;
                l = 0;
                break;
            default:
                r = l;
                break;
        }
        // Example: 7 items over 3 spans leave 1 in the last row, so positions from 6 on get no
        // bottom spacing; a full last row counts spanCount items.
        int remainder = count % spanCount;
        if (remainder == 0) {
            remainder = spanCount;
        }

        // no bottom spacing on the last row
        if (position >= count - remainder) {
            outRect.set(l, t, r, 0);
        } else {
            outRect.set(l, t, r, b);
        }
    }
}
