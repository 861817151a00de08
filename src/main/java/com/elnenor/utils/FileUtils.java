/*
 * Static helpers for storage and asset work: opening assets, decoding them into bitmaps, copying
 * streams to files, deleting file trees and checking free external storage. Asset reads start in
 * openAsset. Its stream goes either to decodeStreamWithOptions, which always closes a non-null
 * stream, or through copyAssetToPath to writeStreamToFile, which is asked to close it once copying
 * starts. Free-space checks all read getAvailableStorageBytes, which reports 0 when external
 * storage is unmounted or the query fails, so such checks then fail. Failures are printed or
 * logged and turned into false or null rather than thrown.
 */
package com.elnenor.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;
import android.widget.Toast;

import com.elnenor.mancameramini.R;

import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {
    /**
     * Tag used by every Log.i call in this class.
     */
    private static final String LOG_TAG = "com.elnenor.utils.g";

    /**
     * copy asset file to path.
     */
    public static boolean copyAssetToPath(Context context, String asset, String path, boolean overwrite) {
        // A blank name or a failed open gives null here, which writeStreamToFile turns into false.
        InputStream is = openAsset(context, asset);
        return writeStreamToFile(is, path, overwrite, true);
    }

    /**
     * 检查磁盘空间
     */
    public static boolean checkStorageWritable(final Context context, int size, boolean toast) {
        // Bytes become KB, so size is in KB; e.g. 2,097,152 free bytes give 2048.0, and because
        // the test is strict, a size of 2048 fails.
        float availableSpace = getAvailableStorageBytes() / 1024.0f;
        boolean canInMemory = availableSpace > size;

        boolean canStorge = false;
        // Creating and deleting a probe file shows the edit folder is writable; free space only
        // counts if this succeeds.
        File file = new File(StoragePaths.getEditFolder() + "/sb.txt");
        try {
            file.createNewFile();
            file.delete();
            canStorge = canInMemory;
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (!canStorge && toast) {
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, context.getString(R.string.cannot_writer), Toast.LENGTH_SHORT).show();
                }
            });
        }
        return canStorge;
    }

    /**
     * 关闭流
     */
    public static void closeQuietly(Closeable stream) {
        // Null is ignored and close failures are only printed, so this never throws IOException.
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 删除文件/目录
     *
     * @param file        File
     * @param deleteEqual delete file when its equals input file
     */
    public static boolean deleteRecursively(File file, boolean deleteEqual) {
        boolean deleteSuccess = false;

        if (file == null) {
            Log.i(LOG_TAG, "file is null");
            return false;
        }

        boolean subFileExists = true;
        if (file.isDirectory()) {
            File[] files = file.listFiles();  // file is not null
            // listFiles returns null on an I/O error, which is treated the same as an empty
            // directory.
            if (files == null || files.length <= 0) {
                subFileExists = false;
            }
            if (subFileExists) {
                for (File f : files) {
                    // clear allow deleteEqual
                    deleteSuccess = deleteRecursively(f, true);
                    // Stops at the first child that fails, leaving later siblings and this
                    // directory in place.
                    if (!deleteSuccess) {
                        return deleteSuccess;
                    }
                }
            }
            // With deleteEqual false only the contents go, and the result is the last child's
            // delete result, or false for an empty or unlistable directory.
            if (deleteEqual) {
                return file.delete();
            }
        } else {
            // Plain files are deleted whatever deleteEqual says.
            return file.delete();
        }
        return deleteSuccess;
    }

    /**
     * 清空目录, path为目录时有效
     *
     * @param dirPath 目录
     */
    public static boolean clearDirectory(String dirPath) {
        // Passing false keeps the directory itself; a missing path still counts as success.
        return deletePath(dirPath, false);
    }

    /**
     * delete file or directory.
     */
    public static boolean deletePath(String path, boolean deleteEqual) {
        if (isBlank(path)) {
            Log.i(LOG_TAG, "path is null or empty");
            return false;
        }

        File file = new File(path);
        // A missing path is treated as already deleted.
        if (!file.exists()) {
            Log.i(LOG_TAG, "path not exists");
            return true;
        }

        return deleteRecursively(file, deleteEqual);
    }

    /**
     * load bitmap from asset.
     */
    public static Bitmap loadBitmapFromAsset(Context context, String resName) {
        InputStream is = openAsset(context, resName);
        return decodeStream(is);
    }

    /**
     * open an asset.
     */
    public static InputStream openAsset(Context context, String resName) {
        // Blank names give null without touching the AssetManager, so callers must handle null.
        if (resName == null || resName.trim().equals("")) {
            Log.i(LOG_TAG, "resName is null or empty");
            return null;
        }

        AssetManager mgr = context.getAssets();
        InputStream is = null;
        // A missing or unreadable asset leaves is null; a returned stream belongs to the caller to
        // close.
        try {
            is = mgr.open(resName);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return is;
    }

    /**
     * 是否有足够的空间,50M
     */
    public static boolean hasMinimumSpace() {
        long availableSpace = getAvailableStorageBytes();
        // Integer division truncates to whole MiB, so 50.9 MiB gives 50 and fails; at least 51 MiB
        // is needed.
        return availableSpace / (1024 * 1024) > 50;
    }

    /**
     * get available Space
     */
    public static long getAvailableStorageBytes() {
        try {
            if (isExternalStorageMounted()) {
                File sdcardDir = Environment.getExternalStorageDirectory();
                StatFs sf = new StatFs(sdcardDir.getPath());
                // Both values are held as long before multiplying, so large volumes do not
                // overflow int.
                long blockSize = sf.getBlockSize();
                long availCount = sf.getAvailableBlocks();
                return availCount * blockSize;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Unmounted storage or a failed StatFs query reads as no space.
        return 0L;
    }

    /**
     * 是否有足够空间
     */
    public static boolean hasEnoughSpace() {
        return hasMinimumSpace();
    }


    public static boolean isExistingFile(String path) {
        // Directories and missing paths give false.
        return !isBlank(path) && new File(path).exists() && new File(path).isFile();
    }

    private static boolean isBlank(String cs) {
        return cs == null || cs.trim().isEmpty();
    }

    /**
     * 判断SD卡是否已经挂载
     */
    public static boolean isExternalStorageMounted() {
        // Only MEDIA_MOUNTED counts, so a read-only mount gives false.
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }


    public static Bitmap decodeStream(InputStream is) {
        return decodeStreamWithOptions(is, null, null);
    }

    public static Bitmap decodeStreamWithOptions(InputStream is, Rect outPadding,
                                                 BitmapFactory.Options opts) {
        Bitmap bmp = null;
        if (is != null) {
            // Padding and options are used only when both are given; if either is null the plain
            // decode runs and opts is ignored.
            if (outPadding == null || opts == null) {
                bmp = BitmapFactory.decodeStream(is);
            } else {
                bmp = BitmapFactory.decodeStream(is, outPadding, opts);
            }
            try {
                // The stream is closed even when decoding fails and bmp is null, so it cannot be
                // reused afterwards.
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            Log.i(LOG_TAG, "InputStream is null");
        }

        return bmp;
    }

    public static boolean writeStreamToFile(InputStream is, String path, boolean overwrite, boolean autoCloseInputStream) {
        // Returns before the copy loop leave is open whatever autoCloseInputStream says; only the
        // finally block below closes it.
        if (is == null || isBlank(path)) {
            Log.i(LOG_TAG, "InputStream is null or path is (null or empty)");
            return false;
        }

        File file = new File(path);
        if (file.isDirectory()) {
            Log.i(LOG_TAG, "path is directory");
            return false;
        }
        if (file.exists()) {
            // An existing file is removed and recreated below; without overwrite, the existing
            // file counts as success with nothing written.
            if (overwrite) {
                file.delete();
            } else {
                // 已存在, 不覆盖
                return true;
            }
        } else if (!file.getParentFile().exists()) {
            // Parent directories are created only when the target does not exist yet.
            boolean result = file.getParentFile().mkdirs();  // mkdirs
            if (!result) {
                Log.i(LOG_TAG, "path's parent not exists");
                return false;
            }
        }
        try {
            // False means a file already exists at path, for example when the delete above failed.
            boolean result = file.createNewFile();
            if (!result) {
                Log.i(LOG_TAG, "file(path) create new file error");
                return false;
            }
        } catch (IOException e) {
            e.printStackTrace();
            Log.i(LOG_TAG, "IOException");
            return false;
        }

        OutputStream os = null;
        try {
            os = new FileOutputStream(path);
            // Copies in 4 KB chunks until read returns -1 at end of stream.
            final byte[] buf = new byte[4096];
            int len = 0;
            while ((len = is.read(buf)) != -1) {
                os.write(buf, 0, len);
            }
            os.flush();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            Log.i(LOG_TAG, "FileNotFoundException");
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            Log.i(LOG_TAG, "IOException");
            return false;
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // This runs on success and on copy errors alike, so the caller's stream is closed
            // either way when asked.
            if (autoCloseInputStream) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return true;
    }
}
