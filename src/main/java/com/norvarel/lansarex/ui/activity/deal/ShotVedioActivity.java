/*
 * Records a video of up to 30 seconds in sections with the back camera, then joins the sections
 * and opens ShotPreviewActivity on the result. A tap on the record button begins or ends a
 * section. The recorder callbacks set recording, sectionCount and totalDuration and post message
 * 4369, and updateControls then swaps the record icon and shows OK and reset once 3000 ms are
 * recorded. The OK button, or reaching the maximum length (message 4370), calls finishRecording,
 * and concatSections reports back through the PLVideoSaveListener methods. A local receiver
 * registered in initData finishes this screen when the preview screen broadcasts a successful
 * upload.
 */
package com.norvarel.lansarex.ui.activity.deal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvarel.lansarex.R;
import com.norvarel.lansarex.module.video.VideoConfig;
import com.norvarel.lansarex.ui.base.whmbase.NormalBaseActivity;
import com.norvarel.lansarex.ui.custom.vedio.SectionProgressBar;
import com.norvarel.lansarex.utils.LogUtils;
import com.norvarel.lansarex.utils.ToastUtils;
import com.qiniu.pili.droid.shortvideo.PLAudioEncodeSetting;
import com.qiniu.pili.droid.shortvideo.PLCameraSetting;
import com.qiniu.pili.droid.shortvideo.PLFocusListener;
import com.qiniu.pili.droid.shortvideo.PLMicrophoneSetting;
import com.qiniu.pili.droid.shortvideo.PLRecordSetting;
import com.qiniu.pili.droid.shortvideo.PLRecordStateListener;
import com.qiniu.pili.droid.shortvideo.PLShortVideoRecorder;
import com.qiniu.pili.droid.shortvideo.PLVideoEncodeSetting;
import com.qiniu.pili.droid.shortvideo.PLVideoSaveListener;

import java.io.File;
import java.text.DecimalFormat;

public class ShotVedioActivity extends NormalBaseActivity implements View.OnClickListener, PLVideoSaveListener {

