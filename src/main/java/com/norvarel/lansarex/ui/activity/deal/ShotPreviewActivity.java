/*
 * Plays a recorded video in a loop and, once the user confirms, uploads the file and reports the
 * result to the recording screen. launch puts the path in the "path" extra, initIntentData reads
 * it back, and initData hands it to the PLVideoView that setupViews creates, so initData relies on
 * setupViews having run. Confirming stops playback, shows the non-cancelable progress dialog,
 * fetches an upload token from the server, and then puts the file with that token while the
 * progress is written into the dialog. On success the stored key reaches the handler as message 1,
 * which dismisses the dialog, broadcasts the local path and key, and finishes. Message 2 restarts
 * playback one second after each completion.
 */
package com.norvarel.lansarex.ui.activity.deal;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import com.google.gson.reflect.TypeToken;
import com.norvarel.lansarex.R;
import com.norvarel.lansarex.net.bean.issue.UploadImgTokenData;
import com.norvarel.lansarex.net.squirrel.exception.ApiException;
import com.norvarel.lansarex.net.squirrel.module.request.HttpRequests;
import com.norvarel.lansarex.net.squirrel.module.request.callback.ExceptionCallback;
import com.norvarel.lansarex.ui.base.BaseResponseBean;
import com.norvarel.lansarex.ui.base.whmbase.NormalBaseActivity;
import com.norvarel.lansarex.ui.activity.borrow_v2.widget.LoadingDialog;
import com.norvarel.lansarex.ui.custom.ShotPriviewMediaController;
import com.norvarel.lansarex.utils.LogUtils;
import com.norvarel.lansarex.utils.api.UrlConstants;
import com.pili.pldroid.player.AVOptions;
import com.pili.pldroid.player.PLMediaPlayer;
import com.pili.pldroid.player.widget.PLVideoView;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.norvarel.lansarex.net.squirrel.config.NetConfig;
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

public class ShotPreviewActivity extends NormalBaseActivity implements View.OnClickListener{


    private PLVideoView videoView;
    private String videoPath;
    /**
     * Polled by the upload's cancellation signal while the put runs; returning true asks the
     * upload manager to stop.
     */
    private boolean uploadCancelled = false;
    /**
     * Created in setupViews; both the confirm click and the upload callbacks use it, so they rely
     * on setupViews having run.
     */
    LoadingDialog progressDialog;  //显示上传进度条

    /**
     * The extra key "path" must match the one read in initIntentData.
     */
    public static void launch(Context context, String currentPath) {
        Intent intent = new Intent(context, ShotPreviewActivity.class);
        intent.putExtra("path", currentPath);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_video_cut_preview;
    }

    @Override
    protected void initData() {
        videoView.setVideoPath(videoPath);
    }

    @Override
    protected void initIntentData() {
        // getStringExtra returns null when the activity was started without the "path" extra.
        videoPath = getIntent().getStringExtra("path");
        LogUtils.printLong("jdoe", "currentPath:" + videoPath);
    }

