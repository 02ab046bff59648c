/*
 * Uploads a list of image sources to Qiniu storage one by one and records the storage key for each
 * position. A caller calls setup with the sources, a SparseArray of keys already known by position
 * and a list to fill, then setListener, then upload with a token. Positions that already have a
 * key are skipped. A source starting with "http" gets its last path segment, without the query, as
 * its key. A local file is uploaded through an UploadManager, optionally from a copy in the app
 * cache. When the SparseArray holds as many keys as there are sources, the keys go into resultUrls
 * in position order and onSuccess fires.
 */
package com.norvarel.lansarex.helper.image;

import android.content.Context;
import android.util.SparseArray;

import com.norvarel.lansarex.utils.FileUtils;
import com.norvarel.lansarex.utils.LogUtils;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.norvarel.lansarex.net.squirrel.config.NetConfig;
import com.qiniu.android.storage.UpCancellationSignal;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上传帮助类
 */
public class QiniuUploadHelper {

    public static String TAG = "UploadFileByQNHelper";

    /**
     * Polled by the cancellation signal of every upload started by upload; setup resets it to
     * false.
     */
    private boolean cancelled = false;

    /**
     * Absolute cache path that already ends in a separator, so a file name can be appended
     * directly.
     */
    private String cacheDir;

    //将文件拷贝到临时目录进行上传
    private boolean copyToCache = true;

    /**
     * 缓存目录
     */
    public QiniuUploadHelper(Context context) {
        this.cacheDir = context.getCacheDir().getAbsolutePath() + File.separator;
    }

    /**
     * Keys by source position, held by reference from setup. A position present here before upload
     * counts as done and is not sent again. A failed upload leaves its position empty, so a later
     * upload call retries only that position.
     */
    private SparseArray<String> results;
    /**
     * Filled only once every position has a key, in index order 0..size-1; upload clears it first
     * so repeated calls do not append twice.
     */
    private ArrayList<String> resultUrls;
    private ArrayList<String> sources;
    private boolean finished;
    private UploadCallback listener;

    public void setup(ArrayList<String> sources, SparseArray<String> results, ArrayList<String> resultUrls) {
        setup(sources, results, resultUrls, true);
    }

    /**
     * With copy true, each local file is copied into the cache and the copy is deleted when its
     * upload completes. With copy false, the source file itself is uploaded and never deleted.
     */
    public void setup(ArrayList<String> sources, SparseArray<String> results, ArrayList<String> resultUrls, boolean copy) {
        this.results = results;
        this.resultUrls = resultUrls;
        this.sources = sources;
        this.finished = false;
        this.cancelled = false;
        this.copyToCache = copy;
    }

    /**
     * Only uploads already started see this, through their cancellation signal; keys already
     * stored stay in results.
     */
    public void cancel() {
        cancelled = true;
    }