    /**
     * Mirrors the flash checkbox and is passed to the recorder on every change.
     */
    private boolean flashEnabled = false;
    private boolean recording = false;
    /**
     * Section count from the latest onSectionIncreased; undoLastSection deletes this many
     * sections.
     */
    private int sectionCount;
    /**
     * Recorded milliseconds across all sections, compared with the 3000 ms threshold in
     * updateControls.
     */
    private long totalDuration;
    private TextView okButton;
    private TextView resetButton;
    private TextView timeText;
    private CheckBox flashCheckBox;
    private ImageView recordButton;
    private SectionProgressBar progressBar;
    private PLCameraSetting cameraSetting;

    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // refresh the record / ok / reset controls
                case 4369:
                    updateControls();
                    break;
                // recording reached its maximum length
                case 4370:
                    finishRecording();
                    break;

            }
        }
    };

    private PLShortVideoRecorder recorder;

    public static void launch(Context context) {
        Intent intent = new Intent(context, ShotVedioActivity.class);
        context.startActivity(intent);
    }

    private long elapsedTime =0;

    /**
     * Set false when a section starts and true when it stops.
     */
    private boolean inputEnabled = true;

    /**
     * Each run only posts itself again after 100 ms, so once onReady starts it the task repeats
     * until onDestroy removes it.
     */
    private Runnable delayedUpdateTask = new Runnable() {
        @Override
        public void run() {
            scheduleUpdateTask();
        }
    };

    private void scheduleUpdateTask() {

        uiHandler.postDelayed(delayedUpdateTask, 100);
    }

    private void disableInput() {
        inputEnabled = false;
    }

    private void enableInput() {
        inputEnabled = true;
    }

    @Override
    protected int getLayoutId() {

        // The window gets a translucent format and fullscreen flags here, in the same step that
        // picks the camera layout.
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        return R.layout.activity_shot_vedio2;
    }


    @Override
    protected void initData() {

        // Listens for the same action that ShotPreviewActivity broadcasts after an upload;
        // onDestroy unregisters this receiver.
        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.norvarel.lansarex.ui.activity.deal.CheckGoodsListActivity.SINGAL");
        manager.registerReceiver(closeReceiver, intentFilter);
    }

    @Override
    protected void setupViews() {

        initIntentData();

        okButton = findViewTyped(R.id.tv_ok);
        timeText = findViewTyped(R.id.tv_time);
        resetButton = findViewTyped(R.id.tv_reset);

        resetButton.setOnClickListener(this);
        okButton.setOnClickListener(this);

        flashCheckBox = findViewTyped(R.id.cb_light);

        recordButton = (ImageView) findViewById(R.id.iv_record);
        recordButton.setOnClickListener(this);

        progressBar = findViewTyped(R.id.pb);

        // initRecorder needs progressBar, found above, because it sets the bar's first point and
        // total time.
        initRecorder();

        flashCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                flashEnabled = isChecked;
                recorder.setFlashEnabled(flashEnabled);
            }
        });

        progressBar.setOnTimeListener(new SectionProgressBar.OnTimeListener() {

            @Override
            public void onTime(final float time) {

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        // time is multiplied by 30 and capped at 30, then shown with two decimals:
                        // 0.5 shows 15.00 and 1.2 (36) shows 30.00. The text is set on the UI
                        // thread.
                        DecimalFormat decimalFormat=new DecimalFormat("#0.00");
                        float timeF = time * 30;
                        float timeUi = timeF > 30? 30:timeF;
                        String p=decimalFormat.format(timeUi);
                        timeText.setText(String.valueOf(p));
                    }
                });

            }
        });
    }

    private void initRecorder() {

        recorder = new PLShortVideoRecorder();
        recorder.setRecordStateListener(
                new PLRecordStateListener() {
                    @Override
                    public void onReady() {

                        LogUtils.printLong("jdoe", "onReady");
                        // The recorder is ready, so the repeating 100 ms task starts here.
                        ShotVedioActivity.this.scheduleUpdateTask();
                    }

                    @Override
                    public void onError(int i) {

                        LogUtils.printLong("jdoe", "onError,i:" + i);
                    }

                    @Override
                    public void onDurationTooShort() {

                        LogUtils.printLong("jdoe", "视频过段");
                    }

                    @Override
                    public void onRecordStarted() {

                        LogUtils.printLong("jdoe", "开始录制啦");
                        // Callbacks post 4369 instead of touching the buttons, and updateControls
                        // then shows the pause icon and hides OK and reset.
                        progressBar.setCurrentState(SectionProgressBar.State.START);
                        recording = true;
                        uiHandler.sendEmptyMessage(4369);
                        disableInput();
                    }

                    @Override
                    public void onRecordStopped() {

                        enableInput();
                        recording = false;
                        LogUtils.printLong("jdoe", "onRecordStopped");
                        uiHandler.sendEmptyMessage(4369);

                    }

                    @Override
                    public void onSectionIncreased(long incDuration, long recordedDuration, int sections) {


                        LogUtils.printLong("jdoe", "onSectionIncreased，incDuration：+"+incDuration+",totalDuration:"+recordedDuration);

                        progressBar.setCurrentState(SectionProgressBar.State.PAUSE);
                        // sections and recordedDuration are totals: sections of 2000 and 1500 ms
                        // give 3500, which passes the 3000 threshold and makes OK and reset
                        // appear.
                        sectionCount = sections;
                        logSections(sections,recordedDuration);


                        // The break point sits at the total recorded time, so the bar marks the
                        // end of each section.
                        progressBar.addBreakPoint(recordedDuration);

                        totalDuration = recordedDuration;

                        uiHandler.sendEmptyMessage(4369);
                    }

                    @Override
                    public void onSectionDecreased(long decDuration, long recordedDuration, int sections) {

                        progressBar.removeLastBreakPoint();
                    }

                    @Override
                    public void onRecordCompleted() {

                        LogUtils.printLong("jdoe", "当录制全部完成时触发");

                        // The current section is ended first; message 4370 arrives 500 ms later
                        // and calls finishRecording.
                        recorder.endSection();
                        uiHandler.sendEmptyMessageDelayed(4370, 500);

                    }
                });

        recorder.setFocusListener(new PLFocusListener() {
            @Override
            public void onManualFocusStart(boolean result) {


            }

            @Override
            public void onManualFocusStop(boolean result) {


            }

            @Override
            public void onManualFocusCancel() {


            }

            @Override
            public void onAutoFocusStart() {


            }

            @Override
            public void onAutoFocusStop() {


            }
        });

        GLSurfaceView preview = (GLSurfaceView) findViewById(R.id.preview);

        // Set CameraPreviewSizeRatio
        cameraSetting = new PLCameraSetting();
        PLCameraSetting.CAMERA_FACING_ID cameraFacingId = getCameraFacing();
        cameraSetting.setCameraId(cameraFacingId);
        // The preview ratio, preview size and bitrate are looked up by index in VideoConfig's
        // tables.
        cameraSetting.setCameraPreviewSizeRatio(VideoConfig.previewSizeRatios[1]);
        cameraSetting.setCameraPreviewSizeLevel(VideoConfig.previewSizeLevels[5]);


        PLMicrophoneSetting microphoneSetting = new PLMicrophoneSetting();

        PLVideoEncodeSetting videoEncodeSetting = new PLVideoEncodeSetting(this);
        videoEncodeSetting.setEncodingSizeLevel(PLVideoEncodeSetting.VIDEO_ENCODING_SIZE_LEVEL.VIDEO_ENCODING_SIZE_LEVEL_1088P_1);
        videoEncodeSetting.setEncodingBitrate(VideoConfig.encodingBitrates[7]);
        PLAudioEncodeSetting audioEncodeSetting = new PLAudioEncodeSetting();
        PLRecordSetting recordSetting = new PLRecordSetting();
        // 30 * 1000 = 30000 ms, the same total given to the progress bar and the same 30 that caps
        // the time text.
        recordSetting.setMaxRecordDuration(30 * 1000);
        // Sections are cached on external storage, and the output name is fixed once per
        // initRecorder call from the current milliseconds, such as 1700000000000.mp4.
        String cacheDir = Environment.getExternalStorageDirectory() + File.separator + "LansaRex" + File.separator + "mine" + File.separator + "vedio"
                + File.separator;
        recordSetting.setVideoCacheDir(cacheDir);
        String name =  cacheDir+ String.valueOf(System.currentTimeMillis()) + ".mp4";
        LogUtils.printLong("jdoe", "name:" + name);
        recordSetting.setVideoFilepath(name);
        recorder.prepare(preview, cameraSetting, microphoneSetting, videoEncodeSetting, audioEncodeSetting, null, recordSetting);

        recorder.setRecordSpeed(1.0);

        long recordTime = 3*1000;
        // The 3000 ms first point matches the threshold at which updateControls shows OK and
        // reset.
        progressBar.setFirstPointTime(recordTime);
        progressBar.setTotalTime(this, 30*1000);

    }

    private void logSections(int count, long duration) {

        LogUtils.printLong("jdoe", "sectionCount:" + count+",totalDuration:"+duration);
    }

    private PLCameraSetting.CAMERA_FACING_ID getCameraFacing() {
        return PLCameraSetting.CAMERA_FACING_ID.CAMERA_FACING_BACK;

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_reset:
                undoLastSection();
                break;
            case R.id.tv_ok:

                finishRecording();
                break;
            case R.id.iv_record:
                // The toggle depends on recording, which only the recorder callbacks, onResume and
                // onPause change.
                if (!recording) {
                    recorder.beginSection();

                } else {
                    recorder.endSection();
                }
                break;
        }
    }
    /**
     * Results arrive through the PLVideoSaveListener methods below; the tip is dismissed on
     * success and on failure.
     */
    private void finishRecording(){


        // The tip shows before concatSections starts, so it stays visible until a save callback
        // dismisses it.
        showTip("正在生成预览");

        try {
            recorder.concatSections(this);
        } catch (Exception e) {

            ToastUtils.show("出错啦");
            e.printStackTrace();
        }
    }

    private void undoLastSection() {

        // Deletes once per counted section, so with 3 sections all three are removed;
        // totalDuration then drops to 0 and both buttons hide.
        for (int i = 0; i < sectionCount; i++) {
            recorder.deleteLastSection();
        }
        totalDuration = 0;
        okButton.setVisibility(View.GONE);
        resetButton.setVisibility(View.GONE);

    }

    private void updateControls() {
        if (recording) {
            recordButton.setImageResource(R.drawable.btn_pause);
            okButton.setVisibility(View.GONE);
            resetButton.setVisibility(View.GONE);
        } else {
            recordButton.setImageResource(R.drawable.take_photo_botton);
            // Below 3000 ms the buttons are left as they were: 2999 neither shows nor hides them.
            if (totalDuration >= 3000) {
                okButton.setVisibility(View.VISIBLE);
                resetButton.setVisibility(View.VISIBLE);
            }
        }
    }


    @Override
    public void onSaveVideoSuccess(String s) {

            LogUtils.printLong("jdoe", "保存成功:"+s);
            dismissTipDialog();
            // s is the joined file's path, which the preview receives as its "path" extra.
            ShotPreviewActivity.launch(this,s);
    }

    @Override
    public void onSaveVideoFailed(int i) {

        LogUtils.printLong("jdoe", "i:"+i);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissTipDialog();
                ToastUtils.show("出错啦");
            }
        });
    }

    @Override
    public void onSaveVideoCanceled() {


    }

    @Override
    public void onProgressUpdate(float v) {
        LogUtils.printLong("jdoe", "v:"+v);
    }


    @Override
    protected void onResume() {
        super.onResume();

        recorder.resume();

        // Forcing recording false makes the controls show the idle icon, so the next tap calls
        // beginSection.
        recording = false;
        updateControls();

    }

    @Override
    public void onPause() {
        super.onPause();
        recorder.pause();
        // The recorder pauses with the activity, and the controls go back to the idle state.
        recording = false;
        updateControls();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Releases the recorder, stops the repeating update task and unregisters the receiver
        // added in initData.
        recorder.destroy();
        uiHandler.removeCallbacks(delayedUpdateTask);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(closeReceiver);

    }

    private BroadcastReceiver closeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // Only the upload-complete action closes this screen; an intent with a null action is
            // ignored.
            if(intent.getAction()!=null&&"com.norvarel.lansarex.ui.activity.deal.CheckGoodsListActivity.SINGAL".equals(intent.getAction())){

                finish();
            }
        }
    };

}
