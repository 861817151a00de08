/*
 * Supplies horizontal item spacing for a RecyclerView from one of four fixed presets, chosen by
 * layoutType, which can be changed after construction. Each preset gives the first item a leading
 * edge gap and later items a gap on their left. The last item also gets a trailing edge gap. Any
 * other type leaves the offsets unchanged.
 */
package com.elnenor.setting.CustomView;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elnenor.utils.ScreenAdapter;

import util2.ScreenUtils;

public class CommonItemDecoration extends RecyclerView.ItemDecoration {
    /**
     * 布局类型
     */
    private int layoutType;
    public CommonItemDecoration(int type) {
        this.layoutType = type;
    }

    /**
     * The new type applies only to offsets computed after the change.
     */
    public void setLayoutType(int layoutType) {
        this.layoutType = layoutType;
    }


    /**
     * Left empty; the offsets come only from the four-argument override below.
     */
    @Override
    public void getItemOffsets(@NonNull Rect outRect, int itemPosition, @NonNull RecyclerView parent) {

    }


    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // Branch order matters: the position checks come before the last-item check. A one-item
        // list therefore gets only the first-item left gap and no right gap.
        switch (layoutType) {
            case 1:
                if (parent.getChildPosition(view) == 0) {//第一个Item
                    outRect.left = ScreenUtils.scale( 40);
                } else if(parent.getChildPosition(view) == 1){//第二个Item
                    outRect.left = ScreenUtils.scale( 30);
                }else if (parent.getAdapter().getItemCount() - 1 == parent.getChildAdapterPosition(view)) {//最后一个
                    outRect.right = ScreenUtils.scale( 40);
                    outRect.left = ScreenUtils.scale( 90);
                } else {//中间Item
                    outRect.left = ScreenUtils.scale( 90);
                }
                break;
            case 2:
                if (parent.getChildPosition(view) == 0) {//第一个Item
                    outRect.left = ScreenUtils.scale( 40);
                }
                else if (parent.getAdapter().getItemCount() - 1 == parent.getChildAdapterPosition(view)) {//最后一个
                    outRect.right = ScreenUtils.scale( 40);
                    outRect.left = ScreenUtils.scale( 30);
                } else {//中间Item
                    outRect.left = ScreenUtils.scale( 30);
                }
                break;
            case 3:
                if (parent.getChildPosition(view) == 0) {//第一个Item
                    outRect.left = ScreenUtils.scale( 42);
                }
                else if (parent.getAdapter().getItemCount() - 1 == parent.getChildAdapterPosition(view)) {//最后一个
                    outRect.right = ScreenUtils.scale( 42);
                    outRect.left = ScreenUtils.scale( 60);
                } else {//中间Item

                    outRect.left = ScreenUtils.scale( 60);
                }
                break;
            // Type 4 scales with ScreenAdapter.scaleH1080 rather than ScreenUtils.scale.
            case 4:
                if (parent.getChildPosition(view) == 0) {//第一个Item
                    outRect.left = ScreenAdapter.scaleH1080(47);
                }
                else if (parent.getAdapter().getItemCount() - 1 == parent.getChildAdapterPosition(view)) {//最后一个
                    outRect.right = ScreenAdapter.scaleH1080(47);
                    outRect.left = ScreenAdapter.scaleH1080(86);
                } else {//中间Item

                    outRect.left = ScreenAdapter.scaleH1080(86);
                }
                break;
        }
    }

}
