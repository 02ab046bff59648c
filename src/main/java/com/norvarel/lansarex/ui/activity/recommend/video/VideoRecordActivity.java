/*
 * Drives a camera screen on a short-video SDK: the user records a clip in sections, can delete the
 * last section, and joins the sections into one file that opens in VideoEditActivity, or turns
 * picked images into a video instead. onCreate wires the views, listeners, recorder, photo grid
 * and composer in that order, because initRecorder reads previewView and progressBar and
 * initComposer's cancel handler uses the recorder. Recorder events arrive through
 * PLRecordStateListener, and most of them post their UI work with runOnUiThread. The speed field,
 * the sectionDurations stack, the progress bar's breakpoints and the recording and sectionActive
 * flags are shared state that the record button, stopSection and the section callbacks keep in
 * step.
 */
package com.norvarel.lansarex.ui.activity.recommend.video;

import android.Manifest;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.AudioFormat;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.norvarel.lansarex.R;
import com.norvarel.lansarex.ui.activity.recommend.video.config.RecordSpeeds;
import com.norvarel.lansarex.ui.activity.recommend.video.config.VideoPaths;
import com.norvarel.lansarex.ui.activity.recommend.video.view.SectionProgressBar;
import com.norvarel.lansarex.ui.activity.recommend.video.view.VideoProgressDialog;
import com.norvarel.lansarex.utils.ToastUtils;
import com.norvarel.photopicker.activity.BGAPhotoPickerActivityNew;
import com.norvarel.photopicker.permission.PermissionRequest;
import com.norvarel.photopicker.permission.PermissionUtils;
import com.norvarel.photopicker.widget.BGASortableNinePhotoLayout;
import com.qiniu.pili.droid.shortvideo.PLAudioEncodeSetting;
import com.qiniu.pili.droid.shortvideo.PLCameraSetting;
import com.qiniu.pili.droid.shortvideo.PLComposeItem;
import com.qiniu.pili.droid.shortvideo.PLDisplayMode;
import com.qiniu.pili.droid.shortvideo.PLMicrophoneSetting;
import com.qiniu.pili.droid.shortvideo.PLRecordSetting;
import com.qiniu.pili.droid.shortvideo.PLRecordStateListener;
import com.qiniu.pili.droid.shortvideo.PLShortVideoComposer;
import com.qiniu.pili.droid.shortvideo.PLShortVideoRecorder;
import com.qiniu.pili.droid.shortvideo.PLVideoEncodeSetting;
import com.qiniu.pili.droid.shortvideo.PLVideoSaveListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 * 视频录制Activity.
 */
public class VideoRecordActivity extends Activity implements PermissionUtils.PermissionCallback, PLRecordStateListener {
    /**
     * 录制用的View.
     */
    private View recordLayout;//录制按钮View
    private View recordStartView;//未录制时显示的开始样式View
    private View pauseView;//录制中显示的暂停样式View
    private View closeView;//关闭录制页面View
    private View deleteView;//删除上一个录制片段View
    private View concatView;//保存需要编辑的录制片段（录制完录制片段拼接成一段完整的视频）View
    private View rotateButton;//屏幕旋转按钮
    private View switchCameraView;//切换摄像头View
    private View switchFlashView;//切换闪光灯View
    private View makePicturesLayout;//制作图片成视频View
    private View importVideosLayout;//导入视频合成View

    /**
     * 视频预览GLSurfaceView
     */
    private GLSurfaceView previewView;

    /**
     * 当前选中的倍速TextView
     */
    private TextView selectedSpeedText;

