/*
 * Draws a decoded image centred in a square view with a stroked circle around it. The constructor
 * reads the image resource, border width and border colour from styled attributes before calling
 * init, because init copies the width and colour into the paint and decodes the bitmap once.
 * onMeasure fixes both sides to a scaled 142. onSizeChanged computes the centre and moves the
 * bitmap there. onDraw paints the bitmap and then the ring, so the ring sits on top.
 */
package com.elnenor.album2.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.Nullable;

import com.elnenor.mancameramini.R;
import com.elnenor.utils.MediaUtils2;
import com.elnenor.utils.ScreenAdapter;

import res.ResourceIds;

//圆形边框图片
public class CircleBorder extends View {

    private Paint paint;
    private int resId ;
    private Bitmap bitmap;
    /**
     * Stroke width in pixels, which is also subtracted from the circle radius.
     */
    private int borderWidth;
    private int borderColor;
    private int center;
    private int offset;
    private Matrix matrix;

    public CircleBorder(Context context) {
        this(context, null);
    }

    private void init() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        // These values are copied once; changing borderWidth or borderColor later does not update
        // the paint.
        paint.setStrokeWidth(borderWidth);
        paint.setColor(borderColor);
        bitmap = MediaUtils2.decodeImage(getContext(), resId, -1, -1.0f, -1, -1);
        matrix = new Matrix();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        canvas.drawBitmap(bitmap, matrix, null);

        // The radius keeps the stroke inside the view: a centre of 71 with a border of 3 gives 66,
        // and because half the stroke lies outside the radius the outer edge reaches 67.5, still
        // below 71.
        canvas.drawCircle(center, center, center - borderWidth - 2, paint);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = ScreenAdapter.scaleH1080(142);
        int height = ScreenAdapter.scaleH1080(142);

        // Parent measure specs are ignored, so both sides always get the same size.
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        //计算中点坐标
        center = (w / 2);
        //计算出与该数相应的左上角位置
        offset = center - bitmap.getWidth() / 2;
        matrix.postTranslate(offset, offset);
    }

    public CircleBorder(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleBorder(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray ta = context.getTheme().obtainStyledAttributes(attrs, ResourceIds.circleBorder, defStyleAttr, 0);
        int n = ta.length();
        for (int i = 0; i < n; i++) {
            int attr = ta.getIndex(i);
            if (attr == 2) {
                // image resource
                resId = ta.getResourceId(attr, R.drawable.ic_register_man);
            } else if (attr == 1) {
                // border width
                borderWidth = ta.getDimensionPixelSize(attr,
                        (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources()
                                .getDisplayMetrics()));
            } else if (attr == 0) {
                // border color
                borderColor = ta.getColor(attr, Color.parseColor("#19ffffff"));
            }
        }
        ta.recycle();

        init();
    }

}
