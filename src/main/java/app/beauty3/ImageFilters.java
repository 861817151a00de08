/*
 * Static wrappers that turn editor-style parameters into integer or float arguments for
 * PocoNativeFilter routines. Most methods require a non-null ARGB_8888 bitmap and scale, round or
 * clamp their parameter. They return early when the converted value is zero, and otherwise change
 * the input bitmap in place and return that same object. Exceptions: adjustTone returns null for
 * an unsuitable bitmap, applySharpen always returns a new copy, and the loaders create new bitmaps
 * that the caller owns. drawScaled is the shared stretch helper behind the circle blur mask, the
 * overlay texture and the large-image path of applyFakeGlass.
 */
package app.beauty3;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;

import cn.garmevio.image.PocoFaceInfo;

import com.elnenor.image.PocoNativeFilter;

/**
 * 图片滤镜效果
 */
public class ImageFilters {

    /**
     * 曲线调整
     *
     * @param image     输入图片
     * @param valueList 各个值的列表
     * @param channelSizeList 各个通道坐标个数
     * @return 调整后的图，与输入的是同一副图
     */
    public static Bitmap applyCurves(Bitmap image, float[] valueList, int[] channelSizeList) {
        // A null bitmap or a non-ARGB_8888 bitmap is returned untouched.
        if (null == image || Bitmap.Config.ARGB_8888 != image.getConfig()) {
            return image;
        }

        // 参数检查
        if (4 != channelSizeList.length || 4 * 4 > valueList.length) return image; // 通道数不对 或 总个数少于16
        boolean existOneChannelPointCountLessThanWo = false;
        int sumPointCount = 0;
        // The loop stops at the first channel with fewer than two points, which leaves the sum
        // partial. That is harmless because the flag check below rejects the input anyway.
        // Example: sizes {2,3,2,2} sum to 9 points, so valueList must hold exactly 18 floats.
        for (int i = 0; i < channelSizeList.length; i++) {
            sumPointCount += channelSizeList[i];
            if (channelSizeList[i] < 2) { // 有一个通道少于两个点
                existOneChannelPointCountLessThanWo = true;
                break;
            }
        }
        if (valueList.length != 2 * sumPointCount) { // 列表大小不等于点的对数的2倍
            return image;
        }
        if (existOneChannelPointCountLessThanWo) {
            return image;
        }

        // array to int[]
        int[] intValueList = new int[valueList.length];
        for (int i = 0; i < intValueList.length; i++) {
            // Normalized 0..1 values are mapped to 0..255 with round-half-up for non-negative
            // input: 0.5 becomes 127.5 + 0.5 = 128.
            intValueList[i] = (int) (valueList[i] * 255.0f + 0.5);
        }

        PocoNativeFilter.CurveAdjustAll(image, intValueList ,channelSizeList);
        return image;
    }

    /**
     * 边缘调整
     *
     * @param sourceImg 传入图片，与输出图片为同一个
     * @param param     参数
     * @return 调整后的图片
     */
    public static Bitmap darkenCorners(Bitmap sourceImg, float param) {
        if (sourceImg != null && sourceImg.getConfig() == Bitmap.Config.ARGB_8888) {
            // The parameter is rounded half-up, so any value that ends up as 0 is a no-op: for
            // example 0.4 and -0.4 both give 0.
            int intParam = (int) (param + 0.5f);
            if (intParam == 0) {
                return sourceImg;
            }
            PocoNativeFilter.DarkenCornerAdjsut(sourceImg, 100, intParam, 12);
        }
        return sourceImg;
    }

    /**
     * 褪色
     *
     * @param sourceImg 传入图片
     * @param param     参数
     * @return 效果后的图片
     */
    public static Bitmap fadeImage(Bitmap sourceImg, float param) {
        if (sourceImg != null && sourceImg.getConfig() == Bitmap.Config.ARGB_8888) {
            // 不调整直接返回
            if (param == 0.0f) {
                return sourceImg;
            }
            // The cast truncates toward zero, so 3.9 is passed as 3.
            PocoNativeFilter.FadeAdjust(sourceImg, (int) param);
        }
        return sourceImg;
    }

