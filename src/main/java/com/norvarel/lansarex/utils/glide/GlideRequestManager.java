/*
 * Extends Glide's RequestManager so that the builders and options it handles are the typed
 * subclasses in this package. asType creates each GlideRequestBuilder, and the as and load
 * overrides route the superclass's own paths to it. setRequestOptions wraps incoming options in
 * GlideRequestOptions. GlideHelper casts the results of Glide.with to this class, and ImageLoader
 * then calls the methods ending in 2.
 */
package com.norvarel.lansarex.utils.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.CheckResult;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.manager.RequestManagerTreeNode;

import java.io.File;

/**
 * 统一初始化信息与使用{@link com.bumptech.glide.Glide}{@link com.bumptech.glide.RequestManager}方法
 */
public class GlideRequestManager extends com.bumptech.glide.RequestManager {

    /**
     * The overrides forward to the named methods, so every builder handed out is a
     * GlideRequestBuilder.
     */
    @Override
    @CheckResult
    public com.bumptech.glide.RequestBuilder as(Class resourceClass) {
        return asType(resourceClass);
    }

    @Override
    @CheckResult
    public com.bumptech.glide.RequestBuilder load(@Nullable Object model) {
        return load2(model);
    }

    @Override
    @CheckResult
    public com.bumptech.glide.RequestBuilder asBitmap() {
        return asBitmap2();
    }

    @Override
    @CheckResult
    public com.bumptech.glide.RequestBuilder asGif() {
        return asGif2();
    }

    @Override
    @CheckResult
    public com.bumptech.glide.RequestBuilder asDrawable() {
        return asDrawable2();
    }

    @Override
    @CheckResult
    public com.bumptech.glide.RequestBuilder asFile() {
        return asFile2();
    }

    /**
     * asType later reads the inherited glide and context fields, which are set through this
     * superclass constructor.
     */
    public GlideRequestManager(Glide glide, com.bumptech.glide.manager.Lifecycle lifecycle, RequestManagerTreeNode requestTracker, Context context) {
        super(glide, lifecycle, requestTracker, context);
    }

    @CheckResult
    public <ResourceType> GlideRequestBuilder<ResourceType> asType(
            Class<ResourceType> resourceClass) {
        // Builds the request builder directly from the fields glide and context instead of going through the
        // superclass.
        return new GlideRequestBuilder<>(glide, this, resourceClass, context);
    }

    @CheckResult
    public GlideRequestBuilder<Bitmap> asBitmap2() {
        // The casts here hold only when the superclass builds through the overridden
        // methods; otherwise they throw ClassCastException.
        return (GlideRequestBuilder<Bitmap>) super.asBitmap();
    }

    @CheckResult
    public GlideRequestBuilder<com.bumptech.glide.load.resource.gif.GifDrawable> asGif2() {
        return (GlideRequestBuilder<com.bumptech.glide.load.resource.gif.GifDrawable>) super.asGif();
    }

    @CheckResult
    public GlideRequestBuilder<Drawable> asDrawable2() {
        return (GlideRequestBuilder<Drawable>) super.asDrawable();
    }

    @CheckResult
    public GlideRequestBuilder<Drawable> load2(@Nullable Object model) {
        // The superclass load starts from a Drawable builder, which is why the result is typed as
        // Drawable.
        return (GlideRequestBuilder<Drawable>) super.load(model);
    }

    @CheckResult
    public GlideRequestBuilder<File> asFile2() {
        // The superclass asFile builds through the overridden as, so its result is a
        // GlideRequestBuilder that can be cast to this type.
        return (GlideRequestBuilder<File>) super.asFile();
    }

    @Override
    protected void setRequestOptions(@NonNull com.bumptech.glide.request.RequestOptions toApply) {
        // Options that are already of this type are stored as they are. Any other options are
        // copied into a fresh GlideRequestOptions through apply2, so the stored options are
        // GlideRequestOptions in both branches.
        if (toApply instanceof GlideRequestOptions) {
            super.setRequestOptions(toApply);
        } else {
            super.setRequestOptions(new GlideRequestOptions().apply2(toApply));
        }
    }
}
