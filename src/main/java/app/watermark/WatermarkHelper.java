/*
 * Saves a photo and, when a stored preference selects one, stamps a numbered watermark on it.
 * saveImageOnThread decides whether a watermark applies and moves the work off the main thread.
 * saveAndMark first writes an in-memory bitmap to a JPEG if no uri is given. It then either
 * decodes, transforms, stamps and saves the image beside the original, or only registers the file
 * with the gallery.
 */
package app.watermark;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Looper;
import android.text.TextUtils;

import com.elnenor.mancameramini.R;
import com.elnenor.utils.MediaUtils2;
import com.elnenor.utils.StoragePaths;
import com.elnenor.utils.ThreadPoolManager;

import app.cache2.PrefCache;
import app.ui2.ImageFiles;
import util2.BitmapLoader;
import util2.FileUtil;

public class WatermarkHelper {
   static void runSave( final Context context, final String uri, final Bitmap bmp, final boolean hasWaterMark, final String waterMark)
    {
        saveAndMark(context,uri,bmp,hasWaterMark,waterMark);
    }
    /**
     * @param watermkIndex  水印序号
     * @param photo 要添加水印的图片
     */
    public static Bitmap drawWatermark(Context context, Bitmap photo,int watermkIndex) {
        if(photo != null && context != null) {
            // Stamps a mutable ARGB copy, because the drawer paints in place; the caller's photo
            // is untouched.
            Bitmap temp = photo.copy(Bitmap.Config.ARGB_8888, true);
            Bitmap mark;
            if(watermkIndex == 0) {
                // Index 0 uses the launcher icon. Other indexes resolve a drawable by name, so 3
                // looks up ic_watermark_big_3.
                mark = MediaUtils2.decodeImage(context, R.mipmap.ic_launcher, 0, -1.0F, -1, -1);
            } else {
                int id = context.getResources().getIdentifier("ic_watermark_big_" + watermkIndex,"drawable", context.getPackageName());
                mark = MediaUtils2.decodeImage(context, id, 0, -1.0F, -1, -1);
            }
            // drawShadow is false, so the bottom offset equals the side margin.
            Bitmap result = WatermarkDrawer.drawWatermark(temp, mark,false);
            // The drawer returns either the copy itself or null, so the copy is recycled only on
            // null.
            if(result != temp) {
                temp.recycle();
            }
            return result;
        }
        return null;
    }

    private static void saveAndMark( Context context, String uri, Bitmap bmp, boolean hasWaterMark, String waterMark) {
        // With no uri, the bitmap is saved to the edit folder under a timestamp name, and that
        // path is used from here on.
        if(TextUtils.isEmpty(uri) && bmp != null) {
            String path = StoragePaths.getEditFolder();
            uri = MediaUtils2.saveBitmapAsJpg(context, bmp, path + "/" + System.currentTimeMillis() + ".jpg", 100, false);
        }
        if(hasWaterMark) {
            int[] arr = FileUtil.getImageInfo(uri);
            Bitmap temp = MediaUtils2.decodeImage(context, uri, 0, -1.0F, -1, -1);
            // When getImageInfo's first value is nonzero, the decoded image goes through
            // transformBitmap with that value.
            if(arr[0] != 0) {
                temp = BitmapLoader.transformBitmap(temp, arr[0], 0, -1.0F, -1, -1, Bitmap.Config.ARGB_8888);
            }
            if(temp != null) {
                // waterMark must parse as an integer index.
                Bitmap bmpMark = drawWatermark(context, temp, Integer.parseInt(waterMark));
                // drawWatermark returns a new copy or null, so the decoded image is recycled here.
                if(temp != bmpMark) {
                    temp.recycle();
                }
                saveBitmap(context,uri,bmpMark);
            }
        } else {
            MediaUtils2.addImageToGallery(context, uri);
        }
    }

    private static void saveBitmap( Context context, String uri, Bitmap bmp) {
        if(bmp != null) {
            ImageFiles.saveBitmapBeside(context, bmp, uri, StoragePaths.getCacheFolder(), true);
        }
    }
    /**
     * 保存一张位图（带水印）
     */
    public static void saveImage( Context context, String uri, Bitmap bmp) {
        saveImageOnThread(context,uri,bmp,true);
    }

    /**
     * 保存一张位图
     */
    public static void saveImageOnThread(final Context context, final String uri, final Bitmap bmp, boolean hasWaterMark) {
        // Nothing happens unless there is a uri or a bitmap.
        if((!TextUtils.isEmpty(uri) || bmp != null)) {
            final String waterType = PrefCache.getString(context, "cmr_watermark");
            // A watermark is used only when the preference is non-empty and not "0", and the
            // caller asked for one.
            final boolean hasWatermark = !TextUtils.isEmpty(waterType) && !waterType.equals("0") && hasWaterMark;
            // Main-thread calls are handed to the thread pool; calls from any other thread save
            // synchronously.
            if(Thread.currentThread() == Looper.getMainLooper().getThread()) {
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        runSave(context,uri,bmp,hasWatermark,waterType);
                    }
                };
                ThreadPoolManager.getInstance().execute(runnable);
            } else {
                saveAndMark(context,uri,bmp,hasWatermark,waterType);
            }

        }
    }
}
