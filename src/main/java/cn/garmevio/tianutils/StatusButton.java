/*
 * An AppCompatImageView that carries its own pressed flag, separate from View's pressed state.
 * Each constructor clears the flag through resetState.
 */
package cn.garmevio.tianutils;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class StatusButton extends AppCompatImageView {
    public StatusButton(Context context) {
        super(context);
        resetState();
    }

    public StatusButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        resetState();
    }

    public StatusButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        resetState();
    }


    /**
     * Runs from the superclass constructors, so an override executes before a subclass's own field
     * initializers.
     */
    protected void resetState(){
        pressed = false;
    }

    protected boolean pressed;
}
