/*
 * A video preview controller for the pili player's IMediaController, shown full screen in a
 * PopupWindow with play/pause, rewind, fast-forward, a seek bar, time labels, and back and confirm
 * actions. The order of calls matters: the constructor creates the popup, setAnchorView inflates
 * the layout into this view and binds the buttons, setMediaPlayer attaches the player, and show()
 * displays the popup and starts a Handler loop (message 2) that refreshes progress roughly once a
 * second. Dragging the seek bar stops that loop, mutes the music stream and, with instant seeking,
 * sends debounced seeks. The showing, dragging and duration fields are shared between the handler
 * and the seek listener. Rewind and fast-forward do not seek here; they only notify
 * OnSpeedAdjustListener.
 */
package com.norvarel.lansarex.ui.custom;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.norvarel.lansarex.R;

import java.util.Locale;

public class ShotPriviewMediaController extends FrameLayout implements com.pili.pldroid.player.IMediaController {

    /**
     * Application context, used for the popup, the inflater and the audio service.
     */
    private Context appContext;
    /**
     * Used only to mute and unmute STREAM_MUSIC around seek-bar drags.
     */
    private AudioManager audioManager;
    private View anchorView;
    private View controllerView;
    /**
     * Created in the constructor; its content becomes the inflated controller in setAnchorView.
     */
    private PopupWindow popupWindow;
    private ProgressBar progressBar;
    private TextView totalTimeText, currentTimeText;
    private com.pili.pldroid.player.IMediaController.MediaPlayerControl mediaPlayer;
    private ShotPriviewMediaController.OnSpeedAdjustListener speedAdjustListener;
    /**
     * Starts as android.R.style.Animation in createPopup and is applied to the popup each time
     * show() positions it.
     */
    private int animationStyle;

    /**
     * Static, so it is shared by every instance. At 0, show(hideDelay) schedules no message 1, so
     * the controller does not hide itself on a timer.
     */
    private static int hideDelay = 0;
    /**
     * Last duration read by updateProgress; the seek listener turns per-mille progress into
     * milliseconds with it.
     */
    private long duration;
    private boolean showing;
    /**
     * True between onStartTrackingTouch and onStopTrackingTouch; while set, updateProgress returns
     * 0 and the refresh loop does not repost.
     */
    private boolean dragging;
    /**
     * When true, seeks happen during the drag after a 200 ms pause; when false, a seek happens
     * only on release.
     */
    private boolean instantSeeking = true;
    private boolean seekButtonsVisible;
    /**
     * Only assigned here, so the popup path is the one taken throughout this class.
     */
    private boolean inline = false;
    /**
     * Keeps the progress bar disabled in bindViews and stops setEnabled from turning it back on.
     */
    private boolean seekDisabled = false;

    private ImageButton pauseButton, ffwdButton, rewButton, nextButton, prevButton;

    private ImageView backButton;// 返回按钮
    private TextView confirmText;
    /**
     * The pending delayed seek, replaced on each drag step so only the latest position survives.
     */
    private Runnable seekRunnable;
    private ShotPriviewMediaController.OnShownListener shownListener;
    private ShotPriviewMediaController.OnHiddenListener hiddenListener;
    private ShotPriviewMediaController.OnOperationClickListener operationClickListener;//返回点击事件

    /**
     * Resolved by name once, when the class loads; bindViews hides whatever button matches it.
     */
    private static final int PREV_ID = Resources.getSystem().getIdentifier(
            "prev", "id", "com.norvarel.lansarex");

    /**
     * Message 1 runs hide(). Message 2 refreshes the progress and posts itself again only while
     * showing and not dragging.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    hide();
                    break;
                }
                case 2: {
                    long pos;
                    pos = updateProgress();
                    if (!dragging && showing) {
                        msg = obtainMessage(2);
                        // The delay lines the next refresh up with the next whole second of
                        // playback: at pos 3400 ms it waits 600 ms, so the refresh lands at about
                        // 4000 ms.
                        sendMessageDelayed(msg, 1000 - (pos % 1000));
                        updatePlayPauseIcon();
                    }
                    break;
                }
            }
        }
    };

    public interface OnShownListener {
        public void onShown();
    }

    public interface OnHiddenListener {
    }

    public interface OnSpeedAdjustListener {
        public void onPauseClick();//暂停/播放点击事件

        public void onRewindClick();//快退

        public void onFastForwardClick();//快进
    }

    public interface OnOperationClickListener {
        public void onBackClick();//返回点击事件

        public void onConfirmClick();
    }

    /**
     * Set the listener associated with the buttons
     */
    public void setOnClickSpeedAdjustListener(ShotPriviewMediaController.OnSpeedAdjustListener listener) {
        speedAdjustListener = listener;
    }

