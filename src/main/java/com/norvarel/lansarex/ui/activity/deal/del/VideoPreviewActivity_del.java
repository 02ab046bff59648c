/*
 * Plays one local video file on a SurfaceView and lets the user confirm it, which sends the path
 * back through an in-app broadcast and closes the screen. The lifecycle and the surface callbacks
 * share two pieces of state, the player and the surfaceReady flag: onResume builds a fresh player,
 * onPause releases it, and surfaceCreated and surfaceDestroyed flip the flag. playVideo is called
 * from initData, onResume and surfaceCreated. It attaches a display only when a player exists and
 * the surface is ready, so whichever of those calls finds both conditions true starts playback.
 * Playback itself begins in the prepared callback after an asynchronous prepare.
 */
package com.norvarel.lansarex.ui.activity.deal.del;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.support.v4.content.LocalBroadcastManager;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.norvarel.lansarex.R;
import com.norvarel.lansarex.ui.base.whmbase.NormalBaseActivity;
import com.norvarel.lansarex.utils.LogUtils;

/**
 * 问题描述：播放视频
 */
public class VideoPreviewActivity_del extends NormalBaseActivity implements SurfaceHolder.Callback,View.OnClickListener{

    private SurfaceView surfaceView;
    private SurfaceHolder surfaceHolder;
    private MediaPlayer mediaPlayer;

    private String videoPath;
    private TextView okView;

    /**
     * Set only in surfaceCreated and cleared only in surfaceDestroyed; while it is false,
     * playVideo shows the failure toast and returns without attaching a display.
     */
    private boolean surfaceReady = false;
    /**
     * Opens the preview for one file path. The path travels as the "path" extra, which
     * initIntentData reads back into videoPath.
     */
    public static void start(Context context, String path) {
        Intent intent = new Intent(context, VideoPreviewActivity_del.class);
        intent.putExtra("path", path);
        context.startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        //在onResume里初始化Player
        mediaPlayer = new MediaPlayer();
        // surfaceCreated starts playback only when the flag changes from false to true. When the
        // flag is already true here, this call is the one that gives the new player a display and
        // a source.
        if (surfaceReady) {
            playVideo();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_video_preview;
    }

    @Override
    protected void initData() {
        initIntentData();
        // If the surface is not ready yet, playVideo toasts and returns; surfaceCreated calls it
        // again once the flag turns true.
        playVideo();
    }

    @Override
    protected void initIntentData() {
        videoPath = getIntent().getStringExtra("path");
        LogUtils.printLong("VideoPreview","currentPath:"+ videoPath);
    }

    @Override
    protected void setupViews() {
        surfaceView = (SurfaceView) findViewById(R.id.videoView);
        /**
         * 设置surface不需要自己的维护缓冲区
         */
        surfaceHolder = surfaceView.getHolder();
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        // Registering the activity is what drives surfaceCreated and surfaceDestroyed, and through
        // them the surfaceReady flag.
        surfaceHolder.addCallback(this);

        okView = (TextView) findViewById(R.id.tv_ok);
        okView.setOnClickListener(this);

    }

    @Override
    public void onPause() {
        // Pairs with the new player built in onResume, so each resume starts from a player that
        // has never been used.
        super.onPause();
        //在onPause时释放player
        releasePlayer();
    }

    /**
     * Stops only when playing, then resets and releases. Nulling the field makes later calls here
     * and in playVideo skip the player.
     */
    private void releasePlayer() {
        if(mediaPlayer!=null) {
            if(mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The guard means only the false-to-true change starts playback; a repeated create
        // callback without a destroy in between does nothing.
        if (!surfaceReady){
            surfaceReady = true;
            playVideo();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Only the flag is cleared here; the player itself is released in onPause.
        surfaceReady = false;
    }

    protected void playVideo() {
        // With no player, for example after onPause has nulled it, the call does nothing.
        if(mediaPlayer!=null){
            // A playing player is stopped and reused with the display it already has, so this
            // branch skips the surface check and setDisplay.
            if(mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }else {
                //当前surfaceView没准备好，return
                if (!surfaceReady){
                    Toast.makeText(this,R.string.look_video_fail_try_again,Toast.LENGTH_SHORT).show();
                    return;
                }
                //设置视频画面展示在哪个SurfaceView上，如果不设置，则不会显示视频画面
                mediaPlayer.setDisplay(surfaceHolder);
            }

            //恢复player到初始状态，否则mediaPlayer.setDataSource会抛异常
            mediaPlayer.reset();

            try{
                // On any failure the player stays reset and unprepared, and the method returns
                // before setting listeners or preparing.
                mediaPlayer.setDataSource(videoPath);
            }catch(Exception e){
                Toast.makeText(this,R.string.look_video_fail_try_again,Toast.LENGTH_SHORT).show();
                e.printStackTrace();
                return;
            }

            //设置mediaPlayer的listener，在准备播放之前设置
            setPlayerListeners();

            //准备播放
            mediaPlayer.prepareAsync();
        }
    }

    private void setPlayerListeners() {
        // Completion has no handling, so the screen stays open after playback ends until the user
        // confirms or leaves.
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
            }
        });
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                Toast.makeText(VideoPreviewActivity_del.this,R.string.look_video_fail_try_again,Toast.LENGTH_SHORT).show();
                // Returning true marks the error as handled, so MediaPlayer does not go on to call
                // the completion listener.
                return true;
            }
        });
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {

                // Runs once asynchronous preparation finishes; this callback is the only place
                // where playback starts.
                mediaPlayer.start();

                //在player准备好的时候计算视频和屏幕的宽高比
                adjustVideoSize();

            }
        });
    }

    private void adjustVideoSize() {
        if(mediaPlayer==null) {
            return;
        }
        int videoWidth = mediaPlayer.getVideoWidth();
        int videoHeight = mediaPlayer.getVideoHeight();
        // A zero height would make the integer division below throw, and a player with no video
        // track reports 0 for both sizes.
        if(videoWidth<=0 || videoHeight<=0) {
            return;
        }
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;

        int videoWHRatio =videoWidth / videoHeight;
        int screenWHRatio =  screenWidth / screenHeight;

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_ok:
                // The broadcast goes out before finish, so confirming always sends the path even
                // as the screen closes.
                sendCheckBroadcast();
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * 发广播，将视频路径传出
     */
    private void sendCheckBroadcast() {
        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(this);
        // Reaches only receivers registered through LocalBroadcastManager in this process for this
        // exact action string.
        Intent intent = new Intent("com.norvarel.lansarex.ui.activity.deal.CheckGoodsListActivity.SINGAL");
        //在intent中增加数据
        intent.putExtra("data",videoPath);
        broadcastManager.sendBroadcast(intent);
    }
}
