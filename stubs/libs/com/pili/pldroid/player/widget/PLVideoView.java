/*
 * Stand-in for the Pili player's PLVideoView (com.pili.pldroid.player.widget.PLVideoView), which is
 * not served (native decoder). Here nothing is decoded: the view keeps the path, the play state,
 * the position and the speed, and drives its media controller (tapping shows or hides it); the
 * player listeners are kept but no playback events occur.
 */
package com.pili.pldroid.player.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.pili.pldroid.player.AVOptions;
import com.pili.pldroid.player.IMediaController;
import com.pili.pldroid.player.PLMediaPlayer;

public class PLVideoView extends FrameLayout implements IMediaController.MediaPlayerControl {

    private String videoPath;
    private boolean playing;
    private long position;
    private int playSpeed = 0x10001;
    private AVOptions avOptions;
    private boolean debugLogging;
    private IMediaController mediaController;
    private View bufferingIndicator;
    private PLMediaPlayer.OnInfoListener onInfoListener;
    private PLMediaPlayer.OnCompletionListener onCompletionListener;
    private PLMediaPlayer.OnErrorListener onErrorListener;
    private PLMediaPlayer.OnBufferingUpdateListener onBufferingUpdateListener;
    private PLMediaPlayer.OnVideoSizeChangedListener onVideoSizeChangedListener;
    private PLMediaPlayer.OnSeekCompleteListener onSeekCompleteListener;
    private PLMediaPlayer.OnPreparedListener onPreparedListener;

    public PLVideoView(Context context) {
        super(context);
    }

    public PLVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setVideoPath(String path) {
        this.videoPath = path;
        this.position = 0;
    }

    public void setMediaController(IMediaController controller) {
        if (mediaController != null) {
            mediaController.hide();
        }
        mediaController = controller;
        if (controller != null) {
            controller.setMediaPlayer(this);
            controller.setAnchorView(this);
        }
    }

    public void setBufferingIndicator(View view) {
        bufferingIndicator = view;
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }

    public void setAVOptions(AVOptions options) {
        // Options and the debug flag are only stored; unlike the real player, they change nothing
        // here.
        this.avOptions = options;
    }

    public void setDebugLoggingEnabled(boolean enabled) {
        this.debugLogging = enabled;
    }

    /**
     * 0x10001 plays at normal speed, 0x20001 at twice and 0x10002 at half speed.
     */
    public void setPlaySpeed(int speed) {
        this.playSpeed = speed;
    }

    public void setOnInfoListener(PLMediaPlayer.OnInfoListener listener) {
        onInfoListener = listener;
    }

    public void setOnCompletionListener(PLMediaPlayer.OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    public void setOnErrorListener(PLMediaPlayer.OnErrorListener listener) {
        onErrorListener = listener;
    }

    public void setOnBufferingUpdateListener(PLMediaPlayer.OnBufferingUpdateListener listener) {
        onBufferingUpdateListener = listener;
    }

    public void setOnVideoSizeChangedListener(PLMediaPlayer.OnVideoSizeChangedListener listener) {
        onVideoSizeChangedListener = listener;
    }

    public void setOnSeekCompleteListener(PLMediaPlayer.OnSeekCompleteListener listener) {
        onSeekCompleteListener = listener;
    }

    public void setOnPreparedListener(PLMediaPlayer.OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    @Override
    public void start() {
        if (videoPath != null) {
            // Starting only sets the playing flag, and only when a path is set; the real view
            // would open and decode the stream, but here the position never moves forward on its
            // own.
            playing = true;
        }
    }

    @Override
    public void pause() {
        playing = false;
    }

    public void stopPlayback() {
        playing = false;
        position = 0;
    }

    @Override
    public long getDuration() {
        // Always 0 here, while the real view reports the media length once it is prepared, so a
        // controller sees a span of zero.
        return 0;
    }

    @Override
    public long getCurrentPosition() {
        return position;
    }

    @Override
    public void seekTo(long pos) {
        // The position is clamped only at 0: with no known duration there is no upper bound, so
        // any larger value is kept as given.
        position = Math.max(0, pos);
    }

    @Override
    public boolean isPlaying() {
        return playing;
    }

    @Override
    public int getBufferPercentage() {
        return 0;
    }

    @Override
    public boolean canPause() {
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && mediaController != null) {
            if (mediaController.isShowing()) {
                mediaController.hide();
            } else {
                mediaController.show();
            }
            return true;
        }
        return super.onTouchEvent(event);
    }
}
