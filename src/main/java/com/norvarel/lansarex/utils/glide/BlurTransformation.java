/*
 * Blurs bitmaps for Glide. The constructor creates a RenderScript context and stores the radius.
 * transform copies the incoming bitmap to a mutable ARGB_8888 bitmap, runs ScriptIntrinsicBlur
 * from an input allocation over that copy into an output allocation, and copies the result back
 * into the copy. The radius is also written into the disk cache key, so blurs with different radii
 * are cached apart.
 */
package com.norvarel.lansarex.utils.glide;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.support.annotation.NonNull;

import java.security.MessageDigest;

public class BlurTransformation extends com.bumptech.glide.load.resource.bitmap.BitmapTransformation {

    /**
     * Created once per instance and shared by every transform call made on that instance.
     */
    private RenderScript renderScript;

    private int radius;

    public BlurTransformation(Context context, int radius) {
        renderScript = RenderScript.create(context);
        this.radius = radius;
    }

    @SuppressLint("NewApi")
    @Override
    protected Bitmap transform(@NonNull com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {

        // The blur works on this copy, so toTransform itself is never written to.
        Bitmap blurredBitmap = toTransform.copy(Bitmap.Config.ARGB_8888, true);
        // Allocate memory for Renderscript to work with
        Allocation input = Allocation.createFromBitmap(
                renderScript,
                blurredBitmap,
                Allocation.MipmapControl.MIPMAP_FULL,
                Allocation.USAGE_SHARED);
        Allocation output = Allocation.createTyped(renderScript, input.getType());

        // Load up an instance of the specific script that we want to use.
        ScriptIntrinsicBlur scriptIntrinsicBlur = ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript));
        scriptIntrinsicBlur.setInput(input);
        // Set the blur radius
        scriptIntrinsicBlur.setRadius(radius);
        // Start the ScriptIntrinisicBlur
        scriptIntrinsicBlur.forEach(output);
        // Copy the output to the blurred bitmap
        output.copyTo(blurredBitmap);
        // The allocations and the script are made for each call and destroyed before it returns,
        // while the RenderScript context is kept.
        input.destroy();
        output.destroy();
        scriptIntrinsicBlur.destroy();
        return blurredBitmap;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(("blur transformation" + radius).getBytes());
    }

}