    /**
     * 添加噪点
     *
     * @param sourceImg 传入和输出图片
     * @param param     噪点强度
     * @return 效果后的图片
     */
    public static Bitmap addNoise(Bitmap sourceImg, float param) {
        if (sourceImg != null && sourceImg.getConfig() == Bitmap.Config.ARGB_8888) {
            // Strength is scaled by 0.2 and rounded: 100 gives 20, 12 gives 2, and anything below
            // 2.5 gives 0, which returns early.
            int intParam = (int) (param * 0.2 + 0.5);
            if (intParam == 0) {
                return sourceImg;
            }
            PocoNativeFilter.NoiseAdjust(sourceImg, intParam);
        }
        return sourceImg;
    }

    /**
     * 高光/阴影效果
     *
     * @param sourceImg      传入的图片
     * @param shadowParam    阴影强度
     * @param highlightParam 高光强度
     * @return 效果后的图片
     */
    public static Bitmap adjustHighlightShadow(Bitmap sourceImg, float shadowParam, float highlightParam) {
        if (sourceImg != null && sourceImg.getConfig() == Bitmap.Config.ARGB_8888) {
            // Both strengths are doubled and truncated, so 25.7 becomes 51. The method returns
            // early only when both results are zero; the third native argument is fixed at 50.
            int highlightIntParam = (int) (highlightParam * 2);
            int shadowIntParam = (int) (shadowParam * 2);
            // 不调整直接返回
            if (shadowIntParam == 0 && highlightIntParam == 0) {
                return sourceImg;
            }
            PocoNativeFilter.HighlightShadowAdjust(sourceImg, highlightIntParam, shadowIntParam, 50);
        }
        return sourceImg;
    }

    /**
     * 色调效果
     *
     * @param sourceImg 传入图片
     * @param param 效果强度
     * @return 效果后的图片，格式不符时返回null
     */
    static public Bitmap adjustTone(Bitmap sourceImg, float param) {
        if (sourceImg != null && sourceImg.getConfig() == Bitmap.Config.ARGB_8888) {
            int p;

            // 负值与正值按不同系数缩放并取反
            if (param < 0) {
                // Negative input is scaled by 1.6 and becomes positive: -10 gives 16 + 0.5,
                // truncated to 16.
                p = (int) (-1 * param * 1.6 + 0.5);
            }
            else {
                // Positive input is doubled and becomes negative: 10 gives -20.5, truncated to
                // -20. Both 0 and 0.2 end up as 0 and return early.
                p = (int) (-1 * param * 2f - 0.5f);
            }
            if (p == 0) {
                return sourceImg;
            }
            PocoNativeFilter.ToneAdjust(sourceImg, p);

            return sourceImg;
        }
        // Only this method returns null, rather than the input, when the bitmap is null or not
        // ARGB_8888.
        return null;
    }

    // 创建曲线
    public static int createCurves(float[] xyValue, int minReferencePointsCount, int[] arrCurves, int w, int h) {
        // 坐标点个数检查
        if (null == xyValue || xyValue.length != 2 * minReferencePointsCount) return 0;

        // 输入数组检查
        if (arrCurves.length / 2 != w || w != h) return 0;

        // The method returns 0 when the point count does not match, when w and h differ, or when
        // arrCurves does not hold w pairs; otherwise it returns 1. Normalized points are rounded
        // to pixel coordinates, so with w = 256 a value of 0.5 becomes 128.
        int[] arrP = new int[2 * minReferencePointsCount];
        for (int i = 0; i < minReferencePointsCount; i++) {
            arrP[2 * i] = (int) (xyValue[2 * i] * w + 0.5);
            arrP[2 * i + 1] = (int) (xyValue[2 * i + 1] *h + 0.5);
        }

        int[] curves = new int[w];
        PocoNativeFilter.CreateCurves(curves, w, arrP, minReferencePointsCount);

        // The native call fills one value per x position. The loop then writes them out as
        // interleaved (x, curves[x]) pairs.
        for (int i = 0; i < w; i++) {
            arrCurves[2 * i] = i;
            arrCurves[2 * i + 1] = curves[i];
        }

        return 1;
    }

