/*
 * Loads an image into an ImageView through Glide using a fluent builder. with(context) returns an
 * ImageLoaderBuilder whose setters only store values. start() turns those values into one
 * RequestOptions, resolves the model to a Uri, picks a GlideRequestManager and a builder type, and
 * attaches an ImageLoaderListener2. On success or failure, that listener sets the view's scale
 * type and reports to the optional ResourceCallback. Nothing loads unless load and into were
 * called before start.
 */
package com.norvarel.lansarex.utils.glide;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.widget.ImageView;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.norvarel.lansarex.utils.MediaUtils;
import com.norvarel.lansarex.utils.ResourceUriUtils;

import java.io.File;

public class ImageLoader {

    public static ImageLoader.ImageLoaderBuilder with(Context context) {
        return new ImageLoader.ImageLoaderBuilder(context);
    }

    /**
     * CIRCLE_CROP has no ImageView.ScaleType counterpart: in start it selects Glide's circleCrop,
     * while applyScaleType falls through to its default and sets FIT_CENTER.
     */
    public enum ScaleType {
        /**
         * 对应{@link ImageView.ScaleType}的{@link ImageView.ScaleType#FIT_CENTER}
         */
        FIT_CENTER,

        /**
         * 对应{@link ImageView.ScaleType}的{@link ImageView.ScaleType#CENTER_CROP}
         */
        CENTER_CROP,

        /**
         * 对应{@link ImageView.ScaleType}的{@link ImageView.ScaleType#CENTER_INSIDE}
         */
        CENTER_INSIDE,
        CIRCLE_CROP;
    }

    /**
     * A null scale type or a null view leaves the view as it is.
     */
    private static void applyScaleType(ImageView view, ImageLoader.ScaleType scaleType) {
        if (scaleType != null && view != null) {
            switch (scaleType) {
                case CENTER_INSIDE:
                    view.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    break;
                case FIT_CENTER:
                    view.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    break;
                case CENTER_CROP:
                    view.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    break;
                default:
                    view.setScaleType(ImageView.ScaleType.FIT_CENTER);
            }

        }
    }

    /**
     * Glide listener holding the callback, view, scale type and requested size given by start;
     * because the ResourceCallback is raw, its resource type is not checked against RESOURCE.
     */
    static class ImageLoaderListener2<RESOURCE> implements com.bumptech.glide.request.RequestListener<RESOURCE> {

        private final ResourceCallback callback;
        private final int width;
        private final int height;
        private final ImageView view;
        private final ScaleType scaleType;

        public ImageLoaderListener2(ResourceCallback callback, ImageView view, ImageLoader.ScaleType scaleType, int width, int height) {
            this.callback = callback;
            this.width = width;
            this.height = height;
            this.view = view;
            this.scaleType = scaleType;
        }

        @Override
        public boolean onLoadFailed(@Nullable GlideException e, Object model, com.bumptech.glide.request.target.Target<RESOURCE> target, boolean isFirstResource) {
            // Logs the model, then sets the scale type before calling the callback; with no
            // callback it returns false, which lets Glide go on with its own error handling for
            // the target.
            Log.d("LockImageLoad", ">>>model:" + model);
            applyScaleType(view, scaleType);
            return callback != null && callback.onLoadFailed(e);
        }

        @Override
        public boolean onResourceReady(RESOURCE resource, Object model, com.bumptech.glide.request.target.Target<RESOURCE> target,
                         DataSource dataSource, boolean isFirstResource) {
            Log.d("LockImageLoad", ">>>model:" + model);
            applyScaleType(view, scaleType);
            if (callback != null) {
                // The size reported to the callback is the Drawable's intrinsic size, else the
                // Bitmap's size, else the raw override size. Example: a File resource with
                // override 200 by 0 reports 200 by 0, and a Drawable with no intrinsic size
                // reports -1 by -1.
                int w = width;
                int h = height;
                if (resource instanceof Drawable) {
                    Drawable drawable = (Drawable) resource;
                    w = drawable.getIntrinsicWidth();
                    h = drawable.getIntrinsicHeight();
                } else if (resource instanceof Bitmap) {
                    Bitmap bitmap = (Bitmap) resource;
                    w = bitmap.getWidth();
                    h = bitmap.getHeight();
                }
                // The callback's return value goes back to Glide, so true stops Glide from setting
                // the resource on the target itself.
                return callback.onResourceReady(resource, w, h);
            }
            return false;
        }
    }

    /**
     * Collects settings through chained setters that return this, and start() reads them all in
     * one pass. A value left at null, 0 or false makes start skip the matching step.
     */
    public static class ImageLoaderBuilder {

