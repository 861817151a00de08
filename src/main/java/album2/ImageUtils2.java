/*
 * Static image helpers for the camera screens: view and screen capture from the drawing cache, GIF
 * detection, float rounding, lookup of the newest album photo, and watermark handling.
 * getWatermark and decorateBitmap both read the cmr_watermark preference that AppBootstrap seeds,
 * where "0" means no watermark and any other value is a number used as the watermark style. The
 * dialog helpers cast their Context to Activity, so they must be given one.
 */
package album2;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;

import com.elnenor.mancameramini.R;
import com.elnenor.photoPicker.ThumbnailCache.ThumbItem;
import com.elnenor.utils.FileUtils;
import com.elnenor.utils.MediaUtils2;

import java.math.BigDecimal;

import app.media.MediaAlbumLoader;
import app.cache2.PrefCache;
import app.ui2.CameraPatchDialog;
import app.ui2.ImageFiles;
import app.ui2.SaveErrorDialog;
import util2.BitmapUtils;
import util2.FileUtil;

public class ImageUtils2 {
    static public Bitmap captureView(View view) {
        Bitmap ret = null;
        if (view != null) {
            view.buildDrawingCache();
            Bitmap origin = view.getDrawingCache();
            // The drawing cache belongs to the view and is destroyed below, so a mutable ARGB_8888
            // copy is returned; null comes back when the view is null or has no cache.
            if (origin != null) {
                ret = origin.copy(Bitmap.Config.ARGB_8888, true);
            }
            view.destroyDrawingCache();
        }
        return ret;
    }

    static public Bitmap captureScreen(Activity activity){
        Bitmap ret = null;
        View view = activity.getWindow().getDecorView();
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();

        /*截屏*/
        Bitmap origin = view.getDrawingCache();
        if (origin != null){
            int statusBarHeight = getStatusBarHeight(activity);
            DisplayMetrics displayMetrics = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            // Crops away the status bar: with a 1080x2340 display and an 80 px status bar, the
            // result is 1080x2260 taken from y = 80. If the cache is smaller than the display,
            // null is returned.
            if (displayMetrics.widthPixels <= origin.getWidth() && displayMetrics.heightPixels <= origin.getHeight()) {
                ret = Bitmap.createBitmap(origin, 0, statusBarHeight, displayMetrics.widthPixels,
                        displayMetrics.heightPixels - statusBarHeight);
            }
        }
        view.destroyDrawingCache();
        return ret;
    }

    static public boolean isGif(String path){
        if (!TextUtils.isEmpty(path) && FileUtils.isExistingFile(path)) {
            // The extension check is case-sensitive, so a name like .Gif falls through to the
            // header check; the bounds-only decode reads the MIME type without allocating pixels.
            if (!(path.endsWith(".gif") || path.endsWith(".GIF"))) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;//只读取图片尺寸
                BitmapFactory.decodeFile(path, options);
                if (!TextUtils.isEmpty(options.outMimeType)) {
                    if (options.outMimeType.equals("image/gif") || options.outMimeType.equals("image/GIF")) {
                        return true;
                    }
                }
            } else {
                return true;
            }
        }
        return false;
    }

    static public float roundFloat(float data, int num) {
        // BigDecimal rounds half up at num decimal places on the float's exact binary value, so
        // roundFloat(1.25f, 1) gives 1.3.
        return new BigDecimal(data).setScale(num, BigDecimal.ROUND_HALF_UP).floatValue();
    }

    static public String getCachedPath(Context context){
        if (context == null) {
            return null;
        }

        MediaAlbumLoader mMediaAlbumLoader = MediaAlbumLoader.getInstance(context);
        ThumbItem info = mMediaAlbumLoader.getLatestPhoto();
        String path = null;
        // Returns null when there is no latest photo or its file no longer exists on disk.
        if (info != null && !TextUtils.isEmpty(info.path) && FileUtils.isExistingFile(info.path)) {
            path = info.path;
        }
        return path;
    }

    static public int getStatusBarHeight(Context context) {
        int result = -1;
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // A result of -1 means the platform has no status_bar_height dimension.
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    static public Bitmap getWatermark(Context context) {
        String config = PrefCache.getString(context, "cmr_watermark");
        Bitmap bitmap = null;
        // Maps the preference to a drawable name: "0" gives ic_watermark_big_none, empty gives
        // ic_watermark_big_7, and a value such as "3" gives ic_watermark_big_3.
        if (!TextUtils.isEmpty(config) && !config.equals("0")) {
            bitmap = MediaUtils2.decodeImage(context, context.getResources().getIdentifier("ic_watermark_big_" + config, "drawable", context.getPackageName()), 0, -1f, -1, -1);
        } else if (!TextUtils.isEmpty(config) && config.equals("0")) {
            bitmap = MediaUtils2.decodeImage(context, context.getResources().getIdentifier("ic_watermark_big_none", "drawable", context.getPackageName()), 0, -1f, -1, -1);
        } else if (TextUtils.isEmpty(config)) {
            bitmap = MediaUtils2.decodeImage(context, context.getResources().getIdentifier("ic_watermark_big_7", "drawable", context.getPackageName()), 0, -1f, -1, -1);
        }
        return bitmap;
    }

    static public Bitmap decorateBitmap(Context context, Object source) {
        Bitmap src = MediaUtils2.decodeImage(context, source, 0, -1f, -1, -1);

        if (source instanceof String) {
            String path = (String) source;
            int[] info = FileUtil.getExifInfo(path);
            // Only file paths get EXIF handling; info[0] is the value passed to
            // BitmapUtils.rotate, and zero skips the rotation.
            if (info[0] != 0) {
                src = BitmapUtils.rotate(src, info[0], 0, -1f, -1, -1, Bitmap.Config.ARGB_8888);
            }
        }

        String config = PrefCache.getString(context, "cmr_watermark");
        if (!TextUtils.isEmpty(config) && !config.equals("0")) {
            if (src != null) {
                // Integer.parseInt throws on a non-numeric preference, so the stored value must be
                // a number.
                int wm = Integer.parseInt(config);
                Bitmap bitmap = ImageFiles.addWatermark(context, src, wm);
                // addWatermark may hand back the same bitmap; the source is recycled only when a
                // new one came back, so the caller ends up holding exactly one bitmap.
                if (bitmap != src) {
                    src.recycle();
                    src = null;
                    return bitmap;
                }
            }
        }
        return src;
    }

    public static void showNetworkError(Context context) {
        // No dialog is shown once the activity is finishing.
        if (!((Activity) context).isFinishing()) {
            CameraPatchDialog patchDialog = CameraPatchDialog.create(context, 2);
            patchDialog.setMessage(context.getResources().getString(R.string.bad_network_tip));
            patchDialog.show();
        }
    }

    public static void showToast(Context context) {
        // A null context does nothing; any other context must be an Activity for the cast.
        if (context != null) {
            SaveErrorDialog patchDialog = SaveErrorDialog.create((Activity) context, 1);
            patchDialog.show();
        }
    }
}