    /**
     * Uploads run asynchronously, so whichever completion brings results.size() up to
     * sources.size() emits onSuccess. Example: 3 sources with only key 1 present: uploads start
     * for positions 0 and 2, position 1 is skipped (1 != 3), and the second completion to arrive
     * fires onSuccess.
     */
    public void upload(String token) {

        resultUrls.clear();
        //上传的图片早已经上传完成后，不做重新上传。
        for (int position = 0; position < sources.size(); position++) {
            if (results.indexOfKey(position) < 0) {
                String source = sources.get(position);
                if (source.startsWith("http")) {
                    if (source.lastIndexOf("?") == -1) {
                        results.put(position, source.substring(source.lastIndexOf("/")+1));
                    } else {
                        String s = source.substring(0, source.lastIndexOf("?"));
                        results.put(position, s.substring(s.lastIndexOf("/")+1));
                    }
                    if (sources.size() == results.size()) {
                        for (int i = 0; i < results.size(); i++) {
                            resultUrls.add(results.get(i));
                            LogUtils.printLong(TAG, i + " ---- " + results.get(i));
                        }
                        finished = true;
                        if (listener != null) {
                            listener.onSuccess(finished, results, resultUrls);
                        }
                        return;
                    }
                    continue;
                }
                // The suffix only names the cache copy. It is the text from the path's last dot,
                // e.g. "/p/img.png" gives ".png". It is ".jpg" when copying and the path has no
                // dot, and empty otherwise.
                int index = source.lastIndexOf(".");
                String suffix = "";
                if (copyToCache){
                    suffix = ".jpg";
                }
                if (index != -1) {
                    suffix = source.substring(source.lastIndexOf("."));
                }
                //临时拷贝到缓存目录
                File target = new File(cacheDir + System.currentTimeMillis() + "_" + position + suffix);
                if(copyToCache){
                    FileUtils.copyFile(source, target);
                }else{
                    target = new File(source);
                }

                // A new manager is built per file, with the zone taken from NetConfig.
                Configuration config = new Configuration.Builder().zone(NetConfig.qiniuZone()).build();
                UploadManager uploadManager = new UploadManager(config);
                // Final copies for the anonymous handler, since position and target change on each
                // pass of the loop.
                final int finalPosition = position;
                final File uploadTarget = target;
                final boolean deleteAfter = copyToCache;
                // A null key is passed, so the stored key is read back from the response's "key"
                // field.
                uploadManager.put(target, null, token, new UpCompletionHandler() {
                    @Override
                    public void complete(String key, ResponseInfo info, JSONObject response) {
                        // The copy is deleted whatever the outcome; deleteAfter is false for
                        // uncopied sources, so the caller's own file is kept.
                        if (deleteAfter) {
                            uploadTarget.delete();
                        }
                        if (info.isOK()) {
                            LogUtils.printLong("qiniu", "Upload Success");
                            LogUtils.printLong(TAG, response.toString());
                            try {
                                String string = response.getString("key");
                                results.put(finalPosition, string);
                                LogUtils.printLong(TAG, "http://bucket.example/" + string);
                                if (sources.size() == results.size()) {
                                    for (int i = 0; i < results.size(); i++) {
                                        resultUrls.add(results.get(i));
                                        LogUtils.printLong(TAG, i + " ---- " + results.get(i));
                                    }


                                    finished = true;
                                    if (listener != null) {
                                        listener.onSuccess(finished, results, resultUrls);
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                if (listener != null) {
                                    listener.onFailure();
                                }
                            }


                        } else {
                            LogUtils.printLong("qiniu", "Upload Fail");
                            if (listener != null) {
                                listener.onFailure();
                            }
                        }
                        LogUtils.printLong("qiniu", key + ",\r\n " + info + ",\r\n " + response);
                    }

                }, new UploadOptions(null, null, false, null, new UpCancellationSignal() {
                    @Override
                    public boolean isCancelled() {
                        return cancelled;
                    }
                }));
            } else {
                // If every position already had a key before upload, this branch fires onSuccess
                // synchronously, inside the upload call.
                LogUtils.printLong(TAG, "已经上传过了,直接上传下一张");
                if (sources.size() == results.size()) {
                    for (int i = 0; i < results.size(); i++) {
                        resultUrls.add(results.get(i));
                        LogUtils.printLong(TAG, i + " ---- " + results.get(i));
                    }

                    finished = true;
                    LogUtils.printLong(TAG, "已经全部上传过了,直接判断其他模块图片是否上传完成");
                    if (listener != null) {
                        listener.onSuccess(finished, results, resultUrls);
                    }
                    return;
                }

            }
        }

    }


    /**
     * 设置结果回调
     *
     * @param listener
     */
    public void setListener(UploadCallback listener) {
        // May stay null; every callback site checks for it.
        this.listener = listener;
    }

    /**
     * 回调
     */
    public interface UploadCallback {
        /**
         * results and resultUrls are the same objects passed to setup; onFailure carries no detail
         * and may fire once per failed upload.
         */
        public void onSuccess(boolean isFinished, SparseArray<String> results, ArrayList<String> resultUrls);

        public void onFailure();
    }
}
