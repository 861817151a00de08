/*
 * Gives the item at adapter position 0 a top offset of firstSpace and every other item a top
 * offset of normalSpace, leaving the other sides of the offset rect untouched.
 */
package com.elnenor.resourceShop.customView;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 第一条item设置顶部间距，其余item使用普通间距
 */
public class RecyClerSpacesFirstIemdivider extends RecyclerView.ItemDecoration {
    private int firstSpace;
    private int normalSpace;

    public RecyClerSpacesFirstIemdivider(int firstSpace, int normalSpace) {
        this.firstSpace = firstSpace;
        this.normalSpace = normalSpace;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // For example, with firstSpace 20 and normalSpace 10, positions 0, 1 and 2 get tops of 20,
        // 10 and 10.
        if (parent.getChildPosition(view) == 0) {
            outRect.top = firstSpace;
        } else {
            outRect.top = normalSpace;
        }
    }
}
