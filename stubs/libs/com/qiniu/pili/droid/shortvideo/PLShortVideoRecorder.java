/*
 * Stand-in for Qiniu short video's recorder (com.qiniu.pili.droid.shortvideo.PLShortVideoRecorder),
 * which is not served (native camera and encoder). Here there is no camera: the recorder is ready
 * on resume and keeps sections as spans of time (begin/endSection, deleteLastSection, a completion
 * when the longest recording is reached), reported to the PLRecordStateListener on the calling
 * thread. concatSections encodes nothing: it writes a plain text file standing for the recording
 * (one line per section with its length) at the record setting's video file path, and reports that
 * path; with no sections it reports failure.
 */
package com.qiniu.pili.droid.shortvideo;

import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

public class PLShortVideoRecorder {

    /** Reported by concatSections: nothing was encoded, so there is no video to save. */
    static final int ERROR_NO_VIDEO_DATA = -1;

    /** Reported by concatSections: the video file could not be written. */
    static final int ERROR_WRITE_FILE = -2;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Long> sections = new ArrayList<>();
    private PLRecordStateListener stateListener;
    private PLFocusListener focusListener;
    private PLRecordSetting recordSetting;
    private boolean prepared;
    private long sectionStart = -1;
    private double recordSpeed = 1.0;

    private final Runnable completion = new Runnable() {
        @Override
        public void run() {
            if (stateListener != null) {
                stateListener.onRecordCompleted();
            }
        }
    };

    public void prepare(GLSurfaceView preview, PLCameraSetting cameraSetting, PLMicrophoneSetting microphoneSetting,
                        PLVideoEncodeSetting videoEncodeSetting, PLAudioEncodeSetting audioEncodeSetting,
                        PLFaceBeautySetting faceBeautySetting, PLRecordSetting recordSetting) {
        this.recordSetting = recordSetting;
        this.prepared = true;
    }

    public void setRecordStateListener(PLRecordStateListener listener) {
        this.stateListener = listener;
    }

    public void setFocusListener(PLFocusListener listener) {
        this.focusListener = listener;
    }

    public void setRecordSpeed(double speed) {
        this.recordSpeed = speed;
    }

    public boolean setFlashEnabled(boolean enabled) {
        return false;
    }

    public void switchCamera() {
    }

    public void resume() {
        if (prepared && stateListener != null) {
            stateListener.onReady();
        }
    }

    public void pause() {
        endSection();
    }

    public void destroy() {
        handler.removeCallbacks(completion);
        sectionStart = -1;
        sections.clear();
        prepared = false;
    }

    private long totalDuration() {
        long total = 0;
        for (long duration : sections) {
            total += duration;
        }
        return total;
    }

    public boolean beginSection() {
        long max = recordSetting == null ? 0 : recordSetting.getMaxRecordDuration();
        if (!prepared || sectionStart >= 0 || totalDuration() >= max) {
            return false;
        }
        sectionStart = SystemClock.elapsedRealtime();
        if (stateListener != null) {
            stateListener.onRecordStarted();
        }
        handler.postDelayed(completion, max - totalDuration());
        return true;
    }

    public boolean endSection() {
        if (sectionStart < 0) {
            return false;
        }
        handler.removeCallbacks(completion);
        long duration = SystemClock.elapsedRealtime() - sectionStart;
        sectionStart = -1;
        sections.add(duration);
        if (stateListener != null) {
            stateListener.onRecordStopped();
            stateListener.onSectionIncreased(duration, totalDuration(), sections.size());
        }
        return true;
    }

    public boolean deleteLastSection() {
        if (sections.isEmpty() || sectionStart >= 0) {
            return false;
        }
        long duration = sections.remove(sections.size() - 1);
        if (stateListener != null) {
            stateListener.onSectionDecreased(duration, totalDuration(), sections.size());
        }
        return true;
    }

    public void concatSections(PLVideoSaveListener listener) {
        if (sections.isEmpty() || recordSetting == null || recordSetting.getVideoFilepath() == null) {
            if (listener != null) {
                listener.onSaveVideoFailed(ERROR_NO_VIDEO_DATA);
            }
            return;
        }
        File dest = new File(recordSetting.getVideoFilepath());
        File dir = dest.getParentFile();
        if (dir != null) {
            dir.mkdirs();
        }
        try (Writer out = new FileWriter(dest)) {
            out.write("recording (stand-in), " + sections.size() + " sections, " + totalDuration() + " ms\n");
            for (long duration : sections) {
                out.write(duration + " ms\n");
            }
        } catch (IOException e) {
            if (listener != null) {
                listener.onSaveVideoFailed(ERROR_WRITE_FILE);
            }
            return;
        }
        if (listener != null) {
            listener.onProgressUpdate(1f);
            listener.onSaveVideoSuccess(dest.getPath());
        }
    }

    public void cancelConcat() {
    }
}
