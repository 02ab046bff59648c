/*
 * Plays a local video in a loop and, when OK is tapped, uploads it to Qiniu cloud storage and
 * reports where it went. The path read from the launching intent drives both playback and upload.
 * A tap first fetches an upload token over HTTP, then hands the file and token to a Qiniu
 * UploadManager. The completion callback posts the returned storage key through a Handler, which
 * sends a local broadcast with both the local path and the remote URL and then closes the screen.
 * A volatile flag set in onDestroy lets an upload in progress be cancelled.
 */
package com.norvarel.lansarex.ui.activity.deal.del;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import com.google.gson.reflect.TypeToken;
import com.norvarel.lansarex.R;
import com.norvarel.lansarex.net.bean.issue.UploadImgTokenData;
import com.norvarel.lansarex.net.squirrel.exception.ApiException;
import com.norvarel.lansarex.net.squirrel.module.request.callback.ExceptionCallback;
import com.norvarel.lansarex.net.squirrel.module.request.HttpRequests;
import com.norvarel.lansarex.ui.base.BaseResponseBean;
import com.norvarel.lansarex.ui.base.whmbase.NormalBaseActivity;
import com.norvarel.lansarex.utils.api.UrlConstants;
import com.norvarel.lansarex.utils.LogUtils;
import com.qiniu.android.http.ResponseInfo;
import com.norvarel.lansarex.net.squirrel.config.NetConfig;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCancellationSignal;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;

import java.lang.reflect.Type;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoPreviewActivity2 extends NormalBaseActivity implements View.OnClickListener {

    private String videoPath;
    private VideoView videoView;
    private TextView okButton;
    /**
     * Written in onDestroy and read by the upload's cancellation signal, so it is volatile to make
     * the change visible to whichever thread polls it.
     */
    private volatile boolean cancelled = false;

    /**
     * Created as a field, so it binds to the looper of the thread that constructs the activity.
     * Message 1 carries the uploaded file key, and handling it broadcasts the result and finishes
     * the activity on that looper, whatever thread the upload callback ran on.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    String fileKey = (String) msg.obj;
                    sendResultBroadcast(fileKey);
                    finish();
                    break;
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_video_preview2;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initIntentData() {
        // setupViews passes this path to setVideoPath, so it must already be set when
        // that runs.
        videoPath = getIntent().getStringExtra("path");
        LogUtils.printLong("video", "currentPath:" + videoPath);
    }

    @Override
    protected void setupViews() {
        videoView = (VideoView) findViewById(R.id.video);
        okButton = (TextView) findViewById(R.id.tv_ok);
        okButton.setOnClickListener(this);

        // Restarting on completion makes playback loop until the screen is paused or destroyed.
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mp) {
                videoView.start();
            }
        });
        // This only prepares playback; onResume, which runs after setup, starts it.
        videoView.setVideoPath(videoPath);
    }

    @Override
    public void onPause() {
        super.onPause();
        videoView.pause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Once set, the cancellation signal polled by Qiniu reports true, so an upload still
        // running is asked to stop.
        cancelled = true;
        videoView.stopPlayback();
    }

    @Override
    protected void onResume() {
        super.onResume();
        videoView.start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_ok:
                // Each tap starts its own token request and upload.
                requestUploadToken();
                break;
        }
    }

    /**
     * 上传视频
     */
    private void requestUploadToken() {

        // The TypeToken keeps the generic type at runtime, so ExceptionCallback knows to parse the
        // body as BaseResponseBean of UploadImgTokenData.
        Type type = new TypeToken<BaseResponseBean<UploadImgTokenData>>() {
        }.getType();

        HttpRequests.get(
                this,
                UrlConstants.qiniuTokenGet,
                new ExceptionCallback(type) {

                    @Override
                    public void onSuccess(Object data, Call call, Response response) {
                        BaseResponseBean<UploadImgTokenData> result = (BaseResponseBean<UploadImgTokenData>) data;
                        handleTokenResponse(result, call, response);
                    }

                    public void handleTokenResponse(BaseResponseBean<UploadImgTokenData> result, Call call, Response response) {
                        // Only the token is taken from the response, and the upload starts
                        // directly from this success callback.
                        uploadVideo(result.data.token);
                    }

                    @Override
                    public void onDataOrNetError(ApiException responseException) {

                    }
                }

        );
    }

    private void uploadVideo(String token) {
        // A new configuration and manager are built for each upload, with the storage zone taken
        // from NetConfig.
        Configuration config = new Configuration.Builder().zone(NetConfig.qiniuZone())
                .build();

        UploadManager uploadManager = new UploadManager(config);

        // A null key leaves naming the stored object to the server and upload policy, which is why
        // the real key is read back from the response JSON.
        uploadManager.put(
                videoPath,
                null,
                token,
                new UpCompletionHandler() {
                    @Override
                    public void complete(String key, ResponseInfo info, JSONObject res) {
                        //res包含hash、key等信息，具体字段取决于上传策略的设置
                        if (info.isOK()) {
                            LogUtils.printLong("qiniu", "Upload Success");
                            try {
                                // This key names the stored file and is sent to the handler as
                                // message 1, whose handling turns it into the remote URL.
                                String fileKey = res.getString("key");
                                LogUtils.printLong("video", "fileHash:" + fileKey);
                                Message message = new Message();
                                message.what = 1;
                                message.obj = fileKey;
                                handler.sendMessage(message);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            LogUtils.printLong("qiniu", "Upload Fail");
                        }
                        LogUtils.printLong("qiniu", key + ",\r\n "
                                + info + ",\r\n "
                                + res);
                    }
                }, new UploadOptions(null, null, false,
                        new UpProgressHandler() {
                            @Override
                            public void progress(String key, double percent) {
                                LogUtils.printLong("video", key + ": " + percent);
                            }
                        }, new UpCancellationSignal() {
                    @Override
                    public boolean isCancelled() {
                        // Qiniu checks this during the upload; after onDestroy sets the flag, the
                        // upload is abandoned.
                        return cancelled;
                    }
                }));
    }

    private void sendResultBroadcast(String fileKey) {
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(this);
        Intent intent = new Intent("com.norvarel.lansarex.ui.activity.deal.CheckGoodsListActivity.SINGAL");
        // The local path goes under data and the remote URL under net_data. The URL is the key
        // appended to a fixed prefix, so key "abc" gives that prefix followed by "abc". Only
        // receivers registered for this action with LocalBroadcastManager in the same process get
        // the intent.
        intent.putExtra("data", videoPath);
        String netData = "https://media.example/" + fileKey;
        intent.putExtra("net_data", netData);
        localBroadcastManager.sendBroadcast(intent);
    }
}
