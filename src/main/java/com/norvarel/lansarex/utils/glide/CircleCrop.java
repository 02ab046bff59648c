/*
 * Glide bitmap transformation that first center-crops the image to the requested output size, then
 * repaints it with rounded corners whose radius is fixed in pixels when the instance is built.
 * transform does the crop and hands the result to cropCircle, which does the drawing.
 * updateDiskCacheKey folds the radius into the cache key, so instances with different radii never
 * share cached output.
 */
package com.norvarel.lansarex.utils.glide;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.security.MessageDigest;

public class CircleCrop extends BitmapTransformation {
        /**
         * Each instance draws with the radius given to its own constructor.
         */
        private float radius = 0f;

        public CircleCrop( int dp) {
            // Converts dp to pixels with the system display density, e.g. 8 dp at density 3.0
            // gives a 24 px corner radius.
            radius = Resources.getSystem().getDisplayMetrics().density * dp;
        }

        @Override
        protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
            return cropCircle(pool, TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight));
        }

        private Bitmap cropCircle(BitmapPool pool, Bitmap source) {
            if (source == null) return null;
            Bitmap result;
            // ARGB_8888 is needed so the cut-away corners can hold transparency. A pooled bitmap
            // of the same size is reused when the pool has one, and a new bitmap is created
            // otherwise.
            result = pool.get(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
            if (result == null) {
                result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
            }

            Canvas canvas = new Canvas(result);
            Paint paint = new Paint();
            paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
            paint.setAntiAlias(true);
            // The rectangle spans the whole bitmap and the CLAMP shader is anchored at the origin,
            // so source pixels land 1:1. Only the four corner areas outside the radius are left
            // unpainted.
            canvas.drawRoundRect(new RectF(0, 0, source.getWidth(), source.getHeight()),radius,radius, paint);
            return result;
        }

        @Override
        public void updateDiskCacheKey(MessageDigest messageDigest)
        {
            // A radius of 24.0 adds "24.0" after the class name, so every radius gets its own disk
            // cache entry.
            messageDigest.update((getClass().getName() + radius).getBytes(CHARSET));
        }
}
