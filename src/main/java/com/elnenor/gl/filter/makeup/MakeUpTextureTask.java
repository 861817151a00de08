/*
 * Loads a bitmap for a filter on a worker thread and reports it back. runOnThread asks the filter
 * to decode data with the given bitmap type, and executeTaskCallback passes the callback id and
 * bitmap to the callback. clearAll recycles that bitmap, so the callback must use it before
 * clearAll runs.
 */
package com.elnenor.gl.filter.makeup;

import android.graphics.Bitmap;

import com.elnenor.gl.filter.base.AbsTask;
import com.elnenor.gl.filter.base.AbstractFilter;

public class MakeUpTextureTask extends AbsTask {
    private AbstractFilter filter;
    private int callbackId;
    private Bitmap bitmap;
    private Object data;
    private int bitmapType;
    private TaskCallback callback;

    public MakeUpTextureTask(AbstractFilter filter, int callbackId, Object data, int bitmapType, TaskCallback callback) {
        this.filter = filter;
        this.callbackId = callbackId;
        this.data = data;
        this.bitmapType = bitmapType;
        this.callback = callback;
    }

    @Override
    public void clearAll() {
        super.clearAll();
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
            bitmap = null;
        }
        data = null;
        filter = null;
        callback = null;
    }

    @Override
    public void executeTaskCallback() {
        if (callback != null) {
            callback.onTaskCallback(callbackId, bitmap);
        }
    }

    @Override
    public void runOnThread() {
        if (data != null && filter != null) {
            try {
                bitmap = filter.getBitmap(data, bitmapType);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        // Dropping the inputs makes a second run do nothing.
        data = null;
        filter = null;
    }

    public interface TaskCallback {
        void onTaskCallback(int callbackId, Bitmap bitmap);
    }
}
