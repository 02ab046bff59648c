/*
 * Extends Glide's RequestBuilder so that chained calls keep the GlideRequestBuilder type.
 * GlideRequestManager creates these builders through the four-argument constructor, and asFile2
 * derives a File builder from an existing one through the copy constructor. ImageLoader chains one
 * of the manager's as methods, then load2, apply2 and listener2, before calling into.
 */
package com.norvarel.lansarex.utils.glide;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.CheckResult;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RawRes;

import com.bumptech.glide.Glide;

import java.io.File;

/**
 * 统一初始化信息与使用{@link com.bumptech.glide.Glide}{@link com.bumptech.glide.RequestBuilder}方法
 */
public class GlideRequestBuilder<TranscodeType> extends com.bumptech.glide.RequestBuilder<TranscodeType> implements Cloneable {
    /**
     * Each override forwards to a named method, which calls the matching superclass
     * method and casts back, so callers keep GlideRequestBuilder typing.
     */
    @Override
    @CheckResult
    public com.bumptech.glide.RequestBuilder thumbnail(float sizeMultiplier) {
        return thumbnail2(sizeMultiplier);
    }

    @Override
    @CheckResult
    public com.bumptech.glide.RequestBuilder load(@Nullable Uri uri) {
        // Each load overload forwards to the load2 with the same parameter type, so overload
        // resolution picks the same case on both paths.
        return load2(uri);
    }

    @Override
    @CheckResult
    public com.bumptech.glide.RequestBuilder transition(@NonNull com.bumptech.glide.TransitionOptions transitionOptions) {
        return transition2(transitionOptions);
    }

    @Override
    @CheckResult
    public com.bumptech.glide.RequestBuilder listener(@Nullable com.bumptech.glide.request.RequestListener listener) {
        return listener2(listener);
    }

    @Override
    @CheckResult
    public com.bumptech.glide.RequestBuilder apply(@NonNull com.bumptech.glide.request.RequestOptions options) {
        return apply2(options);
    }

    @Override
    @CheckResult
    public com.bumptech.glide.RequestBuilder load(@Nullable File file) {
        return load2(file);
    }

    @Override
    @CheckResult
    public com.bumptech.glide.RequestBuilder load(@DrawableRes @Nullable @RawRes Integer resourceId) {
        return load2(resourceId);
    }

    @Override
    @CheckResult
    public com.bumptech.glide.RequestBuilder load(@Nullable Object model) {
        return load2(model);
    }

    @Override
    @CheckResult
    public com.bumptech.glide.RequestBuilder load(@Nullable String string) {
        return load2(string);
    }

    @Override
    @CheckResult
    public com.bumptech.glide.RequestBuilder clone() {
        // clone2 casts the superclass copy back, which holds only when that copy keeps this
        // builder's runtime class.
        return clone2();
    }

    @Override
    @CheckResult
    protected com.bumptech.glide.RequestBuilder getDownloadOnlyRequest() {
        // Download-only requests go through asFile2, so they also come back as a
        // GlideRequestBuilder whose transcode type is File.
        return asFile2();
    }

    /**
     * Copy constructor that takes the settings of other under a new transcode class; asFile2 uses
     * it.
     */
    GlideRequestBuilder(Class<TranscodeType> transcodeClass, com.bumptech.glide.RequestBuilder<?> other) {
        super(transcodeClass, other);
    }

    /**
     * Used by GlideRequestManager.asType, which passes itself as requestManager.
     */
    GlideRequestBuilder(Glide glide, com.bumptech.glide.RequestManager requestManager,
                        Class<TranscodeType> transcodeClass, Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    @CheckResult
    protected GlideRequestBuilder<File> asFile2() {
        // Copies this builder under the File type, then applies DOWNLOAD_ONLY_OPTIONS to the copy.
        return new GlideRequestBuilder<>(File.class, this).apply2(DOWNLOAD_ONLY_OPTIONS);
    }

    @CheckResult
    public GlideRequestBuilder<TranscodeType> apply2(@NonNull com.bumptech.glide.request.RequestOptions options) {
        // Each cast relies on the superclass returning this builder or a copy of it; a result of
        // any other class throws ClassCastException.
        return (GlideRequestBuilder) super.apply(options);
    }

    @CheckResult
    public GlideRequestBuilder<TranscodeType> transition2(@NonNull com.bumptech.glide.TransitionOptions<?, ? super TranscodeType> transitionOptions) {
        // The bound ? super TranscodeType accepts transition options written for a supertype, for
        // example options for Object on a Bitmap builder.
        return (GlideRequestBuilder) super.transition(transitionOptions);
    }

    @CheckResult
    public GlideRequestBuilder<TranscodeType> listener2(@Nullable com.bumptech.glide.request.RequestListener<TranscodeType> listener) {
        // The listener is typed to TranscodeType, so it receives the resource type this builder
        // delivers; ImageLoader passes a raw listener here.
        return (GlideRequestBuilder) super.listener(listener);
    }

    @CheckResult
    public GlideRequestBuilder<TranscodeType> thumbnail2(float sizeMultiplier) {
        return (GlideRequestBuilder) super.thumbnail(sizeMultiplier);
    }

    @CheckResult
    public GlideRequestBuilder<TranscodeType> load2(@Nullable Object model) {
        // The Object overload is the general case; the typed overloads below bind String, Uri,
        // File and Integer arguments at compile time.
        return (GlideRequestBuilder) super.load(model);
    }

    @CheckResult
    public GlideRequestBuilder<TranscodeType> load2(@Nullable String string) {
        return (GlideRequestBuilder) super.load(string);
    }

    @CheckResult
    public GlideRequestBuilder<TranscodeType> load2(@Nullable Uri uri) {
        return (GlideRequestBuilder) super.load(uri);
    }

    @CheckResult
    public GlideRequestBuilder<TranscodeType> load2(@Nullable File file) {
        return (GlideRequestBuilder) super.load(file);
    }

    @CheckResult
    public GlideRequestBuilder<TranscodeType> load2(@DrawableRes @Nullable @RawRes Integer resourceId) {
        return (GlideRequestBuilder) super.load(resourceId);
    }

    @CheckResult
    public GlideRequestBuilder<TranscodeType> clone2() {
        return (GlideRequestBuilder) super.clone();
    }
}
