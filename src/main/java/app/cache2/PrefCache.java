/*
 * Keeps one process-wide string map, filled from the file named by setCacheName on first access
 * and written back by save. setCacheName must come first: until a name is set, load does nothing,
 * lookups return null and save writes nothing, though putString still changes the map in memory.
 * Every read and write goes through load, and once loaded the file is not read again.
 */
package app.cache2;

import android.content.Context;

import java.util.HashMap;

import util2.FileUtil;

public class PrefCache {

    protected static final HashMap<String, String> values = new HashMap<>();

    protected static String cacheName;
    protected static boolean loaded = false;
    protected static boolean dirty = false;

    public static synchronized boolean isAbsent(Context context, String key) {
        return getString(context, key) == null;
    }

    public static synchronized int getInt(Context context, String key) {
        return getIntOrDefault(context, key, 0);
    }

    /**
     * Returns defaultValue when the key is missing, blank or not an integer. For example, "12"
     * gives 12 and "abc" gives defaultValue.
     */
    public static synchronized int getIntOrDefault(Context context, String key, int defaultValue) {
        String value = getString(context, key);

        // parseInt does not trim, so " 12" passes this blank check but throws and the method
        // returns defaultValue.
        if (value != null && value.trim().length() > 0) {
            try {
                defaultValue = Integer.parseInt(value);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return defaultValue;
    }

    public static synchronized String getString(Context context, String key) {
        load(context);

        return values.get(key);
    }

    public static synchronized String getStringOrDefault(Context context, String key, String defaultValue) {
        String value = getString(context, key);

        return value != null ? value : defaultValue;
    }

    public static void setCacheName(String fileName) {
        cacheName = fileName;
    }

    protected synchronized static void load(Context context) {
        if (!loaded) {
            if (cacheName != null) {
                FileUtil.readMap(context, cacheName, values);

                loaded = true;
            }
        }
    }

    public static synchronized void remove(Context context, String key) {
        load(context);

        values.remove(key);
        dirty = true;
    }

    public static synchronized void save(Context context) {
        // Writes only when the map was loaded from a named file and at least one put or remove has
        // happened.
        if (loaded && dirty) {
            FileUtil.writeMap(context, cacheName, values);
        }
    }

    /**
     * Stores "1", so getInt returns 1 for a flagged key and 0 for an absent one.
     */
    public static synchronized void setFlag(Context context, String key) {
        putString(context, key, "1");
    }

    public static synchronized void putString(Context context, String key, String value) {
        // A null key or value is ignored and does not mark the cache dirty.
        if (key != null && value != null) {
            load(context);

            values.put(key, value);
            dirty = true;
        }
    }

}
