/*
 * Builds one text report: key=value lines for time, app version, device model and SDK level,
 * followed by the full stack trace.
 */
package app.crash;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 崩溃信息: 时间, 版本, 机型和异常堆栈
 */
public class CrashInfoCollector {
    public static String collect(Context context, Throwable ex) {
        if (ex == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        // Formatted in the device's default time zone; Locale.US keeps the digits ASCII.
        sb.append("time=").append(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date())).append('\n');
        if (context != null) {
            // A failed version lookup, or a null context, just omits the versionName line.
            try {
                PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                sb.append("versionName=").append(pi.versionName).append('\n');
            } catch (Exception ignored) {
            }
        }
        sb.append("model=").append(Build.MODEL).append('\n');
        sb.append("sdk=").append(Build.VERSION.SDK_INT).append('\n');
        StringWriter writer = new StringWriter();
        // printStackTrace also writes any cause chain, so nested causes appear in the report.
        ex.printStackTrace(new PrintWriter(writer));
        sb.append(writer);
        return sb.toString();
    }
}