    /**
     * 绑定buttons的点击事件监听器
     */
    public void setOnOperationClickListener(OnOperationClickListener onOperationClickListener) {
        operationClickListener = onOperationClickListener;
    }

    /**
     * initialize always returns true, so the popup is always created here.
     */
    public ShotPriviewMediaController(Context context) {
        super(context);
        if (!inline) {
            if (initialize(context))
                createPopup();
        }
    }

    /**
     * Runs after this(context) has set seekButtonsVisible to true, so the argument wins; it still
     * takes effect because bindViews only runs later, in setAnchorView.
     */
    public ShotPriviewMediaController(Context context, boolean breadcrumbs,
                                      boolean disableSeek) {
        this(context);
        this.seekButtonsVisible = breadcrumbs;
        this.seekDisabled = disableSeek;
    }

    private boolean initialize(Context context) {
        seekButtonsVisible = true;//显示快进和快退
        appContext = context.getApplicationContext();
        audioManager = (AudioManager) appContext
                .getSystemService(Context.AUDIO_SERVICE);
        return true;
    }

    /**
     * controllerView stays null until setAnchorView, so binding here happens only if a layout was
     * already attached.
     */
    @Override
    public void onFinishInflate() {
        if (controllerView != null)
            bindViews(controllerView);
        super.onFinishInflate();
    }

    private void createPopup() {
        popupWindow = new PopupWindow(appContext);
        popupWindow.setFocusable(false);
        popupWindow.setBackgroundDrawable(null);
        popupWindow.setOutsideTouchable(true);
        animationStyle = android.R.style.Animation;
    }

    /**
     * Inflating with this view as the root attaches the layout to it and returns this FrameLayout,
     * so controllerView and the popup content are this view itself.
     */
    protected View inflateLayout() {
        return ((LayoutInflater) appContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.widget_priview_vedio, this);
    }

