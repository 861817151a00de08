/*
 * Keeps blur settings in static fields shared process-wide and applies a circular or linear blur
 * to a bitmap through GaussBlur2019. The setters store center, clear-zone and transition ratios.
 * applyBlur picks a routine by blurMode, and each routine converts the ratios to pixels from the
 * image size before blurring in place. setCircleParams and setLinearParams change activeMode but
 * not blurMode, so setBlurMode must also be called for applyBlur to act. resetDefaults restores
 * the defaults but leaves the linear center as it is.
 */
package my.CalneVex;

import android.graphics.Bitmap;

import com.elnenor.blur.GaussBlur2019;

public class CalneVexBlur {
    /**
     * Records the last configured shape (0 circle, 1 linear) and is reset to 2; nothing in this
     * class reads it.
     */
    public static int activeMode = 2;

    // 线性
    protected static float linearStartX = 0.5f;
    protected static float linearStartY = 0.5f;
    protected static float linearInnerRadius = 0.2f;
    protected static float linearOuterRadius = 0.2f;
    protected static float linearAngle = 0.0f;

    // 圆
    protected static float circleCenterX = 0.5f;
    protected static float circleCenterY = 0.5f;
    protected static float circleInnerRatio = 0.2f;
    protected static float circleOuterRatio = 0.2f;

    /**
     * Multiplier for the blur radius: radius = blurScale * longer side / 480, so 3 on a 1920-pixel
     * side gives 12.
     */
    protected static int blurScale = 3;
    /**
     * Selects the routine in applyBlur: 0 circle, 1 linear, any other value returns the bitmap
     * unchanged; the default is 2.
     */
    protected static int blurMode = 2;


    /**
     * 应用圆形模糊效果
     *
     * @param bm 源位图
     * @return 应用模糊后的位图，如果位图为空或模糊比例为0则返回原位图
     */
    public static Bitmap applyCircleBlur(Bitmap bm) {
        // With both ratios zero there is no clear or transition zone, so the input is returned
        // untouched.
        if (bm == null || (circleInnerRatio == 0 && circleOuterRatio == 0)) {
            return bm;
        }
        // 创建可变的ARGB_8888格式位图，用于后续模糊处理
        if (!bm.isMutable() || bm.getConfig() != Bitmap.Config.ARGB_8888) {
            // A copy is made only when the input is immutable or not ARGB_8888; otherwise the
            // caller's own bitmap is blurred in place.
            bm = bm.copy(Bitmap.Config.ARGB_8888, true);
        }

        int bmpWidth = bm.getWidth(), bmpHeight = bm.getHeight();
        int blurBas = bmpWidth > bmpHeight ? bmpWidth : bmpHeight;

        // 计算模糊半径：基于图像尺寸和blurScale参数缩放
        int radius = (blurScale * blurBas) / 480;

        // Circle radii scale with the shorter side. For example, 1080x1920 with ratios 0.2 and 0.2
        // gives an inner radius of 216, an outer edge of 432 and a center at (540, 960).
        float base = bmpWidth < bmpHeight ? bmpWidth : bmpHeight;
        int inner = (int) (base * circleInnerRatio);
        int outly = inner + (int) (base * circleOuterRatio);
        int cx = (int) (bmpWidth * circleCenterX);
        int cy = (int) (bmpHeight * circleCenterY);

        // 应用圆形模糊效果
        GaussBlur2019.circleBlur(bm, inner, outly, cx, cy, 5, radius);

        return bm;
    }


    /**
     * 应用线性模糊效果
     *
     * @param bm 源位图
     * @return 应用模糊后的位图，如果位图为空或模糊比例为0则返回原位图
     */
    public static Bitmap applyLinearBlur(Bitmap bm) {
        if (bm == null || (linearOuterRadius == 0 && linearInnerRadius == 0)) {
            return bm;
        }

        // 创建可变的ARGB_8888格式位图，用于后续模糊处理
        if (!bm.isMutable() || bm.getConfig() != Bitmap.Config.ARGB_8888) {
            bm = bm.copy(Bitmap.Config.ARGB_8888, true);
        }

        int bmpWidth = bm.getWidth(), bmpHeight = bm.getHeight();
        int blurBas = bmpWidth > bmpHeight ? bmpWidth : bmpHeight;

        // 计算模糊半径：基于图像尺寸和blurScale参数缩放
        int blurScale = CalneVexBlur.blurScale;
        // Integer division truncates, so small images get radius 0, for example 3 * 100 / 480 = 0.
        int radius = (blurScale * blurBas) / 480;


        // 计算各个位置和半径
        int cx = (int) (bmpWidth * linearStartX);
        int cy = (int) (bmpHeight * linearStartY);
        // Unlike the circle case, linear sizes scale with image height, and outly is the
        // transition size itself rather than inner plus it.
        int inner = (int) (bmpHeight * linearInnerRadius);
        int outly = (int) (bmpHeight * linearOuterRadius);

        // 应用线性模糊效果
        GaussBlur2019.linearBlur(bm, outly, inner, linearAngle, cx, cy, 5, radius);

        return bm;
    }


    /**
     * 应用模糊效果到位图
     *
     * @param bm 要处理的源位图
     * @return 应用模糊后的位图，模式不为0或1时返回原位图
     */
    public static Bitmap applyBlur(Bitmap bm) {
        // 根据模式应用圆形或线性模糊
        if (blurMode == 0)
            bm = applyCircleBlur(bm);
        else if (blurMode == 1)
            bm = applyLinearBlur(bm);

        return bm;
    }

    /**
     * 重置模糊参数为默认值（线性中心位置除外）
     */
    public static void resetDefaults() {
        // The linear start position is deliberately not reset here.
        linearInnerRadius = 0.2f;
        linearOuterRadius = 0.2f;
        linearAngle = 0.0f;

        circleCenterX = 0.5f;
        circleCenterY = 0.5f;
        circleInnerRatio = 0.2f;
        circleOuterRatio = 0.2f;

        blurScale = 3;
        blurMode = 2;
        activeMode = 2;
    }

    /**
     * 设置模糊级数
     *
     * @param scale 模糊级数
     */
    public static void setBlurScale(int scale) {
        blurScale = scale;
    }

    /**
     * 设置圆形模糊
     *
     * @param x     圆心横向位置比例
     * @param y     圆心纵向位置比例
     * @param inner 需要保持清晰的半径比例
     * @param outly 清晰区域外过渡区域的半径比例
     */
    public static void setCircleParams(float x, float y, float inner, float outly) {
        circleCenterX = x;
        circleCenterY = y;
        circleInnerRatio = inner;
        circleOuterRatio = outly;
        // Marks circle as the active mode without changing blurMode.
        activeMode = 0;
    }

    /**
     * 设置线性模糊参数
     *
     * @param x     中心横向位置比例
     * @param y     中心纵向位置比例
     * @param inner 需要保持清晰的区域比例（相对图片高度）
     * @param outly 过渡区域比例（相对图片高度）
     * @param angle 模糊角度
     */
    public static void setLinearParams(float x, float y, float inner, float outly, float angle) {
        linearStartX = x;
        linearStartY = y;
        linearInnerRadius = inner;
        linearOuterRadius = outly;
        linearAngle = angle;
        activeMode = 1;
    }

    /**
     * 设置模糊模式
     *
     * @param mode : 0-- 圆形模糊， 1--线性模糊， 其他--不处理
     */
    public static void setBlurMode(int mode) {
        blurMode = mode;
    }
}
