package com.norvarel.lansarex.helper.image.util;

import android.content.Context;
import android.text.TextUtils;

import com.norvarel.lansarex.net.bean.issue.GetUploadImgTokenResponseBean;
import com.norvarel.lansarex.net.request.HttpRequester;
import com.norvarel.lansarex.net.squirrel.config.NetConfig;
import com.norvarel.lansarex.utils.FileUtils;
import com.norvarel.lansarex.utils.LogUtils;
import com.norvarel.lansarex.utils.api.UrlConstants;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 上传一组图片到七牛：本地路径逐个上传，网络地址不再上传。结果以 本地路径 -> 七牛key 的形式回调。
 */
public class ImageUploader {

    private Context context;
    private boolean failed;

    public ImageUploader(Context context) {
        this.context = context;
    }

    public void uploadImages(List<String> paths, final UploadCallback callback) {
        final List<String> localPaths = new ArrayList<>();
        if (paths != null) {
            for (String path : paths) {
                if (!TextUtils.isEmpty(path) && !path.startsWith("http") && !localPaths.contains(path)) {
                    localPaths.add(path);
                }
            }
        }
        if (localPaths.isEmpty()) {
            callback.onUploadSucceeded(new HashMap<String, String>());
            return;
        }
        HttpRequester<GetUploadImgTokenResponseBean> requester = new HttpRequester<>(context);
        requester.getForClass(UrlConstants.qiniuTokenGet, GetUploadImgTokenResponseBean.class, "ImageUploader");
        requester.setListener(new HttpRequester.ResultCallback<GetUploadImgTokenResponseBean>() {
            @Override
            public void success(GetUploadImgTokenResponseBean response) {
                if (response.data != null && !TextUtils.isEmpty(response.data.token)) {
                    upload(localPaths, response.data.token, callback);
                } else {
                    callback.onUploadFailed();
                }
            }

            @Override
            public void failure(Call call, Response response, Exception e) {
                callback.onUploadFailed();
            }

            @Override
            public void errorDueToOthers(GetUploadImgTokenResponseBean response) {
                callback.onUploadFailed();
            }

            @Override
            public void errorDueToNull(String json) {
                callback.onUploadFailed();
            }

            @Override
            public void errorDueToVerify(GetUploadImgTokenResponseBean response) {
                callback.onUploadFailed();
            }
        });
    }

    private void upload(final List<String> localPaths, String token, final UploadCallback callback) {
        final Map<String, String> keys = new HashMap<>();
        failed = false;
        UploadManager uploadManager = new UploadManager(new Configuration.Builder().zone(NetConfig.qiniuZone()).build());
        for (int i = 0; i < localPaths.size(); i++) {
            final String path = localPaths.get(i);
            // 上传缓存目录中的副本，保留原扩展名
            int dot = path.lastIndexOf(".");
            String ext = dot == -1 ? ".jpg" : path.substring(dot);
            final File copy = new File(context.getCacheDir(), System.currentTimeMillis() + "_" + i + ext);
            FileUtils.copyFile(path, copy);
            uploadManager.put(copy, null, token, new UpCompletionHandler() {
                @Override
                public void complete(String key, ResponseInfo info, JSONObject response) {
                    copy.delete();
                    if (failed) {
                        return;
                    }
                    String uploadedKey = response == null ? null : response.optString("key", null);
                    if (info.isOK() && uploadedKey != null) {
                        keys.put(path, uploadedKey);
                        if (keys.size() == localPaths.size()) {
                            callback.onUploadSucceeded(keys);
                        }
                    } else {
                        LogUtils.printLong("ImageUploader", "upload failed: " + info);
                        failed = true;
                        callback.onUploadFailed();
                    }
                }
            }, null);
        }
    }

    /**
     * 按原顺序得到要提交的图片：上传过的本地图片换成它的key，网络图片去掉baseUrl前缀。
     */
    public List<String> extractValues(List<String> paths, Map<String, String> keys, String baseUrl) {
        List<String> values = new ArrayList<>();
        for (String path : paths) {
            if (keys.containsKey(path)) {
                values.add(keys.get(path));
            } else if (!TextUtils.isEmpty(baseUrl)) {
                values.add(path.replace(baseUrl, ""));
            } else {
                values.add(path);
            }
        }
        return values;
    }

    public interface UploadCallback {
        void onUploadSucceeded(Map<String, String> keys);

        void onUploadFailed();
    }
}
