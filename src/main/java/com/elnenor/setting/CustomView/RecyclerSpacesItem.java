/*
 * Adds horizontal spacing to RecyclerView items: edgeSpacing before the first item and after the
 * last, and itemSpacing before every other item.
 */
package com.elnenor.setting.CustomView;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class RecyclerSpacesItem extends RecyclerView.ItemDecoration {
    private int edgeSpacing;//左右边界间距
    private int itemSpacing;//recyclerview item之间的间距
    private final int outerSpacing;

    public RecyclerSpacesItem(int edgeSpacing, int itemSpacing) {

        outerSpacing = 0;
        this.edgeSpacing = edgeSpacing;
        this.itemSpacing = itemSpacing;

    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {

        if (parent.getChildPosition(view) == 0) {//第一个Item
            outRect.left = edgeSpacing;
        } else {//中间Item
            outRect.left = itemSpacing;
        }


        // Checked apart from the left gap, so a single item gets edgeSpacing on both sides.
        if (parent.getChildPosition(view) == parent.getAdapter().getItemCount() - 1) {//最后一个
            outRect.right = edgeSpacing;
        }
    }
}
