/*
 * Extends Glide's RequestOptions so that option chains keep GlideRequestOptions as their type. The
 * public methods ending in 2 call the superclass and cast the result, and the overrides send
 * superclass-typed calls to them. skipDiskCache and dontAnimate add boolean forms that map onto
 * what Glide 4 provides. GlideRequestManager.setRequestOptions relies on apply2 to turn any plain
 * RequestOptions into an instance of this class.
 */
package com.norvarel.lansarex.utils.glide;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.CheckResult;
import android.support.annotation.DrawableRes;
import android.support.annotation.FloatRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;

/**
 * 统一初始化信息与使用{@link com.bumptech.glide.Glide}{@link com.bumptech.glide.request.RequestOptions}方法
 */
public final class GlideRequestOptions extends com.bumptech.glide.request.RequestOptions implements Cloneable {
    /**
     * Each override forwards to a named method of this class. That method calls the
     * same superclass method and casts the result back, so callers keep GlideRequestOptions as the
     * static type.
     */
    @Override
    @CheckResult
    public com.bumptech.glide.request.RequestOptions sizeMultiplier(@FloatRange(from = 0.0, to = 1.0) float sizeMultiplier) {
        // The 0.0 to 1.0 range is only an annotation and nothing checks it here, so any value
        // reaches the superclass.
        return sizeMultiplier2(sizeMultiplier);
    }

    @Override
    @CheckResult
    public com.bumptech.glide.request.RequestOptions error(@DrawableRes int resourceId) {
        // error has two overloads, one for a resource id and one for a Drawable, and each forwards
        // to the error2 with the same parameter type.
        return error2(resourceId);
    }

    @Override
    @CheckResult
    public com.bumptech.glide.request.RequestOptions override(int width, int height) {
        // Width and height are passed on as given; ImageLoader fills in a missing side from the
        // other before it calls override.
        return override2(width, height);
    }

    @Override
    @CheckResult
    public com.bumptech.glide.request.RequestOptions theme(@Nullable Resources.Theme theme) {
        return theme2(theme);
    }

    @Override
    @CheckResult
    public com.bumptech.glide.request.RequestOptions error(@Nullable Drawable drawable) {
        return error2(drawable);
    }

    @Override
    @CheckResult
    public com.bumptech.glide.request.RequestOptions priority(@NonNull Priority priority) {
        return priority2(priority);
    }

    @Override
    @CheckResult
    public com.bumptech.glide.request.RequestOptions set(@NonNull com.bumptech.glide.load.Option option, @NonNull Object value) {
        // The raw Option and Object parameters of this override lose the link that set2 keeps
        // between the option's type T and the value.
        return set2(option, value);
    }

    @Override
    @CheckResult
    public com.bumptech.glide.request.RequestOptions transform(@NonNull com.bumptech.glide.load.Transformation transformation) {
        // transform2 declares Transformation<Bitmap>, and the raw argument reaches it with no
        // compile-time check of its resource type.
        return transform2(transformation);
    }

    @Override
    @CheckResult
    public com.bumptech.glide.request.RequestOptions downsample(@NonNull DownsampleStrategy strategy) {
        return downsample2(strategy);
    }

    @Override
    @CheckResult
    public com.bumptech.glide.request.RequestOptions apply(@NonNull com.bumptech.glide.request.RequestOptions options) {
        // Routed to apply2, which GlideRequestManager also uses to wrap plain options into this
        // class.
        return apply2(options);
    }

    @Override
    @CheckResult
    public com.bumptech.glide.request.RequestOptions fallback(@DrawableRes int resourceId) {
        return fallback2(resourceId);
    }

    @Override
    @CheckResult
    public com.bumptech.glide.request.RequestOptions fallback(@Nullable Drawable drawable) {
        return fallback2(drawable);
    }

    @Override
    @CheckResult
    public com.bumptech.glide.request.RequestOptions format(@NonNull com.bumptech.glide.load.DecodeFormat format) {
        // format is the only override whose forwarder is not named after it with a trailing 2; it
        // goes to decodeFormat2.
        return decodeFormat2(format);
    }

    @Override
    @CheckResult
    public com.bumptech.glide.request.RequestOptions diskCacheStrategy(@NonNull com.bumptech.glide.load.engine.DiskCacheStrategy strategy) {
        return diskCacheStrategy2(strategy);
    }

    @Override
    @CheckResult
    public com.bumptech.glide.request.RequestOptions decode(@NonNull Class resourceClass) {
        // The raw Class matches the superclass signature and is passed unchanged to the Class<?>
        // parameter of decode2.
        return decode2(resourceClass);
    }

    @Override
    @CheckResult
    public com.bumptech.glide.request.RequestOptions onlyRetrieveFromCache(boolean flag) {
        return onlyRetrieveFromCache2(flag);
    }