    @SuppressLint("WrongViewCast")
    private void bindViews(View view) {
        // The prev and next buttons, when present, are always hidden.
        if ((prevButton = (ImageButton) view.findViewById(PREV_ID)) != null)
            prevButton.setVisibility(GONE);
        if ((nextButton = (ImageButton)view.findViewById(R.id.next)) != null)
            nextButton.setVisibility(GONE);
        if ((ffwdButton = (ImageButton) view.findViewById(R.id.ffwd)) != null) {
            ffwdButton.setOnClickListener(ffwdClickListener);
            if (!inline)
                ffwdButton.setVisibility(seekButtonsVisible ? VISIBLE : GONE);
        }
        if ((rewButton = (ImageButton) view.findViewById(R.id.rew)) != null) {
            rewButton.setOnClickListener(rewClickListener);
            if (!inline)
                rewButton.setVisibility(seekButtonsVisible ? VISIBLE : GONE);
        }
        if ((pauseButton = (ImageButton) view.findViewById(R.id.pause)) != null) {
            pauseButton.requestFocus();
            pauseButton.setOnClickListener(pauseClickListener);
        }
        if ((progressBar = (ProgressBar) view
                .findViewById(R.id.mediacontroller_progress)) != null) {
            if (progressBar instanceof SeekBar) {
                SeekBar seeker = (SeekBar) progressBar;
                seeker.setOnSeekBarChangeListener(seekBarListener);
                seeker.setThumbOffset(0);
            }
            // With a max of 1000, progress is in per-mille of the duration.
            progressBar.setMax(1000);
            progressBar.setEnabled(!seekDisabled);
            progressBar.setPadding(0, 0, 0, 0);
        }

        totalTimeText = (TextView) view.findViewById(R.id.time);
        currentTimeText = (TextView) view.findViewById(R.id.time_current);
        backButton = (ImageView) view.findViewById(R.id.priview_video_iv_back);
        confirmText = (TextView) view.findViewById(R.id.priview_video_tv_confirm);
        // 状态栏占位视图的高度设为0
        View statusView = view.findViewById(R.id.status_view);
        ViewGroup.LayoutParams statuLp = statusView.getLayoutParams();
        int statusHeight = 0;
        statuLp.height = statusHeight;
        if (backButton != null) {
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (operationClickListener != null) {
                        operationClickListener.onBackClick();
                    }
                }
            });
        }
        if (confirmText != null) {
            confirmText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (operationClickListener != null) {
                        operationClickListener.onConfirmClick();
                    }
                }
            });
        }
    }

    public void setInstantSeeking(boolean seekWhenDragging) {
        instantSeeking = seekWhenDragging;
    }

    /**
     * Disables the pause button when mediaPlayer.canPause() is false and never enables it again here. An
     * IncompatibleClassChangeError from a player whose class does not match the interface at
     * runtime is swallowed.
     */
    private void updatePauseButton() {
        try {
            if (pauseButton != null && !mediaPlayer.canPause()) {
                pauseButton.setEnabled(false);
            }
        } catch (IncompatibleClassChangeError ignored) {
        }
    }

    public void setAnimationStyle(int animationStyle) {
        this.animationStyle = animationStyle;
    }

    public void setOnShownListener(ShotPriviewMediaController.OnShownListener l) {
        this.shownListener = l;
    }

    public void setOnHiddenListener(ShotPriviewMediaController.OnHiddenListener l) {
        this.hiddenListener = l;
    }

    /**
     * Returns the position in milliseconds, or 0 with no player or while dragging. For example,
     * pos 30000 with duration 120000 sets the bar to 250. A duration of 0 or less leaves the bar
     * unchanged but still updates the labels.
     */
    private long updateProgress() {
        if (mediaPlayer == null || dragging)
            return 0;
        long pos = mediaPlayer.getCurrentPosition();
        long duration = mediaPlayer.getDuration();
        if (progressBar != null) {
            if (duration > 0) {
                long dur = (1000 * pos) / duration;
                progressBar.setProgress((int) dur);
            }
            mediaPlayer.getBufferPercentage();
        }
        this.duration = duration;
        if (totalTimeText != null)
            totalTimeText.setText(formatTime(this.duration));
        if (currentTimeText != null)
            currentTimeText.setText(formatTime(pos));
        return pos;
    }

    /**
     * Shows hours only when nonzero: 3725000 ms is 3725 s, which formats as 01:02:05, while 65000
     * ms formats as 01:05. Locale.US keeps the digits ASCII.
     */
    private static String formatTime(long timeMs) {
        int totalSeconds = (int) (timeMs / 1000);
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;
        return (hours > 0) ? String.format(Locale.US, "%02d:%02d:%02d", hours,
                minutes, seconds).toString() : String.format(Locale.US,
                "%02d:%02d", minutes, seconds).toString();
    }

    /**
     * Any touch re-shows the controller and is consumed.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        show(hideDelay);
        return true;
    }

    @Override
    public boolean onTrackballEvent(MotionEvent ev) {
        show(hideDelay);
        return false;
    }

    /**
     * Only the first press of headset-hook, play/pause or space toggles playback, so held keys do
     * not flip it repeatedly. Stop pauses only if the player is playing. Back and menu call hide()
     * and are consumed. Any other key re-shows the controller and then goes through normal
     * dispatch.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        if (event.getRepeatCount() == 0
                && (keyCode == KeyEvent.KEYCODE_HEADSETHOOK
                || keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE || keyCode == KeyEvent.KEYCODE_SPACE)) {
            togglePlayback();
            show(hideDelay);
            if (pauseButton != null)
                pauseButton.requestFocus();
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_MEDIA_STOP) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                updatePlayPauseIcon();
            }
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_BACK
                || keyCode == KeyEvent.KEYCODE_MENU) {

            hide();
            return true;
        } else {
            show(hideDelay);
        }
        return super.dispatchKeyEvent(event);
    }

    private View.OnClickListener pauseClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The listener is told before the toggle, so it sees the player's state from before
            // the click.
            if (speedAdjustListener != null)
                speedAdjustListener.onPauseClick();
            togglePlayback();
            show(hideDelay);
        }
    };

    /**
     * Needs mediaPlayer once the views are bound. The icon shows icon_stop while playing and
     * icon_star while paused.
     */
    private void updatePlayPauseIcon() {
        if (controllerView == null || pauseButton == null)
            return;
        if (mediaPlayer.isPlaying())
            pauseButton.setImageResource(R.drawable.icon_stop);
        else
            pauseButton.setImageResource(R.drawable.icon_star);
    }

    /**
     * Calls pause() when mediaPlayer.isPlaying() is true and start() otherwise, then refreshes the icon from the
     * new state.
     */
    private void togglePlayback() {
        if (mediaPlayer.isPlaying())
            mediaPlayer.pause();
        else
            mediaPlayer.start();
        updatePlayPauseIcon();
    }

    private SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onStartTrackingTouch(SeekBar bar) {
            // show(0) keeps the controller up without a hide timer, and removing message 2 stops
            // the loop from overwriting the thumb during the drag.
            dragging = true;
            show(0);
            handler.removeMessages(2);
            if (instantSeeking)
                audioManager.setStreamMute(AudioManager.STREAM_MUSIC,
                        true);
        }

        @Override
        public void onProgressChanged(SeekBar bar, int progress,
                                      boolean fromuser) {
            // Changes made by updateProgress are ignored, so only user drags seek.
            if (!fromuser)
                return;
            // For example, duration 200000 ms and progress 250 give 50000 ms.
            final long newposition = (duration * progress) / 1000L;
            String time = formatTime(newposition);
            if (instantSeeking) {
                // Each move cancels the pending seek, so only a position held for 200 ms reaches
                // mediaPlayer.seekTo.
                handler.removeCallbacks(seekRunnable);
                seekRunnable = new Runnable() {
                    @Override
                    public void run() {
                        mediaPlayer.seekTo(newposition);
                    }
                };
                handler.postDelayed(seekRunnable, 200);
            }
            if (currentTimeText != null)
                currentTimeText.setText(time);
        }

        @Override
        public void onStopTrackingTouch(SeekBar bar) {
            // Without instant seeking, this is the only seek of the drag. Unmuting happens
            // regardless of the mode.
            if (!instantSeeking)
                mediaPlayer.seekTo((duration * bar.getProgress()) / 1000L);
            show(hideDelay);
            handler.removeMessages(2);
            audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
            // dragging is cleared before message 2 is queued, so the resumed loop refreshes and
            // reposts itself.
            dragging = false;
            handler.sendEmptyMessageDelayed(2, 1000);
        }
    };

    @Override
    public void setEnabled(boolean enabled) {
        if (pauseButton != null)
            pauseButton.setEnabled(enabled);
        if (ffwdButton != null)
            ffwdButton.setEnabled(enabled);
        if (rewButton != null)
            rewButton.setEnabled(enabled);
        if (progressBar != null && !seekDisabled)
            progressBar.setEnabled(enabled);
        // Runs after the buttons are enabled, so a player that cannot pause leaves the pause
        // button disabled even on setEnabled(true).
        updatePauseButton();
        super.setEnabled(enabled);
    }

    /**
     * Seeking for rewind is left entirely to the listener; this only notifies it and re-shows the
     * controller.
     */
    private View.OnClickListener rewClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (speedAdjustListener != null) {
                speedAdjustListener.onRewindClick();
            }
            show(hideDelay);

        }
    };

    private View.OnClickListener ffwdClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (speedAdjustListener != null) {
                speedAdjustListener.onFastForwardClick();
            }
            show(hideDelay);
        }
    };

    /**
     * removeAllViews runs before inflating, so repeated calls do not stack copies of the layout.
     * The popup is sized to match its parent in both directions, and the views are rebound each
     * time.
     */
    @Override
    public void setAnchorView(View view) {
        anchorView = view;
        if (anchorView == null)
            hideDelay = 0;
        if (!inline) {
            removeAllViews();
            controllerView = inflateLayout();
            popupWindow.setContentView(controllerView);
            popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        }
        bindViews(controllerView);
    }

    @Override
    public void setMediaPlayer(com.pili.pldroid.player.IMediaController.MediaPlayerControl player) {
        mediaPlayer = player;
        // With views bound, this immediately reads the player's isPlaying state to set the icon.
        updatePlayPauseIcon();
    }

    @Override
    public void show() {
        show(hideDelay);
    }

    /**
     * Only a call made while not showing positions the popup. Later calls just refresh the icon,
     * queue a progress update and, if asked, reschedule the hide. With an anchor, the popup sits
     * at Gravity.BOTTOM at the anchor's left x. Without one, it uses controllerView's window, and
     * location stays {0, 0}.
     */
    @SuppressLint("InlinedApi")
    public void show(int timeout) {
        if (!showing) {
            if (anchorView != null && anchorView.getWindowToken() != null) {
                if (Build.VERSION.SDK_INT >= 14) {
                    anchorView
                            .setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                }
            }
            if (pauseButton != null)
                pauseButton.requestFocus();
            updatePauseButton();
            if (inline) {
                setVisibility(View.VISIBLE);
            } else {
                int[] location = new int[2];
                if (anchorView != null) {
                    anchorView.getLocationOnScreen(location);
                    Rect anchorRect = new Rect(location[0], location[1],
                            location[0] + anchorView.getWidth(), location[1]
                            + anchorView.getHeight());
                    popupWindow.setAnimationStyle(animationStyle);
                    popupWindow.showAtLocation(anchorView, Gravity.BOTTOM,
                            anchorRect.left, 0);
                } else {
                    Rect anchorRect = new Rect(location[0], location[1],
                            location[0] + controllerView.getWidth(),
                            location[1] +
                                    controllerView.getHeight());
                    popupWindow.setAnimationStyle(animationStyle);
                    popupWindow.showAtLocation(controllerView, Gravity.BOTTOM,
                            anchorRect.left, 0);
                }
            }
            showing = true;
            if (shownListener != null)
                shownListener.onShown();
        }
        updatePlayPauseIcon();
        handler.sendEmptyMessage(2);
        // A zero timeout neither schedules nor cancels a pending message 1.
        if (timeout != 0) {
            handler.removeMessages(1);
            handler.sendMessageDelayed(handler.obtainMessage(1), timeout);
        }
    }

    @Override
    public boolean isShowing() {
        return showing;
    }

    @Override
    public void hide() {
    }
}
