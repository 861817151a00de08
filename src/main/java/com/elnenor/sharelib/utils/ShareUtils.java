/*
 * Bitmap, file and package helpers for sharing images to other apps. decodeImage picks a sample
 * size from the file's bounds and a memory budget before it decodes. createBitmap and
 * createFixBitmap redraw a source through a translate-then-scale matrix onto a new bitmap, and
 * makeRect gives createBitmap the centred region of a requested aspect ratio. getImageData and
 * getWechatMiniProgramThumb chain these steps: read bounds, decode, shrink with createBitmap, then
 * JPEG-encode through jpgEncode or writeJpg. The remaining methods read files through readFile and
 * readData, measure file sizes, check installed packages by name and find a share activity by
 * keyword.
 */
package com.elnenor.sharelib.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.List;

public class ShareUtils {
    /**
     * 490 KB, that is 501,760 bytes; getImageData keeps shrinking until its JPEG is below this.
     */
    private final static int SINA_SEND_PHOTO_LIMIT = 490 * 1024;//新浪微博发送图片的大小限制
    /**
     * Share of the VM heap limit that decodeImage lets one 4-byte-per-pixel decode use.
     */
    private static float MEM_SCALE = 1.0f / 7;//图片内存占用缩放比
    /**
     * 4096 px; decodeImage replaces any negative or larger requested width or height with this.
     */
    private static int MAX_SIZE = 2048 * 2;

