/*
 * Saves a bitmap as a PNG file on a background thread, then has the media scanner index it and
 * shows a toast naming the folder. Success reaches the callback through onPostExecute, and failure
 * through cancel and the onCancelled of PhotoPickerHelper.
 */
package com.norvarel.photopicker.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;

import com.norvarel.photopicker.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes a bitmap to a PNG file off the main thread, adds it to the gallery and tells the user where
 * it went. Reports onSaveSuccess, or onSaveFailure when writing failed.
 */
public class ImageSaveTask extends PhotoPickerHelper<Void> {
    private final Context context;
    private final File destFile;
    private Bitmap bitmap;

    public ImageSaveTask(Context context, PhotoPickerHelper.SaveCallback<Void> callback, File destFile) {
        super(callback);
        this.context = context.getApplicationContext();
        this.destFile = destFile;
    }

    /**
     * An AsyncTask runs only once, so each task saves one bitmap. The thread pool lets it run
     * alongside other tasks instead of queueing behind them.
     */
    public void saveBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    protected Void doInBackground(Void... params) {
        FileOutputStream out = null;
        boolean saved = false;
        try {
            File dir = destFile.getParentFile();
            if (dir != null && !dir.exists()) {
                dir.mkdirs();
            }
            out = new FileOutputStream(destFile);
            // PNG is lossless, so the quality of 100 has no effect. compress returns false if
            // encoding fails.
            saved = bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
        } catch (IOException e) {
            saved = false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
            bitmap = null;
        }
        if (saved) {
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(destFile)));
            PhotoToastUtils.showSuccess(context, context.getString(R.string.bga_pp_save_img_success_folder,
                    destFile.getParentFile().getAbsolutePath()));
        } else {
            // Removes any partial file. cancel(false) makes AsyncTask call onCancelled instead of
            // onPostExecute, so the callback gets onSaveFailure.
            destFile.delete();
            PhotoToastUtils.showFailure(context, R.string.bga_pp_save_img_failure);
            cancel(false);
        }
        return null;
    }
}
