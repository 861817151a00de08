/*
 * Static settings that the filters read. init keeps only the first non-null context it is given,
 * and only that context's application context.
 */
package com.elnenor.gl.filter.base;

import android.content.Context;

/**
 * Which host app the filter library runs in; filters tune a few strengths by it (app 1, type 1
 * or 2). This app is none of those, so both stay 0.
 */
public class AppFilterConfig {
    private static Context sContext;
    private static int sApp;
    private static int sAppType;

    public static void init(Context context) {
        if (sContext == null && context != null) {
            // The application context is held rather than the passed one, so a passed activity is
            // not kept alive by this static field.
            sContext = context.getApplicationContext();
        }
    }

    public static int getApp() {
        return sApp;
    }

    public static int getAppType() {
        return sAppType;
    }
}
