/*
 * Item frame sized by its public fields, not its layout params: the creator sets width, childWidth
 * and childHeight, and RecyclerViewV2 moves image by editing its top margin.
 */
package com.elnenor.widget;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class ThemeItemView extends FrameLayout {
    public int childHeight;
    public int childWidth;
    public ImageView image;
    public int width;

    public ThemeItemView(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int i, int i2) {
        int mainWidth = MeasureSpec.makeMeasureSpec(this.width, MeasureSpec.EXACTLY) + 2;
        super.onMeasure(i, mainWidth);
        // The first child is forced to exactly childWidth by childHeight, replacing what super
        // measured for it.
        View childView = getChildAt(0);
        if (childView != null) {
            int childHeightSpec = MeasureSpec.makeMeasureSpec(this.childHeight, MeasureSpec.EXACTLY);
            childView.measure(MeasureSpec.makeMeasureSpec(this.childWidth, MeasureSpec.EXACTLY), childHeightSpec);
        }
    }
}