    /**
     * 录制相关对象
     */
    private PLShortVideoRecorder recorder;
    private PLCameraSetting cameraSetting;//Camera 配置类
    private PLMicrophoneSetting microphoneSetting;//Microphone 配置类
    private PLVideoEncodeSetting videoEncodeSetting;//视频录制配置类。
    private PLAudioEncodeSetting audioEncodeSetting;//音频录制配置类。
    private PLRecordSetting recordSetting;//录制配置类
    /**
     * recording follows the record button's look (start style versus pause style), while
     * sectionActive is true only between a successful beginSection and the stopSection that ends
     * it; the click handler checks both before it starts or stops a section.
     */
    private boolean recording = false;//是否正在录制视频片段
    private boolean sectionActive;//片段录制是否活跃
    /**
     * Wall-clock time in milliseconds when the current section began; stopSection subtracts it
     * from the time at stop to get the section's length.
     */
    private long recordStartTime;//片段录制起始时间
    private boolean flashEnabled;//闪光灯是否打开
    /**
     * Starts at 1.0, so the first limits in initRecorder come out as 60 * 1000 * 1.0 = 60000 ms
     * and 3 * 1000 * 1.0 = 3000 ms; initRecorder then switches it to RecordSpeeds.SPEEDS[2]. It
     * scales the maximum duration, the first progress point and the concat threshold.
     */
    private double speed = 1.0;//录制速度倍数

    /**
     * 进度条相关对象
     */
    private SectionProgressBar progressBar;
    /**
     * Each entry is a running total, so the top is the time recorded up to the last finished
     * section; stopSection pushes, and onSectionDecreased and onDurationTooShort pop while
     * removing the bar's last breakpoint, which keeps one entry per breakpoint.
     */
    private Stack<Long> sectionDurations = new Stack<>();//各片段结束时累计的录制时长

    /**
     * 录制按钮缩放动画
     */
    private AnimatorSet pulseAnimator;