    /**
     * 高光调色
     * @param srcImg
     * @param tintColor
     * @param progress
     * @return
     */
    public static Bitmap highlightTint(Bitmap srcImg, int tintColor, int progress) {
        // This method checks only for null and recycled bitmaps, not the pixel format. progress is
        // scaled by 0.3 and truncated, so 50 becomes 15, while 1 to 3 still reach the native call
        // as 0.
        if (null != srcImg && !srcImg.isRecycled() && progress != 0) {
            progress = (int) (progress * 0.3);
            PocoNativeFilter.HighLightTint(srcImg, tintColor, progress);
        }
        return srcImg;
    }

    /**
     * 阴影调色
     * @param srcImg
     * @param tintColor
     * @param progress
     * @return
     */
    public static Bitmap shadowTint(Bitmap srcImg, int tintColor, int progress) {
        if (null != srcImg && !srcImg.isRecycled() && progress != 0) {
            // Uses the same 0.3 truncating scale as highlightTint, so 50 becomes 15.
            progress = (int) (progress * 0.3);
            PocoNativeFilter.ShadowTint(srcImg, tintColor, progress);
        }
        return srcImg;
    }

    /**
     * 亮度
     * @param sourceImg 输入输出图片
     * @param param 亮度值，范围-100到100
     * @return 输出的图片，与输入的是同一副图
     */
    public static Bitmap adjustBrightness(Bitmap sourceImg, float param) {
        if (null != sourceImg && sourceImg.getConfig() == Bitmap.Config.ARGB_8888) {
            if (param != 0.0f) {
                // The value is clamped to [-100, 100], truncated, and passed as the brightness
                // argument with contrast set to 0. For example, 150.7 becomes 100.
                param = Math.max(-100.0f, Math.min(100.0f, param));
                PocoNativeFilter.newContrastAndBright(sourceImg, 0, (int)param); // 调整亮度
            }
        }
        return sourceImg;
    }

    /**
     * 对比度
     * @param sourceImg 输入输出图片
     * @param param 对比度调节参数，范围-100～100
     * @return 输出的图片，与输入的是同一副图
     */
    public static Bitmap adjustContrast(Bitmap sourceImg, int param) {
        param = Math.max(-100, Math.min (100, param));

        // Negative contrast is halved with integer division toward zero, so -51 becomes -25;
        // positive values pass through unchanged with brightness 0.
        if (param != 0)
            PocoNativeFilter.newContrastAndBright(sourceImg, param < 0 ? param / 2 : param, 0);

        return sourceImg;
    }

    /**
     * 饱和度
     * @param sourceImg 输入图片
     * @param param 饱和度调节参数
     * @return 输出图片
     */
    public static Bitmap adjustSaturation(Bitmap sourceImg, int param) {
        if (sourceImg != null && sourceImg.getConfig() == Bitmap.Config.ARGB_8888) {
            if (param != 0) {
                // The parameter reaches the native routine without scaling or clamping.
                PocoNativeFilter.changeSaturation(sourceImg, param); // 调整饱和度
            }
        }
        return sourceImg;
    }

