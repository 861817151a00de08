/*
 * Draws a vertical step guide. Each string gets a dark numbered circle at the left, the string
 * beside it, and a line joining its circle to the one above. setListStr copies the strings and
 * requests layout, and onMeasure sizes the view to fit them. onDraw places the rows using only
 * circleRadius and itemGap, both set in initPaint, which every constructor calls.
 */
package com.elnenor.setting.CustomView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.AttrRes;
import androidx.annotation.Nullable;

import com.elnenor.mancameramini.R;
import com.elnenor.utils.ScreenAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 圆点编号View
 * 步骤引导
 */

public class ProgressTipView extends View {
    protected List<String> items = new ArrayList<>();
    protected Paint textPaint;
    protected Paint circlePaint;
    protected Paint.FontMetrics fontMetrics;
    protected int viewWidth;
    protected int viewHeight;
    protected int itemCount;
    protected int circleRadius;
    protected int itemGap;
    protected int selectedIndex = -1;

    public ProgressTipView(Context context) {
        super(context);
        initPaint();
    }

    public ProgressTipView(Context context,@Nullable AttributeSet attrs) {
        super(context,attrs);
        initPaint();
    }

    public ProgressTipView(Context context, @Nullable AttributeSet attrs,@AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    protected void initPaint(){
        circleRadius = ScreenAdapter.scaleH1080(19);
        itemGap = ScreenAdapter.scaleH1080(40);
        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics()));
        textPaint.setColor(getResources().getColor(R.color.white_60));
        textPaint.setTextAlign(Paint.Align.LEFT);

        circlePaint = new Paint();
        circlePaint.setAntiAlias(true);
        circlePaint.setColor(Color.parseColor("#222222"));
        circlePaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics()));
        circlePaint.setTextAlign(Paint.Align.CENTER);

        // Metrics of the label paint, used in onDraw to center both the numbers and the labels
        // vertically on each circle.
        fontMetrics = textPaint.getFontMetrics();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (items != null && items.size() > 0) {
            for (int i = 0; i < items.size(); i++) {
                // Row center: each earlier row takes one diameter plus one gap, so radius 19 and
                // gap 40 put row 2 at 19 + 76 + 80 = 175.
                int cy = circleRadius + i * 2 * circleRadius + itemGap * i;
                circlePaint.setColor(Color.parseColor("#222222"));
                canvas.drawCircle(circleRadius, cy, circleRadius, circlePaint);
                // circlePaint is recolored for the digit, then reset to the fill color at the
                // start of each pass.
                circlePaint.setColor(getResources().getColor(R.color.white_70));
                // Subtracting half of ascent plus descent moves the baseline so the glyphs sit
                // centered on cy.
                canvas.drawText(String.valueOf(i + 1), circleRadius, cy - (fontMetrics.descent + fontMetrics.ascent) / 2, circlePaint);
                canvas.drawText(items.get(i), circleRadius * 2 + itemGap, cy - (fontMetrics.descent + fontMetrics.ascent) / 2, textPaint);

                if(i!=0)
                {
                    // The connector spans the gap from the bottom of the previous circle to the
                    // top of this one.
                    canvas.drawLine(circleRadius, cy-itemGap-circleRadius, circleRadius, cy-circleRadius, textPaint);
                }
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float maxTextWidth = 0;
        for (String item : items) {
            maxTextWidth = Math.max(maxTextWidth, textPaint.measureText(item));
        }
        int width = (int) (circleRadius * 2 + itemGap + maxTextWidth);
        // Ignores the measure specs; three rows with radius 19 and gap 40 need 3 * 38 + 2 * 40 =
        // 194.
        int height = circleRadius* 2* itemCount + (itemCount -1)* itemGap;
        setMeasuredDimension(width,height);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;
    }

    public void setListStr(List<String> listStr) {
        // A null or empty list is ignored, and the previous items stay.
        if (listStr != null && listStr.size() > 0) {
            items.clear();
            items.addAll(listStr);
            itemCount = items.size();
            requestLayout();
        }
    }

}
