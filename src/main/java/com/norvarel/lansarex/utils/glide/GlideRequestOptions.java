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
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;

/**
 * 统一初始化信息与使用{@link com.bumptech.glide.Glide}{@link com.bumptech.glide.request.f}方法
 */
public final class GlideRequestOptions extends com.bumptech.glide.request.f implements Cloneable {
    /**
     * Each single-letter override forwards to a named method of this class. That method calls the
     * same superclass method and casts the result back, so callers keep GlideRequestOptions as the
     * static type.
     */
    @Override
    @CheckResult
    public com.bumptech.glide.request.f a() {
        // Routed through clone2, so the copy comes back cast to this type.
        return clone2();
    }

    @Override
    @CheckResult
    public com.bumptech.glide.request.f a(@FloatRange(from = 0.0, to = 1.0) float sizeMultiplier) {
        // The 0.0 to 1.0 range is only a lint annotation; no value is checked at runtime.
        return sizeMultiplier2(sizeMultiplier);
    }

    @Override
    @CheckResult
    public com.bumptech.glide.request.f a(@DrawableRes int resourceId) {
        return error2(resourceId);
    }

    @Override
    @CheckResult
    public com.bumptech.glide.request.f a(int width, int height) {
        // Width and height pass through unchanged; the builder's start() has already filled in a
        // missing side.
        return override2(width, height);
    }

    @Override
    @CheckResult
    public com.bumptech.glide.request.f a(@Nullable Resources.Theme theme) {
        return theme2(theme);
    }

    @Override
    @CheckResult
    public com.bumptech.glide.request.f a(@Nullable Drawable drawable) {
        return error2(drawable);
    }

    @Override
    @CheckResult
    public com.bumptech.glide.request.f a(@NonNull Priority priority) {
        return priority2(priority);
    }

    @Override
    @CheckResult
    public com.bumptech.glide.request.f a(@NonNull com.bumptech.glide.load.e option, @NonNull Object value) {
        // This raw override loses the compile-time check set2 makes between the option's type and
        // the value's type.
        return set2(option, value);
    }

    @Override
    @CheckResult
    public com.bumptech.glide.request.f a(@NonNull com.bumptech.glide.load.i transformation) {
        // Accepts a transformation of any resource type, while transform2 requires Bitmap; the raw
        // call bypasses that check.
        return transform2(transformation);
    }

    @Override
    @CheckResult
    public com.bumptech.glide.request.f a(@NonNull DownsampleStrategy strategy) {
        return downsample2(strategy);
    }

    @Override
    @CheckResult
    public com.bumptech.glide.request.f a(@NonNull com.bumptech.glide.request.f options) {
        // Merges the given options into this one through apply2, keeping the result typed as
        // GlideRequestOptions.
        return apply2(options);
    }

    @Override
    @CheckResult
    public com.bumptech.glide.request.f b(@DrawableRes int resourceId) {
        return fallback2(resourceId);
    }

    @Override
    @CheckResult
    public com.bumptech.glide.request.f b(@Nullable Drawable drawable) {
        return fallback2(drawable);
    }

    @Override
    @CheckResult
    public com.bumptech.glide.request.f b(@NonNull com.bumptech.glide.load.c format) {
        return decodeFormat2(format);
    }

    @Override
    @CheckResult
    public com.bumptech.glide.request.f b(@NonNull com.bumptech.glide.load.engine.g strategy) {
        return diskCacheStrategy2(strategy);
    }

    @Override
    @CheckResult
    public com.bumptech.glide.request.f b(@NonNull Class resourceClass) {
        return decode2(resourceClass);
    }

    @Override
    @CheckResult
    public com.bumptech.glide.request.f b(boolean flag) {
        return onlyRetrieveFromCache2(flag);
    }

    @Override
    @CheckResult
    public com.bumptech.glide.request.f c(@DrawableRes int resourceId) {
        return placeholder2(resourceId);
    }

    @Override
    @CheckResult
    public com.bumptech.glide.request.f c(@Nullable Drawable drawable) {
        return placeholder2(drawable);
    }

    @Override
    @CheckResult
    public com.bumptech.glide.request.f c(boolean flag) {
        return skipDiskCache2(flag);
    }

    /**
     * clone2 declares no checked exception, so CloneNotSupportedException is never thrown from
     * here despite the signature.
     */
    @Override
    @CheckResult
    public Object clone() throws CloneNotSupportedException {
        return clone2();
    }

    @Override
    @CheckResult
    public com.bumptech.glide.request.f d() {
        return optionalCenterCrop2();
    }

    @Override
    @CheckResult
    public com.bumptech.glide.request.f d(boolean flag) {
        return skipMemoryCache2(flag);
    }

    @Override
    @CheckResult
    public com.bumptech.glide.request.f e() {
        return centerCrop2();
    }

    @Override
    @CheckResult
    public com.bumptech.glide.request.f e(boolean flag) {
        return dontAnimate2(flag);
    }

    @Override
    @CheckResult
    public com.bumptech.glide.request.f f() {
        return optionalFitCenter2();
    }

    @Override
    @CheckResult
    public com.bumptech.glide.request.f g() {
        return fitCenter2();
    }

    @Override
    @CheckResult
    public com.bumptech.glide.request.f h() {
        return optionalCenterInside2();
    }

    @Override
    @CheckResult
    public com.bumptech.glide.request.f i() {
        return centerInside2();
    }

    @Override
    @CheckResult
    public com.bumptech.glide.request.f j() {
        return circleCrop2();
    }

    @Override
    @CheckResult
    public com.bumptech.glide.request.f k() {
        return optionalCircleCrop2();
    }

