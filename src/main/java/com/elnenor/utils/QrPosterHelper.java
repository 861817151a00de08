/*
 * Renders QR codes with ZXing and builds a 750-pixel-wide share poster. The poster has the picture
 * scaled to that width on top and a filtered, enlarged version behind it filling a taller canvas.
 * Below come a title, description lines, a divider, and a footer with a QR code, icon and caption.
 * createQrBitmap turns encoding failures into null, scaleBitmap does each resize, and the poster's
 * saved path is returned.
 */
package com.elnenor.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.TypedValue;

import com.elnenor.mancameramini.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import cn.garmevio.framework.TempFileManager;
import app.beauty3.ImageFilters;

/**
 * 二维码及分享海报生成
 */
public class QrPosterHelper {
    /**
     * Any exception from encoding, such as WriterException for text that does not fit, yields
     * null, so callers must check before drawing.
     */
    public static Bitmap createQrBitmap(String qrUrl, int qrSize) {
        try {
            return encodeQrBitmap(qrUrl, qrSize, Color.BLACK, Color.WHITE);
        } catch (Exception e) {
            // ignore
        }
        return null;
    }

    /**
     * Paints set bits contentColor and clear bits bkColor, then may redraw the code into a new
     * size-square bitmap with a small border.
     */
    public static Bitmap encodeQrBitmap(String str, int size, int contentColor, int bkColor) throws WriterException {
        Hashtable<EncodeHintType, Object> hints = new Hashtable<EncodeHintType, Object>();
        hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.M);
        hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
        //设置白边
        hints.put(EncodeHintType.MARGIN, "0");

        MultiFormatWriter multiFormatWriter = new MultiFormatWriter();
        BitMatrix matrix = multiFormatWriter.encode(str, BarcodeFormat.QR_CODE, size, size, hints);

        // First and last dark pixels as {x, y}; their difference is the code's drawn extent.
        int[] rightLb = matrix.getBottomRightOnBit();
        int[] leftTop = matrix.getTopLeftOnBit();

        int srcWidth, srcHeight;
        int[] pixelsTmp;

        srcWidth = matrix.getWidth();
        srcHeight = matrix.getHeight();
        pixelsTmp = new int[srcWidth * srcHeight];

        for (int y = 0; y < srcHeight; y++) {
            int offset = y * srcWidth;
            for (int x = 0; x < srcWidth; x++) {
                if (matrix.get(x, y)) {
                    pixelsTmp[offset + x] = contentColor;
                } else {
                    pixelsTmp[offset + x] = bkColor;
                }
            }
        }
        Bitmap bitmap;
        bitmap = Bitmap.createBitmap(srcWidth, srcHeight, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixelsTmp, 0, srcHeight, 0, 0, srcHeight, srcHeight);

