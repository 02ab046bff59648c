/*
 * Downloads a list of image URLs one at a time through BitmapLoader and saves each into a download
 * folder on external storage with a BitmapSaveTask, acting as that task's save callback. start or
 * startResized resets state and begins at position 0. Each item, saved or failed, goes through
 * onSaveSuccess, which records it, calls onItemResult and starts the next position until
 * completedCount reaches the URL count, then calls onAllComplete. cancel sets a flag that makes
 * the next loaded bitmap be recycled instead of saved, which ends the chain, and cancels the
 * tracked save tasks.
 */
package com.norvarel.lansarex.helper.upload.download;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import com.norvarel.lansarex.net.bean.ImageDownload;
import com.norvarel.lansarex.utils.LogUtils;
import com.norvarel.photopicker.util.PhotoPickerHelper;
import com.norvarel.photopicker.imageloader.BitmapLoader;
import com.norvarel.photopicker.imageloader.ImageLoadCallbacks;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 图片下载帮助类
 */
public class ImageDownloader implements PhotoPickerHelper.SaveCallback<ImageDownload.ImageDownloadResult> {

    private Context context;
    //存储列表
    private Map<Integer, BitmapSaveTask> tasks;
    //下载监听
    private DownloadListener listener;
    /**
     * The caller's list, held by reference; setUrls changes its contents in place.
     */
    private List<String> urls;
    //图片是否被手动取消
    private boolean cancelled = false;
    //已经下载队列数
    private int completedCount;
    //是否正在下载
    private boolean downloading = false;
    //返回保存结果
    private List<ImageDownload.ImageDownloadResult> results;
    //是否全部成功
    private boolean allSucceeded = true;
    //是否缩放
    private boolean resize = false;

    public ImageDownloader(Context context, List<String> urls, DownloadListener listener) {
        this.context = context;
        this.listener = listener;
        this.urls = urls;
        this.tasks = new HashMap<>();
        this.results = new ArrayList<>();
    }

    /**
     * Clears and refills the list given to the constructor, so the caller's list object changes
     * too.
     */
    public void setUrls(List<String> urls) {
        this.urls.clear();
        this.urls.addAll(urls);
    }

    public void start() {
        resize = false;
        results.clear();
        tasks.clear();
        completedCount = 0;
        downloadAt(0);
    }

    /**
     * Same as start, but every URL gets the resize query instead of "?imageslim".
     */
    public void startResized() {
        resize = true;
        results.clear();
        tasks.clear();
        completedCount = 0;
        downloadAt(0);
    }

