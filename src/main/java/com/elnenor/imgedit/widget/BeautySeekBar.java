/*
 * Gives the edit panels a slider that behaves like its parent seek bar but never draws a value
 * label; listeners get the progress value together with the touch action.
 */
package com.elnenor.imgedit.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Value slider of the edit panels: the transition seek bar without its seconds label.
 */
public class BeautySeekBar extends BeautyTransitionSeekBar {

    /** value is the progress, action the MotionEvent action (0 down, 2 move, 1 up). */
    public interface OnSeekChangeListener {
        void onSeekChange(int value, int action);
    }

    public BeautySeekBar(Context context) {
        this(context, null);
    }

    public BeautySeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Turned off after the parent constructor has run, so the parent's setup finishes first.
        setNeedDrawText(false);
    }
}