        private ImageView imageView;
        private Context context;
        private Object model;
        private float thumbnailMultiplier;
        private ResourceCallback<?> callback;
        /**
         * start resets this and sets it again from the model's type, so any earlier value is
         * ignored.
         */
        private boolean isResourceId;
        private boolean isFile;
        private Class<?> transcodeClass;
        private Activity activity;
        private FragmentActivity fragmentActivity;
        private Fragment fragment;
        private com.bumptech.glide.load.engine.DiskCacheStrategy diskCacheStrategy;
        /**
         * Resource ids count as set only when above 0, so 0 means none for placeholderId, errorId
         * and fallbackId.
         */
        private int placeholderId;
        private Drawable placeholder;
        private Drawable errorDrawable;
        private int errorId;
        /**
         * Empty options that start applies first, beneath every other setting.
         */
        private com.bumptech.glide.request.RequestOptions defaultOptions;
        private com.bumptech.glide.request.RequestOptions requestOptions;
        private Priority priority;
        private Drawable fallbackDrawable;
        private int fallbackId;
        private boolean asGif;
        /**
         * Defaults to true. start() applies dontAnimate() only when animate is cleared.
         */
        private boolean animate = true;


        private com.bumptech.glide.load.DecodeFormat decodeFormat;
        private boolean onlyFromCache;
        private boolean skipMemoryCache;
        private boolean skipDiskCache;
        private int overrideWidth;
        private int overrideHeight;
        private boolean dontTransform;
        private Resources.Theme theme;
        private boolean roundedCorners;
        private boolean circleCrop;
        /**
         * Passed to RoundedTransformation or CircleCrop, whichever start picks.
         */
        private int radius;
        private ImageLoader.ScaleType scaleType = null;

        private boolean useTransformation;
        /**
         * Stored by transform, but start applies it only when useTransformation is true and none
         * of the earlier transform flags is set.
         */
        private com.bumptech.glide.load.Transformation transformation;

        public ImageLoaderBuilder(Context context) {
            this.context = context;
            defaultOptions = new com.bumptech.glide.request.RequestOptions();

        }

        public ImageLoaderBuilder load(@NonNull Object model) {
            this.model = model;
            return this;
        }

        public ImageLoaderBuilder into(@NonNull ImageView imageView) {
            this.imageView = imageView;
            return this;
        }

        public ImageLoaderBuilder diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy diskCacheStrategy) {
            this.diskCacheStrategy = diskCacheStrategy;
            return this;
        }

        //*****************设置占位图*******************//
        public ImageLoaderBuilder placeholder(int placeholderId) {
            this.placeholderId = placeholderId;
            return this;
        }

        //*****************设置错误图*******************//
        public ImageLoaderBuilder error(int errorId) {
            this.errorId = errorId;
            return this;
        }

        public ImageLoaderBuilder roundedCorners() {
            this.roundedCorners = true;
            return this;
        }

        public ImageLoaderBuilder circleCrop() {
            this.circleCrop = true;
            return this;
        }

        public ImageLoaderBuilder radius(int radius) {
            this.radius = radius;
            return this;
        }

        /**
         * In start, useBlur with blurRadius selects BlurTransformation, useFilter with filterLevel
         * selects RotateTransformation, and useCenterCrop selects GrayscaleTransformation.
         */
        private int blurRadius;
        private boolean useBlur;

        private int filterLevel;
        private boolean useFilter;

        private boolean useCenterCrop;

        public ImageLoaderBuilder transform(boolean useTransformation, com.bumptech.glide.load.Transformation transformation) {
            this.useTransformation = useTransformation;
            this.transformation = transformation;
            return this;
        }