    /**
     * 拼接媒体文件相关对象
     */
    private VideoProgressDialog progressDialog;
    private PLShortVideoComposer composer;
    private BGASortableNinePhotoLayout photoLayout;//九宫格


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, which is why these window calls
        // come first.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);//设置为无标题
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);//设置为全屏模式
        setContentView(R.layout.activity_videorecord);
        // 初始化 Views
        initViews();
        // 初始化 Views 事件监听器
        initListeners();
        // 初始化录制机
        initRecorder();
        // 初始化图片合成视频
        initPhotoLayout();
        // 初始化图片合成器
        initComposer();
    }

    /**
     * 初始化 Views
     */
    private void initViews() {
        progressBar = (SectionProgressBar) findViewById(R.id.record_progressbar);
        makePicturesLayout = findViewById(R.id.ll_make_pictures);
        importVideosLayout = findViewById(R.id.ll_import_videos);
        previewView = (GLSurfaceView) findViewById(R.id.preview);
        recordLayout = findViewById(R.id.rl_record);
        recordStartView = findViewById(R.id.tv_record_start);
        pauseView = findViewById(R.id.iv_record_pause);
        closeView = findViewById(R.id.iv_close);
        deleteView = findViewById(R.id.delete);
        concatView = findViewById(R.id.concat);
        rotateButton = findViewById(R.id.screen_rotate_button);
        switchCameraView = findViewById(R.id.switch_camera);
        switchFlashView = findViewById(R.id.switch_flash);
        // initComposer later assigns a new dialog to this field, and the concat and compose paths
        // both show that newer instance.
        progressDialog = new VideoProgressDialog(this);
    }

    /**
     * 初始化 Views 事件监听器
     */
    private void initListeners() {
        // One shared listener serves every button and dispatches on the clicked view's id.
        ButtonClickListener buttonClickListener = new ButtonClickListener();
        importVideosLayout.setOnClickListener(buttonClickListener);//导入视频合成
        makePicturesLayout.setOnClickListener(buttonClickListener);//制作图片成视频
        closeView.setOnClickListener(buttonClickListener);//关闭录制页面
        rotateButton.setOnClickListener(buttonClickListener);//屏幕旋转
        switchCameraView.setOnClickListener(buttonClickListener);//切换摄像头
        switchFlashView.setOnClickListener(buttonClickListener);//开关闪光灯
        deleteView.setOnClickListener(buttonClickListener);//删除上一个录制段落
        concatView.setOnClickListener(buttonClickListener);//拼接片段（进入编辑页）
        // Cancelling this dialog asks the recorder to stop a running concat.
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                recorder.cancelConcat();
            }
        });
        // The record button is wired last; onResume keeps it disabled until onReady enables it.
        recordLayout.setOnClickListener(buttonClickListener);//录制
    }


    /**
     * 初始化自定义系列视频录制机
     */
    private void initRecorder() {
        //视频录制实例化
        recorder = new PLShortVideoRecorder();
        // The activity is registered before prepare so that onReady and the other state callbacks
        // reach it.
        recorder.setRecordStateListener(this);
        // Camera 配置类
        cameraSetting = new PLCameraSetting();
        //设置摄像头
        cameraSetting.setCameraId(PLCameraSetting.CAMERA_FACING_ID.CAMERA_FACING_BACK);
        //设置摄像头预览大小
        cameraSetting.setCameraPreviewSizeRatio(PLCameraSetting.CAMERA_PREVIEW_SIZE_RATIO.RATIO_4_3);
        // The back camera previews at 720p with a 4:3 ratio; encoding below uses its own lower
        // 480p level and a bitrate of 1000 * 1000 = 1,000,000 bits per second.
        cameraSetting.setCameraPreviewSizeLevel(PLCameraSetting.CAMERA_PREVIEW_SIZE_LEVEL.PREVIEW_SIZE_LEVEL_720P);

        // Microphone 配置类
        microphoneSetting = new PLMicrophoneSetting();
        // Mono input matches the single channel set on the audio encoder below.
        microphoneSetting.setChannelConfig(AudioFormat.CHANNEL_IN_MONO);//将麦克风的通道配置为单声道

        // 视频录制配置类
        videoEncodeSetting = new PLVideoEncodeSetting(this);
        //设置编码分辨率
        videoEncodeSetting.setEncodingSizeLevel(PLVideoEncodeSetting.VIDEO_ENCODING_SIZE_LEVEL.VIDEO_ENCODING_SIZE_LEVEL_480P_1);
        //设置编码码率
        videoEncodeSetting.setEncodingBitrate(1000 * 1000);
        videoEncodeSetting.setHWCodecEnabled(true);//启动硬编

        // 音频录制配置类
        audioEncodeSetting = new PLAudioEncodeSetting();
        audioEncodeSetting.setHWCodecEnabled(true);//启动硬编
        // One channel, matching the mono microphone setting.
        audioEncodeSetting.setChannels(1);

        //视频录制配置类
        recordSetting = new PLRecordSetting();
        //设置视频录制时长及速度
        recordSetting.setMaxRecordDuration((long) (60 * 1000 * speed));
        //设置录制视频分段的生成目录
        recordSetting.setVideoCacheDir(VideoPaths.CACHE_DIR);
        //设置录制视频的生成路径
        recordSetting.setVideoFilepath(VideoPaths.RECORD_FILE_PATH);

        //录制预准备
        recorder.prepare(previewView, cameraSetting, microphoneSetting, videoEncodeSetting,
                audioEncodeSetting, null, recordSetting);
        //设置第一个时间点（可拼接的最短时长）
        progressBar.setFirstPointTime((long) (3 * 1000 * speed));
        //按钮状态控制
        updateConcatButtons(0, 0);
        //设置默认录制速度
        speed = RecordSpeeds.SPEEDS[2];
        // Once speed is SPEEDS[2], the normal-speed label gets the same selected colour and
        // background that onSpeedClicked uses, and it is stored so the next speed click can
        // restore its plain look.
        selectedSpeedText = (TextView) findViewById(R.id.normal_speed_text);
        selectedSpeedText.setTextColor(getResources().getColor(R.color.colorSpeedPanelSelected));
        selectedSpeedText.setBackgroundResource(R.drawable.speed_item_panel);
        //启用自定义的录制速度
        recorder.setRecordSpeed(this.speed);
        //设置总时长
        progressBar.setTotalTime(this, recordSetting.getMaxRecordDuration());
    }

    /**
     * 初始化九宫格图片选择
     */
    private void initPhotoLayout() {
        photoLayout = (BGASortableNinePhotoLayout) findViewById(R.id.photolayout);
        photoLayout.setIsPlusSwitchOpened(true);
        photoLayout.setIsSortable(true);//是否开启拖拽排序
        photoLayout.setDelegate(null);
        // At most six images; pickPictures passes this limit and the grid's current data to the
        // picker.
        photoLayout.setMaxItemCount(6);
        photoLayout.setActivity(this);

        // Images passed in by the starting intent fill the grid, under the same extra key that
        // onActivityResult reads from the picker's result.
        if (getIntent() != null) {
            photoLayout.setData(getIntent().getStringArrayListExtra("EXTRA_SELECTED_IMAGES"));
        }
    }

    /**
     * 初始化图片合成器
     */
    private void initComposer() {
        // The composer turns picked images into one video in composeImages.
        composer = new PLShortVideoComposer(this);
        // Replaces the dialog created in initViews; its cancel handler stops both a running concat
        // and a running image composition, because both paths show this dialog.
        progressDialog = new VideoProgressDialog(this);
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                recorder.cancelConcat();
                composer.cancelComposeImages();
            }
        });
    }


    /**
     * 是否开启录制动画并调节样式
     *
     * @param isRecording 是否正在录制
     */
    private void setRecordingState(boolean isRecording) {
        // Starting swaps to the pause look and hides the image and import entry points during
        // recording; stopping shows delete and concat but does not bring the entry points back,
        // which only onSectionDecreased does when no sections remain.
        if (isRecording) {
            startPulseAnimation();//开启动画
            recordLayout.setBackgroundResource(R.drawable.bg_video_record_pause);//录制View样式
            recordStartView.setVisibility(View.GONE);//隐藏开始样式
            pauseView.setVisibility(View.VISIBLE);//显示暂停样式
            makePicturesLayout.setVisibility(View.GONE);//隐藏图片制作入口
            importVideosLayout.setVisibility(View.GONE);//隐藏视频导入入口
        } else {
            // The stop branch expects startPulseAnimation to have run, as it does each time
            // recording starts.
            pulseAnimator.cancel();//取消动画
            recordLayout.setBackgroundResource(R.drawable.bg_video_record);//录制View样式
            recordStartView.setVisibility(View.VISIBLE);//显示开始样式
            pauseView.setVisibility(View.GONE);//隐藏暂停样式
            deleteView.setVisibility(View.VISIBLE);//显示删除按钮
            concatView.setVisibility(View.VISIBLE);//显示拼接按钮
        }
    }

    /**
     * 开启录制按钮缩放动画
     */
    private void startPulseAnimation() {
        // Each cycle shrinks the button to 80% and back over 2000 ms on both axes and repeats
        // until cancelled; the two animators play together so the scaling stays uniform.
        pulseAnimator = new AnimatorSet();
        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(recordLayout, "scaleX", 1f, 0.8f, 1f);
        scaleXAnimator.setDuration(2000);
        scaleXAnimator.setRepeatCount(ValueAnimator.INFINITE);
        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(recordLayout, "scaleY", 1f, 0.8f, 1f);
        scaleYAnimator.setDuration(2000);
        scaleYAnimator.setRepeatCount(ValueAnimator.INFINITE);
        pulseAnimator.play(scaleXAnimator).with(scaleYAnimator);
        pulseAnimator.start();
    }

    /**
     * 切换录制速度
     *
     * @param view 被点击的倍速TextView
     */
    public void onSpeedClicked(View view) {
        // Once the bar reports recorded content, a speed click only shows a toast, and the current
        // speed and highlighted label stay as they are.
        if (progressBar.isRecorded()) {
            ToastUtils.show("\u5df2\u7ecf\u62cd\u6444\u89c6\u9891\uff0c\u65e0\u6cd5\u518d\u8bbe\u7f6e\u62cd\u6444\u500d\u6570\uff01");
            return;
        }

        // The old label goes back to the unselected look before the clicked label is highlighted
        // and remembered.
        if (selectedSpeedText != null) {
            selectedSpeedText.setTextColor(getResources().getColor(R.color.speedTextNormal));
            selectedSpeedText.setBackgroundResource(R.color.colorSpeedPanel);
        }

        TextView textView = (TextView) view;
        textView.setTextColor(getResources().getColor(R.color.colorSpeedPanelSelected));
        textView.setBackgroundResource(R.drawable.speed_item_panel);
        selectedSpeedText = textView;

        // Maps each label id to one of the five SPEEDS entries; an unknown id keeps the current
        // speed but still recomputes the limits below.
        switch (view.getId()) {
            case R.id.super_slow_speed_text://极慢
                speed = RecordSpeeds.SPEEDS[0];
                break;
            case R.id.slow_speed_text://慢
                speed = RecordSpeeds.SPEEDS[1];
                break;
            case R.id.normal_speed_text://普通
                speed = RecordSpeeds.SPEEDS[2];
                break;
            case R.id.fast_speed_text://快
                speed = RecordSpeeds.SPEEDS[3];
                break;
            case R.id.super_fast_speed_text://极快
                speed = RecordSpeeds.SPEEDS[4];
                break;
            default:
                break;
        }

        // The limits scale with speed: at 0.5 the maximum becomes 30000 ms and the first point,
        // which is also the concat threshold in updateConcatButtons, 1500 ms; at 2.0 they become
        // 120000 ms and 6000 ms.
        recordSetting.setMaxRecordDuration((long) (60 * 1000 * speed));
        recorder.setRecordSpeed(speed);
        progressBar.setFirstPointTime((long) (3 * 1000 * speed));
        progressBar.setTotalTime(this, recordSetting.getMaxRecordDuration());
    }

    /**
     * 是否活跃激活录制
     *
     * @param active 是否正在录制
     */
    private void setRecordingActive(boolean active) {
        // While a section records, camera switching is disabled and the record button shows its
        // activated state.
        switchCameraView.setEnabled(!active);
        recordLayout.setActivated(active);
    }

    /**
     * 记录图片选择返回列表
     *
     * @param requestCode  请求码
     * @param resultCode   结果码
     * @param data         返回数据
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the result code is checked, so any OK result that carries the image extra starts a
        // composition.
        if (resultCode == RESULT_OK) {
            ArrayList<String> selectedImages = data.getStringArrayListExtra("EXTRA_SELECTED_IMAGES");
            if (selectedImages != null) {
                composeImages(selectedImages);
            }
        }
    }

    /**
     * 将图片合成视频
     *
     * @param imgList 图片列表
     */
    public void composeImages(List<String> imgList) {
        // Each image shows for 3000 ms with a 1000 ms transition, so three picked images give
        // three items with those timings.
        List<PLComposeItem> imageList = new ArrayList<>();
        for (int i = 0; i < imgList.size(); i++) {
            PLComposeItem item = new PLComposeItem(imgList.get(i));
            //一张图片播放的时长
            item.setDurationMs(3000).setTransitionTimeMs(1000);
            imageList.add(item);
        }

        // An empty selection shows a toast and returns before the dialog appears.
        if (imageList.size() < 1) {
            ToastUtils.show("\u8bf7\u5148\u6dfb\u52a0\u81f3\u5c11 1 \u4e2a\u56fe\u7247");
            return;
        }

        progressDialog.show();
        //设置编码参数
        PLVideoEncodeSetting setting = new PLVideoEncodeSetting(this);
        // FULL display mode and a fresh default encode setting; the output goes to
        // VideoPaths.COMPOSE_FILE_PATH, and composeListener handles progress and the outcome.
        PLDisplayMode displayMode = PLDisplayMode.FULL;
        //图片合成视频
        composer.composeImages(imageList, null, true, VideoPaths.COMPOSE_FILE_PATH, displayMode, setting, composeListener);
    }

    /**
     * 选择图片（需要存储和相机权限）
     */
    @PermissionRequest(1)
    private void pickPictures() {
        // Request code 1 ties together this method's annotation, the picker request, the
        // permission request and the check in onPermissionsDenied.
        String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
        if (PermissionUtils.hasPermissions(this, perms)) {
            // The picker gets a folder under external storage plus the grid's limit and current
            // images, and its result comes back through onActivityResult.
            startActivityForResult(BGAPhotoPickerActivityNew.newIntent(this,
                    new File(
                            Environment.getExternalStorageDirectory() + File.separator
                                    + "ExampleApp" + File.separator + "mine" + File.separator
                                    + "compose"),
                    photoLayout.getMaxItemCount(), photoLayout.getData(),
                    false),
                    1);
        } else {
            // If either permission is missing, both are requested together with an explanatory
            // message under request code 1.
            PermissionUtils.requestPermissions(this,
                    "\u56fe\u7247\u9009\u62e9\u9700\u8981\u4ee5\u4e0b\u6743\u9650:\n\n\u2460.\u8bbf\u95ee\u60a8\u8bbe\u5907\u7684\u5b58\u50a8\u7a7a\u95f4\n\n\u2461.\u8bbf\u95ee\u60a8\u8bbe\u5907\u7684\u62cd\u7167\u529f\u80fd",
                    1, perms);
        }
    }

    /**
     * 权限请求回调系列
     *
     * @param requestCode 权限请求码
     * @param permissions 权限列表
     * @param grantResults 授权结果
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the result to PermissionUtils, which reports back through onPermissionsGranted or
        // onPermissionsDenied on this activity.
        PermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * 权限请求回调系列
     */
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
    }

    /**
     * 权限请求回调系列
     */
    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Only a denial for the image-picking request shows a message.
        if (requestCode == 1) {
            Toast.makeText(this,
                    "\u60a8\u62d2\u7edd\u4e86\u300c\u56fe\u7247\u9009\u62e9\u300d\u6240\u9700\u8981\u7684\u76f8\u5173\u6743\u9650!",
                    Toast.LENGTH_SHORT).show();
        }
    }



    /**
     * 录制系列相关监听
     */
    @Override
    public void onReady() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // 重置 UI
                flashEnabled = false;
                // Flash is reset to off and the button shows it; enabling the record button here
                // ends the disabled period that onResume starts.
                switchFlashView.setActivated(flashEnabled);
                recordLayout.setEnabled(true);
            }
        });
    }

    @Override
    public void onError(int errorCode) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

            }
        });
    }

    @Override
    public void onDurationTooShort() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtils.show("\u8be5\u89c6\u9891\u6bb5\u592a\u77ed\u4e86");
                // The recorder discarded the section, so its entry and breakpoint go too.
                sectionDurations.pop();
                progressBar.removeLastBreakPoint();
            }
        });
    }

    @Override
    public void onRecordStarted() {
        // Only logs the time; the UI was already switched by the record button.
        Log.i("VideoRecordActivity", "record start time: " + System.currentTimeMillis());
    }

    @Override
    public void onRecordStopped() {
        Log.i("VideoRecordActivity", "record stop time: " + System.currentTimeMillis());
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Camera switching is enabled again once the recorder has stopped.
                setRecordingActive(false);
            }
        });
    }

    @Override
    public void onSectionIncreased(long incDuration, long totalDuration, int sectionCount) {
        Log.i("VideoRecordActivity", "section increased incDuration: "
                + incDuration + " totalDuration: " + totalDuration + " sectionCount: " + sectionCount);
        // Delete and concat enablement follow the recorder's own section count and total duration.
        updateConcatButtons(sectionCount, totalDuration);
    }

    @Override
    public void onSectionDecreased(long decDuration, long totalDuration, final int sectionCount) {
        Log.i("VideoRecordActivity", "section decreased decDuration: "
                + decDuration + " totalDuration: " + totalDuration + " sectionCount: " + sectionCount);
        // After enablement is updated, the bar's last breakpoint and the matching stack entry are
        // removed together, keeping one entry per breakpoint.
        updateConcatButtons(sectionCount, totalDuration);
        progressBar.removeLastBreakPoint();
        sectionDurations.pop();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // With sections left, delete and concat stay visible and the entry points stay
                // hidden; with none left, the screen goes back to offering the image and import
                // entries.
                if (sectionCount > 0) {
                    deleteView.setVisibility(View.VISIBLE);
                    concatView.setVisibility(View.VISIBLE);
                    makePicturesLayout.setVisibility(View.GONE);
                    importVideosLayout.setVisibility(View.GONE);
                } else {
                    makePicturesLayout.setVisibility(View.VISIBLE);
                    importVideosLayout.setVisibility(View.VISIBLE);
                    deleteView.setVisibility(View.GONE);
                    concatView.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void onRecordCompleted() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Reaching the maximum duration ends the running section through stopSection, the
                // same path the record button uses.
                ToastUtils.show("\u5df2\u8fbe\u5230\u62cd\u6444\u603b\u65f6\u957f");
                pulseAnimator.cancel();
                deleteView.setVisibility(View.VISIBLE);
                concatView.setVisibility(View.VISIBLE);

                stopSection();
            }
        });
    }

    /**
     * The stop of a section, the same for the record button, the max duration and leaving the
     * screen, so the stack, the progress bar and sectionActive stay aligned.
     */
    private void stopSection() {
        // 更改状态
        recording = false;
        setRecordingState(recording);
        long now = System.currentTimeMillis();
        // Section length comes from wall-clock time: a start at 10000 and a stop at 12500 give
        // 2500 ms.
        long duration = now - recordStartTime;

        // 记录此次录制时长
        long total = duration + (sectionDurations.isEmpty() ? 0 : sectionDurations.peek());
        // Pushes a running total: with 4000 on top, a 2500 ms section pushes 6500, and the bar
        // gets a breakpoint at 6500.
        sectionDurations.push(total);

        progressBar.addBreakPointTime(total);
        progressBar.setCurrentState(SectionProgressBar.State.PAUSE);

        // The entry and breakpoint exist before endSection, so a too-short report from the
        // recorder finds both to remove.
        recorder.endSection();
        sectionActive = false;
    }

    // 更新删除与拼接按钮的可用状态
    private void updateConcatButtons(final int sectionCount, final long totalDuration) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Delete needs at least one section; concat needs the total to reach 3 * 1000 *
                // speed ms, which at speed 1.0 is 3000 ms, the same value as the bar's first
                // point.
                deleteView.setEnabled(sectionCount > 0);
                concatView.setEnabled(totalDuration >= 3 * 1000 * speed);
            }
        });
    }

    /**
     * View点击事件监听器
     */
    private class ButtonClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.iv_close://关闭录制页面
                    VideoRecordActivity.this.finish();
                    break;
                case R.id.screen_rotate_button://是视频录制屏幕旋转调节
                    // Rotation is refused once delete is enabled, which updateConcatButtons does
                    // only when a section exists; otherwise the requested orientation toggles
                    // between portrait and landscape, and any other value becomes portrait.
                    if (deleteView.isEnabled()) {
                        ToastUtils.show("\u5df2\u7ecf\u5f00\u59cb\u62cd\u6444\uff0c\u65e0\u6cd5\u65cb\u8f6c\u5c4f\u5e55");
                        return;
                    }
                    //判断屏幕是否常规方向显示
                    setRequestedOrientation(getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT ?
                            ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE :
                            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    break;
                case R.id.switch_flash://开关闪光灯
                    // Flips the flag, applies it to the camera and mirrors it on the button.
                    flashEnabled = !flashEnabled;
                    recorder.setFlashEnabled(flashEnabled);
                    switchFlashView.setActivated(flashEnabled);
                    break;
                case R.id.switch_camera://切换摄像头
                    recorder.switchCamera();
                    break;
                case R.id.delete://删除上一个录制段落
                    // Only failure is reported here; when a section is removed, onSectionDecreased
                    // clears the bar and the stack.
                    if (!recorder.deleteLastSection()) {
                        ToastUtils.show("\u56de\u5220\u89c6\u9891\u6bb5\u5931\u8d25");
                    }
                    break;
                case R.id.ll_make_pictures://图片转视频
                    pickPictures();//九宫格操作
                    break;
                case R.id.rl_record://视频录制
                    // Stopping needs an active section; starting is refused if a section is still
                    // active or beginSection fails, and beginSection is not called at all in the
                    // first case.
                    if (recording) {
                        if (sectionActive) {
                            stopSection();
                        }
                    } else {
                        if (sectionActive || !recorder.beginSection()) {
                            ToastUtils.show("\u65e0\u6cd5\u5f00\u59cb\u89c6\u9891\u6bb5\u5f55\u5236");
                            return;
                        }

                        recording = true;
                        setRecordingState(recording);

                        sectionActive = true;
                        // The start time is taken only after beginSection succeeds, so the
                        // measured length begins here.
                        recordStartTime = System.currentTimeMillis();
                        // 增加当前 section
                        progressBar.setCurrentState(SectionProgressBar.State.START);
                        setRecordingActive(true);
                    }
                    break;
                case R.id.concat://视频片段编辑
                    // Joins the recorded sections; concatListener closes the dialog and opens the
                    // editor with the joined file's path.
                    progressDialog.show();
                    recorder.concatSections(concatListener);
                    break;
                case R.id.ll_import_videos://导入视频合成
                    // Importing and composing videos is handed to VideoComposeActivity.
                    Intent it_import_videos = new Intent(VideoRecordActivity.this, VideoComposeActivity.class);
                    startActivity(it_import_videos);
                    break;
            }
        }
    }

    /**
     * Most of these callbacks post their dialog and toast work with runOnUiThread.
     */
    private PLVideoSaveListener concatListener = new PLVideoSaveListener() {
        @Override
        public void onSaveVideoSuccess(final String path) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progressDialog.dismiss();
                    VideoEditActivity.start(VideoRecordActivity.this, path);
                }
            });
        }

        @Override
        public void onSaveVideoFailed(final int errorCode) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progressDialog.dismiss();
                    ToastUtils.show("\u62fc\u63a5\u89c6\u9891\u6bb5\u5931\u8d25: " + errorCode);
                }
            });
        }

        @Override
        public void onSaveVideoCanceled() {
            progressDialog.dismiss();
        }

        @Override
        public void onProgressUpdate(final float percentage) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The percentage is a fraction, so 0.42 shows as 42.
                    progressDialog.setProgress((int) (100 * percentage));
                }
            });
        }
    };

    /**
     * 图片合成视频的保存监听
     */
    private PLVideoSaveListener composeListener = new PLVideoSaveListener() {
        @Override
        public void onSaveVideoSuccess(String s) {
            progressDialog.dismiss();
            VideoEditActivity.start(VideoRecordActivity.this, s);
        }

        @Override
        public void onSaveVideoFailed(final int i) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progressDialog.dismiss();
                    ToastUtils.show(i + "");
                }
            });
        }

        @Override
        public void onSaveVideoCanceled() {
            progressDialog.dismiss();
        }

        @Override
        public void onProgressUpdate(final float v) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progressDialog.setProgress((int) (100 * v));
                }
            });
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // The record button stays disabled from here until onReady enables it after the recorder
        // resumes.
        recordLayout.setEnabled(false);
        recorder.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        setRecordingActive(false);
        // Leaving the screen ends any running section through stopSection before the recorder
        // pauses, so the stack and the bar keep a breakpoint for it.
        if (sectionActive) {
            stopSection();
        }
        recorder.pause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the recorder after the activity is torn down.
        recorder.destroy();
    }


}
