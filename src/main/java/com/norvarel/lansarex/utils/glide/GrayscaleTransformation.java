/*
 * Glide transformation that redraws a bitmap in grayscale at its original size. The output bitmap
 * comes from Glide's pool when one fits and is created otherwise. It is handed back wrapped in a
 * BitmapResource tied to that pool. The cache key is a fixed string, because the transformation
 * takes no parameters.
 */
package com.norvarel.lansarex.utils.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.support.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;

import java.security.MessageDigest;

public class GrayscaleTransformation implements Transformation<Bitmap> {
    @NonNull
    @Override
    public Resource<Bitmap> transform(@NonNull Context context, @NonNull Resource<Bitmap> resource, int outWidth, int outHeight) {
        BitmapPool bitmapPool = Glide.get(context).getBitmapPool();

        Bitmap sourceBitmap = resource.get();
        int width = sourceBitmap.getWidth();
        int height = sourceBitmap.getHeight();
        // getConfig can return null, so ARGB_8888 is used then, giving the pool lookup and
        // createBitmap a valid config.
        Bitmap.Config config =
                sourceBitmap.getConfig() != null ? sourceBitmap.getConfig() : Bitmap.Config.ARGB_8888;
        Bitmap bitmap = bitmapPool.get( width, height, config);
        if (bitmap == null) {
            bitmap = Bitmap.createBitmap(width, height, config);
        }

        Canvas canvas = new Canvas(bitmap);
        ColorMatrix saturation = new ColorMatrix();
        // Saturation 0 turns the color matrix into a luminance-only mapping, so each drawn pixel
        // becomes gray while its alpha is kept.
        saturation.setSaturation(0);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(saturation));
        // The bitmap is drawn at (0,0) at full size, so the output matches the source dimensions;
        // outWidth and outHeight do not affect it.
        canvas.drawBitmap(sourceBitmap, 0, 0, paint);

        return BitmapResource.obtain(bitmap, bitmapPool);
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // Every instance writes the same bytes, so all of them share cached results.
        messageDigest.update("GrayscaleTransformation".getBytes());
    }
}
