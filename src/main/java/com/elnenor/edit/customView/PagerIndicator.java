/*
 * Draws a row of page dots in which the current page appears as a rounded bar of selectedWidth.
 * Dots before the bar sit at a fixed pitch, and dots after it are shifted right by the bar's extra
 * width. The constructor reads the colour and sizes from styled attributes and only then creates
 * the paint. setNums changes the count and triggers a re-measure because the width depends on it;
 * setCurrentSelectPos only redraws.
 */
package com.elnenor.edit.customView;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import util2.ScreenUtils;

import res.ResourceIds;

public class PagerIndicator extends View {
    private Paint paint;
    private int count = 0;
    /**
     * These dpToPx defaults stay in use unless the matching attribute is present in the
     * constructor's attrs.
     */
    private int dotRadius = ScreenUtils.dpToPx(6);
    private int dotSpacing = ScreenUtils.dpToPx(14);
    private int color = Color.parseColor("#4c4c4c");
    private RectF rect;
    private int selectedWidth = ScreenUtils.dpToPx(44);
    private int currentPos = 0;

    public PagerIndicator(Context context) {
        this(context, null);
    }

    private void initPaint() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
        rect = new RectF();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The 1 px shift pairs with the "+ 2 * 1" in onMeasure, leaving a 1 px margin on every
        // side.
        canvas.translate(1, 1);
        // A single page is drawn as one plain circle with no bar; a count of 0 draws nothing.
        if (count == 1) {
            canvas.drawCircle(dotRadius, dotRadius, dotRadius, paint);
        } else if (count > 1) {
            for (int i = 0; i < count; i++) {
                if (i < currentPos) {
                    // Dots before the bar have their left edge at (2r + spacing) * i. For example,
                    // with r = 6, spacing = 14 and i = 1, the centre is at 26 + 6 = 32.
                    canvas.drawCircle((2 * dotRadius + dotSpacing) * i + dotRadius, dotRadius, dotRadius, paint);
                } else if (i == currentPos) {
                    // The bar starts where dot i would start and is selectedWidth wide and 2r
                    // tall; its corner radius r gives it rounded ends.
                    int start = (2 * dotRadius + dotSpacing) * i;
                    rect.set(start, 0, start + selectedWidth, 2 * dotRadius);
                    canvas.drawRoundRect(rect, dotRadius, dotRadius, paint);
                } else if (i > currentPos) {
                    // Exactly one bar precedes these dots, so their offset does not depend on
                    // currentPos. For example, with r = 6, spacing = 14, width = 44 and i = 2, the
                    // centre is 44 + 12 + 28 + 6 = 90, which is 14 past the bar ending at 70.
                    canvas.drawCircle(selectedWidth + (i - 1) * 2 * dotRadius + dotSpacing * i + dotRadius, dotRadius, dotRadius, paint);
                }
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The measure specs are ignored and the size comes only from the content. For example,
        // count 3 with r = 6, spacing = 14 and width = 44 gives 24 + 28 + 44 + 2 = 98.
        int w = 2 * dotRadius * (count - 1) + dotSpacing * (count - 1) + selectedWidth + 2 * 1;
        int h = 2 * dotRadius + 2 * 1;
        setMeasuredDimension(w, h);
    }

    /**
     * No range check: if pos is count or more, no bar is drawn and every dot is drawn as a circle
     * at the pre-bar pitch.
     */
    public void setCurrentSelectPos(int pos) {
        this.currentPos = pos;
        invalidate();
    }

    public void setNums(int nums) {
        count = nums;
        requestLayout();
    }

    public PagerIndicator(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PagerIndicator(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, ResourceIds.pagerIndicator, defStyleAttr, 0);
        int n = typedArray.length();
        // Attribute indices: 0 color, 1 dot spacing, 2 dot radius, 3 selected width
        for (int i = 0; i < n; i++) {
            // getIndex returns the styleable index of each attribute actually present, so only the
            // attributes that were set are visited.
            int attr = typedArray.getIndex(i);
            if (attr == 0) {
                color = typedArray.getColor(attr, Color.parseColor("#4c4c4c"));
            } else if (attr == 1) {
                dotSpacing = typedArray.getDimensionPixelSize(attr, dotSpacing);
            } else if (attr == 2) {
                dotRadius = typedArray.getDimensionPixelSize(attr, dotRadius);
            } else if (attr == 3) {
                selectedWidth = typedArray.getDimensionPixelSize(attr, selectedWidth);
            }
        }
        typedArray.recycle();
        // The paint takes its colour when it is created, so it must be built after the attributes
        // have been read.
        initPaint();
    }
}
