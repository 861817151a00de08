/*
 * Keeps at most ten keyframe lists in memory, keyed by guid, and evicts the least recently used
 * one. get serves a list from the map or loads it through ListLoader, then put moves its key to
 * the tail of recentUseKey, so the head of that list is always the oldest key.
 */
package app.cache;

import android.content.Context;
import android.text.TextUtils;

import app.imagecache.Keyframe;

import util.ListLoader;

import java.util.ArrayList;
import java.util.HashMap;

public class LruListCache {
    private static LruListCache instance;

    private LruListCache() {
    }
    public static LruListCache getInstance() {
        if (instance == null) {
            synchronized (LruListCache.class) {
                if (instance == null) {
                    instance = new LruListCache();
                }
            }
        }
        return instance;
    }
    /**
     * Synchronized because cache and recentUseKey must change together. A hit is put again so its
     * key moves to the tail. A null load is returned but not stored.
     */
    public synchronized ArrayList<Keyframe> get(Context context, String guid) {
        ArrayList<Keyframe> keyframes = cache.get(guid);
        if (keyframes == null) {
            keyframes = ListLoader.load(context, guid);
        }
        put(guid, keyframes);
        return keyframes;
    }
    private void put(String guid, ArrayList<Keyframe> keyframes){
        if (TextUtils.isEmpty(guid) || keyframes == null) {
            return;
        }
        cache.put(guid, keyframes);
        recentUseKey.remove(guid);
        recentUseKey.add(guid);
        if (recentUseKey.size() > maxSize) {
            String oldGuid = recentUseKey.remove(0);
            cache.remove(oldGuid);
        }
    }
    private int maxSize = 10;
    private HashMap<String, ArrayList<Keyframe>> cache = new HashMap<>();
    private ArrayList<String> recentUseKey = new ArrayList<>();
}
