/*
 * Adds spacing around RecyclerView items using one of three rules: one uniform space on every
 * side, per-side values, or a two-column staggered rule.
 */
package com.elnenor.camera.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

public class SpacesItemDecoration extends RecyclerView.ItemDecoration
{

    /**
     * Uniform gap; when it is 0, which includes the per-side constructor, the four side fields
     * apply instead.
     */
    private int space;
    private int left, top, right, bottom;
    /**
     * Selects the staggered rule only when it is 1; it starts at 0.
     */
    private int staggered;

    public SpacesItemDecoration(int space)
    {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state)
    {
        if (staggered == 1)
        {
            // Both casts assume a StaggeredGridLayoutManager; any other manager throws
            // ClassCastException.
            StaggeredGridLayoutManager.LayoutParams l = (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();
            StaggeredGridLayoutManager layoutManager = (StaggeredGridLayoutManager) parent.getLayoutManager();
            if (layoutManager.getSpanCount() == 2)
            {
                // Items with an odd span index, the second column, get a left gap so the columns
                // are separated once, and every item gets a bottom gap. Other span counts get no
                // offset.
                if (l.getSpanIndex() % 2 != 0)
                {
                    outRect.left = space;
                }
                outRect.bottom = this.space;
            }
        }
        else
        {
            if (space != 0)
            {
                // Each side gets space, so two adjacent items end up 2 * space apart.
                outRect.left = space;
                outRect.right = space;
                outRect.bottom = space;
                outRect.top = space;
            }
            else
            {
                outRect.left = this.left;
                outRect.right = this.right;
                outRect.bottom = this.bottom;
                outRect.top = this.top;

            }

        }


    }

    public SpacesItemDecoration(int left, int top, int right, int bottom)
    {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

}
