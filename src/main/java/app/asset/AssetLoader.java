/*
 * Reads a whole file from the app's assets into a byte array by chaining the open helper into the
 * read helper.
 */
package app.asset;

import util2.FileUtil;

import android.content.Context;

public class AssetLoader extends FileUtil {
    /**
     * 读取assets目录下的文件
     * @param fileName 文件名
     */
    public static byte[] readAsset(Context context, String fileName) {
        return readBytes(openAsset(context, fileName));
    }
}
