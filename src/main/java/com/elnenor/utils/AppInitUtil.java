/*
 * Marks initialisation done only when EnvironmentStorage reports test mode.
 */
package com.elnenor.utils;

import android.content.Context;

import app.config.EnvironmentStorage;

/**
 * 全局配置
 */
public class AppInitUtil {

    private static boolean initialized;
    public static void init(Context context) {

        if (EnvironmentStorage.isTestMode()) {
            initialized = true;
        }

    }
}
