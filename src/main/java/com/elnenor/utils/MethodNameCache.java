/*
 * Holds a public on/off flag. When the class loads, it uses reflection to record the names of the
 * methods it declares into a static list, in whatever order getDeclaredMethods reports them.
 */
package com.elnenor.utils;

import java.lang.reflect.Method;
import java.util.ArrayList;

public class MethodNameCache {

    public static boolean enabled = true;

    private static final ArrayList<String> methodNames = new ArrayList<>();

    static {
        Method[] methods = MethodNameCache.class.getDeclaredMethods();
        int len = methods.length;
        for (int i = 0; i < len; i++) {
            methodNames.add(methods[i].getName());
        }
    }

    public static void setEnabled(boolean enabled) {
        MethodNameCache.enabled = enabled;
    }
}
