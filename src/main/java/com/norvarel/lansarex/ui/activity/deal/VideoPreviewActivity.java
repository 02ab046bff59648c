/*
 * Plays the video whose path arrives in the "path" extra, in a PLVideoView with a media
 * controller. setupViews finds the views and configures the player, and initData sets the path and
 * the controller. onResume starts playback, the completion listener restarts it so it loops, and
 * onDestroy stops it. The state widget serves as the buffering indicator while the player loads.
 */
package com.norvarel.lansarex.ui.activity.deal;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.norvarel.lansarex.R;
import com.norvarel.lansarex.ui.base.whmbase.NormalBaseActivity;
import com.norvarel.lansarex.ui.custom.ShotPriviewMediaController;
import com.norvarel.lansarex.ui.custom.widget.CustomStateWeight;
import com.norvarel.lansarex.utils.LogUtils;
import com.pili.pldroid.player.AVOptions;
import com.pili.pldroid.player.PLMediaPlayer;
import com.pili.pldroid.player.widget.PLVideoView;

/**
 * 视频预览
 */

public class VideoPreviewActivity extends NormalBaseActivity implements View.OnClickListener {
    /**
     * Read from the "path" extra in initIntentData; null when the extra is missing.
     */
    private String videoPath;
    private PLVideoView videoView;
    private CustomStateWeight stateWidget3;
    /**
     * Nothing here sets it to true, so the controller is built with the arguments true and false.
     */
    private boolean live = false;
    public static void start(Context context, String path) {
        Intent intent = new Intent(context, VideoPreviewActivity.class);
        intent.putExtra("path", path);
        context.startActivity(intent);
    }




    @Override
    protected int getLayoutId() {
        return R.layout.activity_video_preview3;
    }

    @Override
    protected void initData() {
        // videoView is found in setupViews, which must have run before this, or the
        // call throws.
        videoView.setVideoPath(videoPath);
        ShotPriviewMediaController mediaController=new ShotPriviewMediaController(this,!live,live);
        videoView.setMediaController(mediaController);
    }

    @Override
    protected void initIntentData() {
        videoPath = getIntent().getStringExtra("path");
        LogUtils.printLong("devuser", "currentPath:" + videoPath);
    }

    @Override
    protected void setupViews() {
        setTitleBar(R.id.tv_title, "视频预览", R.id.iv_back);
        stateWidget3 = (CustomStateWeight) findViewById(R.id.widget_state);
        // Starts in the loading state; after this the player drives it as its buffering indicator.
        stateWidget3.setLoading(true);
        videoView = (PLVideoView) findViewById(R.id.VideoView);
        videoView.setBufferingIndicator(stateWidget3);
        initVideoView();
    }

    private void initVideoView() {
        // The options are passed to the player by key before any path is set: mediacodec 0,
        // timeout 10 * 1000 = 10000, and cache-buffer-duration 500.
        AVOptions options = new AVOptions();
        options.setInteger("mediacodec", 0);
        options.setInteger("timeout", 10 * 1000);
        options.setInteger("cache-buffer-duration", 500);
        videoView.setAVOptions(options);
        videoView.setDebugLoggingEnabled(true);
        videoView.setOnInfoListener(new PLMediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(PLMediaPlayer plMediaPlayer, int i, int i1) {
                // Returns true for every info event and does nothing else with it.
                return true;
            }
        });
        // 播放结束后重新开始
        videoView.setOnCompletionListener(new PLMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(PLMediaPlayer plMediaPlayer) {
                videoView.start();
            }
        });
        videoView.setOnErrorListener(new PLMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(PLMediaPlayer plMediaPlayer, int i) {
                // Logs the error code and returns true; nothing here retries or leaves the screen.
                LogUtils.error("devuser", "onError:" + i);
                return true;
            }
        });
        videoView.setOnBufferingUpdateListener(new PLMediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(PLMediaPlayer plMediaPlayer, int i) {
            }
        });
        videoView.setOnVideoSizeChangedListener(new PLMediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(PLMediaPlayer plMediaPlayer, int i, int i1) {

            }
        });
        videoView.setOnSeekCompleteListener(new PLMediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(PLMediaPlayer plMediaPlayer) {

            }
        });
        videoView.setOnPreparedListener(new PLMediaPlayer.OnPreparedListener() {

            @Override
            public void onPrepared(PLMediaPlayer mp, int preparedTime) {

            }
        });
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // videoView must be non-null here, so the activity has to get past setupViews
        // before it is destroyed.
        videoView.stopPlayback();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs right after creation, so this call starts the first playback as well
        // as resuming after the screen returns; like onDestroy, it needs videoView from
        // setupViews.
        videoView.start();
    }
}
