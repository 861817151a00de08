/*
 * Keeps up to five decoded bitmaps keyed by file path, guarded by one lock, in a process-wide
 * singleton. load checks the cache first and otherwise asks the BitmapLoader to decode, storing
 * non-null results; either way onLoaded receives the caller's logical key, not the path. setLoader
 * must be called before load, since with no loader a miss produces nothing.
 */
package app.imagecache;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.HashMap;

public class BitmapCache {
    private int maxSize = 5;
    private BitmapLoader loader;
    private Object lock = new Object();
    private ArrayList<String> keys = new ArrayList<>();
    private HashMap<String, Bitmap> bitmaps = new HashMap<>();

    private void put(String key, Bitmap bitmap) {
        synchronized (lock) {
            // An existing entry is never replaced; get takes the same lock again, which Java
            // monitors allow.
            if (get(key) == null) {
                if (bitmap != null) {
                    bitmaps.put(key, bitmap);
                    keys.remove(key);
                    keys.add(key);

                    //按加入顺序，缓存超过最大数时移除最早加入的
                    if (keys.size() > maxSize) {
                        String removeKey = keys.remove(0);
                        bitmaps.remove(removeKey);
                    }
                }
            }
        }
    }

    private Bitmap get(String path) {
        synchronized (lock) {
            Bitmap ret = null;
            // A null or empty path is always a miss.
            if (path != null && !"".equals(path)) {
                ret = bitmaps.get(path);
            }
            return ret;
        }
    }

    /*单例*/
    private static BitmapCache instance;

    private BitmapCache() {
    }

    public synchronized static BitmapCache getInstance() {
        if (instance == null) {
            instance = new BitmapCache();
        }
        return instance;
    }

    //快捷加载
    public void load(Context context, String logicKey, String path) {
        String firstPart = logicKey.split("\n")[0];

        String key = logicKey;
        String filePath = path;

        /*有缓存*/
        Bitmap value = get(filePath);//判断是否有缓存 用path
        if (value != null) {
            if (loader != null) {
                loader.onLoaded(key, value);
            }
        } else {
            /*重新读取*/
            if (loader != null) {
                // Decoding runs on the calling thread; a null result is neither cached nor
                // reported.
                Bitmap bitmap = loader.loadBitmap(context, filePath);
                //读取新的放入缓存
                if (bitmap != null) {
                    put(filePath, bitmap);

                    if (loader != null) {
                        loader.onLoaded(key, bitmap);
                    }
                }
            }
        }
    }

    public void setLoader(BitmapLoader loader) {
        this.loader = loader;
    }

    public interface BitmapLoader {
        Bitmap loadBitmap(Context context, String path);

        void onLoaded(String logicKey, Bitmap bitmap);
    }
}