    @Override
    public com.bumptech.glide.request.f l() {
        return lock2();
    }

    @Override
    public com.bumptech.glide.request.f m() {
        return dontTransform2();
    }

    /**
     * All named methods cast the superclass result. If that call ever returns an object that is
     * not a GlideRequestOptions, the cast throws ClassCastException.
     */
    @CheckResult
    public final GlideRequestOptions sizeMultiplier2(@FloatRange(from = 0.0, to = 1.0) float sizeMultiplier) {
        return (GlideRequestOptions) super.a(sizeMultiplier);
    }

    @CheckResult
    public final GlideRequestOptions onlyRetrieveFromCache2(boolean flag) {
        return (GlideRequestOptions) super.b(flag);
    }

    @CheckResult
    public final GlideRequestOptions skipDiskCache2(boolean flag) {
        return (GlideRequestOptions) super.c(flag);
    }

    @CheckResult
    public final GlideRequestOptions skipMemoryCache2(boolean flag) {
        return (GlideRequestOptions) super.d(flag);
    }

    @CheckResult
    public final GlideRequestOptions diskCacheStrategy2(@NonNull com.bumptech.glide.load.engine.g strategy) {
        return (GlideRequestOptions) super.b(strategy);
    }

    @CheckResult
    public final GlideRequestOptions priority2(@NonNull Priority priority) {
        return (GlideRequestOptions) super.a(priority);
    }

    @CheckResult
    public final GlideRequestOptions error2(@Nullable Drawable drawable) {
        return (GlideRequestOptions) super.a(drawable);
    }

    @CheckResult
    public final GlideRequestOptions error2(@DrawableRes int resourceId) {
        return (GlideRequestOptions) super.a(resourceId);
    }

    @CheckResult
    public final GlideRequestOptions fallback2(@Nullable Drawable drawable) {
        return (GlideRequestOptions) super.b(drawable);
    }

    @CheckResult
    public final GlideRequestOptions fallback2(@DrawableRes int resourceId) {
        return (GlideRequestOptions) super.b(resourceId);
    }

    @CheckResult
    public final GlideRequestOptions placeholder2(@Nullable Drawable drawable) {
        return (GlideRequestOptions) super.c(drawable);
    }

    @CheckResult
    public final GlideRequestOptions placeholder2(@DrawableRes int resourceId) {
        return (GlideRequestOptions) super.c(resourceId);
    }

    @CheckResult
    public final GlideRequestOptions theme2(@Nullable Resources.Theme theme) {
        return (GlideRequestOptions) super.a(theme);
    }

    @CheckResult
    public final GlideRequestOptions dontAnimate2(boolean flag) {
        return (GlideRequestOptions) super.e(flag);
    }

    @CheckResult
    public final GlideRequestOptions override2(int width, int height) {
        return (GlideRequestOptions) super.a(width, height);
    }

    @CheckResult
    public final GlideRequestOptions decodeFormat2(@NonNull com.bumptech.glide.load.c format) {
        return (GlideRequestOptions) super.b(format);
    }

    @CheckResult
    public final GlideRequestOptions clone2() {
        return (GlideRequestOptions) super.a();
    }

    /**
     * The generic parameter ties the value's type to the option's type at compile time.
     */
    @CheckResult
    public final <T> GlideRequestOptions set2(@NonNull com.bumptech.glide.load.e<T> option, @NonNull T value) {
        return (GlideRequestOptions) super.a(option, value);
    }

    @CheckResult
    public final GlideRequestOptions decode2(@NonNull Class<?> resourceClass) {
        return (GlideRequestOptions) super.b(resourceClass);
    }

    @CheckResult
    public final GlideRequestOptions downsample2(@NonNull DownsampleStrategy strategy) {
        return (GlideRequestOptions) super.a(strategy);
    }

    @CheckResult
    public final GlideRequestOptions optionalCenterCrop2() {
        return (GlideRequestOptions) super.d();
    }

    @CheckResult
    public final GlideRequestOptions centerCrop2() {
        return (GlideRequestOptions) super.e();
    }

    @CheckResult
    public final GlideRequestOptions optionalFitCenter2() {
        return (GlideRequestOptions) super.f();
    }

    @CheckResult
    public final GlideRequestOptions fitCenter2() {
        return (GlideRequestOptions) super.g();
    }

    @CheckResult
    public final GlideRequestOptions optionalCenterInside2() {
        return (GlideRequestOptions) super.h();
    }

    @CheckResult
    public final GlideRequestOptions centerInside2() {
        return (GlideRequestOptions) super.i();
    }

    @CheckResult
    public final GlideRequestOptions circleCrop2() {
        return (GlideRequestOptions) super.j();
    }

    /**
     * Restricted to Bitmap transformations.
     */
    @CheckResult
    public final GlideRequestOptions transform2(@NonNull com.bumptech.glide.load.i<Bitmap> transformation) {
        return (GlideRequestOptions) super.a(transformation);
    }

    @CheckResult
    public final GlideRequestOptions optionalCircleCrop2() {
        return (GlideRequestOptions) super.k();
    }

    /**
     * Used by GlideRequestManager to turn foreign options into this type.
     */
    @CheckResult
    public final GlideRequestOptions apply2(@NonNull com.bumptech.glide.request.f options) {
        return (GlideRequestOptions) super.a(options);
    }

    public final GlideRequestOptions lock2() {
        return (GlideRequestOptions) super.l();
    }

    public final GlideRequestOptions dontTransform2() {
        return (GlideRequestOptions) super.m();
    }
}
