/*
 * Supplies an image layer's duration, its bitmap decoded once from fileSpec, and its pixel size
 * for layout and drawing.
 */
package com.elnenor.edit.widget.text.info;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Picture;

import app.imagecache.FrameCache;

/**
 * Layer drawn from one image decoded from the path in fileSpec, or sized from frameArray when
 * present.
 */
public class BitmapTextInfo extends TextStyle {
    /**
     * getSize returns this same array every call and overwrites it, so a kept reference changes
     * with later calls.
     */
    private final int[] tempSize = new int[2];
    /**
     * 帧数据
     */
    public FrameCache[] frameArray;
    public String filePath;
    private Bitmap bitmap;

    @Override
    public long getTotalDuration() {
        // With keyframes, the duration follows their count. Otherwise it is the totalDuration
        // field, 3000 by default.
        return (frames != null && frames.size() != 0) ? getFrameListDuration() : totalDuration;
    }

    public Bitmap getBitmap(Context context) {
        if (bitmap == null) {
            // Decoded once. If decoding gives null, the next call tries again.
            bitmap = BitmapFactory.decodeFile(fileSpec);
        }

        return bitmap;
    }

    public int[] getSize(Context context) {
        // The size comes from the first frame of the first FrameCache. If that entry or its frames
        // is null, the array keeps its earlier values (0, 0 at first).
        if (frameArray != null && frameArray.length > 0) {
            FrameCache cache = frameArray[0];
            if (cache != null && cache.frames != null) {
                tempSize[0] = cache.frames[0].width;
                tempSize[1] = cache.frames[0].height;
            }
        } else {
            Bitmap bitmap = getBitmap(context);
            if (bitmap instanceof Bitmap) {
                tempSize[0] = bitmap.getWidth();
                tempSize[1] = bitmap.getHeight();
            } else if ((Object) bitmap instanceof Picture) {
                tempSize[0] = ((Picture) (Object) bitmap).getWidth();
                tempSize[1] = ((Picture) (Object) bitmap).getHeight();
            }
        }

        return tempSize;
    }
}
