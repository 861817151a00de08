/*
 * Wraps Glide bitmap requests in static helpers that load a String source into an ImageView, a
 * SimpleTarget or a blocking result. The option-building helpers assemble one RequestOptions from
 * several inputs. They add a size override only when both dimensions are positive and use a
 * placeholder, where placeId 0 falls back to ic_man_empty. A disk-cache code maps to a
 * DiskCacheStrategy, and a DownsampleStrategy maps to the matching transform. loadBlurred and
 * loadWithSize instead post-process the loaded bitmap through BitmapUtils before showing it.
 * clearCache and loadBitmapInThread follow Glide's thread rules for memory clearing, disk clearing
 * and blocking loads.
 */
package com.elnenor.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elnenor.mancameramini.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.BitmapTransitionOptions;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import java.util.concurrent.ExecutionException;

import app.beauty3.ImageFilters;

public class ImageLoader {

    /**
     * 加载模糊图
     */
    public static void loadBlurred(Context context, final ImageView view, String resId, int placeId, final int blurRadius) {
        // A null view or empty source starts no load, and the view keeps whatever it showed.
        if (view == null || TextUtils.isEmpty(resId)) {
            return;
        }
        RequestOptions options = new RequestOptions();
        Glide.with(context).asBitmap().load(resId)
                .apply(options.placeholder(placeId))
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        // addDefaultOverlay scales to width/2 by height/2, so the bitmap finally
                        // shown is half the loaded size. A null result from the filter leaves the
                        // placeholder in place.
                        resource = BitmapUtils.addDefaultOverlay(resource, resource.getWidth(), resource.getHeight());
                        resource = ImageFilters.applyFakeGlass(resource, blurRadius);
                        if (resource != null) {
                            view.setImageBitmap(resource);
                        }
                    }
                });
    }

    /**
     * 加载图片(圆)
     */
    public static void load2(Context context, final ImageView view, String resId, int placeId) {
        // Passing -1 sizes means no override, and zero border values are passed along; the bitmap
        // is still cut to a circle.
        loadWithSize(context, view, resId, placeId, -1, -1, 0, 0);
    }

    /**
     * 加载图片（圆）
     */
    public static void loadWithSize(Context context, final ImageView view, String resId, int placeId, int width, int height, int border, int borderColor) {
        // The override applies only when width and height are both positive. Otherwise Glide picks
        // the size, and the circle's diameter becomes the smaller loaded side.
        if (view == null || TextUtils.isEmpty(resId)) {
            return;
        }
        RequestOptions options = new RequestOptions();
        Glide.with(context).asBitmap().load(resId)
                .apply(width > 0 && height > 0 ? options.placeholder(placeId).override(width, height) : options.placeholder(placeId))
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        resource = BitmapUtils.toCircle(resource, 0, 0);
                        if (resource != null) {
                            view.setImageBitmap(resource);
                        }
                    }
                });
    }

    /**
     * 获取baimap
     */
    public static Bitmap loadBitmapSync(Context context, String mUrl, int width, int height) {
        // Blocks the calling thread until Glide delivers a bitmap of width x height. Glide rejects
        // this wait on the main thread, so callers use loadBitmapInThread or another background
        // thread. Interruption or a failed load returns null.
        Bitmap bitmap = null;
        try {
            bitmap = Glide.with(context).asBitmap().load(mUrl).into(width, height).get();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    public static void loadIntoTarget(Context context, String source, int width, int height, int placeId,
                                      DownsampleStrategy strategy, boolean crossFade, int cacheType, boolean loadError,
                                      SimpleTarget<Bitmap> target) {
        // The transition is set on the builder and the other settings on options. into(target)
        // comes last because that call starts the request with everything already applied.
        RequestBuilder<Bitmap> bitmap = Glide.with(context).asBitmap().load(source);
        RequestOptions options = new RequestOptions();
        if (width > 0 && height > 0) {
            options.override(width, height);
        }
        // Codes: 0 NONE, 1 ALL, 2 RESOURCE, 3 DATA, 4 AUTOMATIC. Any other value keeps Glide's
        // default disk strategy. For example, 3 caches only the original source bytes, not the
        // transformed result.
        if (cacheType == 1) {
            options.diskCacheStrategy(DiskCacheStrategy.ALL);
        } else if (cacheType == 3) {
            options.diskCacheStrategy(DiskCacheStrategy.DATA);
        } else if (cacheType == 2) {
            options.diskCacheStrategy(DiskCacheStrategy.RESOURCE);
        } else if (cacheType == 4) {
            options.diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
        } else if (cacheType == 0) {
            options.diskCacheStrategy(DiskCacheStrategy.NONE);
        }
        // placeId 0 means none was given, so ic_man_empty becomes the placeholder.
        if (placeId == 0) {
            placeId = R.drawable.ic_man_empty;
        }
        options.placeholder(placeId);

        BitmapTransitionOptions transitionOptions = new BitmapTransitionOptions();
        if (crossFade) {
            bitmap.transition(transitionOptions.crossFade());
        } else {
            bitmap.transition(transitionOptions.dontTransition());
        }

        // Strategies other than these three add no transform. CENTER_OUTSIDE maps to centerCrop,
        // which fills the size and crops the overflow.
        if (strategy == DownsampleStrategy.FIT_CENTER) {
            options.fitCenter();
        } else if (strategy == DownsampleStrategy.CENTER_OUTSIDE) {
            options.centerCrop();
        } else if (strategy == DownsampleStrategy.CENTER_INSIDE) {
            options.centerInside();
        }
        // An error image is set only when loadError is true.
        if (loadError) {
            options.error(R.drawable.ic_man_empty);
        }
        bitmap.apply(options).into(target);
    }

    public static void loadSimple(Context context, String source, ImageView target) {
        // Defaults: no override, the default placeholder, centerCrop, no cross-fade, disk cache
        // off (code 0) and no error image.
        loadWithStrategy(context, source, target, -1, -1, 0, DownsampleStrategy.CENTER_OUTSIDE, false, 0, false);
    }

    public static void loadWithStrategy(Context context, String source, ImageView target, int width, int height,
                                        int placeId, DownsampleStrategy strategy, boolean crossFade, int cacheType, boolean loadError) {
        // A sizeMultiplier of -1 disables the thumbnail request.
        loadWithThumbnail(context, source, target, width, height, placeId, strategy, crossFade, cacheType, loadError, -1);
    }

    public static void loadWithThumbnail(Context context, String source, ImageView target, int width, int height,
                                         int placeId, DownsampleStrategy strategy, boolean crossFade, int cacheType, boolean loadError, float sizeMultiplier) {
        RequestBuilder<Bitmap> bitmap = Glide.with(context).asBitmap().load(source);
        RequestOptions options = new RequestOptions();
        if (width > 0 && height > 0) {
            options.override(width, height);
        }
        if (placeId == 0) {
            placeId = R.drawable.ic_man_empty;
        }
        options.placeholder(placeId);
        if (strategy == DownsampleStrategy.FIT_CENTER) {
            options.fitCenter();
        } else if (strategy == DownsampleStrategy.CENTER_OUTSIDE) {
            options.centerCrop();
        } else if (strategy == DownsampleStrategy.CENTER_INSIDE) {
            options.centerInside();
        }

        BitmapTransitionOptions transitionOptions = new BitmapTransitionOptions();

        RequestBuilder<Bitmap> bitmapWitnTransition;
        if (crossFade) {
            bitmapWitnTransition = bitmap.transition(transitionOptions.crossFade());
        } else {
            bitmapWitnTransition = bitmap.transition(transitionOptions.dontTransition());
        }
        if (cacheType == 1) {
            options.diskCacheStrategy(DiskCacheStrategy.ALL);
        } else if (cacheType == 3) {
            options.diskCacheStrategy(DiskCacheStrategy.DATA);
        } else if (cacheType == 2) {
            options.diskCacheStrategy(DiskCacheStrategy.RESOURCE);
        } else if (cacheType == 4) {
            options.diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
        } else if (cacheType == 0) {
            options.diskCacheStrategy(DiskCacheStrategy.NONE);
        }

        if (loadError) {
            options.error(R.drawable.ic_man_empty);
        }
        // A multiplier such as 0.25 also requests a quarter-size version that shows until the full
        // image arrives.
        if (sizeMultiplier != -1) {
            bitmapWitnTransition.thumbnail(sizeMultiplier);
        }
        bitmapWitnTransition.apply(options).into(target);
    }

    public static void loadWithListener(Context context, String source, RequestListener<Bitmap> listener, int placeId,
                                        ImageView target, int cacheType) {
        // Always uses centerCrop.
        loadWithListenerStrategy(context, source, listener, placeId, DownsampleStrategy.CENTER_OUTSIDE, target, cacheType);
    }

    public static void loadWithListenerStrategy(Context context, String source, RequestListener<Bitmap> listener, int placeId,
                                                DownsampleStrategy strategy, ImageView target, int cacheType) {
        // Unlike loadIntoTarget, no size override, transition or error image is set. The listener
        // sees each success or failure before the ImageView is updated.
        RequestOptions requestOptions = new RequestOptions();
        if (cacheType == 1) {
            requestOptions.diskCacheStrategy(DiskCacheStrategy.ALL);
        } else if (cacheType == 3) {
            requestOptions.diskCacheStrategy(DiskCacheStrategy.DATA);
        } else if (cacheType == 2) {
            requestOptions.diskCacheStrategy(DiskCacheStrategy.RESOURCE);
        } else if (cacheType == 4) {
            requestOptions.diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
        } else if (cacheType == 0) {
            requestOptions.diskCacheStrategy(DiskCacheStrategy.NONE);
        }
        if (strategy == DownsampleStrategy.FIT_CENTER) {
            requestOptions.fitCenter();
        } else if (strategy == DownsampleStrategy.CENTER_OUTSIDE) {
            requestOptions.centerCrop();
        } else if (strategy == DownsampleStrategy.CENTER_INSIDE) {
            requestOptions.centerInside();
        }
        if (placeId == 0) {
            placeId = R.drawable.ic_man_empty;
        }
        requestOptions.placeholder(placeId);
        Glide.with(context).asBitmap().load(source).apply(requestOptions).listener(listener).into(target);

    }

    public static void loadIntoTargetSimple(Context context, String source, SimpleTarget<Bitmap> target, int cacheType) {
        // Defaults: original size, the default placeholder, centerCrop, no cross-fade and no error
        // image. Only the disk-cache code comes from the caller.
        loadIntoTarget(context, source, -1, -1, 0, DownsampleStrategy.CENTER_OUTSIDE, false, cacheType, false, target);
    }

    /**
     * Each call starts a new thread, so callback runs on that background thread and may receive
     * null. Code that touches views from it must post back to the main thread.
     */
    public static void loadBitmapInThread(final Context context, final String url,
                                          final int width, final int height, final BitmapCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = loadBitmapSync(context, url, width, height);
                if (callback != null) {
                    callback.onBitmap(bitmap);
                }
            }
        }).start();
    }

    /**
     * Glide requires clearMemory on the main thread and clearDiskCache off it. Memory is therefore
     * cleared directly or posted to the main looper, and disk clearing runs on its own thread. The
     * method can return before either finishes.
     */
    public static void clearCache(final Context context, boolean cleanDiskCache) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Glide.get(context).clearMemory();
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Glide.get(context).clearMemory();
                }
            });
        }
        if (cleanDiskCache) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Glide.get(context).clearDiskCache();
                }
            }).start();
        }
    }

    /**
     * Receives the result of loadBitmapInThread; bitmap is null when the load fails or is
     * interrupted.
     */
    public interface BitmapCallback {
        void onBitmap(Bitmap bitmap);
    }

}
