/*
 * Stamps a mark image onto a bitmap in its lower-left or lower-right corner. Mark size, side
 * margins and bottom offset are all scaled from the bitmap's shorter side on a 2048-pixel
 * reference, so the mark keeps the same proportions at any resolution. The public helpers use the
 * same scaling against a reference rectangle to pre-scale a mark, or to return its margin or scale
 * ratio.
 */
package app.watermark;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;

public class WatermarkDrawer {

    //加水印，左下
    public static Bitmap drawWatermark(Bitmap bitmap, Bitmap mark, boolean bTakPhoto) {
        // The third argument is passed on as drawShadow, and the mark is always placed on the
        // left.
        return drawWatermarkAt(bitmap,mark,bTakPhoto,true);
    }
    /**
     * @param bitmap 背景图
     * @param mark 水印
     * @param drawShadow 是否计算水印下面的空白区间
     * @return 返回的bitmap同传入的背景图是同一张图
     */
    public static Bitmap drawWatermarkAt(Bitmap bitmap, Bitmap mark, boolean drawShadow, boolean bLeft) {
        if(bitmap != null && bitmap.getWidth() > 0 && bitmap.getHeight() > 0) {
            // A valid background with a null mark still yields null.
            if(mark == null) return null;
            //参照尺寸
            int min = minDimension(bitmap);
            //参照尺寸换算出水印大小
            float mBigWatermarkSize = watermarkSize(min);
            //左右间距
            float mBigWatermarkMarginLR = WatermarkDrawer.margin(min);

            // With drawShadow the mark sits higher, leaving room beneath it.
            float mBigWatermarkMarginBottom = WatermarkDrawer.bottomOffset(min,drawShadow);
            //水印中心点
            float centerX;
            float centerY;
            if(bLeft) {
                centerX = mBigWatermarkMarginLR + mBigWatermarkSize / 2;
            } else {
                centerX = bitmap.getWidth() - mBigWatermarkMarginLR - mBigWatermarkSize / 2;
            }
            // centerY is where the mark's bottom edge lands, because the translation below aligns
            // the mark's bottom midpoint to this point.
            centerY = bitmap.getHeight() - mBigWatermarkMarginBottom ;
            //图片水印缩放比
            float ratioW = mBigWatermarkSize / mark.getWidth();
            float ratioH = mBigWatermarkSize / mark.getHeight();
            float ratio = ratioW;
            // Takes the smaller ratio so the mark fits inside a square of the computed size and
            // keeps its aspect ratio. For example, a shorter side of 2048 gives size 470; a
            // 940x235 mark gets ratioW 0.5 and ratioH 2, so it is drawn at 470x117.5.
            if (ratio > ratioH) ratio = ratioH;

            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            Matrix matrix = new Matrix();
            //水印底边中点移到中心点
            matrix.postTranslate(centerX - mark.getWidth() / 2.0F, centerY - mark.getHeight());
            //缩放
            matrix.postScale(ratio, ratio, centerX, centerY);
            // Draws into the caller's bitmap itself, which must be mutable for Canvas to accept
            // it.
            Canvas tempCanvas = new Canvas(bitmap);
            tempCanvas.drawBitmap(mark, matrix, paint);

            return bitmap;
        } else {
            return null;
        }
    }

    private static float bottomOffset(float min, boolean drawShadow) {
        float mBigWatermarkMarginBottom;
        if(drawShadow) {
             // For a shorter side of 2048 this is 67 + 50 + 26 = 143 pixels.
             mBigWatermarkMarginBottom = WatermarkDrawer.margin(min) + shadowSize(min) + min * 26.0F / 2048;
        } else {
             mBigWatermarkMarginBottom = WatermarkDrawer.margin(min);
        }
        return mBigWatermarkMarginBottom;
    }

    private static float margin(float view) {
        // For example, a reference of 1024 gives 33.5.
        return view * 67.0F / 2048;
    }

    private static float watermarkSize(float view) {
        return view * 470.0f / 2048.0f;
    }

    private static float minSide(RectF refRect) {
        // Returns the shorter side of the rectangle.
        return refRect.width() > refRect.height() ? refRect.height() : refRect.width();
    }

    private static int minDimension(Bitmap bitmap) {
        return Math.min(bitmap.getWidth(), bitmap.getHeight());
    }

    public static Bitmap scaleToFit(RectF refRect, Bitmap image) {
        if(refRect.isEmpty() || image == null || image.getHeight() <= 0 || image.getWidth() <= 0) return null;
        float max = minSide(refRect);
        // The side is truncated to an int before scaling.
        float watermarkSize = watermarkSize((int) max);
        //图片水印缩放比
        float ratioW = watermarkSize / image.getWidth();
        float ratioH = watermarkSize / image.getHeight();
        float ratio = ratioW;
        if (ratio > ratioH) ratio = ratioH;
        Matrix matrix = new Matrix();
        //缩放
        matrix.postScale(ratio, ratio);
        // Returns a new filtered bitmap and leaves the source unchanged.
        return Bitmap.createBitmap(image, 0, 0, image.getWidth(), image.getHeight(), matrix, true);
    }

    private static int shadowSize(float view) {
        int size = (int) (50.0F * view / 2048);
        // Sizes under 10 are clamped to 10.
        if (size < 10) size = 10;
        // 向上取偶数
        size = (size + 1) / 2 * 2;
        return size;
    }

    public static int marginFor(RectF refRect) {
        // An empty rectangle gives a margin of 0. Otherwise the value is truncated to an int.
        float margin = refRect.isEmpty() ? 0 : margin(minSide(refRect));
        return (int) margin;
    }

    public static float watermarkScale(RectF refRect, Bitmap bitmap) {
        // Unlike scaleToFit, this does no empty-rectangle or null check.
        float max = minSide(refRect);
        float watermarkSize = watermarkSize((int) max);
        //图片水印缩放比
        float ratioW = watermarkSize / bitmap.getWidth();
        float ratioH = watermarkSize / bitmap.getHeight();
        float ratio = ratioW;
        if (ratio > ratioH) ratio = ratioH;
        return ratio;
    }
}
