/*
 * Draws a two-state switch that flips on each click. onClick calls setSwitchStatus, which stores
 * the state, redraws and tells the listener, while setSwitchStatusWithoutCB lets code set the
 * state silently. The default size is 44 by 24 dp, and the drawing scales to whatever size the
 * layout gives it.
 */
package com.elnenor.setting.CustomView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

/**
 * On/off switch: a rounded track with a round knob, toggled by a tap.
 */
public class EasySlideBtn extends View implements View.OnClickListener {

    public interface OnSwitchListener {
        void onSwitchChanged(View slideButton, boolean isOpen);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private boolean isOpen;
    private OnSwitchListener listener;

    public EasySlideBtn(Context context) {
        super(context);
        setOnClickListener(this);
    }

    public void setOnSwitchListener(OnSwitchListener listener) {
        this.listener = listener;
    }

    public boolean getSwitchStatus() {
        return isOpen;
    }

    /** Sets the state and tells the listener. */
    public void setSwitchStatus(boolean open) {
        setSwitchStatusWithoutCB(open);
        // The listener is called even when the state does not change.
        if (listener != null) listener.onSwitchChanged(this, open);
    }

    /** Sets the state without telling the listener. */
    public void setSwitchStatusWithoutCB(boolean open) {
        isOpen = open;
        invalidate();
    }

    @Override
    public void onClick(View v) {
        setSwitchStatus(!isOpen);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float d = getResources().getDisplayMetrics().density;
        // resolveSize uses the default unless the parent fixes or caps the size; at density 2 the
        // default is 88 by 48 px.
        setMeasuredDimension(resolveSize((int) (44 * d), widthMeasureSpec), resolveSize((int) (24 * d), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth(), h = getHeight();
        // Half the height rounds the track's ends fully and also sets the knob's radius.
        float r = h / 2f;
        rect.set(0, 0, w, h);
        paint.setColor(isOpen ? Color.parseColor("#FF4D6A") : Color.parseColor("#4DFFFFFF"));
        canvas.drawRoundRect(rect, r, r, paint);
        paint.setColor(Color.WHITE);
        // The knob sits at the right end when on and at the left end when off, with a radius two
        // pixels less than half the height.
        canvas.drawCircle(isOpen ? w - r : r, r, r - 2, paint);
    }
}
