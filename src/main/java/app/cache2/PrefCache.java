package app.cache2;

import android.content.Context;

import java.util.HashMap;

import util2.FileUtil;

/**
 * Process-wide key/value cache backed by the file named by cacheName. The map and flags are
 * static, so every caller shares one copy.
 */
public class PrefCache {

    protected static final HashMap<String, String> values = new HashMap<>();

    protected static String cacheName;
    protected static boolean loaded = false;
    protected static boolean dirty = false;

    public static synchronized boolean isAbsent(Context context, String k) {
        return getString(context, k) == null;
    }

    public static synchronized int getInt(Context context, String k) {
        return getIntOrDefault(context, k, 0);
    }

    /**
     * Returns v when the key is missing, blank or not an integer. For example, "12" gives 12 and
     * "abc" gives v.
     */
    public static synchronized int getIntOrDefault(Context context, String k, int v) {
        String value = getString(context, k);

        if (value != null && value.trim().length() > 0) {
            try {
                v = Integer.parseInt(value);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return v;
    }

    public static synchronized String getString(Context context, String k) {
        load(context);

        return values.get(k);
    }

    public static synchronized String getStringOrDefault(Context context, String k, String v) {
        String value = getString(context, k);

        return value != null ? value : v;
    }

    public static void setCacheName(String fileName) {
        cacheName = fileName;
    }

    /**
     * Reads the file at most once, and only after setCacheName gave a name. Until then reads and
     * writes use the in-memory map alone, and loaded stays false.
     */
    protected synchronized static void load(Context context) {
        if (!loaded) {
            if (cacheName != null) {
                FileUtil.readMap(context, cacheName, values);

                loaded = true;
            }
        }
    }

    public static synchronized void remove(Context context, String k) {
        load(context);

        values.remove(k);
        dirty = true;
    }

    /**
     * Writes only once the file has been loaded and at least one put or remove has happened.
     */
    public static synchronized void save(Context context) {
        if (loaded && dirty) {
            FileUtil.writeMap(context, cacheName, values);
        }
    }

    public static synchronized void setFlag(Context context, String k) {
        putString(context, k, "1");
    }

    /**
     * A null key or value is ignored and does not mark the cache dirty.
     */
    public static synchronized void putString(Context context, String k, String v) {
        if (k != null && v != null) {
            load(context);

            values.put(k, v);
            dirty = true;
        }
    }

}