    /**
     * Precondition: urls must not be empty, since urls.get(0) throws otherwise. Position 0 resets
     * the counters and the cancelled flag, so a run can start again after cancel.
     */
    private void downloadAt(final int position) {

        if (position == 0) {
            completedCount = 0;
            allSucceeded = true;
            cancelled = false;
        }

        File path = new File(Environment.getExternalStorageDirectory() + File.separator
                + "SampleApp" + File.separator + "mine" + File.separator + "download" + File.separator);
        if (!path.exists()) {
            path.mkdirs();
        }

        String url = urls.get(position);
        String imageUrl;
        if (resize) {
            imageUrl = url.replace("?imageslim", "") + "?imageView2/2/w/1280/h/1280";
        } else {
            imageUrl = url.replace("?imageslim", "") + "?imageslim";
        }
        BitmapLoader.load(context, imageUrl, new ImageLoadCallbacks.ImageLoadListener() {

            @Override
            public void onLoadSuccess(String uri, Bitmap bitmap) {
                // After cancel the bitmap is dropped and onSaveSuccess is not called, so the chain
                // of downloads stops here.
                if (cancelled) {
                    try {
                        LogUtils.printLong("saver", "因为isCancel为true,所以我把bitmap销毁了");
                        bitmap.recycle();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    LogUtils.printLong("saver", "第" + position + "张图片下载成功啦，url:" + uri);
                    downloading = true;
                    // The name is the path segment before the query. lastIndexOf searches backward
                    // from the "?" because the resize query itself contains slashes. Example:
                    // ".../b.jpg?imageView2/2/w/1280/h/1280" gives "b.jpg", saved as "b.jpg.png".
                    String tmpUrl = uri.replace("?imageslim", "");
                    String fileName;
                    if (tmpUrl.indexOf("?") == -1) {
                        fileName = tmpUrl.substring(tmpUrl.lastIndexOf("/") + 1);
                    } else {
                        fileName = tmpUrl.substring(tmpUrl.lastIndexOf("/", tmpUrl.indexOf("?")) + 1, tmpUrl.indexOf("?"));
                    }
                    File imgFile = new File(path, fileName + ".png");
                    // A name that resolves outside the download folder is not written; it counts
                    // as a failed item, so the chain still moves on.
                    if (!isWithinDirectory(path, imgFile)) {
                        try {
                            bitmap.recycle();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        ImageDownload.ImageDownloadResult result = new ImageDownload.ImageDownloadResult();
                        result.isSuccess = false;
                        result.position = position;
                        onSaveSuccess(result);
                        return;
                    }
                    BitmapSaveTask task = new BitmapSaveTask(ImageDownloader.this, context, imgFile, position);
                    tasks.put(position, task);
                    task.startSave(bitmap);
                }
            }

            @Override
            public void onLoadFailed(String uri) {
                ImageDownload.ImageDownloadResult result = new ImageDownload.ImageDownloadResult();
                result.isSuccess = false;
                result.position = position;
                onSaveSuccess(result);
            }
        });
    }

    @Override
    public void onSaveSuccess(ImageDownload.ImageDownloadResult result) {
        downloading = false;
        completedCount++;
        // Stays false for the rest of the run once any item fails.
        allSucceeded &= result.isSuccess;
        results.add(result);

        if (result.isSuccess) {
            LogUtils.printLong("saver", "第" + result.position + "张图片保存成功，大小：" + result.byteCount + "M,地址：" + result.filePath + "，hasDownloadCount：" + completedCount);
        } else {
            LogUtils.printLong("saver", "第" + result.position + "张图片保存失败,地址：" + result.filePath + "，hasDownloadCount：" + completedCount);
        }
        if (listener != null) {
            listener.onItemResult(result.position, result.isSuccess, result);
        }

        if (completedCount == urls.size()) {
            LogUtils.printLong("saver", "全部图片下载完成");
            if (listener != null) {
                listener.onAllComplete(allSucceeded, results);
            }
        } else {
            // The next index comes from the result's own position, and items are handled one at a
            // time, so positions run 0, 1, 2 in order.
            downloadAt(result.position + 1);
        }
    }

    @Override
    public void onSaveFailure() {

    }

    /**
     * The trailing separator on the base stops a sibling such as "download2" from matching the
     * "download" prefix; an I/O error counts as outside.
     */
    private static boolean isWithinDirectory(File dir, File file) {
        try {
            String base = dir.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * task.cancel(true) leads to BitmapSaveTask.onCancelled, which recycles that task's bitmap.
     * Results already reported stay reported.
     */
    public void cancel() {
        cancelled = true;
        for (Map.Entry<Integer, BitmapSaveTask> entry : tasks.entrySet()) {
            BitmapSaveTask task = entry.getValue();
            if (task != null) {
                task.cancel(true);
            }
        }
    }

    /**
     * 结果监听
     */
    public interface DownloadListener {
        /**
         * Called once per item; onAllComplete gets success true only if every item succeeded, with
         * results in completion order.
         */
        public void onItemResult(int position, boolean isSuccess, ImageDownload.ImageDownloadResult result);

        public void onAllComplete(boolean success, List<ImageDownload.ImageDownloadResult> results);
    }


}
