/*
 * Provides static string and int access to one SharedPreferences file through a lazily created
 * single instance of the base storage class. The preferences object is looked up on first use with
 * that call's context and reused afterwards.
 */
package app.watermark;

import android.content.Context;
import android.content.SharedPreferences;

import cn.garmevio.framework2.AbsPropertyStorage;
import app.config.SpNames;

public class WatermarkPrefs extends AbsPropertyStorage {
    private static WatermarkPrefs instance;
    private SharedPreferences prefs;

    private WatermarkPrefs() {
    }

    public static int getIntValue(Context context, String key, int defaultValue) {
        String value = getString(context, key);
        // Null or blank values return the default.
        if (value != null && value.trim().length() > 0) {
            try {
                defaultValue = Integer.parseInt(value);
            } catch (Exception e) {
                // An unparsable value is logged and the default is returned.
                e.printStackTrace();
            }
        }
        return defaultValue;
    }

    public static String getString(Context context, String name) {
        return getInstance().getString(context, name, null);
    }

    public static void putString2(Context context, String name, String value) {
        // Null names or values are ignored, so nothing is written.
        if (name != null && value != null) {
            getInstance().putString(context, name, value);
        }
    }

    public static WatermarkPrefs getInstance() {
        if (instance == null) {
            instance = new WatermarkPrefs();
        }
        return instance;
    }

    @Override
    protected SharedPreferences getPreferences(Context context) {
        if (prefs == null) {
            // The preferences object from the first context is cached for all later calls.
            prefs = context.getSharedPreferences(SpNames.userInfoSpName, Context.MODE_PRIVATE);
        }
        return prefs;
    }
}