    @Override
    @CheckResult
    public com.bumptech.glide.request.RequestOptions placeholder(@DrawableRes int resourceId) {
        return placeholder2(resourceId);
    }

    @Override
    @CheckResult
    public com.bumptech.glide.request.RequestOptions placeholder(@Nullable Drawable drawable) {
        return placeholder2(drawable);
    }

    /**
     * Glide 4 has no skipDiskCache: true maps to DiskCacheStrategy.NONE, false leaves the options as
     * they are.
     */
    @CheckResult
    public com.bumptech.glide.request.RequestOptions skipDiskCache(boolean flag) {
        // Example: skipDiskCache(true) on options that hold DiskCacheStrategy.ALL gives
        // DiskCacheStrategy.NONE, while skipDiskCache(false) returns the same object with ALL
        // kept.
        return skipDiskCache2(flag);
    }

    @Override
    @CheckResult
    public com.bumptech.glide.request.RequestOptions clone() {
        return clone2();
    }

    @Override
    @CheckResult
    public com.bumptech.glide.request.RequestOptions optionalCenterCrop() {
        return optionalCenterCrop2();
    }

    @Override
    @CheckResult
    public com.bumptech.glide.request.RequestOptions skipMemoryCache(boolean flag) {
        return skipMemoryCache2(flag);
    }

    @Override
    @CheckResult
    public com.bumptech.glide.request.RequestOptions centerCrop() {
        return centerCrop2();
    }

    /**
     * Glide 4 has only dontAnimate(): true applies it, false leaves the options as they are.
     */
    @CheckResult
    public com.bumptech.glide.request.RequestOptions dontAnimate(boolean flag) {
        // Example: dontAnimate(false) returns this unchanged, so an earlier dontAnimate() stays in
        // effect and there is no way here to turn animation back on.
        return dontAnimate2(flag);
    }

    @Override
    @CheckResult
    public com.bumptech.glide.request.RequestOptions optionalFitCenter() {
        return optionalFitCenter2();
    }

    @Override
    @CheckResult
    public com.bumptech.glide.request.RequestOptions fitCenter() {
        return fitCenter2();
    }

    @Override
    @CheckResult
    public com.bumptech.glide.request.RequestOptions optionalCenterInside() {
        return optionalCenterInside2();
    }

    @Override
    @CheckResult
    public com.bumptech.glide.request.RequestOptions centerInside() {
        return centerInside2();
    }

    @Override
    @CheckResult
    public com.bumptech.glide.request.RequestOptions circleCrop() {
        return circleCrop2();
    }

    @Override
    @CheckResult
    public com.bumptech.glide.request.RequestOptions optionalCircleCrop() {
        return optionalCircleCrop2();
    }

    @Override
    public com.bumptech.glide.request.RequestOptions lock() {
        // lock and dontTransform carry no @CheckResult, so calling them without using the result
        // raises no lint warning.
        return lock2();
    }

    @Override
    public com.bumptech.glide.request.RequestOptions dontTransform() {
        return dontTransform2();
    }

    @CheckResult
    public final GlideRequestOptions sizeMultiplier2(@FloatRange(from = 0.0, to = 1.0) float sizeMultiplier) {
        // Each method ending in 2 casts the superclass result to GlideRequestOptions, which holds
        // only when the superclass returns this object or a copy of it; any other class throws
        // ClassCastException.
        return (GlideRequestOptions) super.sizeMultiplier(sizeMultiplier);
    }

    @CheckResult
    public final GlideRequestOptions onlyRetrieveFromCache2(boolean flag) {
        // onlyRetrieveFromCache2 and skipMemoryCache2 pass the flag through for both true and
        // false, unlike skipDiskCache2 and dontAnimate2, which act only on true.
        return (GlideRequestOptions) super.onlyRetrieveFromCache(flag);
    }

    @CheckResult
    public final GlideRequestOptions skipDiskCache2(boolean flag) {
        return (GlideRequestOptions) (flag ? super.diskCacheStrategy(DiskCacheStrategy.NONE) : this);
    }

    @CheckResult
    public final GlideRequestOptions skipMemoryCache2(boolean flag) {
        return (GlideRequestOptions) super.skipMemoryCache(flag);
    }

    @CheckResult
    public final GlideRequestOptions diskCacheStrategy2(@NonNull com.bumptech.glide.load.engine.DiskCacheStrategy strategy) {
        // Any strategy goes straight to the superclass, so skipDiskCache2(true) does the same as
        // diskCacheStrategy2(DiskCacheStrategy.NONE).
        return (GlideRequestOptions) super.diskCacheStrategy(strategy);
    }

    @CheckResult
    public final GlideRequestOptions priority2(@NonNull Priority priority) {
        return (GlideRequestOptions) super.priority(priority);
    }

