/*
 * Resolves a color resource by reflectively calling getColor(int, Theme) on the context's
 * Resources with an optional theme, returning opaque black when that call fails.
 */
package com.elnenor.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;

import java.lang.reflect.Method;

/**
 * Color基础类.
 */
public class ColorResolver {
    public static int getColor(Context context, int id){
        return getColorWithTheme(context, id, null);
    }

    public static int getColorWithTheme(Context context, int id, Resources.Theme theme){
        Resources resources = context.getResources();
        Class<? extends Resources> resourceClass = resources.getClass();
        try {
            Method method = resourceClass.getMethod("getColor", int.class, Resources.Theme.class);
            method.setAccessible(true);
            return (int) method.invoke(resources, id, theme);
        } catch (Throwable throwable) {
            // Catching Throwable covers a missing method and any error raised by the resource
            // lookup itself.
            return Color.BLACK;
        }
    }
}
