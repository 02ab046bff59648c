/*
 * Uploads local images to Qiniu cloud storage. fetchTokenAndUpload asks the app server for an
 * upload token through HttpRequester. When the response carries token data, it passes the token to
 * uploadToQiniu, which copies each file into the cache directory and uploads the copy. The
 * collected storage keys reach UploadCallback only after every file has succeeded. The caller's
 * dialog is dismissed on each failure path here but not on success, so closing it then is left to
 * the callback.
 */
package com.norvarel.lansarex.helper.image;

import android.app.Dialog;
import android.content.Context;

import com.norvarel.lansarex.net.bean.issue.GetUploadImgTokenResponseBean;
import com.norvarel.lansarex.net.bean.issue.UploadImgTokenData;
import com.norvarel.lansarex.net.request.HttpRequester;
import com.norvarel.lansarex.utils.FileUtils;
import com.norvarel.lansarex.utils.LogUtils;
import com.norvarel.lansarex.utils.ToastUtils;
import com.norvarel.lansarex.utils.api.UrlConstants;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.norvarel.lansarex.net.squirrel.config.NetConfig;
import com.qiniu.android.storage.UpCancellationSignal;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class ImageUploader {
    public static void fetchTokenAndUpload(final Context context, final List<String> urls, final Dialog dialog, final UploadCallback callback) {
        HttpRequester<GetUploadImgTokenResponseBean> httpRequester = new HttpRequester<>(context);
        httpRequester.getForClass(UrlConstants.qiniuTokenGet, GetUploadImgTokenResponseBean.class, "");

        httpRequester.setListener(new HttpRequester.ResultCallback<GetUploadImgTokenResponseBean>() {

            @Override
            public void errorDueToVerify(GetUploadImgTokenResponseBean response) {
                onVerifyError(response);
            }

            @Override
            public void errorDueToOthers(GetUploadImgTokenResponseBean response) {
                onOtherError(response);
            }

            @Override
            public void success(GetUploadImgTokenResponseBean response) {
                handleToken(response);
            }

            // A response without data dismisses the dialog with no toast, and no upload starts.
            public void handleToken(GetUploadImgTokenResponseBean response) {
                UploadImgTokenData data = response.data;

                if (data != null) {
                    String token = data.token;
                    uploadToQiniu(context,urls,token,dialog,callback);
                } else {
                    dialog.dismiss();
                }
            }

            // Verification errors and other server errors are handled the same way: the dialog
            // closes and the server's err_msg is shown.
            public void onVerifyError(GetUploadImgTokenResponseBean response) {
                dialog.dismiss();
                ToastUtils.show(response.err_msg);
            }

            public void onOtherError(GetUploadImgTokenResponseBean response) {
                dialog.dismiss();
                ToastUtils.show(response.err_msg);
            }

            @Override
            public void errorDueToNull(String msg) {
                dialog.dismiss();
                ToastUtils.show("上传图片失败,请重试");
            }

            @Override
            public void failure(Call call, Response response, Exception ex) {
                dialog.dismiss();
                ToastUtils.show("上传图片失败,请重试");
            }
        });
    }

    /**
     * Each file is copied and uploaded through its own Configuration and UploadManager. An empty
     * urls list starts nothing and never calls the callback.
     */
    public static  void uploadToQiniu(Context context,final List<String> urls,String token,final Dialog dialog,final UploadCallback callback){
        // Shared by every completion handler in this batch; its size compared with urls.size() is
        // the only signal that all uploads are done.
        final List<String> results = new ArrayList<String>();
        int index = 0;
        for (String url : urls) {
            String cacheDir = context.getCacheDir().getAbsolutePath() + File.separator;
            // The copy is named by the current time, the position in urls and the extension from
            // the last "." in the path, so "/sdcard/a/pic.jpg" becomes cacheDir + "<millis>_<index>.jpg".
            // A path with no "." makes lastIndexOf return -1, and substring then throws.
            String newPath =  cacheDir+System.currentTimeMillis() + "_" + (index++) + url.substring(url.lastIndexOf("."));
            final File file1 = new File(newPath);
            FileUtils.copyFile(url,file1);
            Configuration config = new Configuration.Builder().zone(NetConfig.qiniuZone()).build();
            UploadManager uploadManager = new UploadManager(config);
            // No key is passed, so the stored name is read back from the "key" field of the
            // response.
            uploadManager.put(file1, null, token, new UpCompletionHandler() {
                @Override
                public void complete(String key, ResponseInfo info, JSONObject response) {
                    // The cache copy is deleted as soon as the upload reports back, whether it
                    // succeeded or not.
                    file1.delete();
                    if (info.isOK()) {
                        LogUtils.printLong("qiniu", "Upload Success");
                        try {
                            String imgKey = response.getString("key");
                            results.add(imgKey);
                            // With three urls, only the third successful completion calls
                            // onUploadSuccess; keys are added in completion order, which need not
                            // match the order of urls.
                            if (urls.size() == results.size()) {
                                callback.onUploadSuccess(results);
                                return;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            dialog.dismiss();
                            ToastUtils.show("上传图片失败,请重试");
                        }
                    } else {
                        LogUtils.printLong("qiniu", "Upload Fail");
                        // A failed file leaves results short of urls.size(), so onUploadSuccess is
                        // not called for this batch even if the other files succeed.
                        dialog.dismiss();
                        ToastUtils.show("上传图片失败,请重试");
                    }
                    LogUtils.printLong("qiniu", key + ",\r\n " + info + ",\r\n " + response);
                }
            }, new UploadOptions(null, null, false,
                    null, new UpCancellationSignal() {
                @Override
                public boolean isCancelled() {
                    return false;
                }
            }));
        }
    }


    public interface UploadCallback {
        void onUploadSuccess(List<String> urls);
    }
}
