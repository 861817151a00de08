/*
 * Becomes the process-wide uncaught exception handler, keeping whichever handler was installed
 * before. On a crash it writes a CrashInfoCollector report to err.log under the app root path,
 * posts two specific exception types to CrashReport with the logger's log text attached, then
 * passes the crash on to the previous handler.
 */
package app.crash;

import android.content.Context;

import com.elnenor.framework.AppContextHolder;
import com.elnenor.utils.StoragePaths;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.File;
import java.util.Date;

import util2.FileUtil;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private Thread.UncaughtExceptionHandler defaultHandler = null;
    private Context context;

    /**
     * Returns false when no report text was collected; uncaughtException ignores the result.
     */
    private boolean reportCrash(Throwable ex) {
        String crashReportStr = CrashInfoCollector.collect(context, ex);
        if (crashReportStr == null) {
            return false;
        }
        // Encoded with the platform default charset.
        byte[] data = crashReportStr.getBytes();
        String name = writeErrLog(data);
        if (name != null) {
            return true;
        }
        return false;
    }

    private String writeErrLog(byte[] data) {
        Date date = new Date();
        String path = StoragePaths.getAppRootPath() + File.separator + "err.log";
        FileUtil.writeFile(path, data);
        return null;
    }

    public void install(Context context) {
        this.context = context;

        // The previous handler must be read before replacing it; read afterwards, it would be this
        // handler, and the chaining at the end of uncaughtException would call itself.
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        reportCrash(ex);

        String className = ex.getClass().getName();
        try {
            // Substring match on the class name; any other exception is not posted here, and
            // nothing is posted without a context and a logger.
            if (className.contains("android.view.WindowManager$BadTokenException")
                    || className.contains("java.util.concurrent.TimeoutException")) {
                if (context != null && AppContextHolder.getInstance().getLogger() != null) {
                    String messageAllLog = AppContextHolder.getInstance().getLogger().GetLog(context);
                    if (messageAllLog != null) {
                        CrashReport.postCatchedException(new RuntimeException(messageAllLog, ex));
                    } else {
                        CrashReport.postCatchedException(ex);
                    }
                }
            }
        } catch (Throwable ex2) {
            // Failures while posting are printed and swallowed so the previous handler still runs.
            ex2.printStackTrace();
        }

        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        }
    }
}