    /**
     * 环形模糊
     *
     * @param sourceImg 输入输出图片
     * @param context   上下文
     * @return 图片，与输入为同一副
     */
    public static Bitmap applyCircleBlur(Bitmap sourceImg, Context context) {
        if ((null != sourceImg) && (sourceImg.getConfig() == Bitmap.Config.ARGB_8888)) {
            Bitmap mask = BitmapFactory.decodeResource(context.getResources(), BlurResources.circleBlurMask);

            // The mask is always portrait, short side by long side, whatever the image
            // orientation: a 1920x1080 image gets a 1080x1920 mask. The resource is stretched into
            // it on both axes.
            int ovalBlurMaskWidth = Math.min(sourceImg.getWidth(), sourceImg.getHeight());
            int ovalBlurMaskHeight = Math.max(sourceImg.getWidth(), sourceImg.getHeight());
            Bitmap ovalBlurMask = Bitmap.createBitmap(ovalBlurMaskWidth, ovalBlurMaskHeight, Bitmap.Config.ARGB_8888);
            drawScaled(ovalBlurMask, mask);

            PocoNativeFilter.circleBlurComposite(sourceImg, ovalBlurMask);

            // Both temporary bitmaps are recycled after compositing; sourceImg keeps the result.
            ovalBlurMask.recycle();
            mask.recycle();
        }
        return sourceImg;
    }

    /**
     * 带人脸的圆形模糊，无人脸时使用普通环形模糊
     *
     * @param sourceImg 输入输出图片
     * @param context   上下文
     * @return 图片，与输入为同一副
     */
    public static Bitmap applyCircleBlurWithFaces(Bitmap sourceImg, Context context, PocoFaceInfo[] faceInfo) {
        if (null != sourceImg && sourceImg.getConfig() == Bitmap.Config.ARGB_8888) {
            // With no face data, the method falls back to the plain circle blur.
            if (null == faceInfo || faceInfo.length < 1) return applyCircleBlur(sourceImg, context);
            int mImageWidth = sourceImg.getWidth();
            int mImageHeight = sourceImg.getHeight();
            int faceCount = faceInfo.length;
            // Each face contributes eight ints: four points taken from getMakeUpFeatures as
            // normalized x,y pairs and converted to pixel coordinates by truncation.
            int[] coords = new int[faceCount * 8];
            for (int i = 0; i < faceCount; i++) {
                float[] features = faceInfo[i].getMakeUpFeatures();
                int index = i * 8;
                coords[index + 0] = (int) (features[26] * mImageWidth);
                coords[index + 1] = (int) (features[27] * mImageHeight);
                coords[index + 2] = (int) (features[34] * mImageWidth);
                coords[index + 3] = (int) (features[35] * mImageHeight);
                coords[index + 4] = (int) (features[0] * mImageWidth);
                coords[index + 5] = (int) (features[1] * mImageHeight);
                coords[index + 6] = (int) (features[4] * mImageWidth);
                coords[index + 7] = (int) (features[5] * mImageHeight);
            }
            PocoNativeFilter.circleBlurCompositeV2(sourceImg, coords, faceCount);
        }
        return sourceImg;
    }

    /**
     * Returns 0 if either array is null, otherwise 1. Even indices are x values scaled by dstWidth
     * and odd indices are y values scaled by dstHeight, both truncated: a width of 100 and 0.255
     * give 25. Both arrays must hold at least length entries.
     */
    public static int scalePoints(int dstWidth, int dstHeight, int[] arrDst, float[] arrSrc, int length) {
        // 参数检查
        if (null == arrDst || null == arrSrc) return 0;

        for (int i = 0; i < length; i += 2) {
            arrDst[i] = (int) (dstWidth * arrSrc[i]);
        }
        for (int i = 1; i < length; i += 2) {
            arrDst[i] = (int) (dstHeight * arrSrc[i]);
        }

        return 1;
    }

    /**
     * 拷贝图片，直接调用native方法
     *
     * @param srcImage - 原图
     * @param dsImage - 输出图
     * @return native方法的返回值
     */
    public static int copyImage(Bitmap srcImage, Bitmap dsImage) {
        // Returns the native result unchanged, without checking either bitmap.
        return PocoNativeFilter.copyImage(srcImage, dsImage);
    }

