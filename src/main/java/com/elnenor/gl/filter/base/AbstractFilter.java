/*
 * Shared state and defaults for filters: the context, view size, render scale, target framebuffer
 * and an enable flag, plus no-op hooks that subclasses may override. getBitmap turns the several
 * resource forms filters accept into a Bitmap for texture upload.
 */
package com.elnenor.gl.filter.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;

public abstract class AbstractFilter implements IFilter {
    protected Context mContext;
    protected int mWidth;
    protected int mHeight;
    protected float mRenderScale = 1.0f;
    protected GLFramebuffer mGLFramebuffer;
    protected boolean mFilterEnable = true;

    public void setRenderScale(float renderScale) {
        mRenderScale = renderScale;
    }

    public void setViewSize(int width, int height) {
        mWidth = width;
        mHeight = height;
    }

    public abstract void releaseProgram();

    public void setFilterEnable(boolean enable) {
        mFilterEnable = enable;
    }

    public boolean isFilterEnable() {
        return mFilterEnable;
    }

    public boolean isNeedBlend() {
        return false;
    }

    public void setFramebuffer(GLFramebuffer framebuffer) {
        mGLFramebuffer = framebuffer;
    }

    public void setFilterGroups(IFilterGroup... filterGroups) {
    }

    public void setDrawType(boolean enable) {
    }

    public void resetFilterData() {
    }

    @Override
    public void loadNextTexture(boolean load) {
    }

    /**
     * res is a drawable id (Integer), a file or "file:///android_asset/" path, or a Bitmap;
     * sampleSize is the decode's inSampleSize.
     */
    public Bitmap getBitmap(Object res, int sampleSize) {
        if (res instanceof Bitmap) {
            // A Bitmap passed in is returned as is, so the caller still owns it, and DefaultFilter
            // recycles only bitmaps it did not receive.
            return (Bitmap) res;
        }
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // Values below 1 are raised to 1, which means a full-size decode.
        opts.inSampleSize = Math.max(1, sampleSize);
        // Keeps the decoded size at the image's pixel size instead of scaling it to screen
        // density.
        opts.inScaled = false;
        try {
            // An Integer with no context, or any type other than those handled here, falls through
            // to null.
            if (res instanceof Integer && mContext != null) {
                return BitmapFactory.decodeResource(mContext.getResources(), (Integer) res, opts);
            }
            if (res instanceof String) {
                String path = (String) res;
                String asset = "file:///android_asset/";
                if (path.startsWith(asset) && mContext != null) {
                    try (InputStream in = mContext.getAssets().open(path.substring(asset.length()))) {
                        return BitmapFactory.decodeStream(in, null, opts);
                    }
                }
                return BitmapFactory.decodeFile(path, opts);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
