/*
 * Extends Gallery to record the selected position, to track whether a finger is down, to take
 * touches without acting on them while locked, and to ignore visibility changes when told to.
 * onFling and onScroll only pass through to Gallery.
 */
package com.elnenor.camera.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;

public class MyGalleryView extends Gallery {

    /**
     * When false, setVisibility calls are dropped and the current visibility stays as it is.
     */
    public boolean visibilityEnabled = true;
    /**
     * Set by itemSelectedListener on each selection.
     */
    private int selectedIndex;
    private boolean uiLocked = false;
    /**
     * False from ACTION_DOWN until up, outside or cancel arrives.
     */
    private boolean touchIdle = true;

    public MyGalleryView(Context context) {
        super(context);
        initGallery();
    }

    public MyGalleryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initGallery();
    }

    private void initGallery() {
        setOnItemSelectedListener(itemSelectedListener);
        // With this off, Gallery reports a selection only after a fling settles, so selectedIndex
        // is not updated for each item passed mid-fling.
        setCallbackDuringFling(false);

    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return super.onFling(e1, e2, velocityX, velocityY);
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return super.onScroll(e1, e2, distanceX, distanceY);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (uiLocked) {
            // The event is consumed before Gallery sees it, so no scroll, fling or selection
            // happens while locked.
            return true;
        }
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                touchIdle = false;
                break;
            case MotionEvent.ACTION_MOVE:
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_OUTSIDE:
            case MotionEvent.ACTION_CANCEL:
                touchIdle = true;
                break;
        }
        return super.onTouchEvent(event);
    }


    AdapterView.OnItemSelectedListener itemSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            selectedIndex = position;
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    public void setOnSelectedListener(OnGallerySelectedListener l) {
    }

    public void setUILock(boolean uiLock) {
        uiLocked = uiLock;
    }

    @Override
    public void setVisibility(int visibility) {
        if (visibilityEnabled) {
            super.setVisibility(visibility);
        }
    }


    public interface OnGallerySelectedListener {
    }
}
