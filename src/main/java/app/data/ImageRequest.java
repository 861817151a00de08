/*
 * Carries one captured photo through processing. Encoded bytes and capture settings go in through
 * chained setters. adjustRatio decodes them into a bitmap capped at the device's maximum texture
 * size, then sizes targets bounded by maxSize and picks the output aspect ratio. Rotation swaps
 * width and height before the targets are sized, and displayRotation decides whether the ratio is
 * inverted. Once decoding succeeds the bytes are dropped, so a later adjustRatio keeps the earlier
 * bitmap and targets.
 */
package app.data;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import com.elnenor.gl.filter.base.GlUtil;

import java.util.ArrayList;

import app.process.ProcessCallback;
import util2.ScreenUtils;

public class ImageRequest {
    private byte[] data;// 图片数据
    private Bitmap thumbnail;// 缩略图
    private boolean mirrored;// 镜像拍摄设置
    private int rotation;// 图片旋转角度
    private float ratio;
    private float ratioX;
    private float ratioY;
    private int width;// 原图宽
    private int height;// 原图高
    private boolean keepAspect;
    private int targetWidth;// 目标宽度
    private int targetHeight;// 目标高度
    private int quality;// 图片质量
    private Bitmap bitmap;// 被处理图片
    private ProcessCallback callback;
    private ArrayList faces;// 人脸数据
    private int displayRotation;// 显示角度
    private boolean cropped;// 图片是否在处理阶段被裁剪

    private boolean recycleOriginal = true; // 加载传过来的图片时，是否回收原图

    // 最大边长，限制时会缩小目标宽高
    private int maxSize;

    public ImageRequest() {

    }