    @Override
    protected void setupViews() {

        videoView = (PLVideoView) findViewById(R.id.VideoView);
        initVideoPlayer();

        ShotPriviewMediaController controller = new ShotPriviewMediaController(ShotPreviewActivity.this, true, false);
        // Speed buttons go to speedListener, while back and confirm go to the listener set below.
        controller.setOnClickSpeedAdjustListener(speedListener);

        controller.setOnOperationClickListener(new ShotPriviewMediaController.OnOperationClickListener() {


            @Override
            public void onBackClick() {
                closePreview();
            }

            @Override
            public void onConfirmClick() {
                // Playback stops and the dialog shows before the token request, so the dialog
                // covers the whole chain of token request and upload.
                videoView.stopPlayback();
                progressDialog.show();
                requestUploadToken();
            }
        });
        videoView.setMediaController(controller);
        // The operation listener above only uses the dialog on a click, and by then this line has
        // run.
        progressDialog = new LoadingDialog(ShotPreviewActivity.this);
        // The dialog cannot be dismissed by the user; message 1 from the handler or a failed
        // token request or upload dismisses it.
        progressDialog.setCancelable(false);
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
            }
        });

    }

    private void closePreview() {
        finish();
    }

    private void initVideoPlayer() {

        AVOptions options = new AVOptions();

        options.setInteger("mediacodec", 2);
        // The player gets 10 * 1000 = 10000 for its timeout and 500 for cache buffering.
        options.setInteger("timeout", 10 * 1000);
        options.setInteger("cache-buffer-duration", 500);
        videoView.setAVOptions(options);
        videoView.setDebugLoggingEnabled(true);
        videoView.setOnInfoListener(new PLMediaPlayer.OnInfoListener() {

            @Override
            public boolean onInfo(PLMediaPlayer arg0, int arg1, int arg2) {
                // Returning true marks every info event as handled.
                return true;
            }
        });
        videoView.setOnCompletionListener(new PLMediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(PLMediaPlayer arg0) {
                // The handler restarts the video 1000 ms later with message 2, so the preview
                // loops with a one-second gap until onDestroy clears the handler.
                videoView.stopPlayback();
                // replay shortly after playback ends
                handler.sendEmptyMessageDelayed(2, 1000);

            }
        });
        videoView.setOnErrorListener(new PLMediaPlayer.OnErrorListener() {

            @Override
            public boolean onError(PLMediaPlayer arg, int errorCode) {

                LogUtils.error("jdoe", "onError:"+errorCode);

                // Errors are only logged; returning true marks them as handled, and nothing is
                // retried or shown to the user.
                return true;
            }
        });
        videoView.setOnBufferingUpdateListener(new PLMediaPlayer.OnBufferingUpdateListener() {

            @Override
            public void onBufferingUpdate(PLMediaPlayer arg, int percents) {

            }
        });
        videoView.setOnVideoSizeChangedListener(new PLMediaPlayer.OnVideoSizeChangedListener() {

            @Override
            public void onVideoSizeChanged(PLMediaPlayer arg, int width, int height) {

            }
        });
        videoView.setOnSeekCompleteListener(new PLMediaPlayer.OnSeekCompleteListener() {

            @Override
            public void onSeekComplete(PLMediaPlayer arg0) {

            }
        });
        videoView.setOnPreparedListener(new PLMediaPlayer.OnPreparedListener() {

            @Override
            public void onPrepared(PLMediaPlayer arg0, int errorCode) {

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing queued messages keeps a pending replay (2) or finish (1) from running against a
        // destroyed activity.
        handler.removeCallbacksAndMessages(null);
        videoView.stopPlayback();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Playback starts on every resume, including the first one after initData has set the
        // path.
        videoView.start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_ok:
                /**
                 * 上传视频
                 */
                requestUploadToken();
                break;

            default:
                break;
        }

    }

    private void requestUploadToken() {
        // The TypeToken keeps the full generic type, so the callback parses the body into
        // BaseResponseBean<UploadImgTokenData> and onSuccess can cast to it.
        Type type = new TypeToken<BaseResponseBean<UploadImgTokenData>>() {
        }.getType();

        HttpRequests.get(this, UrlConstants.qiniuTokenGet, new ExceptionCallback(type) {
            @Override
            public void onSuccess(Object data, Call call, Response response) {
                handleTokenResponse((BaseResponseBean<UploadImgTokenData>) data, call, response);
            }

            public void handleTokenResponse(BaseResponseBean<UploadImgTokenData> data, Call call, Response response) {

                uploadVideo(data.data.token);

            }

            @Override
            public void onDataOrNetError(ApiException result) {
                // A failed token request dismisses the dialog and leaves the preview open, so the
                // user can confirm again.
                progressDialog.dismiss();
            }
        });
    }

    private void uploadVideo(String token) {
        // A new UploadManager is built for each upload, using the zone from NetConfig.
        Configuration config = new Configuration.Builder().zone(NetConfig.qiniuZone()).build();
        UploadManager uploadManager = new UploadManager(config);

        // With a null key the service chooses the stored name, so the success branch reads that
        // name back from the response JSON.
        uploadManager.put(videoPath, null, token,
                new UpCompletionHandler() {
                    @Override
                    public void complete(String key, ResponseInfo info, JSONObject res) {
                        if (info.isOK()) {
                            LogUtils.printLong("qiniu", "Upload Success");
                            try {
                                String fileHash = res.getString("key");
                                LogUtils.printLong("jdoe", "fileHash:" + fileHash);
                                Message message = new Message();
                                message.what = 1;
                                message.obj = fileHash;
                                // The key goes through the handler as message 1, so dismissing,
                                // broadcasting and finishing happen in handleMessage.
                                handler.sendMessage(message);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            LogUtils.printLong("qiniu", "Upload Fail");
                            progressDialog.dismiss();
                        }
                        LogUtils.printLong("qiniu", key + ",\r\n " + info + ",\r\n " + res);
                    }
                }, new UploadOptions(null, null, false,
                        new UpProgressHandler() {
                            public void progress(String key, double percent) {
                                LogUtils.printLong("jdoe", key + ": " + percent);

                                // percent arrives as a fraction, so 0.42 becomes 42 in the dialog.
                                progressDialog.setProgress((int)(percent*100));
                            }
                        },
                        new UpCancellationSignal() {
                            public boolean isCancelled() {
                                return uploadCancelled;
                            }
                        }));

    }

    /**
     * Created at field initialization, so messages are handled on the thread that constructed the
     * activity; message 1 carries the uploaded key in obj.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    progressDialog.dismiss();

                    /**
                     * 发广播通知关闭录制界面。
                     */
                    String dataName = (String) msg.obj;
                    sendResultBroadcast(dataName);
                    finish();


                    break;
                case 2:
                    videoView.start();
                    break;
            }
        }
    };

    /**
     * Each button passes its own fixed value to setPlaySpeed; the values are used exactly as
     * written.
     */
    private ShotPriviewMediaController.OnSpeedAdjustListener speedListener = new ShotPriviewMediaController.OnSpeedAdjustListener() {
        @Override
        public void onPauseClick() {

            videoView.setPlaySpeed(65537);
        }

        @Override
        public void onFastForwardClick() {

            videoView.setPlaySpeed(131073);
        }

        @Override
        public void onRewindClick() {

            videoView.setPlaySpeed(65538);
        }

    };

    private void sendResultBroadcast(String id){
        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(this);
        // The action matches the one ShotVedioActivity registers, so that recording screen
        // finishes when this broadcast is sent after an upload.
        Intent intent = new Intent("com.norvarel.lansarex.ui.activity.deal.CheckGoodsListActivity.SINGAL");
        intent.putExtra("data", videoPath);
        intent.putExtra("net_data", id);
        manager.sendBroadcast(intent);
    }

}