        @SuppressLint("CheckResult")
        public void start() {

            // Every options call below ignores its return value, so each step takes effect only by
            // changing options itself.
            com.bumptech.glide.request.RequestOptions options = new com.bumptech.glide.request.RequestOptions();
            options.apply(defaultOptions);

            if (dontTransform) {
                options.dontTransform();
            }

            // A missing side copies the other one: width 300 with height 0 gives override(300,
            // 300), and both at 0 skips the call.
            if (overrideHeight > 0 || overrideWidth > 0) {
                options.override(overrideWidth > 0 ? overrideWidth : overrideHeight,
                        overrideHeight > 0 ? overrideHeight : overrideWidth);
            }
            if (thumbnailMultiplier > 0) {
                options.sizeMultiplier(thumbnailMultiplier);
            }

            if (diskCacheStrategy != null) {
                options.diskCacheStrategy(diskCacheStrategy);
            }

            if (priority != null) {
                options.priority(priority);
            }

            if (placeholder != null) {
                options.placeholder(placeholder);
            }

            // When both a placeholder Drawable and a placeholder id are set, the id call comes
            // second.
            if (placeholderId > 0) {
                options.placeholder(placeholderId);
            }

            // requestOptions is applied after placeholder and before error, so it can replace the
            // size, cache, priority and placeholder settings made above, while the steps below are
            // set on top of it.
            if (requestOptions != null) {
                options.apply(requestOptions);
            }

            if (errorDrawable != null) {
                options.error(errorDrawable);
            }

            if (errorId > 0) {
                options.error(errorId);
            }

            if (!animate) {
                options.dontAnimate();
            }

            if (decodeFormat != null) {
                options.format(decodeFormat);
            }

            if (fallbackDrawable != null) {
                options.fallback(fallbackDrawable);
            }

            if (fallbackId > 0) {
                options.fallback(fallbackId);
            }

            if (theme != null) {
                options.theme(theme);
            }

            // Maps the scale type to a Glide transform here; applyScaleType later maps it to the
            // view's own scale type.
            if (scaleType != null) {
                switch (scaleType) {
                    case CENTER_INSIDE:
                        options.centerInside();
                        break;
                    case FIT_CENTER:
                        options.fitCenter();
                        break;
                    case CENTER_CROP:
                        options.centerCrop();
                        break;
                    case CIRCLE_CROP:
                        options.circleCrop();
                        break;
                    default:
                        options.fitCenter();
                }
            }

            // Only the first set flag in this chain adds a transformation: roundedCorners wins
            // over circleCrop, then useCenterCrop, useBlur, useFilter and useTransformation in
            // that order.
            if (roundedCorners) {
                options.transform(new RoundedTransformation(radius, 0));
            } else if (circleCrop) {
                options.transform(new CircleCrop(radius));
            } else if (useCenterCrop) {
                options.transform(new GrayscaleTransformation());
            } else if (useBlur) {
                // Each start with useBlur set creates a new BlurTransformation, and with it a new
                // RenderScript context.
                options.transform(new BlurTransformation(context, blurRadius));
            } else if (useFilter) {
                options.transform(new RotateTransformation(context, filterLevel));
            } else if (useTransformation) {
                options.transform(transformation);
            }

            // The first two are always applied, so a false value is sent explicitly instead of
            // being left out. Glide 4 has no skipDiskCache: it maps to DiskCacheStrategy.NONE.
            options.onlyRetrieveFromCache(onlyFromCache);

            options.skipMemoryCache(skipMemoryCache);

            if (skipDiskCache) {
                options.diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE);
            }

            if (imageView != null) {
                // The model decides the Uri. An Integer gives a resource Uri from
                // ResourceUriUtils, and a String starting with http is parsed as it is. Any other
                // String is taken as a file path, so "a/b.png" becomes a file Uri, and a File uses
                // its absolute path. Any other model leaves uri null, so nothing loads.
                String urlString = "";
                Uri uri = null;
                isResourceId = false;
                if (model instanceof Integer) {
                    uri = ResourceUriUtils.getResourceUri(context, (int) model);
                    urlString = "";
                    isResourceId = true;
                } else if (model instanceof String) {
                    urlString = String.valueOf(model);
                    if (urlString.startsWith("http") || urlString.startsWith("https"
                    )) {
                        uri = Uri.parse(urlString);
                    } else {
                        uri = Uri.fromFile(new File(urlString));
                    }

                } else if (model instanceof File) {
                    File file = (File) model;
                    urlString = file.getAbsolutePath();
                    uri = Uri.fromFile(file);
                }
                // asGif changes only when MediaUtils.isMediaPath accepts urlString; otherwise it
                // keeps its earlier value.
                if (MediaUtils.isMediaPath(urlString)) {
                    asGif = MediaUtils.isGif(urlString);
                }

                if (uri != null) {
                    GlideRequestManager requestManager;
                    // The manager is chosen from fragment first, then fragmentActivity, then
                    // activity, and context last.
                    if (fragment != null) {
                        requestManager = GlideHelper.with(fragment);
                    } else if (fragmentActivity != null) {
                        requestManager = GlideHelper.with(fragmentActivity);
                    } else if (activity != null) {
                        requestManager = GlideHelper.with(activity);
                    } else {
                        requestManager = GlideHelper.with(context);
                    }
                    // The view is set to FIT_CENTER during loading, and the listener applies the
                    // chosen scale type once the load ends either way.
                    imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    ImageLoaderListener2 listener = new ImageLoaderListener2(callback, imageView, scaleType, overrideWidth, overrideHeight);
                    // The builder type is chosen in this order: GIF, then a resource id as
                    // Drawable, then File, then transcodeClass, and Bitmap by default. For
                    // example, on a fresh builder a String URL that is not a GIF loads as a
                    // Bitmap.
                    if (asGif) {
                        // gif 固定使用 centerCrop
                        options.centerCrop();
                        // centerCrop is added after every other option, so for GIFs it comes after
                        // any transformation chosen above.
                        requestManager.asGif2().load2(uri).apply2(options).listener2(listener).into(imageView);
                    } else {
                        if (isResourceId) {
                            requestManager.asDrawable2().load2(uri).apply2(options).listener2(listener).into(imageView);
                        } else if (isFile) {
                            requestManager.asFile2().load2(uri).apply2(options).listener2(listener).into(imageView);
                        } else if (transcodeClass != null) {
                            requestManager.asType(transcodeClass).load2(uri).apply2(options).listener2(listener).into(imageView);
                        } else {
                            requestManager.asBitmap2().load2(uri).apply2(options).listener2(listener).into(imageView);
                        }
                    }
                }
            }
        }
    }
}
