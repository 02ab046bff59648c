/*
 * Downloads a file over HTTP into a chosen directory and reports the outcome through an optional
 * DownloadListener. download first checks that external storage is present and has more free space
 * than the expected size, creating the target directory if needed; if the check fails it calls
 * onDownloadUnavailable. The request itself runs through OkGo with a FileCallback, which saves to
 * destPath/fileName and passes progress, success and failure on to the listener.
 */
package com.norvarel.lansarex.net.request;

import android.content.Context;

import com.norvarel.lansarex.utils.LogUtils;
import com.norvarel.lansarex.utils.StorageUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.request.GetRequest;

import java.io.File;

import okhttp3.Call;
import okhttp3.Response;

public class FileDownloader {

    /**
     * Read at each callback rather than when download starts, so setListener may be called
     * afterwards; while it is null, results are only logged.
     */
    private DownloadListener listener;

    private Context context;

    public FileDownloader(Context context) {
        this.context = context;
    }

    public void download(String fileUrl, String destPath, String fileName, long fileSize, String tag) {
        checkAndDownload(fileUrl, destPath, fileName, fileSize, tag);
    }

    private void checkAndDownload(String fileUrl, String destPath, String fileName, long fileSize, String tag) {
        // The free-space test is strict: a fileSize equal to the available space counts as
        // unavailable.
        if (StorageUtils.hasExternalStorage() && StorageUtils.getAvailableExternalSize() > fileSize) {
            File path = new File(destPath);
            if (!path.exists()) {
                // Creates any missing parent directories too, so a nested destPath works.
                path.mkdirs();
            }
            File file = new File(path, fileName);
            LogUtils.printLong(tag,"外部空间: "+ file.getName());
            LogUtils.printLong(tag,"文件路径 ---- 0："+ file.getAbsolutePath());
            if (file != null) {
                    if (!file.equals("")) {
                        //下载文件
                        LogUtils.printLong(tag,"文件路径 ---- 1："+ file.getAbsolutePath());
                        startDownload(fileUrl, destPath, fileName, tag);
                    }else {
                        if (listener != null) {
                            listener.onDownloadUnavailable();
                        }
                    }
            } else {
                if (listener != null) {
                    listener.onDownloadUnavailable();
                }
            }
        } else {
                if (listener != null) {
                    listener.onDownloadUnavailable();
                }
        }
    }

    private void startDownload(String fileUrl, String destPath, String fileName, String tag) {
        // Labels the request with tag in OkGo and sets a 20000 ms connection timeout; destPath and
        // fileName tell FileCallback where to save.
        OkGo.get(fileUrl).tag(tag).connTimeOut(20000L).execute(new FileCallback(destPath, fileName) {

            @Override
            public void onSuccess(File o, Call call, Response response) {
                handleFile(o, call, response);
            }

            public void handleFile(File file, Call call, Response response) {
                LogUtils.printLong(tag, "下载文件成功");
                if (listener != null) {
                    listener.onDownloaded(file, call,response);
                }
            }

            @Override
            public void downloadProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
                if (listener != null) {
                    listener.onProgress(currentSize, totalSize, progress, networkSpeed);
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                LogUtils.printLong(tag, "下载文件失败");
                // Runs FileCallback's default error handling before passing the call, response and
                // exception to the listener.
                super.onError(call, response, e);
                if (listener != null) {
                    listener.onFailed(call,response,e);
                }

            }
        });

    }

    public void setListener(DownloadListener listener) {
        this.listener = listener;
    }

    /**
     * onDownloadUnavailable is called instead of sending any request when the storage check fails;
     * the other three pass on the OkGo callbacks.
     */
    public interface DownloadListener {

        void onDownloaded(File file, Call call, Response response);

        void onFailed(Call call, Response response,Exception e);

        void onProgress(long currentSize, long totalSize, float progress, long networkSpeed);

        void onDownloadUnavailable();

    }

}