        float w = rightLb[0] - leftTop[0];
        float h = rightLb[1] - leftTop[1];
        int margin = 5;
        // Re-framing happens only when the dark area starts within 5 pixels of both the left and
        // top edges; otherwise the raw bitmap is returned.
        if (margin >= leftTop[0] && margin >= leftTop[1]) {
            //有5个像素的白边
            w = (w > h ? w : h);
            float dx = leftTop[0] - margin;
            float dy = leftTop[1] - margin;
            // For size 160 and corners (2,2) and (157,157), w is 155 and scale is 160 / 165, about
            // 0.97, leaving room for 5 pixels per side.
            float scale = size * 1.0f / (w + margin * 2);
            // Shifts the first dark pixel to 5 source pixels in: with leftTop[0] of 2, translateX
            // is 3, so the code starts at (2 + 3) * 0.97.
            float translateX = dx < 0 ? margin - leftTop[0] : dx;
            float translateY = dy < 0 ? margin - leftTop[1] : dy;
            // Scaled because postTranslate runs after postScale and so works in output pixels.
            translateX *= scale;
            translateY *= scale;

            Bitmap dst = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            Canvas paintCanvas = new Canvas(dst);
            paintCanvas.drawColor(Color.WHITE);

            Matrix localMatrix = new Matrix();
            localMatrix.postScale(scale, scale);
            localMatrix.postTranslate(translateX, translateY);
            Paint localPaint = new Paint();
            localPaint.setAntiAlias(true);
            localPaint.setFilterBitmap(true);
            paintCanvas.drawBitmap(bitmap, localMatrix, localPaint);
            return dst;
        }
        return bitmap;
    }

    /**
     * 生成带二维码的分享海报并保存
     *
     * @param bitmap 海报主图
     * @return 保存路径，bitmap为空时返回null
     */
    public static String createSharePoster(Context context, Bitmap bitmap) {
        String ret = null;
        if (bitmap != null) {
            String qrUrl = "http://a.app.qq.com/o/simple.jsp?pkgname=com.elnenor.mancameramini";
            String tipText = "教你如何拍出大片的「构图线」";
            List<String> desc = new ArrayList<>();
            desc.add("使用此构线图，即可简单方便拍出\u201c如图\u201d大片。");
            desc.add("更有“自拍、情侣、聚会、拍女友”等更多模版可用。");

            int width = 750;
            // Keeps the aspect ratio: a 1080 by 1440 picture gives a factor of 1.44 and a height
            // of 1000.
            int height = (int) (bitmap.getHeight() / (bitmap.getWidth() / (float) width));
            Bitmap scaledBitmap = scaleBitmap(bitmap, width, height);

            //文字说明
            Paint dscPaint = new Paint();
            // With COMPLEX_UNIT_PX applyDimension returns the value unchanged, so every text size
            // here is in raw pixels.
            dscPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, 36, context.getResources().getDisplayMetrics()));
            // index totals the text block: 264 + 36 + 26 = 326, plus 24 + 16 per description line
            // and 48 below, so 454 for two lines.
            int index = (int) (264 + dscPaint.getTextSize()) + 26;
            dscPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, 24, context.getResources().getDisplayMetrics()));
            if (desc.size() > 0) {
                for (int k = 0; k < desc.size(); k++) {
                    index = (int) (index + dscPaint.getTextSize()) + 16;
                }
            }

            //海报总高度
            index += 48;
            float posterHeight = index + height;
            //海报裁切的宽
            float posterWidth = posterHeight / height * width;
            int dstHeight = (int) posterHeight;
            //计算出需要高斯模糊的大小
            Bitmap blueOutBitmap = scaleBitmap(ImageFilters.applyFakeGlass(Bitmap.createBitmap(scaledBitmap), ColorResolver.getColor(context, R.color.black_70)), (int) posterWidth, dstHeight);
            Bitmap dstBitmap = Bitmap.createBitmap(750, dstHeight, Bitmap.Config.ARGB_8888);

            Canvas canvas = new Canvas(dstBitmap);
            Paint rectPaint = new Paint();
            Rect rect = new Rect(0, 0, dstBitmap.getWidth(), dstBitmap.getHeight());
            RectF rectF = new RectF(rect);
            rectPaint.setAntiAlias(true);
            canvas.drawARGB(0, 0, 0, 0);
            rectPaint.setColor(0xFF0F0F0F);
            //画背景色
            canvas.drawRoundRect(rectF, 0, 0, rectPaint);
            // Centers the wider backdrop, so a width of 1090 is cropped by about 170 pixels on
            // each side.
            canvas.drawBitmap(blueOutBitmap, (750 - posterWidth) / 2f, 0, null);
            //绘制扣图的背景
            canvas.drawBitmap(scaledBitmap, 0, 0, null);
            // Title baseline sits 88 pixels below the picture, which now covers the top of the
            // backdrop.
            if (!TextUtils.isEmpty(tipText)) {
                Paint paint = new Paint();
                paint.setColor(Color.parseColor("#ffffffff"));
                paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, 36, context.getResources().getDisplayMetrics()));
                paint.setFakeBoldText(true);
                paint.setAntiAlias(true);
                canvas.drawText(tipText, 40, scaledBitmap.getHeight() + 88, paint);
            }
            if (desc.size() > 0) {
                Paint paint = new Paint();
                paint.setColor(Color.parseColor("#ccffffff"));
                paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, 24, context.getResources().getDisplayMetrics()));
                paint.setAntiAlias(true);
                for (int i = 0; i < desc.size(); i++) {
                    // Baselines start 148 pixels below the picture and step by 40 at size 24.
                    canvas.drawText(desc.get(i), 40, scaledBitmap.getHeight() + 148 + i * (paint.getTextSize() + 16), paint);
                }
            }

            //画一根线
            Paint paint = new Paint();
            paint.setColor(Color.parseColor("#19ffffff"));
            // The divider marks the top of the 216-pixel QR footer band.
            canvas.drawLine(30, posterHeight - 216, 720, posterHeight - 218, paint);

            //画二维码
            if (!TextUtils.isEmpty(qrUrl)) {
                Bitmap qrBitmap = QrPosterHelper.createQrBitmap(qrUrl, 160);
                if (qrBitmap != null) {
                    // Centers the code in the footer: a 160-pixel code's top sits 188 pixels above
                    // the bottom.
                    canvas.drawBitmap(qrBitmap, 40, posterHeight - ((216 - qrBitmap.getHeight()) / 2 + qrBitmap.getHeight()), null);
                    Bitmap mystepBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_captrue_name);
                    if (mystepBitmap != null) {
                        canvas.drawBitmap(mystepBitmap, qrBitmap.getWidth() + 68, posterHeight - 142, null);
                    }
                    Paint paint1 = new Paint();
                    paint1.setColor(Color.parseColor("#7fffffff"));
                    paint1.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, 22, context.getResources().getDisplayMetrics()));
                    paint1.setAntiAlias(true);
                    canvas.drawText("长按识别二维码 看更多有趣好玩的作品", qrBitmap.getWidth() + 68, posterHeight - 75, paint1);
                }
            }

            canvas.save();
            canvas.restore();
            // Saved before recycling; the string from saveBitmapAsJpg becomes the return value.
            ret = MediaUtils2.saveBitmapAsJpg(context, dstBitmap, TempFileManager.obtainPath() + ".png", 100, false);

            if (blueOutBitmap != null) {
                blueOutBitmap.recycle();
            }
            dstBitmap.recycle();
        }
        return ret;
    }

    /*
     * 缩放图片
     */
    public static Bitmap scaleBitmap(Bitmap src, int targetW, int targetH) {
        // A null src is returned as is; each axis scales on its own, so the aspect ratio is kept
        // only when the targets match it.
        if (src != null) {
            int w = src.getWidth();
            int h = src.getHeight();

            float scaleWidth = targetW / (float) w;
            float scaleHeight = targetH / (float) h;

            Matrix matrix = new Matrix();
            matrix.postScale(scaleWidth, scaleHeight);
            src = Bitmap.createBitmap(src, 0, 0, w, h, matrix, true);
        }
        return src;
    }
}
