/*
 * Shows a centered dialog for entering a verification code: a tip line, a multi-cell code editor,
 * and a resend view driven by a 60-second CountDownHelper. onCreate finds the views, builds the
 * timer (which needs tipView and resendView), and then wires the listeners. Every show restarts
 * the countdown. When the editor is filled to its full length, the code goes to onComplete and the
 * dialog stays open, so the caller either dismisses it or calls clearCode for another attempt.
 * Resend notifies the caller and restarts the countdown only when a listener is set.
 */
package com.norvarel.lansarex.ui.custom.bottomDialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvarel.lansarex.R;
import com.norvarel.lansarex.ui.custom.edittext.IdentifyingCodeView;
import com.norvarel.lansarex.utils.CountDownHelper;

public class IdentifyingCodeDialog extends Dialog implements View.OnClickListener {
    private Context context;
    private String tip;
    private CountDownHelper countDownTimer = null;
    /**
     * True from the first tick until the countdown finishes.
     */
    private boolean counting = false;

    private ImageView closeIcon;
    private TextView tipView, resendView;
    private IdentifyingCodeView codeView;

    private IdentifyingCodeListener listener;

    public IdentifyingCodeDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
    }


    public IdentifyingCodeDialog(Context context, String tip) {
        this(context, R.style.BottomDialogStyle2);
        this.context = context;
        this.tip = tip;

        WindowManager.LayoutParams whl = getWindow().getAttributes();
        whl.gravity = Gravity.CENTER;
        getWindow().setAttributes(whl);

        // The back key closes the dialog, but outside taps do not, so a stray touch cannot lose a
        // half-typed code.
        setCancelable(true);
        setCanceledOnTouchOutside(false);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_identifying_code);
        initViews();
        initTimer();
        initListeners();
    }

    private void initViews() {
        closeIcon = (ImageView) findViewById(R.id.dialog_iv_close);
        tipView = (TextView) findViewById(R.id.dialog_send_tip);
        resendView = (TextView) findViewById(R.id.dialog_tv_resend);
        codeView = (IdentifyingCodeView) findViewById(R.id.dialog_icv_editor);
    }

    private void initTimer() {
        tipView.setText(tip);
        // 60 * 1000 ms total with 1000 ms ticks gives 60 ticks before onCountDownFinish sets
        // counting back to false.
        countDownTimer = new CountDownHelper(60 * 1000, 1000, resendView, resendView);
        countDownTimer.setListener(new CountDownHelper.CountDownListener() {
            @Override
            public void onCountDownTick(long l) {
                counting = true;
            }

            @Override
            public void onCountDownFinish() {
                counting = false;
            }
        });
    }


    private void initListeners() {
        closeIcon.setOnClickListener(this);
        resendView.setOnClickListener(this);
        codeView.setInputCompleteListener(new IdentifyingCodeView.InputCompleteListener() {
            @Override
            public void onInputComplete() {
                String code = codeView.getTextContent();
                // Empty or partial input is ignored. For example, with a cell count of 6, "1234"
                // produces no callback and "123456" produces onComplete("123456").
                if (!TextUtils.isEmpty(code) && (code.length() == codeView.getTextCount())) {
                    if (listener != null) listener.onComplete(code);
                }
            }

            @Override
            public void onInputChange() {

            }
        });
    }

    @Override
    public void show() {
        super.show();
        WindowManager.LayoutParams wl = getWindow().getAttributes();
        wl.gravity = Gravity.CENTER;
        wl.width = WindowManager.LayoutParams.WRAP_CONTENT;
        wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        getWindow().setAttributes(wl);
        // super.show runs onCreate on the first display, so countDownTimer already exists here,
        // and each later show restarts the 60-second countdown.
        countDownTimer.start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_tv_resend:
                // With no listener, tapping resend does nothing, and the countdown is not
                // restarted.
                if(listener != null){
                    listener.onResend();
                    countDownTimer.start();
                }
                break;
            case R.id.dialog_iv_close:
                dismiss();
                break;
            default:
                dismiss();
                break;
        }
    }

    /**
     * codeView is set in onCreate, so this must not be called before the dialog has been shown
     * once.
     */
    public void clearCode(){
        this.codeView.clearContent();
    }

    public void setListener(IdentifyingCodeListener listener) {
        this.listener = listener;
    }

    public interface IdentifyingCodeListener {
        void onResend();
        void onComplete(String code);
    }
}
