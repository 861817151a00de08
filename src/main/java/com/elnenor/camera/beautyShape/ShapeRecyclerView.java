/*
 * Acts as a RecyclerView whose touch handling can be switched off as a whole. While uiEnabled is
 * false, every touch event is refused before it reaches scrolling or any child item.
 */
package com.elnenor.camera.beautyShape;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

public class ShapeRecyclerView extends RecyclerView {

    private boolean uiEnabled = true;

    public ShapeRecyclerView(@NonNull Context context) {
        super(context);
    }

    public ShapeRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ShapeRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The short-circuit skips super entirely when disabled. Returning false for ACTION_DOWN
        // means the view receives none of that gesture's later events.
        return uiEnabled && super.dispatchTouchEvent(ev);
    }

    /**
     * Takes effect from the next dispatched event, so disabling mid-gesture cuts the gesture off.
     */
    public void setUiEnable(boolean uiEnabled) {
        this.uiEnabled = uiEnabled;
    }
}
