/*
 * Draws one round colour swatch for a ColorPalette.ColorEntry. When the entry's isSelected flag is
 * set, the circle is painted with a rainbow sweep gradient under a white radial fade; otherwise it
 * is filled with the entry's colour. The entry's locked flag adds an inner ring, and type 5
 * changes which ring colour and outline are used. onMeasure sets the radius and rebuilds the
 * rainbow shader, so that shader exists only after a measure pass.
 */
package com.elnenor.imgedit.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ComposeShader;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import util2.ScreenUtils;

import app.theme2.ColorPalette;

public class ColorItemView extends View {
    /**
     * Only the value 5 is tested in onDraw; any other value, including the default -1, takes the
     * general path.
     */
    private int type = -1;
    // Paint for drawing
    private Paint fillPaint;
    private Paint strokePaint;
    private Paint selectPaint;
    private ColorPalette.ColorEntry colorItem;

    // Colors
    private int[] hsvColors;
    private ComposeShader sweepShader;
    private int viewWidth;
    private int viewHeight;
    private int radius;
    private final Context context;

    public ColorItemView(Context context) {
        this(context, null);
    }

    public ColorItemView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ColorItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // Initialize paints
        initPaints();
    }

    private void initPaints() {
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setStyle(Paint.Style.FILL);

        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(0xff333333);
        strokePaint.setStrokeWidth(ScreenUtils.dpToPx(1f));

        selectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        selectPaint.setStrokeWidth(ScreenUtils.dpToPx(3f));
        selectPaint.setStyle(Paint.Style.STROKE);

        // Generate HSV colors
        hsvColors = new int[13];
        // Fills slots 0..11 with fully saturated, full-value hues 30 degrees apart, leaving the
        // last slot for the wrap-around.
        float[] hsv = {0, 1, 1};
        for (int i = 0; i < hsvColors.length - 1; i++) {
            // The % is applied before the subtraction, so i=0 gives 360, i=1 gives 330, and so on
            // down to 30 at i=11.
            hsv[0] = 360 - i * 30 % 360;
            hsvColors[i] = Color.HSVToColor(hsv);
        }
        // Repeating the first colour at the end closes the sweep, so there is no hard edge where
        // 360 degrees meets 0.
        hsvColors[hsvColors.length - 1] = hsvColors[0];
    }

    /**
     * Reports the entry's locked flag, not its isSelected flag.
     */
    public boolean isColorSelected() {
        if (colorItem != null) {
            return colorItem.isLocked();
        }
        return false;
    }

    public int getColor() {
        if (colorItem != null) {
            return colorItem.getColor();
        }
        // White is the fallback when no entry has been bound.
        return Color.WHITE;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (colorItem == null) return;
        if (colorItem.isSelected()) {
            // In this branch selectPaint keeps whatever colour the last unselected draw gave it,
            // or the Paint default if no such draw has run.
            fillPaint.setShader(sweepShader);

            // The circle is centred at (radius, radius), so in a non-square view it sits against
            // the top-left edges.
            canvas.drawCircle(radius, radius, radius, fillPaint);
            if (colorItem.isLocked()) {
                canvas.drawCircle(radius, radius, radius - ScreenUtils.dpToPx(3f), selectPaint);
            }
        } else {
            //在画一个当前的颜色
            fillPaint.setColor(colorItem.getColor());
            canvas.drawCircle(radius, radius, radius, fillPaint);
            /// 在画一个描边
            if (type != 5) {

                // Only an unlocked, fully opaque black swatch gets the thin grey outline, inset by
                // half a dp so it stays inside the fill.
                if (!colorItem.isLocked() && colorItem.getColor() == 0xFF000000) {
                    canvas.drawCircle(radius, radius, radius - ScreenUtils.dpToPx(0.5f), strokePaint);
                }
            }
            if (colorItem.isLocked()) {
                // The locked ring colour is 0xff262626 for type 5, 0xff333333 for opaque black,
                // and 0xff141414 otherwise.
                if (type == 5) {
                    selectPaint.setColor(0xff262626);
                } else if (colorItem.getColor() == 0xFF000000) {
                    selectPaint.setColor(0xff333333);
                } else {
                    selectPaint.setColor(0xff141414);
                }
                canvas.drawCircle(radius, radius, radius - ScreenUtils.dpToPx(3f), selectPaint);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();
        // The radius is half the smaller side. A 60x40 view gives 20.
        if (viewWidth > viewHeight) {
            radius = viewHeight / 2;
        } else {
            radius = viewWidth / 2;
        }
        SweepGradient sweepGradient = new SweepGradient(radius, radius, hsvColors, null);
        RadialGradient radialGradient = new RadialGradient(radius, radius, radius, 0xffffffff, 0x00ffffff, Shader.TileMode.CLAMP);
        // The shader is rebuilt on each measure because both gradients are centred at the current
        // radius. The radial part goes from opaque white at the centre to transparent at the rim,
        // drawn over the sweep.
        sweepShader = new ComposeShader(sweepGradient, radialGradient, PorterDuff.Mode.SRC_OVER);
    }

    public void setColorInfo(ColorPalette.ColorEntry colorItem) {
        this.colorItem = colorItem;
        invalidate();
    }

    public void setSelect(boolean isDraw) {
        if (this.colorItem != null) {
            // Changes the bound entry itself, so the adapter's list sees the new locked state too.
            this.colorItem.setLocked(isDraw);
            invalidate();
        }
    }

    public void setType(int type) {
        // Does not invalidate, so the new type shows up only on the next draw.
        this.type = type;
    }

}
