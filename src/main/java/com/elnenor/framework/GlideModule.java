/*
 * Sets Glide's app-wide defaults: a memory cache sized from the heap limit, a 30 MB disk cache
 * under the app's storage root, ARGB_8888 decoding, and a 10 MB bitmap pool.
 */
package com.elnenor.framework;

import android.content.Context;

import androidx.annotation.NonNull;

import com.elnenor.utils.StoragePaths;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool;
import com.bumptech.glide.load.engine.cache.DiskLruCacheFactory;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.module.AppGlideModule;
import com.bumptech.glide.request.RequestOptions;

@com.bumptech.glide.annotation.GlideModule
public class GlideModule extends AppGlideModule {
    @Override
    public void applyOptions(@NonNull Context context, GlideBuilder builder) {

        //设置内存缓存大小
        int maxMemory = (int) Runtime.getRuntime().maxMemory();
        // One eighth of the heap limit in bytes; for example, a 256 MB limit gives a 32 MB cache.
        int maxSize = maxMemory / 8;
        builder.setMemoryCache(new LruResourceCache(maxSize));

        //设置硬盘缓存大小
        int diskSize = 30 * 1024 * 1024;//单位字节：byte，以下是30MB
        // Cached files go into a folder named glide inside the .cache directory of the app root
        // path.
        builder.setDiskCache(new DiskLruCacheFactory(StoragePaths.getAppRootPath() + "/.cache", "glide", diskSize));

        //设置解码模式为ARGB_8888
        RequestOptions requestOptions = RequestOptions.formatOf(DecodeFormat.PREFER_ARGB_8888);
        builder.setDefaultRequestOptions(requestOptions);

        // 设置图片池大小
        builder.setBitmapPool(new LruBitmapPool(10 * 1024 * 1024));
    }

    @Override
    public boolean isManifestParsingEnabled() {
        // Returning false skips scanning the manifest for older-style Glide modules, so only
        // annotation-based configuration applies.
        return false;
    }
}
