/*
 * LinearLayoutManager whose smoothScrollToPosition chooses a scroller by scrollMode.
 * CenterSmoothScroller moves the target so its centre lines up with the list's centre, and
 * NoSnapSmoothScroller lines it up with the list's start. scrollMode starts at MODE_CENTER. The
 * centring scroller stores each distance it computes in offset.
 */
package com.elnenor.imgedit.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

public class CenterLayoutManager extends LinearLayoutManager {

    /**
     * Plain mutable static ints, compared by value against scrollMode.
     */
    public static int MODE_CENTER = 1;
    public static int MODE_START = 2;


    private int offset;
    private int scrollMode = MODE_CENTER;



    private final Context context;
    public CenterLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
        this.context = context;
    }

    public CenterLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;

    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        RecyclerView.SmoothScroller smoothScroller = null;
        if (scrollMode == MODE_CENTER)
            smoothScroller = new CenterSmoothScroller(recyclerView.getContext());
        else if (scrollMode == MODE_START)
            smoothScroller = new NoSnapSmoothScroller(recyclerView.getContext());
        // Any scrollMode other than the two modes leaves smoothScroller null, and then the call
        // does nothing.
        if (smoothScroller != null) {
            smoothScroller.setTargetPosition(position);
            startSmoothScroll(smoothScroller);
        }
    }

    private class CenterSmoothScroller extends LinearSmoothScroller {
        public CenterSmoothScroller(Context context) {
            super(context);
        }

        @Override
        public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
            // Returns the distance between the box centre and the view centre. For a box of
            // 0..1000 and a view at 700..800, that is 500 - 750 = -250, and the snapPreference is
            // ignored.
            int ret = (boxStart + (boxEnd - boxStart) / 2) - (viewStart + (viewEnd - viewStart) / 2);
            offset = ret;
            return ret;
        }

        @Override
        protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
            // Milliseconds per pixel. At 480 dpi this is 1/6 ms, so a 1000 px scroll takes about
            // 167 ms.
            return 80 / ((float) displayMetrics.densityDpi);
        }
    }

    private class NoSnapSmoothScroller extends LinearSmoothScroller {
        public NoSnapSmoothScroller(Context context) {
            super(context);
        }

        @Override
        protected int getHorizontalSnapPreference() {
            // Both axes snap to start, so the target ends flush with the list's leading edge
            // whatever the orientation.
            return SNAP_TO_START;
        }

        @Override
        protected int getVerticalSnapPreference() {
            return SNAP_TO_START;
        }
    }
}
