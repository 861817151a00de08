/*
 * Passes a material's image source, an id or a path given as Object, straight to
 * MediaUtils2.decodeImage with fixed extra arguments.
 */
package com.elnenor.imgedit.utils;

import android.content.Context;
import android.graphics.Bitmap;

import com.elnenor.utils.MediaUtils2;

/**
 * Decodes a material's image (resource id or file path) at full size.
 */
public class EffectBitmapLoader
{
    public static Bitmap load(Context context, Object res)
    {
        return MediaUtils2.decodeImage(context, res, 0, -1f, -1, -1);
    }
}
