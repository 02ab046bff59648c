package com.norvarel.lansarex.ui.custom.qr;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;

/**
 * QR code scanner screen: shows the viewfinder and passes each decoded text to
 * finishWithResult(). After a result scanning pauses until restartPreview(). The camera and
 * decoder are not available on this host; decoded text comes in through handleDecode().
 */
public class CaptureActivity extends AppCompatActivity {

    public static final String SCAN_RESULT = "scan_result";

    private boolean previewing;
    private ViewfinderView viewfinderView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewfinderView = new ViewfinderView(this);
        setContentView(viewfinderView);
        previewing = true;
    }

    /** Resumes scanning after a result was handled. */
    public void restartPreview() {
        previewing = true;
        if (viewfinderView != null) {
            viewfinderView.invalidate();
        }
    }

    /** Called by the decoder with the text of a recognised code; ignored while paused. */
    public void handleDecode(String text) {
        if (!previewing) {
            return;
        }
        previewing = false;
        finishWithResult(text);
    }

    /** Default: returns the text to the caller as SCAN_RESULT. */
    protected void finishWithResult(String resultString) {
        Intent data = new Intent();
        data.putExtra(SCAN_RESULT, resultString);
        setResult(TextUtils.isEmpty(resultString) ? Activity.RESULT_CANCELED : Activity.RESULT_OK, data);
        finish();
    }

    /** Darkened screen with a clear square frame and a hint below it. */
    private static class ViewfinderView extends View {
        private final Paint maskPaint = new Paint();
        private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Rect frame = new Rect();

        ViewfinderView(Context context) {
            super(context);
            maskPaint.setColor(0x99000000);
            framePaint.setColor(Color.parseColor("#FF6C00"));
            framePaint.setStyle(Paint.Style.STROKE);
            framePaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics()));
            textPaint.setColor(Color.WHITE);
            textPaint.setTextAlign(Paint.Align.CENTER);
            textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics()));
            setBackgroundColor(Color.BLACK);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            int width = getWidth();
            int height = getHeight();
            int size = Math.min(width, height) * 3 / 5;
            frame.set((width - size) / 2, (height - size) / 2, (width + size) / 2, (height + size) / 2);
            canvas.drawRect(0, 0, width, frame.top, maskPaint);
            canvas.drawRect(0, frame.bottom, width, height, maskPaint);
            canvas.drawRect(0, frame.top, frame.left, frame.bottom, maskPaint);
            canvas.drawRect(frame.right, frame.top, width, frame.bottom, maskPaint);
            canvas.drawRect(frame, framePaint);
            canvas.drawText("将二维码放入框内，即可自动扫描", width / 2f, frame.bottom + textPaint.getTextSize() * 2, textPaint);
        }
    }
}
