/*
 * Shows one drawable resource centred in a view that is larger than the bitmap by fixed fractions.
 * The constructor reads the resource id and the two scale factors from styled attributes, then
 * init decodes the bitmap and works out the view size from it. onMeasure reports that size
 * whatever the parent asks, and onSizeChanged shifts the matrix so that onDraw paints the bitmap
 * in the middle.
 */
package com.elnenor.album2.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.elnenor.mancameramini.R;

import res.ResourceIds;

//根据IMG的大小进行扩大图片
public class BiggerImageView extends View {

    /**
     * Resource that init decodes; it is set by the styled attribute or by setResId.
     */
    private int resId;
    private Bitmap bitmap;
    //放大宽的比例
    private float widthScale = 0.2f;
    //放大高的比例
    private float heightScale = 0.2f;
    private Matrix matrix;
    private Paint paint;

    private int width;
    private int height;

    public BiggerImageView(Context context) {
        this(context, null);
    }

    public void init() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bitmap = BitmapFactory.decodeResource(getResources(), resId);
        if (bitmap != null) {
            // Example: a 100 px wide bitmap with widthScale 0.2 gives 100 + 20 = 120, and the int
            // cast drops any fraction. If decoding returns null, width and height keep their
            // previous values.
            width = (int) (bitmap.getWidth() + bitmap.getWidth() * widthScale);
            height = (int) (bitmap.getHeight() + bitmap.getHeight() * heightScale);
        }
        matrix = new Matrix();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // 绘制bitmap到中心。
        canvas.drawBitmap(bitmap, matrix, paint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Parent constraints are ignored, so the size worked out in init is always used.
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // 控件的中心
        float w1 = (w - bitmap.getWidth()) / 2;
        float h1 = (h - bitmap.getHeight()) / 2;
        // 将bitmap移动到中心
        matrix.postTranslate(w1, h1);

    }

    /**
     * Only stores the id; init must run again before the new resource is decoded and the size
     * recomputed.
     */
    public void setResId(int resId) {
        this.resId = resId;
    }

    public BiggerImageView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BiggerImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray ta = context.getTheme().obtainStyledAttributes(attrs, ResourceIds.biggerImageView, defStyleAttr, 0);
        int n = ta.length();
        for (int i = 0; i < n; i++) {
            int attr = ta.getIndex(i);
            if (attr == 2) {
                // image resource
                resId = ta.getResourceId(attr, R.drawable.ic_register_man);
            } else if (attr == 1) {
                // width scale
                widthScale = ta.getFloat(attr, 0.2f);
            } else if (attr == 0) {
                // height scale
                heightScale = ta.getFloat(attr, 0.2f);
            }
        }
        ta.recycle();

        // Runs after the attribute loop so that decoding and sizing use the values just read.
        init();
    }

}
