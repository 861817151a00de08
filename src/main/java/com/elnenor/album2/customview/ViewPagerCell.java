/*
 * Builds one pager page: a centered spinner with a full-size ZoomImageView over it. The image view
 * is added second, so it draws above the spinner. Both children and the active view are public
 * fields that callers use directly.
 */
package com.elnenor.album2.customview;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

public class ViewPagerCell extends FrameLayout {

    public ProgressBar progressBar;

    public ZoomImageView zoomImageView;

    public View activeView;
    private final Context context;

    public ViewPagerCell(Context context) {
        super(context);
        this.context = context;

        initViews();
    }

    private void initViews() {
        LayoutParams progressBarParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        progressBar = new ProgressBar(getContext(), null, android.R.attr.progressBarStyle);
        addView(progressBar, progressBarParams);

        LayoutParams zoomViewLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        zoomImageView = new ZoomImageView(context);

        addView(zoomImageView, zoomViewLayoutParams);

        // In this code the zoom view is the only view ever marked active.
        setActiveView(zoomImageView);
    }

    private void setActiveView(View view) {
        activeView = view;
    }

}
