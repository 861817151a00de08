/*
 * Static video settings: a cache file path fixed when the class loads, and a mutable bitrate.
 */
package app.data;

import com.elnenor.framework.AppContextHolder;

public class VideoConfig {
    public static final String beansPath = AppContextHolder.getInstance().getContext().getCacheDir() + "/videoBeans.txt";

    public static int videoBitrate = 3400;
}
