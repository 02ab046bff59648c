/*
 * Image view that uploads one local file to Qiniu storage and shows the upload progress over
 * itself. setPath asks the app's server for an upload token, then uploadFile hands the file and
 * token to the Qiniu UploadManager, whose progress callback drives setProgress and so the dark
 * overlay and percentage drawn in onDraw. The uploadStarted flag is shared by these steps: it
 * blocks a second upload and is cleared on either kind of failure so a new path can be tried. On
 * success the key from the upload is kept for getUploadedKey, and cancelUpload sets a flag the
 * upload polls.
 */
package com.norvarel.lansarex.ui.custom;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.google.gson.reflect.TypeToken;
import com.norvarel.lansarex.net.bean.issue.UploadImgTokenData;
import com.norvarel.lansarex.net.squirrel.exception.ApiException;
import com.norvarel.lansarex.net.squirrel.module.request.HttpRequests;
import com.norvarel.lansarex.net.squirrel.module.request.callback.ExceptionCallback;
import com.norvarel.lansarex.ui.base.BaseResponseBean;
import com.norvarel.lansarex.utils.LogUtils;
import com.norvarel.lansarex.utils.ToastUtils;
import com.norvarel.lansarex.utils.api.UrlConstants;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.norvarel.lansarex.net.squirrel.config.NetConfig;
import com.qiniu.android.storage.UpCancellationSignal;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;

import java.io.File;
import java.lang.reflect.Type;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

public class ProcessImageView extends AppCompatImageView {
    int offsetX = 0;
    int offsetY = 0;
    Context context = null;
    /**
     * Percentage from 0 to 100 set by setProgress; onDraw scales the overlay height by it.
     */
    int progress = 0;
    private boolean uploadStarted = false;
    private boolean cancelled = false;
    /**
     * Stays null until an upload completes successfully.
     */
    private String uploadedKey = null;

    public String getUploadedKey() {
        return uploadedKey;
    }

    public ProcessImageView(Context context) {
        this(context, null);
    }

    private Paint paint;

    public ProcessImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        paint = new Paint();
    }

    public ProcessImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    @SuppressLint("DrawAllocation")
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setAntiAlias(true);  //消除锯齿
        paint.setStyle(Paint.Style.FILL);

        // Semi-transparent black covers the part still to upload: with height 200 and progress 30
        // it spans 0 to 140, shrinking upward as progress rises.
        paint.setColor(Color.parseColor("#70000000"));
        canvas.drawRect(0, 0, getWidth(), getHeight() - getHeight() * progress / 100, paint);

        // This lower rectangle is fully transparent, so the uploaded part shows the image
        // unchanged.
        paint.setColor(Color.parseColor("#00000000"));
        canvas.drawRect(0, getHeight() - getHeight() * progress / 100, getWidth(), getHeight(), paint);

        paint.setTextSize(30);
        paint.setColor(Color.parseColor("#FFFFFF"));
        paint.setStrokeWidth(2);
        Rect rect = new Rect();
        // The text is placed using the width of "100%", so its left edge stays fixed as the digits
        // change; the y value is the baseline at half the height.
        String percent = "100%";
        paint.getTextBounds(percent, 0, percent.length(), rect);

        canvas.drawText(progress + "%", getWidth() / 2 - rect.width() / 2, getHeight() / 2, paint);
    }

    public void setProgress(int progress) {
        this.progress = progress;
        // postInvalidate queues a redraw and may be called off the UI thread, as from the upload
        // progress callback.
        postInvalidate();
    }

    public void setPath(String path) {
        LogUtils.printLong("tester", "path:" + path);
        // Only the first path starts an upload. uploadStarted is reset when the token request or
        // the upload fails, so a later call can retry; other calls are ignored.
        if (!uploadStarted) {
            uploadStarted = true;
            requestUploadToken(path);
        }
    }

    private void requestUploadToken(final String path) {
        Type type = new TypeToken<BaseResponseBean<UploadImgTokenData>>() {
        }.getType();
        // The response is parsed into BaseResponseBean<UploadImgTokenData> using the TypeToken
        // type; on success its token goes straight to uploadFile with the same path.
        HttpRequests.get(context, UrlConstants.qiniuTokenGet, new ExceptionCallback(type) {

            @Override
            public void onSuccess(Object t, Call call, Response response) {
                handleResult((BaseResponseBean) t, call, response);
            }

            public void handleResult(BaseResponseBean<UploadImgTokenData> obj, Call call, Response response) {
                uploadFile(obj.data.token, path);
            }


            @Override
            public void onDataOrNetError(ApiException error) {
                error.printStackTrace();
                ToastUtils.show(error.getError().getMessage());
                // Clearing the flag lets a later setPath start a new attempt.
                uploadStarted = false;
            }
        });

    }


    private void uploadFile(String uploadToken, String path) {
        File file = new File(path);
        Configuration config = new Configuration.Builder().zone(NetConfig.qiniuZone()).build();
        UploadManager uploadManager = new UploadManager(config);

        UpCompletionHandler upCompletionHandler = new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info, JSONObject res) {
                //res包含hash、key等信息，具体字段取决于上传策略的设置
                if (info.isOK()) {
                    LogUtils.printLong("tester", "上传完成了");

                    LogUtils.printLong("tester", "Upload Success");
                    uploadedKey = key;
                } else {
                    LogUtils.printLong("tester", "Upload Fail");
                    setProgress(0);
                    uploadStarted = false;
                }
                LogUtils.printLong("tester", key + ",\r\n " + info + ",\r\n " + res);
            }
        };
        HashMap<String, String> params = null;
        boolean hasCrc32 = false;
        UpProgressHandler progressHandler = new UpProgressHandler() {

            @Override
            public void progress(String key, double percent) {
                // percent arrives as a fraction, e.g. 0.45 becomes 45.
                ProcessImageView.this.setProgress((int) (100 * percent));
            }
        };

        // The upload polls this signal, so cancelUpload works only through the cancelled field.
        UpCancellationSignal cancellationSignal = new UpCancellationSignal() {

            @Override
            public boolean isCancelled() {
                return cancelled;
            }
        };
        UploadOptions uploadOptions = new UploadOptions(params, null, hasCrc32, progressHandler,
                cancellationSignal);
        // The upload runs asynchronously; results arrive in the completion and progress handlers
        // above.
        uploadManager.put(file, null, uploadToken, upCompletionHandler, uploadOptions);
    }


    public void cancelUpload() {
        // Only sets the flag; the upload stops when the signal is next checked.
        cancelled = true;
    }
}
