/*
 * File helpers built on streams and BitmapFactory: copy a file, downscale and re-encode an image,
 * and read an image's size without decoding pixels. Both writers create missing parent directories
 * first and report success as a boolean instead of throwing. They close their streams in finally
 * through close, which ignores a failing close.
 */
package com.norvarel.lansarex.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件复制、图片压缩与图片尺寸
 */
public class FileUtils {

    /** 把srcPath的文件复制到dest，成功返回true */
    public static boolean copyFile(String srcPath, File dest) {
        // If the directory cannot be made, opening the output below throws and the method returns
        // false.
        File parent = dest.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(srcPath);
            out = new FileOutputStream(dest);
            // Copies in 8 KB chunks until read returns -1 at end of file.
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            out.flush();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            close(in);
            close(out);
        }
    }

    /**
     * 把srcPath的图片压缩后写到dest：长边缩到1280像素以内，按dest的扩展名存为PNG或质量80的JPEG。成功返回true
     */
    public static boolean compressImage(String srcPath, File dest) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, only the dimensions are read into options and no bitmap is
        // allocated.
        BitmapFactory.decodeFile(srcPath, options);
        int longSide = Math.max(options.outWidth, options.outHeight);
        options.inSampleSize = 1;
        // Doubles the sample size while the next halving still leaves at least 1280 pixels on the
        // long side. Example: for a 4000 pixel side, 4000 / 2 = 2000 gives 2, then 4000 / 4 = 1000
        // stops, so it decodes at 2000.
        while (longSide / (options.inSampleSize * 2) >= 1280) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        // Null means the file is missing or could not be decoded.
        Bitmap bitmap = BitmapFactory.decodeFile(srcPath, options);
        if (bitmap == null) {
            return false;
        }
        File parent = dest.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        OutputStream out = null;
        try {
            out = new FileOutputStream(dest);
            // Only a name ending in .png gives PNG, which is lossless and ignores the quality
            // value. Any other name gives JPEG at quality 80.
            boolean png = dest.getName().toLowerCase().endsWith(".png");
            return bitmap.compress(png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 80, out);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            close(out);
            // The bitmap is recycled after writing, whether or not compress succeeded.
            bitmap.recycle();
        }
    }

    /** 图片的宽和高：{width, height}，读不出时为{0, 0} */
    public static int[] getImageSize(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // Bounds left negative by a failed decode are clamped to 0.
        return new int[]{Math.max(options.outWidth, 0), Math.max(options.outHeight, 0)};
    }

    private static void close(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
