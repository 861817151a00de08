package crash;

import android.content.Context;

import com.elnenor.utils.StoragePaths;

import java.io.File;

/**
 * Where the crash log is written (the file CrashHandler appends to).
 */
public class CrashPathUtil {
    public static String getPath(Context context) {
        return StoragePaths.getAppRootPath() + File.separator + "err.log";
    }
}
