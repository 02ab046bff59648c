/*
 * Glide transformation that paints a bitmap inside a rounded rectangle inset by a margin on every
 * side, keeping the source's size. Corner radius and margin are given in dp and stored in pixels.
 * The output bitmap comes from Glide's pool or is newly created, and is returned wrapped in a
 * BitmapResource tied to that pool. The cache key holds both pixel values, so different settings
 * are cached apart.
 */
package com.norvarel.lansarex.utils.glide;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.support.annotation.NonNull;
import android.util.DisplayMetrics;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;

import java.security.MessageDigest;

public class RoundedTransformation implements Transformation<Bitmap> {
        private float radius;
        private float margin;

        // radius is corner radii in dp
        // margin is the board in dp
        public RoundedTransformation(int radius, int margin) {
            DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();

            // At density 2.0, a radius of 6 dp becomes 12 px and a margin of 4 dp becomes 8 px.
            this.radius = metrics.density * radius;
            this.margin = metrics.density * margin;
        }

        @NonNull
        @Override
        public Resource<Bitmap> transform(@NonNull Context context, @NonNull Resource<Bitmap> resource, int outWidth, int outHeight) {
            BitmapPool bitmapPool = Glide.get(context).getBitmapPool();

            Bitmap sourceBitmap = resource.get();
            int width = sourceBitmap.getWidth();
            int height = sourceBitmap.getHeight();

            // ARGB_8888 lets the margin band and the cut corners stay transparent on a newly
            // created bitmap.
            Bitmap bitmap = bitmapPool.get(width, height, Bitmap.Config.ARGB_8888);
            if (bitmap == null) {
                bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            }

            Canvas canvas = new Canvas(bitmap);
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            // The shader is not shifted by the margin, so each source pixel keeps its own
            // position. The margin band is cropped away rather than the image being scaled down
            // into it.
            BitmapShader shader = new BitmapShader(sourceBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            paint.setShader(shader);

            // For a 200x100 source with an 8 px margin, the rectangle is (8,8)-(192,92).
            RectF rectF = new RectF(margin, margin, width - margin, height - margin);
            canvas.drawRoundRect(rectF, radius, radius, paint);

            return BitmapResource.obtain(bitmap, bitmapPool);
        }


        @Override
        public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
            // The key uses the pixel values, so the same dp settings on screens with different
            // densities produce different keys.
            messageDigest.update(("RoundedTransformation(radius=" + radius + ", margin=" + margin + ")").getBytes());
        }
}
