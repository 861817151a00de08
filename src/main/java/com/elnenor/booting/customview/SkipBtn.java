/*
 * Builds a horizontal skip control: a small circular countdown indicator, a "skip" label and an
 * arrow image, each centered vertically and added left to right in that order. startCountdown
 * passes a duration in milliseconds to the nested CircleProgress, which records start and end
 * times and then redraws itself every 50 ms through a posted Runnable. Each redraw draws a white
 * pie that shrinks clockwise from twelve o'clock and posts the next refresh. The loop stops on its
 * own once onDraw runs after the end time and returns without posting again.
 */
package com.elnenor.booting.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnenor.mancameramini.R;
import com.elnenor.utils.ScreenAdapter;

/**
 * 跳过按钮
 */
public class SkipBtn extends LinearLayout {
    /**
     * Countdown indicator created in initViews, so it is non-null after any constructor and
     * startCountdown can use it at once.
     */
    protected CircleProgress progress;

    public SkipBtn(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public SkipBtn(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public SkipBtn(Context context) {
        super(context);
        initViews();
    }

    /**
     * Every constructor calls this, so the three children are added exactly once per instance; the
     * order of the addView calls fixes their left-to-right order.
     */
    protected void initViews() {
        setOrientation(LinearLayout.HORIZONTAL);
        setPadding(0, ScreenAdapter.scaleW1280(20), 0, ScreenAdapter.scaleW1280(20));
        progress = new CircleProgress(getContext());
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        addView(progress, params);

        TextView where = new TextView(getContext());
        where.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        where.setText(getContext().getString(R.string.skip));
        where.setTextColor(0xffffffff);
        where.setGravity(Gravity.CENTER);
        params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        params.leftMargin = ScreenAdapter.scaleH720(8);
        params.rightMargin = ScreenAdapter.scaleH720(6);
        addView(where, params);

        ImageView tag = new ImageView(getContext());
        tag.setScaleType(ImageView.ScaleType.CENTER);
        tag.setImageResource(R.drawable.bootimpage_skip_btn_arrow);
        params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        addView(tag, params);
    }

    /**
     * The duration is in milliseconds because CircleProgress compares it with
     * System.currentTimeMillis; calling this again restarts the countdown from now.
     */
    public void startCountdown(int duration) {
        progress.startAnimation(duration);
    }

    /**
     * Fixed-size circle whose filled area shows the share of the countdown still left, driven only
     * by wall-clock time rather than by an animator.
     */
    public static class CircleProgress extends View {
        protected Paint paint = new Paint();
        protected RectF bounds = new RectF();
        protected int width;
        protected int height;
        protected int duration;
        /**
         * startTime and endTime are wall-clock milliseconds set together in startAnimation; before
         * it is first called both are 0, so onDraw draws nothing.
         */
        protected long startTime;
        protected long endTime;
        private Runnable refreshTask;

        public CircleProgress(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
            initView();
        }

        public CircleProgress(Context context, AttributeSet attrs) {
            super(context, attrs);
            initView();
        }

        public CircleProgress(Context context) {
            super(context);
            initView();
        }

        protected void initView() {
            height = width = ScreenAdapter.scaleH720(18);
            paint.setAntiAlias(true);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(0xffffffff);
            // The oval spans x from 1 to width and y from 0 to height, which fits inside the width
            // + 1 by height + 1 size that onMeasure reports.
            bounds.set(1, 0, width, height);
            refreshTask = new Runnable() {
                @Override
                public void run() {
                    invalidate();
                }
            };
        }

        public void startAnimation(int duration) {
            this.duration = duration;
            startTime = System.currentTimeMillis();
            endTime = startTime + this.duration;
            // Removing any pending refresh first keeps repeated starts from stacking several 50 ms
            // refresh chains on the view.
            removeCallbacks(refreshTask);
            postDelayed(refreshTask, 50);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            long nowTime = System.currentTimeMillis();
            // Past the end time nothing is drawn and no refresh is posted, which ends the redraw
            // loop.
            if (nowTime > endTime) return;
            if (duration > 0) {
                float during = (nowTime - startTime);
                if (during >= 0) {
                    // draw the remaining part of the countdown circle
                    int angle = (int) (during / duration * 360f + 0.5f);
                    canvas.drawArc(bounds, angle - 90, 360 - angle, true, paint);
                    // Each draw schedules the next invalidate, so refreshes continue only while
                    // frames are actually drawn.
                    postDelayed(refreshTask, 50);
                }
            }
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // Ignores the parent's measure specs and always reports the fixed circle size plus one
            // pixel on each axis.
            setMeasuredDimension(width + 1, height + 1);
        }
    }
}
