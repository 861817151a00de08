/*
 * Subclass of Glide's RequestOptions that re-declares each chaining option method with
 * GlideRequestOptions as its return type. A chain that starts from this class therefore keeps its
 * type without casts at the call site. Every override calls the superclass method with the same
 * arguments and casts the result. The casts hold because those methods return either this object
 * or a copy made through clone, and Object.clone keeps the runtime class. No option logic of its
 * own lives here; each behavior comes from the superclass.
 */
package com.elnenor.framework;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.FloatRange;
import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

/**
 * Final, so every instance and every clone has exactly this runtime class, which the downcasts
 * below depend on.
 */
public final class GlideRequestOptions extends RequestOptions implements Cloneable {
    @Override
    @CheckResult
    @NonNull
    public GlideRequestOptions optionalCenterInside() {
        return (GlideRequestOptions) super.optionalCenterInside();
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestOptions optionalCircleCrop() {
        return (GlideRequestOptions) super.optionalCircleCrop();
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestOptions optionalFitCenter() {
        return (GlideRequestOptions) super.optionalFitCenter();
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestOptions optionalTransform(@NonNull Transformation<Bitmap> transformation) {
        return (GlideRequestOptions) super.optionalTransform(transformation);
    }

    @Override
    @CheckResult
    @NonNull
    public <Y> GlideRequestOptions optionalTransform(@NonNull Class<Y> resourceClass, @NonNull Transformation<Y> transformation) {
        return (GlideRequestOptions) super.optionalTransform(resourceClass, transformation);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestOptions override(int size) {
        // The single size goes straight to the superclass, which uses it as both the width and the
        // height.
        return (GlideRequestOptions) super.override(size);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestOptions override(int width, int height) {
        return (GlideRequestOptions) super.override(width, height);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestOptions placeholder(@DrawableRes int resourceId) {
        // @CheckResult flags callers that drop the returned object, which matters when the options
        // return a modified copy instead of changing themselves.
        return (GlideRequestOptions) super.placeholder(resourceId);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestOptions placeholder(@Nullable Drawable drawable) {
        return (GlideRequestOptions) super.placeholder(drawable);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestOptions priority(@NonNull Priority priority) {
        return (GlideRequestOptions) super.priority(priority);
    }

    @Override
    @CheckResult
    @NonNull
    public <Y> GlideRequestOptions set(@NonNull Option<Y> option, @NonNull Y value) {
        return (GlideRequestOptions) super.set(option, value);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestOptions signature(@NonNull Key key) {
        return (GlideRequestOptions) super.signature(key);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestOptions sizeMultiplier(@FloatRange(from = 0.0, to = 1.0) float multiplier) {
        // The range annotation describes the accepted multiplier, a fraction from 0 to 1; this
        // override adds no check of its own and passes the value on unchanged.
        return (GlideRequestOptions) super.sizeMultiplier(multiplier);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestOptions skipMemoryCache(boolean skip) {
        return (GlideRequestOptions) super.skipMemoryCache(skip);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestOptions theme(@Nullable Resources.Theme theme) {
        return (GlideRequestOptions) super.theme(theme);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestOptions timeout(@IntRange(from = 0L) int timeoutMs) {
        // Only the annotation requires timeoutMs to be non-negative; the value reaches the
        // superclass unchanged.
        return (GlideRequestOptions) super.timeout(timeoutMs);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestOptions transform(@NonNull Transformation<Bitmap> transformation) {
        return (GlideRequestOptions) super.transform(transformation);
    }

    @Override
    @CheckResult
    @NonNull
    public <Y> GlideRequestOptions transform(@NonNull Class<Y> resourceClass, @NonNull Transformation<Y> transformation) {
        return (GlideRequestOptions) super.transform(resourceClass, transformation);
    }

    @Override
    @SafeVarargs
    @CheckResult
    @NonNull
    public final GlideRequestOptions transform(@NonNull Transformation<Bitmap>... transformations) {
        // The method must be final for @SafeVarargs, because Java allows that annotation only on
        // methods that cannot be overridden.
        return (GlideRequestOptions) super.transform(transformations);
    }

    @Override
    @Deprecated
    @SafeVarargs
    @CheckResult
    @NonNull
    public final GlideRequestOptions transforms(@NonNull Transformation<Bitmap>... transformations) {
        // Deprecated to match the superclass; it hands the same array to the superclass transforms
        // method.
        return (GlideRequestOptions) super.transforms(transformations);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestOptions useAnimationPool(boolean flag) {
        return (GlideRequestOptions) super.useAnimationPool(flag);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestOptions useUnlimitedSourceGeneratorsPool(boolean flag) {
        return (GlideRequestOptions) super.useUnlimitedSourceGeneratorsPool(flag);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestOptions apply(@NonNull BaseRequestOptions<?> options) {
        // Merges the given options into this chain and returns the result with this class's type,
        // so further chained calls need no cast.
        return (GlideRequestOptions) super.apply(options);
    }

    @Override
    @NonNull
    public GlideRequestOptions autoClone() {
        // Like lock, it has no @CheckResult because it changes the state of this object and can be
        // called for that effect alone.
        return (GlideRequestOptions) super.autoClone();
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestOptions centerCrop() {
        return (GlideRequestOptions) super.centerCrop();
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestOptions centerInside() {
        return (GlideRequestOptions) super.centerInside();
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestOptions circleCrop() {
        return (GlideRequestOptions) super.circleCrop();
    }

    @Override
    @CheckResult
    public GlideRequestOptions clone() {
        // Unlike the other methods, it carries no @NonNull; the cast works because Object.clone
        // copies the runtime class along with the fields.
        return (GlideRequestOptions) super.clone();
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestOptions decode(@NonNull Class<?> resourceClass) {
        return (GlideRequestOptions) super.decode(resourceClass);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestOptions disallowHardwareConfig() {
        return (GlideRequestOptions) super.disallowHardwareConfig();
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestOptions diskCacheStrategy(@NonNull DiskCacheStrategy strategy) {
        return (GlideRequestOptions) super.diskCacheStrategy(strategy);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestOptions dontAnimate() {
        return (GlideRequestOptions) super.dontAnimate();
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestOptions dontTransform() {
        return (GlideRequestOptions) super.dontTransform();
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestOptions downsample(@NonNull DownsampleStrategy strategy) {
        return (GlideRequestOptions) super.downsample(strategy);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestOptions encodeFormat(@NonNull Bitmap.CompressFormat format) {
        return (GlideRequestOptions) super.encodeFormat(format);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestOptions encodeQuality(@IntRange(from = 0L, to = 100L) int quality) {
        // The annotation limits quality to the range 0 through 100; nothing here enforces it.
        return (GlideRequestOptions) super.encodeQuality(quality);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestOptions error(@DrawableRes int resourceId) {
        return (GlideRequestOptions) super.error(resourceId);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestOptions error(@Nullable Drawable drawable) {
        return (GlideRequestOptions) super.error(drawable);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestOptions fallback(@DrawableRes int resourceId) {
        return (GlideRequestOptions) super.fallback(resourceId);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestOptions fallback(@Nullable Drawable drawable) {
        return (GlideRequestOptions) super.fallback(drawable);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestOptions fitCenter() {
        return (GlideRequestOptions) super.fitCenter();
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestOptions format(@NonNull DecodeFormat format) {
        return (GlideRequestOptions) super.format(format);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestOptions frame(@IntRange(from = 0L) long frameTime) {
        // frameTime is annotated as non-negative and is passed on as given.
        return (GlideRequestOptions) super.frame(frameTime);
    }

    @Override
    @NonNull
    public GlideRequestOptions lock() {
        // Has no @CheckResult because locking acts on this object itself, so its return value may
        // be ignored.
        return (GlideRequestOptions) super.lock();
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestOptions onlyRetrieveFromCache(boolean flag) {
        return (GlideRequestOptions) super.onlyRetrieveFromCache(flag);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestOptions optionalCenterCrop() {
        // Like the other optional methods, it delegates to the superclass's optional form instead
        // of the strict centerCrop.
        return (GlideRequestOptions) super.optionalCenterCrop();
    }
}
