/*
 * Loads three resource lists once through a lazily created, double-checked singleton and keeps
 * them until clear or a reload. The constructor fills themeList from FilterThemeLoader, fontList
 * from LightEffectListLoader and stickerList from TextListLoader, so the first getInstance call
 * bears the whole load time. Only the context of the call that creates the instance is used.
 */
package app.theme2;

import android.content.Context;
import android.util.Log;

import app.filter.FilterThemeLoader;
import app.filter.LightEffectListLoader;
import app.filter.TextListLoader;

import com.elnenor.resource.ThemeRes;

import java.util.ArrayList;

public class ResourceManager {
    private static ResourceManager instance;

    private ArrayList<ThemeRes> themeList;
    private ArrayList<ThemeRes> fontList;
    private ArrayList<ThemeRes> stickerList;

    private ResourceManager(Context context) {
        long time = System.currentTimeMillis();

        themeList = FilterThemeLoader.loadFilterThemes(context, false);
        fontList = LightEffectListLoader.loadLightEffects(context);
        stickerList = TextListLoader.loadTexts(context);
        // Logs elapsed seconds, so 1500 ms is logged as 1.5.
        Log.d("TimeConsuming", "ResDataMgr: " + (System.currentTimeMillis() - time) / 1000f);
    }

    public static ResourceManager getInstance(Context context) {
        if (instance == null) {
            // The second null check inside the lock keeps two threads from both running all three
            // loaders.
            synchronized (ResourceManager.class) {
                if (instance == null) {
                    instance = new ResourceManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * Drops the lists and the shared reference so the next getInstance loads everything again. A
     * caller still holding this object sees null lists until a reload method runs.
     */
    public void clear() {
        themeList = null;
        fontList = null;
        stickerList = null;
        instance = null;
    }

    public ArrayList<ThemeRes> reloadThemeList(Context context) {
        themeList = FilterThemeLoader.loadFilterThemes(context, false);
        return themeList;
    }

    public ArrayList<ThemeRes> reloadFontList(Context context) {
        fontList = LightEffectListLoader.loadLightEffects(context);
        return fontList;
    }

    public ArrayList<ThemeRes> reloadStickerList(Context context) {
        stickerList = TextListLoader.loadTexts(context);
        return stickerList;
    }
}