    /**
     * 合成叠加效果
     *
     * @param sourceImg 传入输出图片
     * @param context   上下文
     * @return 图片，与输入的是同一副
     */
    public static Bitmap compositeOverlay(Bitmap sourceImg, Context context) {
        if ((null != sourceImg) && (sourceImg.getConfig() == Bitmap.Config.ARGB_8888) && (!sourceImg.isRecycled())) {
            int imgWidth = sourceImg.getWidth();
            int imgHeight = sourceImg.getHeight();
            // The overlay texture is stretched to the full image size, composited over the whole
            // image, and recycled afterwards.
            Bitmap overlayImg = loadScaledResource(context, BlurResources.overlayTexture, imgWidth, imgHeight);
            PocoNativeFilter.composite(sourceImg, overlayImg, 0, 0, imgWidth, imgHeight, 0, 0, imgWidth, imgHeight, ModeFlags.clearMask8, 38, 255);
            overlayImg.recycle();
        }
        return sourceImg;
    }

    /**
     * 加载ARGB_8888格式图片资源
     *
     * @param context     上下文
     * @param resourceIds 资源id
     * @return 图片
     */
    public static Bitmap loadBitmapUnscaled(Context context, int resourceIds) {
        Bitmap bitmap;
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // inScaled is set to false so the resource decodes at its stored pixel size. The result is
        // copied to a mutable ARGB_8888 bitmap and the decoded one is recycled, so the caller owns
        // only the copy.
        opts.inScaled = false;
        bitmap = BitmapFactory.decodeResource(context.getResources(), resourceIds, opts);
        opts.inScaled = true;
        Bitmap cp = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        bitmap.recycle();
        return cp;
    }

    /**
     * 加载图片资源到指定尺寸
     *
     * @param context     上下文
     * @param resourceIds 资源id
     * @param dw          宽
     * @param dh          高
     * @return 图片
     */
    public static Bitmap loadScaledResource(Context context, int resourceIds, int dw, int dh) {
        Bitmap bitmap = null;
        // The source is decoded with default options and stretched into a new dw x dh ARGB_8888
        // bitmap. The source is recycled, and the caller owns the result.
        final Bitmap src_bmp = BitmapFactory.decodeResource(context.getResources(), resourceIds);
        bitmap = Bitmap.createBitmap(dw, dh, Bitmap.Config.ARGB_8888);
        drawScaled(bitmap, src_bmp);
        src_bmp.recycle();
        return bitmap;
    }

    /**
     * 等效模拟玻璃折射效果
     *
     * @param img   传入输出的图片
     * @param param 效果强度
     * @return 处理后的图片    与输入的是同一副图
     */
    public static Bitmap applyFakeGlass(Bitmap img, int param) {
        if (null == img) return null;
        // Large images are processed on a copy 640 pixels wide with the same aspect ratio and a
        // fixed radius of 100, then stretched back into img. For example, 1280x960 becomes
        // 640x480. The height test also fires for narrow tall images, which are scaled up:
        // 600x1000 becomes 640x1066.
        if (img.getWidth() > 640 || img.getHeight() > 920) {
            float ratio = 640f / img.getWidth();
            Bitmap cache = Bitmap.createBitmap(640, (int) (img.getHeight() * ratio), Bitmap.Config.ARGB_8888);
            drawScaled(cache, img);
            int r = 100;
            PocoNativeFilter.fakeGlass(cache, r, param);
            drawScaled(img, cache);
            cache.recycle();
        } else {
            // The radius is a fifth of the width, truncated; any width below 15 gives a radius
            // under 3, and the image is returned unchanged.
            int r = (int) (img.getWidth() / 5.0f);
            if (r < 3) return img;
            PocoNativeFilter.fakeGlass(img, r, param);
        }
        return img;
    }

    /**
     * 视网膜皮肤增强
     *
     * @param img   传入输出图片
     * @param param 效果强弱
     * @return 效果处理后图片    与输入的是同一副图
     */
    public static Bitmap applyRetinex(Bitmap img, int param) {
        if (null != img && Bitmap.Config.ARGB_8888 == img.getConfig()) {
            // A zero strength skips the native call.
            if (0 == param) return img;
            PocoNativeFilter.oneKeyRetinexAdjust(img, param);
        }
        return img;
    }

