/*
 * Tells whether the app's PackageManager still talks to the system through the stock
 * IPackageManager binder proxy. It reads the private mPM field via reflection and compares that
 * object's class name.
 */
package util2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;

import java.lang.reflect.Field;

public class PackageManagerHookDetector {


    // Checks whether the PackageManager's internal binder is still the stock IPackageManager proxy
    @SuppressLint("PrivateApi")
    public static boolean isPackageManagerProxied(Context context) {
        // Stays empty if the field is missing, inaccessible or null, so any such case returns
        // false.
        String result = "";
        try {
            PackageManager pm = context.getPackageManager();
            Field mField = pm.getClass().getDeclaredField("mPM");
            mField.setAccessible(true);
            Object obj = mField.get(pm);
            if (obj != null) {
                result = obj.getClass().getName();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "android.content.pm.IPackageManager$Stub$Proxy".equals(result);
    }
}