    @CheckResult
    public final GlideRequestOptions error2(@Nullable Drawable drawable) {
        return (GlideRequestOptions) super.error(drawable);
    }

    @CheckResult
    public final GlideRequestOptions error2(@DrawableRes int resourceId) {
        // The int overloads take a drawable resource id and the Drawable overloads take an
        // instance; when both are set, the superclass decides which one is used.
        return (GlideRequestOptions) super.error(resourceId);
    }

    @CheckResult
    public final GlideRequestOptions fallback2(@Nullable Drawable drawable) {
        // fallback2 mirrors error2 and placeholder2, with one Drawable form and one resource-id
        // form.
        return (GlideRequestOptions) super.fallback(drawable);
    }

    @CheckResult
    public final GlideRequestOptions fallback2(@DrawableRes int resourceId) {
        return (GlideRequestOptions) super.fallback(resourceId);
    }

    @CheckResult
    public final GlideRequestOptions placeholder2(@Nullable Drawable drawable) {
        return (GlideRequestOptions) super.placeholder(drawable);
    }

    @CheckResult
    public final GlideRequestOptions placeholder2(@DrawableRes int resourceId) {
        return (GlideRequestOptions) super.placeholder(resourceId);
    }

    @CheckResult
    public final GlideRequestOptions theme2(@Nullable Resources.Theme theme) {
        return (GlideRequestOptions) super.theme(theme);
    }

    @CheckResult
    public final GlideRequestOptions dontAnimate2(boolean flag) {
        return (GlideRequestOptions) (flag ? super.dontAnimate() : this);
    }

    @CheckResult
    public final GlideRequestOptions override2(int width, int height) {
        return (GlideRequestOptions) super.override(width, height);
    }

    @CheckResult
    public final GlideRequestOptions decodeFormat2(@NonNull com.bumptech.glide.load.DecodeFormat format) {
        return (GlideRequestOptions) super.format(format);
    }

    @CheckResult
    public final GlideRequestOptions clone2() {
        // super.clone is Object-based copying, which requires the runtime class to be Cloneable,
        // as this class declares.
        return (GlideRequestOptions) super.clone();
    }

    @CheckResult
    public final <T> GlideRequestOptions set2(@NonNull com.bumptech.glide.load.Option<T> option, @NonNull T value) {
        // The type parameter T ties the value to the option, so a mismatched pair fails to compile
        // here, unlike with the raw set override.
        return (GlideRequestOptions) super.set(option, value);
    }

    @CheckResult
    public final GlideRequestOptions decode2(@NonNull Class<?> resourceClass) {
        return (GlideRequestOptions) super.decode(resourceClass);
    }

    @CheckResult
    public final GlideRequestOptions downsample2(@NonNull DownsampleStrategy strategy) {
        return (GlideRequestOptions) super.downsample(strategy);
    }

    @CheckResult
    public final GlideRequestOptions optionalCenterCrop2() {
        return (GlideRequestOptions) super.optionalCenterCrop();
    }

    @CheckResult
    public final GlideRequestOptions centerCrop2() {
        return (GlideRequestOptions) super.centerCrop();
    }

    @CheckResult
    public final GlideRequestOptions optionalFitCenter2() {
        return (GlideRequestOptions) super.optionalFitCenter();
    }

    @CheckResult
    public final GlideRequestOptions fitCenter2() {
        return (GlideRequestOptions) super.fitCenter();
    }

    @CheckResult
    public final GlideRequestOptions optionalCenterInside2() {
        return (GlideRequestOptions) super.optionalCenterInside();
    }

    @CheckResult
    public final GlideRequestOptions centerInside2() {
        return (GlideRequestOptions) super.centerInside();
    }

    @CheckResult
    public final GlideRequestOptions circleCrop2() {
        return (GlideRequestOptions) super.circleCrop();
    }

    @CheckResult
    public final GlideRequestOptions transform2(@NonNull com.bumptech.glide.load.Transformation<Bitmap> transformation) {
        // Takes Transformation<Bitmap>, so bitmap transformations such as BlurTransformation fit
        // this signature without a raw type.
        return (GlideRequestOptions) super.transform(transformation);
    }

    @CheckResult
    public final GlideRequestOptions optionalCircleCrop2() {
        return (GlideRequestOptions) super.optionalCircleCrop();
    }

    @CheckResult
    public final GlideRequestOptions apply2(@NonNull com.bumptech.glide.request.RequestOptions options) {
        // GlideRequestManager.setRequestOptions calls this on a fresh instance to copy plain
        // RequestOptions into this type.
        return (GlideRequestOptions) super.apply(options);
    }

    public final GlideRequestOptions lock2() {
        return (GlideRequestOptions) super.lock();
    }

    public final GlideRequestOptions dontTransform2() {
        return (GlideRequestOptions) super.dontTransform();
    }
}
