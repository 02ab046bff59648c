/*
 * Shows a centered, non-cancelable quantity picker built around a NumberButton whose upper bound
 * is maxNumber, 9999 unless changed. Callers open it with showWithNumber, which displays the
 * dialog and then sets the starting count. The ok view passes a non-zero count to
 * NumberSetListener and closes. Cancel, and any other handled id, just close.
 */
package com.norvarel.lansarex.ui.custom.bottomDialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.norvarel.lansarex.R;
import com.norvarel.lansarex.ui.custom.NumberButton;
import com.norvarel.lansarex.utils.ToastUtils;

public class NumberSetDialog extends Dialog implements View.OnClickListener {
    private Context context;

    /**
     * Kept here so a limit set before onCreate can be applied once the NumberButton exists.
     */
    private int maxNumber = 9999;
    private NumberButton numberButton;

    private NumberSetListener listener;


    public NumberSetDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
    }

    /**
     * This works before or after creation: the value is stored, and it is pushed to the button
     * immediately if the button already exists; otherwise onCreate applies it.
     */
    public void setMaxNumber(int maxNumber) {
        this.maxNumber = maxNumber;
        if (numberButton != null) {
            numberButton.setMaxCount(this.maxNumber);
        }
    }

    public NumberSetDialog(Context context) {
        this(context, R.style.BottomDialogStyle2);
        this.context = context;
        WindowManager.LayoutParams whl = getWindow().getAttributes();
        whl.gravity = Gravity.CENTER;
        getWindow().setAttributes(whl);
        // Back key and outside taps are ignored, so only the ok and cancel views close the dialog.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.deal_dialog_deal_number_set);
        findViewById(R.id.tv_ok).setOnClickListener(this);
        findViewById(R.id.tv_cancel).setOnClickListener(this);
        numberButton = (NumberButton) findViewById(R.id.nb);
        numberButton.setMaxCount(maxNumber);
    }

    public void showWithNumber(int number) {
        // super.show triggers onCreate on the first display, so numberButton exists before
        // setCount. Calling plain show instead would keep the previous count.
        super.show();
        numberButton.setCount(number);
        WindowManager.LayoutParams wl = getWindow().getAttributes();
        wl.gravity = Gravity.CENTER;
        wl.width = WindowManager.LayoutParams.WRAP_CONTENT;
        wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        getWindow().setAttributes(wl);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_ok:
                if (listener != null){

                    // A zero count shows a toast, leaves the switch and keeps the dialog open. For
                    // example, a count of 0 gives only the toast, while a count of 3 calls
                    // onNumberConfirmed(3) and then dismisses. With no listener, ok just dismisses
                    // without this check.
                    if(numberButton.getNumber() == 0) {
                        ToastUtils.show("数量不能为空");
                        break;
                    }
                    listener.onNumberConfirmed(numberButton.getNumber());
                }
                dismiss();
                break;
            case R.id.tv_cancel:
                dismiss();
                break;
            case R.id.dialog_update_iv_close:
                dismiss();
                break;
            default:
                dismiss();
                break;
        }
    }

    public interface NumberSetListener {
        void onNumberConfirmed(int number);
    }

    /**
     * Read only when ok is tapped, so it can be set any time before that.
     */
    public void setListener(NumberSetListener listener) {
        this.listener = listener;
    }
}
