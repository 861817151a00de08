/*
 * Finds the installed APK path through the context's application info and passes that file to
 * ChannelInfoParser, returning null whenever no path can be obtained.
 */
package app.channel;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.File;

/**
 * 渠道号读取相关
 */
public final class ChannelReader {

    @Nullable
    private static String getSourceDir(@NonNull Context context) {
        // Any failure while reading application info, including a runtime exception, is swallowed
        // and reported as a null path.
        try {
            ApplicationInfo appInfo = context.getApplicationInfo();
            if (appInfo == null) return null;
            return appInfo.sourceDir;
        } catch (Throwable ignored) {}
        return null;
    }

    @Nullable
    public static ChannelInfo readChannelInfo(@NonNull Context context) {
        String sourceDir = getSourceDir(context);
        if (TextUtils.isEmpty(sourceDir)) return null;
        return ChannelInfoParser.parse(new File(sourceDir));
    }

}