    /**
     * 去除脸上痘一类小斑块
     *
     * @param bitmap      原图
     * @param position    要处理的点位置
     * @param radius      要处理的点的半径
     * @param processSize 处理几个点
     * @return bitmap  输入的同一副图
     */
    public static Bitmap removeBlemishes(Bitmap bitmap, float[] position, float[] radius, int processSize) {
        if (null != bitmap && Bitmap.Config.ARGB_8888 == bitmap.getConfig()) {
            int imageWidth = bitmap.getWidth(), imageHeight = bitmap.getHeight();
            int[] arrRadius = new int[processSize];
            int[] arrPosition = new int[processSize * 2];
            for (int i = 0; i < processSize; i++) {
                // Each radius is clamped to [0, 0.036111] and written back into the caller's
                // array, then converted to pixels relative to the image width: at width 1000 the
                // maximum is 36. processSize must not exceed the length of radius or half the
                // length of position.
                radius[i] = Math.max(0, Math.min(0.036111f, radius[i]));
                arrPosition[i * 2] = (int) (position[i * 2] * imageWidth);
                arrPosition[i * 2 + 1] = (int) (position[i * 2 + 1] * imageHeight);
                arrRadius[i] = (int) (radius[i] * imageWidth + 0.5f);
            }
            PocoNativeFilter.remove_blemish_continuous(bitmap, arrPosition, arrRadius, processSize);
        }
        return bitmap;
    }

    /**
     * 将原bitmap缩放绘制到resizeBmp的尺寸上
     *
     * @param resizeBmp resize的bitmap
     * @param srcBmp    原bitmap
     */
    public static void drawScaled(Bitmap resizeBmp, Bitmap srcBmp) {
        if (null == srcBmp || null == resizeBmp) return;
        int dstW = resizeBmp.getWidth(), dstH = resizeBmp.getHeight();
        Canvas canvas = new Canvas(resizeBmp);
        // The draw filter turns on anti-aliasing and bitmap filtering for smoother scaling. The
        // matrix scales each axis separately, so the aspect ratio is not kept, and the source is
        // drawn over the existing pixels.
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        Matrix matrix = new Matrix();
        matrix.postScale((float) dstW / srcBmp.getWidth(), (float) dstH / srcBmp.getHeight());
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        canvas.drawBitmap(srcBmp, matrix, paint);
    }

    /**
     * 锐化
     *
     * @param srcImg 传入图片
     * @param param  强度
     * @return 处理后的图片，与输入的不是同一个图，如果输入为null，那么返回也是null
     */
    public static Bitmap applySharpen(Bitmap srcImg, int param) {
        if (null == srcImg) return null;
        // Strength is clamped to 0..100 and then scaled to 0..80 with truncation: 50 becomes 40,
        // and 1 becomes 0, which returns the copy without sharpening. Each non-null call allocates
        // a new mutable copy, separate from srcImg, and the caller must handle both.
        param = Math.max(0, Math.min(100, param));
        // 将0-100的强度缩放到0-80
        int nativeParam = (int) (param * 80.0 / 100);
        Bitmap bmpCopy = srcImg.copy(Bitmap.Config.ARGB_8888, true);
        if (nativeParam == 0) return bmpCopy;
        PocoNativeFilter.sharpenImageFast(bmpCopy, srcImg, nativeParam);
        return bmpCopy;
    }

    /**
     * 白平衡
     *
     * @param sourceImg 原图
     * @param param     强度
     * @return 效果后图片
     */
    public static Bitmap whiteBalance(Bitmap sourceImg, float param) {
        if (sourceImg != null && sourceImg.getConfig() == Bitmap.Config.ARGB_8888) {
            if (param != 0) {
                // The strength is divided by 100 before the native call, so 50 is passed as 0.5.
                param *= 0.01f;
                PocoNativeFilter.whiteBalance(sourceImg, param);
            }
        }
        return sourceImg;
    }

}
