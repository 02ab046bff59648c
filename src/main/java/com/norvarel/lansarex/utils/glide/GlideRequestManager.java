package com.norvarel.lansarex.utils.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.CheckResult;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.manager.m;

import java.io.File;

/**
 * 统一初始化信息与使用{@link com.bumptech.glide.Glide}{@link com.bumptech.glide.h}方法
 */
public class GlideRequestManager extends com.bumptech.glide.h {

    /**
     * Single-letter overrides forward to the named methods, so every builder handed out is a
     * GlideRequestBuilder.
     */
    @Override
    @CheckResult
    public com.bumptech.glide.g a(Class resourceClass) {
        return asType(resourceClass);
    }

    @Override
    @CheckResult
    public com.bumptech.glide.g a(@Nullable Object model) {
        return load2(model);
    }

    @Override
    @CheckResult
    public com.bumptech.glide.g g() {
        return asBitmap2();
    }

    @Override
    @CheckResult
    public com.bumptech.glide.g h() {
        return asGif2();
    }

    @Override
    @CheckResult
    public com.bumptech.glide.g i() {
        return asDrawable2();
    }

    @Override
    @CheckResult
    public com.bumptech.glide.g j() {
        return asFile2();
    }

    public GlideRequestManager(Glide glide, com.bumptech.glide.manager.h lifecycle, m requestTracker, Context context) {
        super(glide, lifecycle, requestTracker, context);
    }

    @CheckResult
    public <ResourceType> GlideRequestBuilder<ResourceType> asType(
            Class<ResourceType> resourceClass) {
        // Builds the request builder directly from the fields a and b instead of going through the
        // superclass.
        return new GlideRequestBuilder<>(a, this, resourceClass, b);
    }

    @CheckResult
    public GlideRequestBuilder<Bitmap> asBitmap2() {
        // The casts here hold only when the superclass builds through the overridden single-letter
        // methods; otherwise they throw ClassCastException.
        return (GlideRequestBuilder<Bitmap>) super.g();
    }

    @CheckResult
    public GlideRequestBuilder<com.bumptech.glide.load.resource.d.c> asGif2() {
        return (GlideRequestBuilder<com.bumptech.glide.load.resource.d.c>) super.h();
    }

    @CheckResult
    public GlideRequestBuilder<Drawable> asDrawable2() {
        return (GlideRequestBuilder<Drawable>) super.i();
    }

    @CheckResult
    public GlideRequestBuilder<Drawable> load2(@Nullable Object model) {
        return (GlideRequestBuilder<Drawable>) super.a(model);
    }

    @CheckResult
    public GlideRequestBuilder<File> asFile2() {
        return (GlideRequestBuilder<File>) super.j();
    }

    /**
     * Options that are not already GlideRequestOptions are merged into a new GlideRequestOptions
     * first, so the superclass only ever receives that type.
     */
    @Override
    protected void a(@NonNull com.bumptech.glide.request.f toApply) {
        if (toApply instanceof GlideRequestOptions) {
            super.a(toApply);
        } else {
            super.a(new GlideRequestOptions().apply2(toApply));
        }
    }
}
