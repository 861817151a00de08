/*
 * Implements the adapter's two load hooks by running decodeThumbnail or decodeFull on the executor
 * thread pool, then posting a runnable to mainHandler. Subclasses supply the decoders and must set
 * executor and mainHandler before any load is requested.
 */
package cn.garmevio.photoview;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;

import java.util.concurrent.ThreadPoolExecutor;

public abstract class AbsLocalThreadAdapter<T> extends AbsLocalAdapter<T> {

    protected ThreadPoolExecutor executor;
    protected Handler mainHandler;

    @Override
    protected void preloadBitmap(final Context context, final ZoomListener listener, final String path, final int width, final int height) {
        // After shutdown the request is dropped without notice, so the PhotoData keeps its loading
        // flag set.
        if (!executor.isShutdown()) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    // Runs on a pool thread, so decodeFull must not touch views.
                    final Bitmap bitmap = decodeFull(context, path, width, height);
                    // returns to the handler thread once decoding has finished
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                        }
                    });
                }
            });
        }
    }

    @Override
    protected void loadBitmap(final Context context, final ZoomListener listener, final String path, final int width, final int height) {
        // Same as preloadBitmap but for the thumbnail; the adapter calls this either directly or
        // from a page's first layout.
        if (!executor.isShutdown()) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    final Bitmap bitmap = decodeThumbnail(context, path, width, height);
                    // returns to the handler thread once decoding has finished
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                        }
                    });
                }
            });
        }
    }

    /**
     * Called off the main thread, with the adapter's width and height as the target size.
     */
    protected abstract Bitmap decodeThumbnail(Context context, String path, int width, int height);

    protected abstract Bitmap decodeFull(Context context, String path, int width, int height);
}