    public static String buildTransaction(final String type) {
        // Two calls with the same type in the same millisecond return the same string.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * 生成指定宽高比的图片
     *
     * @param sourceImage 源图
     * @param width       目标宽
     * @param height      目标高
     * @param ratio       目标宽高比
     * @param config      位图格式
     * @return
     */
    public static Bitmap createBitmap(Bitmap sourceImage, int width, int height, float ratio, Bitmap.Config config) {
        if (sourceImage != null) {
            int sw = sourceImage.getWidth();
            int sh = sourceImage.getHeight();
            float xscale = 1;
            float yscale = 1;
            Matrix mat = new Matrix();
            // Only the region's width and height are used here; for example, a 1000x500 source
            // with ratio 1 gives a 500x500 region.
            Rect rect = makeRect(sw, sh, ratio);
            // Runs when either target is unset or not smaller than the region; it then scales to
            // whichever given target is smaller, checking width first, or keeps the size. Example:
            // region 500x500, width 0, height 250 gives scale 0.5.
            if (width <= 0 || height <= 0 || width >= rect.width || height >= rect.height) {
                // 按变化之后的尺寸，计算出有于指定宽高缩小的图片，或未缩小的图片
                if (width > 0 && width < rect.width) {
                    xscale = (float) width / rect.width;
                    yscale = xscale;
                } else if (height > 0 && height < rect.height) {
                    yscale = (float) height / rect.height;
                    xscale = yscale;
                }
            } else {
                // 按变化之后的尺寸，计算出有于指定宽高缩小的图片
                xscale = (float) width / rect.width;
                yscale = (float) height / rect.height;
                // Both targets are smaller, so the smaller factor keeps the aspect ratio; for
                // example, region 500x500 with target 250x400 gives scale 0.5 and output 250x250.
                xscale = yscale = Math.min(xscale, yscale);
            }
            //四舍五入取整
            width = Math.round(rect.width * xscale);
            height = Math.round(rect.height * yscale);
            // Clamped to at least 1 because Bitmap.createBitmap rejects zero sizes.
            width = (width < 1) ? 1 : width;
            height = (height < 1) ? 1 : height;

            float px = width / 2.0f;
            float py = height / 2.0f;

            // Offsets use the full source size, not the region, so the source centre lands on the
            // output centre and anything outside the ratio region falls off the edges; a 1000x500
            // source in a 500x500 output shifts left by 250.
            float dx = ((float) width - sourceImage.getWidth()) / 2.0f;
            float dy = ((float) height - sourceImage.getHeight()) / 2.0f;
            // 移动图片，让其居中
            mat.postTranslate(dx, dy);
            // 缩放图片
            mat.postScale(xscale, yscale, px, py);
            Bitmap bitmap = Bitmap.createBitmap(width, height, config);
            Canvas canvas = new Canvas(bitmap);
            // The draw filter and paint flags turn on anti-aliasing and bilinear filtering, so
            // scaled output is smoothed.
            canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
                    Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            canvas.drawBitmap(sourceImage, mat, paint);
            return bitmap;
        }
        return null;
    }

    /**
     * Draws the source turned by angle about the output centre and scaled to cover width x height,
     * cropping whatever overflows. Example: a 1000x500 source into 300x300 at 90 degrees measures
     * 500x1000, giving scales 0.6 and 0.3; the larger one wins, so the turned image is 300 wide,
     * 600 tall and loses its top and bottom.
     */
    public static Bitmap createFixBitmap(Bitmap sourceImage, int width, int height, int angle, Bitmap.Config config) {
        if (sourceImage != null) {
            int sw = sourceImage.getWidth();
            int sh = sourceImage.getHeight();

            // Swaps sw and sh by arithmetic with no temporary, for any angle that is not a
            // multiple of 180.
            if (angle % 180 != 0) {
                sh = sh + sw;
                sw = sh - sw;
                sh = sh - sw;
            }

            float xscale = (float) width / sw;
            float yscale = (float) height / sh;

            // Using the larger factor on both axes makes the image cover the output instead of
            // fitting inside it.
            if (xscale < yscale) {
                xscale = yscale;
            } else {
                yscale = xscale;
            }

            Matrix mat = new Matrix();
            // 移动图片，让其居中
            float dx = ((float) width - sourceImage.getWidth()) / 2.0f;
            float dy = ((float) height - sourceImage.getHeight()) / 2.0f;
            mat.postTranslate(dx, dy);
            // 旋转图片，注意：以中心为旋转支点
            float px = width / 2.0f;
            float py = height / 2.0f;
            // Rotation and the uniform scale both pivot on the output centre, so the image centre
            // stays there.
            mat.postRotate(angle, px, py);

            mat.postScale(xscale, yscale, px, py);
            Bitmap bitmap = Bitmap.createBitmap(width, height, config);
            Canvas canvas = new Canvas(bitmap);
            canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
                    Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            canvas.drawBitmap(sourceImage, mat, paint);
            return bitmap;
        }
        return null;
    }

    /**
     * Float region produced by makeRect; left and top hold centring offsets, while createBitmap
     * reads only width and height.
     */
    private static class Rect {
        public float left;
        public float top;
        public float width;
        public float height;
    }

    /**
     * 计算指定宽高比的尺寸
     *
     * @param l
     * @param h
     * @param ratio
     * @return
     */
    private static Rect makeRect(float l, float h, float ratio) {
        Rect rect = new Rect();

        // Fits by width first, then by height if the result is too tall. Example: l 1000, h 500,
        // ratio 1 gives height 1000, which exceeds 500, so the region becomes 500x500 with left
        // 250 and top 0.
        if (ratio > 0) {
            rect.width = l;
            rect.height = rect.width / ratio;
            if (rect.height > h) {
                rect.height = h;
                rect.width = rect.height * ratio;
            }
            // 宽度居中
            rect.left = (l - rect.width) / 2f;
            // 高度居中
            rect.top = (h - rect.height) / 2f;
        } else {
            // A non-positive ratio means no crop: the region is the whole source.
            rect.left = 0;
            rect.top = 0;
            rect.width = l;
            rect.height = h;
        }
        return rect;
    }

    /**
     * 按要求的宽高比解码图片，返回可修改的bitmap
     *
     * @param filePath
     * @param rotate
     * @param ratio
     * @param width
     * @param height
     * @return
     */
    public static Bitmap decodeImage(String filePath, int rotate, float ratio, int width, int height) {
        Bitmap bmp = null;
        // Integer division snaps rotate toward zero to a multiple of 90, so 100 and 179 both
        // become 90.
        rotate = (rotate / 90) * 90;
        // Negative or oversized targets become MAX_SIZE; zero is kept and means that side is
        // unconstrained.
        width = (width < 0 || width > MAX_SIZE) ? MAX_SIZE : width;
        height = (height < 0 || height > MAX_SIZE) ? MAX_SIZE : height;
        if (filePath != null) {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            // A bounds-only decode returns no bitmap but fills outWidth and outHeight.
            BitmapFactory.decodeFile(filePath, opts);
            int w = opts.outWidth;
            int h = opts.outHeight;
            // 处理角度
            if (rotate % 180 != 0) {
                h = h + w;
                w = h - w;
                h = h - w;
            }
            if (width < 1 && height < 1) {
                opts.inSampleSize = 1;
            } else {
                if (width < 1) {
                    // A missing side is set to twice the source's, so it never limits the sample
                    // size.
                    width = w << 1;
                }
                if (height < 1) {
                    height = h << 1;
                }
                if (ratio <= 0) {
                    ratio = w / (float) h;
                }
                // Largest box with the target ratio inside width x height. Example: a 4000x3000
                // source with targets 1000x1000 and ratio 0 (so 4/3) gets width2 1333, which
                // exceeds 1000, so the box is 1000x750 and scale is min(4, 4) = 4.
                float height2 = height;
                float width2 = height2 * ratio;
                // 如果宽度超大，重新计算宽高
                if (width2 > width) {
                    width2 = width;
                    height2 = width2 / ratio;
                }
                // 计算缩放比
                int scale = (int) Math.min(w / width2, h / height2);
                opts.inSampleSize = scale;
                // 确保不会被误转换
                if (opts.inSampleSize < 1) {
                    opts.inSampleSize = 1;
                }
            }

            long maxMemory = (long) (Runtime.getRuntime().maxMemory() * MEM_SCALE);
            long bytes = w / opts.inSampleSize * h / opts.inSampleSize * 4; //DEFAULT Config.ARGB_8888
            if (bytes > maxMemory) {
                // Over budget, the sample is recomputed from the whole image as
                // ceil(sqrt(pixels*4/budget)). For example, 4000x3000 needs 48,000,000 bytes; with
                // a 12,000,000-byte budget the ratio is 4 and the sample becomes 2.
                double temp = (((long) (w)) * h * 4) / (double) (maxMemory);
                opts.inSampleSize = (int) Math.ceil(Math.sqrt(temp));
            }

            opts.inJustDecodeBounds = false;
            opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
            int sampleSize = 0;
            // 内存不足时逐步增大采样率重试
            do {
                boolean success = false;
                try {
                    bmp = BitmapFactory.decodeFile(filePath, opts);
                    success = true;
                } catch (java.lang.OutOfMemoryError e) {
                    opts.inSampleSize++;
                    sampleSize = opts.inSampleSize;
                    if (sampleSize > 10) {
                        break;
                    }
                }
                if (success) {
                    break;
                }
            } while (true);
        }
        if (bmp == null) {
            return null;
        }
        // A mutable copy is made only when the decoder returned an immutable bitmap, so callers
        // get one they can draw on.
        if (!bmp.isMutable()) {
            bmp = bmp.copy(Bitmap.Config.ARGB_8888, true);
        }
        return bmp;
    }

    public static String encode(final String value) {
        String encoded = "";
        try {
            encoded = URLEncoder.encode(value, "UTF-8");
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return encoded;
    }

    /**
     * 获取application上的分享Activity类名
     *
     * @param context
     * @param pkgName
     * @param intent
     * @param keyword
     * @return
     */
    public static String getApplicationShareActivity(Context context, String pkgName, Intent intent, String keyword) {
        String activityName = null;
        // Any missing input or an empty keyword leaves the result null.
        if (context != null && pkgName != null && intent != null && ((!TextUtils.isEmpty(keyword)))) {
            // MATCH_DEFAULT_ONLY limits the list to activities that accept the default category.
            List<ResolveInfo> resList = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            ArrayList<String> apkActivityInfos = new ArrayList<String>();
            //寻找application上的相关activity
            if (resList != null) {
                for (int i = 0; i < resList.size(); i++) {
                    ResolveInfo res = resList.get(i);
                    if (pkgName.equals(res.activityInfo.packageName)) {
                        apkActivityInfos.add(res.activityInfo.name);
                    }
                }
            }
            //排除式的找到适合的activity
            if (!apkActivityInfos.isEmpty()) {
                // The first activity name, in resolver order, that contains keyword as a substring
                // wins; with no match the result stays null.
                for (String s : apkActivityInfos) {
                    if (s.indexOf(keyword) != -1) {
                        activityName = s;
                        break;
                    }
                }
            }
        }
        return activityName;
    }

    /**
     * 获取文件大小
     *
     * @param path 文件路径
     * @return 文件大小
     */
    public static long getFileSizeWithStream(String path) {
        long fileS = 0;
        // Returns 0 for an empty path, a missing path, a directory or any error while opening.
        if (TextUtils.isEmpty(path)) return 0;
        FileChannel fc = null;
        try {
            File f = new File(path);
            if (f.exists() && f.isFile()) {
                FileInputStream fis = new FileInputStream(f);
                fc = fis.getChannel();
                fileS = fc.size();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fc != null) {
                try {
                    fc.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return fileS;
    }

    public static byte[] getImageData(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opt);
        // Files with no readable MIME type return null; GIFs are returned byte for byte instead of
        // being re-encoded as JPEG.
        if (opt.outMimeType != null && opt.outMimeType.length() > 0) {
            //图片格式为gif，直接读取原文件数据
            if (opt.outMimeType.equals("image/gif")) {
                return readFile(path);
            }
        } else {
            //文件类型未知
            return null;
        }
        opt.inJustDecodeBounds = false;
        opt.inPreferredConfig = Bitmap.Config.ARGB_8888;
        Bitmap bmp = BitmapFactory.decodeFile(path, opt);
        if (bmp == null || bmp.isRecycled()) {
            return null;
        }
        // Non-ARGB_8888 decodes are copied into ARGB_8888 before encoding.
        if (bmp.getConfig() != Bitmap.Config.ARGB_8888) {
            bmp = bmp.copy(Bitmap.Config.ARGB_8888, true);
            if (bmp == null || bmp.isRecycled()) {
                return null;
            }
        }
        byte[] result = jpgEncode(bmp, 90);
        // Each pass redraws at 80% of the current sides with no ratio crop and re-encodes at
        // quality 90, cutting pixels to 64% per pass. Example: 2000x1500, then 1600x1200, then
        // 1280x960, until the JPEG is under the limit.
        if (result.length >= SINA_SEND_PHOTO_LIMIT) {
            do {
                bmp = createBitmap(bmp, (int) (bmp.getWidth() * 0.8f),
                        (int) (bmp.getHeight() * 0.8f), -1, Bitmap.Config.ARGB_8888);
                result = jpgEncode(bmp, 90);
            }
            while (result.length >= SINA_SEND_PHOTO_LIMIT);
        }
        return result;
    }

    /**
     * 获取图片尺寸参数
     *
     * @param path
     * @return
     */
    public static BitmapFactory.Options getImageOptions(String path) {
        // Only the bounds and MIME type are filled; no pixels are decoded.
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opt);
        return opt;
    }

    /**
     * @param sourcePath 源图地址
     * @param dstPath    小程序缩略图存放地址
     * @param dataLimit  源文件大小阈值（KB），达到时才生成缩略图
     * @return
     */
    public static String getWechatMiniProgramThumb(String sourcePath, String dstPath, int dataLimit) {
        String path = sourcePath;
        long size = getFileSizeWithStream(path);
        // dataLimit is in KB, compared after integer division, so a 1500-byte file counts as 1 KB;
        // an empty, missing or below-limit file returns sourcePath unchanged.
        if (size <= 0 || (size / 1024) < dataLimit) {
            return path;
        }
        BitmapFactory.Options opt = new BitmapFactory.Options();
        Bitmap bmp = BitmapFactory.decodeFile(sourcePath, opt);
        int width = 2000;
        int height = 2000;
        if (bmp != null) {
            int w = bmp.getWidth();
            int h = bmp.getHeight();
            // 保持比例将面积压缩到约2000*2000
            final double sqrt = Math.sqrt(h * w / 4000000);
            width = (int) (w / sqrt);
            height = (int) (h / sqrt);
        }
        // 根据计算出来的宽高生成缩略图
        bmp = ShareUtils.createBitmap(bmp, width, height, -1, Bitmap.Config.ARGB_8888);
        if (dstPath == null || dstPath.length() <= 0) {
            // With no dstPath, "_temp" is inserted after the base name, so /a/pic.jpg becomes
            // /a/pic_temp.jpg; when the name has no dot, the whole last segment is used.
            int nameStart = sourcePath.lastIndexOf("/") + 1;
            int nameEnd = sourcePath.lastIndexOf(".");
            path = sourcePath.substring(nameStart, nameEnd < nameStart ? sourcePath.length() : nameEnd);
            dstPath = sourcePath.replace(path, path + "_temp");
        }
        writeJpg(bmp, 96, dstPath);
        return dstPath;
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        if (context == null || packageName == null || "".equals(packageName)) {
            return false;
        }
        boolean isInstall = false;
        try {
            // Any exception, such as the one getApplicationInfo throws for an unknown package,
            // leaves the result false.
            context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
            isInstall = true;
        } catch (Exception e) {

        }
        return isInstall;
    }

    public static boolean isGif(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        BitmapFactory.Options opt = ShareUtils.getImageOptions(path);
        // Only the image header is read, and only the image/gif MIME type gives true.
        return opt.outMimeType != null && opt.outMimeType.length() > 0 && opt.outMimeType.equals("image/gif");
    }

    /**
     * QQ是否已安装
     *
     * @param context
     * @return
     */
    public static boolean isQQAppInstalled(Context context) {
        return isAppInstalled(context, "com.tencent.mobileqq");
    }

    /**
     * 新浪微博是否已经安装
     *
     * @param context
     * @return
     */
    public static boolean isSinaAppInstalled(Context context) {
        return isAppInstalled(context, "com.sina.weibo");
    }

    /**
     * 微信是否已安装
     *
     * @param context
     * @return
     */
    public static boolean isWechatAppInstalled(Context context) {
        return isAppInstalled(context, "com.tencent.mm");
    }

    /**
     * 将bitmap数据jpg压缩，并返回jpg的数据byte[]
     *
     * @param bmp
     * @param quality
     * @return
     */
    public static byte[] jpgEncode(Bitmap bmp, int quality) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // JPEG quality is on a 0 to 100 scale, and the whole encoded image is held in memory.
        bmp.compress(Bitmap.CompressFormat.JPEG, quality, output);
        return output.toByteArray();
    }

    /**
     * With size below 1 the stream is read to its end into a growing buffer; otherwise a size-byte
     * array is filled until it is full, the stream ends or an IOException occurs.
     */
    private static byte[] readData(int size, InputStream in) {
        // 未知大小
        if (size < 1) {
            ByteArrayOutputStream output = new ByteArrayOutputStream(4096);
            byte buf[] = new byte[1024];
            int n;
            try {
                while ((n = in.read(buf, 0, buf.length)) > -1) {
                    output.write(buf, 0, n);
                }
                // In the unknown-size branch any exception returns null instead of partial data.
                return output.toByteArray();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    output.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }
        // This array always has length size; if the stream ends early, the bytes not reached stay
        // zero.
        byte data[] = new byte[size];
        int read = 0;
        int offset = 0;
        do {
            try {
                read = in.read(data, offset, size - offset);
                if (read > -1) {
                    offset += read;
                    // 读完了
                    if (offset >= size) {
                        break;
                    }
                } else {
                    break;
                }
            } catch (IOException e) {
                e.printStackTrace();
                break;
            }
        } while (true);
        return data;
    }

    private static byte[] readFile(String fileName) {
        File f = new File(fileName);
        if (!f.exists()) {
            return null;
        }
        // A length of 0 sends readData down its read-to-end path.
        int len = (int) f.length();
        if (len < 0) {
            return null;
        }
        FileInputStream in = null;
        byte[] data = null;
        try {
            in = new FileInputStream(f);
            data = readData(len, in);
        } catch (Throwable e) {
            // Any throwable while opening or reading is printed and the result stays null.
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return data;
    }

    private static void writeJpg(Bitmap data, int quality, String fileName) {
        // Returns without writing when the bitmap or name is missing or the name ends with a
        // separator.
        if(data == null || fileName == null || fileName.equals("") || fileName.endsWith(File.separator)){
            return;
        }
        if(data.getConfig() != Bitmap.Config.ARGB_8888){
            data = data.copy(Bitmap.Config.ARGB_8888,true);
        }
        try {
            File file = new File(fileName);
            // Creates missing parent directories and the file before opening it for writing.
            if(!file.exists()){
                file.getParentFile().mkdirs();
                file.createNewFile();
            }
            FileOutputStream fos = new FileOutputStream(file);
            // Same JPEG compression as jpgEncode, but streamed straight into the file.
            data.compress(Bitmap.CompressFormat.JPEG, quality, fos);
            fos.flush();
            fos.close();
        }
        catch (IOException e) {
            e.printStackTrace();
        }
    }
}
