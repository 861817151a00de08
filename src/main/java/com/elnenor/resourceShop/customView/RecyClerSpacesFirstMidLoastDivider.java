/*
 * Sets a top offset of firstSpace for position 0 and midSpace for all other positions, and adds a
 * bottom offset of lastSpace to the adapter's last item.
 */
package com.elnenor.resourceShop.customView;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class RecyClerSpacesFirstMidLoastDivider extends RecyclerView.ItemDecoration{
    private int firstSpace;
    private int midSpace;
    private int lastSpace;

    public RecyClerSpacesFirstMidLoastDivider(int firstSpace,int midSpace ,int lastSpace) {
        this.firstSpace = firstSpace;
        this.midSpace = midSpace;
        this.lastSpace = lastSpace;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if(parent.getChildPosition(view) == 0){
            outRect.top = firstSpace;
        }else {
            outRect.top = midSpace;
        }
        // With a null adapter no bottom offset is set. A one-item list gets firstSpace on top and
        // lastSpace below.
        if(parent.getAdapter()!=null && (parent.getChildPosition(view) == parent.getAdapter().getItemCount() -1)){
            outRect.bottom = lastSpace;
        }
    }
}
