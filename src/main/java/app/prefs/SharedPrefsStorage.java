/*
 * Supplies the single shared AbsPropertyStorage, backed by one SharedPreferences file whose name
 * is set statically.
 */
package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import cn.garmevio.framework2.AbsPropertyStorage;

public class SharedPrefsStorage extends AbsPropertyStorage {

    private static String prefsName;
    private static SharedPrefsStorage instance;

    private SharedPreferences prefs;

    public static void setPrefsName(String prefsName) {
        SharedPrefsStorage.prefsName = prefsName;
    }

    public static SharedPrefsStorage getInstance() {
        if(instance == null) {
            instance = new SharedPrefsStorage();
        }
        return instance;
    }

    private SharedPrefsStorage() {
    }

    @Override
    protected SharedPreferences getPreferences(Context context) {
        // The file is opened once, using the name set at that moment, and then cached.
        // setPrefsName must therefore run before the first call, and later name changes have no
        // effect.
        if(prefs == null) {
            prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        }
        return prefs;
    }
}
