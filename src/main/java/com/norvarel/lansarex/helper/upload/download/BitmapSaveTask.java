/*
 * Saves one loaded Bitmap as a JPEG to a target file on an AsyncTask thread and builds a result
 * object for its position; the callback is handed to the superclass. startSave keeps the bitmap
 * only through a SoftReference and starts the task. saveBitmap fills the result with the size in
 * MB, screen-width-based dimensions and the file path, then asks the media scanner to index the
 * file. The bitmap is recycled after every save attempt and again on cancellation.
 */
package com.norvarel.lansarex.helper.upload.download;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;

import com.norvarel.lansarex.net.bean.ImageDownload;
import com.norvarel.lansarex.utils.LogUtils;
import com.norvarel.lansarex.utils.ScreenUtils;
import com.norvarel.photopicker.util.PhotoPickerHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.SoftReference;

/**
 * 图片本地保存类
 */
public class BitmapSaveTask extends PhotoPickerHelper {
    private Context context;
    private File target;
    private int position;

    /**
     * SoftReference 在有限的软存储器需求下，让 Gc 活动来决定是否清除软引用
     */
    private SoftReference<Bitmap> bitmapRef;

    /**
     * position is copied into each result so the receiver can match it to its download.
     */
    public BitmapSaveTask(PhotoPickerHelper.SaveCallback<ImageDownload.ImageDownloadResult> callback, Context context, File target, int position) {
        super(callback);
        this.context = context;
        this.target = target;
        this.position = position;
    }

    public void startSave(Bitmap bitmap) {
        bitmapRef = new SoftReference<>(bitmap);
        // From Honeycomb on, AsyncTask.execute runs tasks serially, so the thread pool executor is
        // chosen to let several saves run at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
        } else {
            execute(new Void[0]);
        }
    }

    //后台线程入口，转交给 saveBitmap
    @Override
    protected Object doInBackground(Object[] params) {
        return saveBitmap((Void[]) params);
    }

    protected ImageDownload.ImageDownloadResult saveBitmap(Void... params) {
        LogUtils.printLong("saver", "线程正在保存第" + position + "个图片");
        ImageDownload.ImageDownloadResult result = new ImageDownload.ImageDownloadResult();
        result.position = position;
        // A task cancelled before it runs returns a failure without opening the target file.
        if (isCancelled()) {
            result.isSuccess = false;
            return result;
        }
        FileOutputStream fos = null;
        try {
            // 将下载后的bitmap保存到本地
            fos = new FileOutputStream(target);
            // Only a soft reference is held, so the bitmap may already be collected; that is
            // reported as a failure.
            Bitmap bitmap = bitmapRef.get();
            if (bitmap != null) {
                LogUtils.printLong("saver_image", "bitmap.getWidth():"+bitmap.getWidth()+", bitmap.getHeight():"+bitmap.getHeight());
                // Whole megabytes, truncated: 12,000,000 bytes gives 11718 KB, then 11.
                result.byteCount = bitmap.getByteCount() / 1024 / 1024;
                //定宽算高
                double currentWidth = bitmap.getWidth();
                double currentHeight = bitmap.getHeight();
                // Reported dimensions scale the bitmap to the screen width, e.g. a 1000x1500
                // bitmap on a 1080-wide screen gives 1080x1620; the saved pixels are not resized.
                double width = (double) ScreenUtils.getScreenWidth(context);
                double height = currentHeight * width / currentWidth;
                result.widght = (int) width;
                result.height = (int) height;

                // Always written as JPEG at quality 100, whatever the target name's extension.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            } else {
                LogUtils.printLong("saver", "bitmap没有了");
                result.isSuccess = false;
                return result;
            }

            fos.flush();
            result.isSuccess = true;
            result.filePath = target.getAbsolutePath();
            // The scan broadcast makes the new file visible to media apps.
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(target)));
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            result.isSuccess = false;
            return result;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Runs on success, failure and exception, so the bitmap is never kept after a save
            // attempt.
            recycleBitmap();
        }
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        recycleBitmap();
    }

    /**
     * Clears the reference after recycling, so a second call, e.g. from onCancelled after the
     * finally block, does nothing.
     */
    private void recycleBitmap() {
        if (bitmapRef != null && bitmapRef.get() != null && !bitmapRef.get().isRecycled()) {
            LogUtils.printLong("saver_image", "position:"+position+",当前销毁的bitmap:"+bitmapRef.get());
            bitmapRef.get().recycle();
            bitmapRef = null;
        }
    }
}