    /**
     * Two passes over data: the first, with inJustDecodeBounds, reads only the dimensions, and the
     * second decodes the pixels.
     */
    private void decodeAndScale() {
        if (data != null && data.length > 0) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(data, 0, data.length, options);

            options.inJustDecodeBounds = false;
            options.inMutable = true;

            // 图片尺寸
            width = options.outWidth;
            height = options.outHeight;
            // 计算缩放比例
            float scale = 1.0f;
            // 查出设备最大纹理支持
            int max = GlUtil.getMaxTextureSize();
            // getMaxTextureSize may report 0 or less; 4096 is then used as the cap.
            max = max > 0 ? max : 4096;// 图片尺寸缩放到4096
            int side = Math.max(width, height);
            // Only a longest side above the cap triggers downscaling, and a positive maxSize can
            // tighten the cap only inside this branch. Example: 6000x4000 with cap 4096 and
            // maxSize 0 gives tmpScale 4096/6000, newSide 4096 and scale about 0.6827.
            if (side > max) {
                float tmpScale = max * 1.0f;
                // 如果最大边限制
                if (maxSize > 0) {
                    tmpScale = Math.min(maxSize, max);
                }
                // 计算缩放比例
                tmpScale = tmpScale / side;
                // 确认目标尺寸
                int newSide = (int) (width * tmpScale);
                scale = newSide * 1.0f / width;
            }

            // 新尺寸,记录处理后图片尺寸
            int newW = width, newH = height;
            // 如果图片被缩放,重新读取图片
            if (scale < 1.0f) {
                Bitmap source = null;
                try {
                    source = BitmapFactory.decodeByteArray(data, 0, data.length, options);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // 成功读取图像
                if (source != null) {
                    Matrix matrix = new Matrix();
                    matrix.setScale(scale, scale);
                    try {
                        bitmap = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
                        // The full-size source is recycled once the scaled copy exists; the filter
                        // flag smooths the downscale.
                        source.recycle();
                    } catch (Exception e) {
                        e.printStackTrace();
                        bitmap = null;
                        // Zeroed dimensions mark that the scaled decode failed.
                        width = height = 0;
                    }
                } else {
                    bitmap = null;
                    width = height = 0;
                }
            } else {
                try {
                    bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // With no bitmap the method stops here, keeping data and leaving the targets
            // unchanged.
            if (bitmap == null) return;
            // 清除原始数据引用
            data = null;
            // 处理后图片尺寸
            newW = bitmap.getWidth();
            newH = bitmap.getHeight();
            // 记录图片尺寸
            width = newW;
            height = newH;
            // 根据图片旋转角度调节尺寸,为缩略图计算提供比例
            if (rotation % 180 != 0) {
                // Swaps the pair without a temporary: 4000x3000 at rotation 90 gives sum 7000,
                // then newH 4000 and newW 3000.
                int tmpSide = newW + newH;
                newH = tmpSide - newH;
                newW = tmpSide - newH;
            }
            // 目标尺寸初始值
            int tmpW = newW, tmpH = newH;
            // 根据宽高调节目标尺寸
            side = maxSize;
            // Example: 3000x4000 after rotation with maxSize 2000 gives tmpScaleX 4000/3000, tmpW
            // round(1500) = 1500 and tmpH 2000; landscape 4000x3000 gives 2000x1500.
            if (newW > side || newH > side) {
                // 计算目标尺寸
                float tmpScaleX = tmpH * 1.0f / tmpW;
                if (tmpW < tmpH) {// 竖图
                    tmpW = Math.round(side / tmpScaleX);
                    tmpH = side;
                } else {// 横图
                    tmpH = Math.round(side * tmpScaleX);
                    tmpW = side;
                }
            }
            // 图片读取完成,处理后尺寸
            targetWidth = tmpW;
            targetHeight = tmpH;
        }
    }

    public ImageRequest setRotation(int rotation) {
        this.rotation = rotation;

        return this;
    }

    public ImageRequest setDisplayRotation(int displayRotation) {
        this.displayRotation = displayRotation;

        return this;
    }

    /**
     * Only clears references: no bitmap is recycled here, and the targets and ratios keep their
     * values.
     */
    public void release() {
        data = null;
        bitmap = null;
        thumbnail = null;
        faces = null;
    }

    /**
     * decodeAndScale is called only from here, so the target getters mean nothing until this has
     * run.
     */
    public void adjustRatio(int ratioType, int widthShow, int heightShow) {
        // 先解码图片数据
        decodeAndScale();
        // 没有目标图像,直接跳过
        if (targetWidth == 0 || targetHeight == 0) {
            return;
        }
        // 按需调整图片比例
        if (ratioType == 2) {// 正常图片已经是1:1比例，不用更改比例
            ratio = 1;
        } else if (ratioType == 1) {// 拍出来的原图就是4:3，不用处理
            ratio = 1.3333334f;
        } else if (ratioType == 0) {//  4:3 -> 16:9 ，需要截取
            if (mirrored) {
                cropped = true;
            }
            ratio = 16 * 1.0f / 9;
        } else if (ratioType == 4) {//  4:3 -> 全面屏 ，需要截取
            cropped = true;
            // Screen height over width, so a 2400x1080 screen gives about 2.22.
            ratio = ScreenUtils.screenHeight * 1.0f / ScreenUtils.screenWidth;
        }

        // At a 90 or 270 display rotation the ratio is inverted (16:9 becomes 0.5625) and
        // widthShow/heightShow goes to ratioX, otherwise to ratioY. heightShow 0 gives infinity or
        // NaN rather than an exception.
        if (displayRotation % 180 != 0) {
            ratioX = widthShow * 1.0f / heightShow;
            ratio = 1 / ratio;
        } else {
            ratioY = widthShow * 1.0f / heightShow;
        }
    }

    public Bitmap getThumbnail() {
        return thumbnail;
    }

    public ProcessCallback getCallback() {
        return callback;
    }

    public ArrayList getFaces() {
        return faces;
    }

    public int getQuality() {
        return quality;
    }

    public boolean isCropped() {
        return cropped;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public float getRatio() {
        return ratio;
    }

    public int getRotation() {
        return rotation;
    }

    public int getDisplayRotation() {
        return displayRotation;
    }

    public int getTargetHeight() {
        return targetHeight;
    }

    public int getTargetWidth() {
        return targetWidth;
    }

    public float getRatioX() {
        return ratioX;
    }

    public float getRatioY() {
        return ratioY;
    }

    public ImageRequest setThumbnail(Bitmap thumbnail) {
        this.thumbnail = thumbnail;

        return this;
    }

    public ImageRequest setCallback(ProcessCallback callback) {
        this.callback = callback;

        return this;
    }

    public ImageRequest setData(byte[] data) {
        this.data = data;

        return this;
    }

    public void setFaces(ArrayList faces) {
        this.faces = faces;
    }

    public ImageRequest setQuality(int quality) {
        this.quality = quality;

        return this;
    }

    public ImageRequest setMirrored(boolean mirrored) {
        this.mirrored = mirrored;

        return this;
    }

    public ImageRequest setKeepAspect(boolean keepAspect) {
        this.keepAspect = keepAspect;

        return this;
    }

    /**
     * decodeAndScale reads this, so set it before adjustRatio.
     */
    public ImageRequest setMaxSize(int maxSize) {
        this.maxSize = maxSize;
        return this;
    }

    public ImageRequest setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;

        return this;
    }

    public ImageRequest setRecycleOriginal(boolean recycleOriginal) {
        this.recycleOriginal = recycleOriginal;

        return this;
    }
}
