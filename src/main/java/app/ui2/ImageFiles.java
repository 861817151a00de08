/*
 * Helpers for saving images: compact random names, collision-free target files, a copy that can
 * reuse a matching file, a watermark overlay and JPEG saves. createUniqueFile and copyFileUnique
 * both split a name at its last dot and append (1), (2) and so on until the name is free.
 * saveBitmapBeside places a new JPEG in a chosen folder under the source file's name through
 * createUniqueFile. saveBitmapToCache names its file from generateUuid instead.
 */
package app.ui2;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.elnenor.mancameramini.R;
import com.elnenor.utils.MediaUtils2;
import com.elnenor.utils.StoragePaths;

import app.watermark.WatermarkDrawer;

import util2.FileUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.UUID;

public class ImageFiles {
    public static String generateUuid() {
        String uuid = UUID.randomUUID().toString();
        // Removes the four hyphens from the 36-character 8-4-4-4-12 UUID text, leaving 32 hex
        // characters.
        uuid = uuid.substring(0, 8) + uuid.substring(9, 13) + uuid.substring(14, 18) + uuid.substring(19, 23) + uuid.substring(24);
        return uuid;
    }

    public static File createUniqueFile(String dir, String filename, long fileSize) {
        FileUtil.ensureDir(dir);
        File file = new File(dir, filename);
        String name = filename;
        int counter = 1;
        // jpg is used only when the name has no dot or ends with one. For example, "photo." keeps
        // name "photo.", so a clash yields "photo.(1).jpg".
        String ext = "jpg";
        int index = filename.lastIndexOf('.');
        if (index > -1 && index < filename.length() - 1) {
            name = filename.substring(0, index);
            ext = filename.substring(index + 1);
        }
        // The counter keeps rising across tries, so if a.png and a(1).png both exist, a(2).png is
        // returned.
        while (file.exists()) {
            String unique = name + "(" + counter++ + ")." + ext;
            file = new File(dir, unique);
        }
        return file;
    }

    /**
     * A taken name whose file has the same byte length as src is treated as an existing copy when
     * flag is false, and its path is returned without copying. With flag true, a new numbered name
     * is always used.
     */
    public static String copyFileUnique(String dir, File src, String filename, String format, boolean flag) {
        FileUtil.ensureDir(dir);
        long fileSize = src.length();
        int counter = 1;
        File file = new File(dir, filename);
        String name = filename;
        int index = filename.lastIndexOf('.');
        if (index > -1 && index < filename.length() - 1) {
            name = filename.substring(0, index);
            // format is only the fallback extension; a usable extension inside filename overrides
            // it.
            format = filename.substring(index + 1);
        }
        while (file.exists()) {
            long size = file.length();
            if (size != fileSize || flag) {
                String unique = name + "(" + counter++ + ")." + format;
                file = new File(dir, unique);
            } else {
                return file.getAbsolutePath();
            }
        }
        // copyFile only prints IO errors, so this path is returned whether or not the copy
        // completed.
        copyFile(src, file);
        return file.getAbsolutePath();
    }

    /**
     * Copies the whole source in one FileChannel.transferTo call. IO errors are printed rather
     * than thrown, and the finally block closes each channel that was opened.
     */
    public static void copyFile(File fromFile, File toFile) {
        FileChannel inC = null;
        FileChannel outC = null;
        try {

            //use the transferTo mode of the FileChannel
            //file in to the out channel
            inC = new FileInputStream(fromFile).getChannel();
            outC = new FileOutputStream(toFile).getChannel();
            inC.transferTo(0, inC.size(), outC);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (inC != null) {
                    inC.close();
                }
                if (outC != null) {
                    outC.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static Bitmap addWatermark(Context context, Bitmap bmp, int mark) {
        if (bmp == null || context == null) {
            return null;
        }
        int markRes = 0;
        // A non-zero mark selects a drawable by name at runtime, so 3 looks up ic_watermark_big_3.
        // Zero uses the launcher icon.
        if (mark != 0) {
            String resName = "ic_watermark_big_" + mark;
            markRes = context.getResources().getIdentifier(resName, "drawable", context.getPackageName());
        } else {
            markRes = R.mipmap.ic_launcher;
        }
        // Drawing happens on a mutable ARGB_8888 copy, leaving the caller's bitmap untouched. The
        // copy is recycled only when drawWatermark returns a different bitmap, since otherwise the
        // copy itself is the result.
        Bitmap bmp4Mark = bmp.copy(Bitmap.Config.ARGB_8888, true);
        Bitmap markBmp = MediaUtils2.decodeImage(context, markRes, 0, -1f, -1, -1);
        Bitmap newBmp = WatermarkDrawer.drawWatermark(bmp4Mark, markBmp, false);
        if (newBmp != bmp4Mark) {
            bmp4Mark.recycle();
        }
        return newBmp;
    }

    public static String saveBitmapBeside(Context context, Bitmap bmp, String srcPath, String savePath, boolean deleteOld) {
        String bmpPath = null;
        // Returns null when context is null or srcPath or savePath is empty. Otherwise the JPEG is
        // saved at quality 100 in savePath, named after the source file plus a counter if needed.
        if (context != null && !TextUtils.isEmpty(srcPath)) {
            String path = savePath;
            if (TextUtils.isEmpty(path)) {
                return bmpPath;
            } else {
                File tmpFile = new File(srcPath);
                File file = ImageFiles.createUniqueFile(path, tmpFile.getName(), tmpFile.length());
                if (file != null) {
                    int quality = 100;
                    bmpPath = MediaUtils2.saveBitmapAsJpg(context, bmp, file.getAbsolutePath(), quality, deleteOld);
                }
            }
        }
        return bmpPath;
    }

    public static String saveBitmapToCache(Context context, Bitmap bmp) {
        if (bmp == null) {
            return null;
        }
        String uuid = generateUuid();
        String name = uuid + ".jpg";
        // Saved in the cache folder as 32 hex characters plus .jpg at quality 100, with true for
        // the last flag.
        return MediaUtils2.saveBitmapAsJpg(context, bmp, StoragePaths.getCacheFolder() + "/" + name, 100, true);
    }
}
