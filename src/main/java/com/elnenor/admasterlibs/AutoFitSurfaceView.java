/*
 * Measures the largest box of the set ratio that fits the given space, trimming either height or
 * width.
 */
package com.elnenor.admasterlibs;

import android.content.Context;
import android.view.SurfaceView;

/**
 * 按给定宽高比测量自身的 SurfaceView (视频开机广告)
 */
public class AutoFitSurfaceView extends SurfaceView {
    private float ratio;

    public AutoFitSurfaceView(Context context) {
        super(context);
    }

    /**
     * @param ratio 宽/高; 0 表示填满给定的空间
     */
    public void setAspectRatio(float ratio) {
        this.ratio = ratio;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // Spec sizes are used whatever their mode, so a zero size or unset ratio keeps the space
        // as given.
        if (ratio <= 0 || width == 0 || height == 0) {
            setMeasuredDimension(width, height);
        } else if (width < height * ratio) {
            setMeasuredDimension(width, Math.round(width / ratio));
        } else {
            setMeasuredDimension(Math.round(height * ratio), height);
        }
    }
}
