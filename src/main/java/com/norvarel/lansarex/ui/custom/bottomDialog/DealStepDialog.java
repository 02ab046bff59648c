/*
 * Shows a centered notice dialog with the deal-step layout. The only exit is the rl_know view,
 * which dismisses it. Because the constructor disables both cancel-on-back and
 * cancel-on-outside-touch, the user cannot leave any other way. show sizes the window to its
 * content after display. The onClick switch maps the cancel and confirm ids to DealStepListener
 * and dismisses for every other id.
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

public class DealStepDialog extends Dialog implements View.OnClickListener {
    private Context context;

    private DealStepListener listener;


    public DealStepDialog(Context context) {
        this(context, R.style.BottomDialogStyle2);
        this.context = context;
        WindowManager.LayoutParams whl = getWindow().getAttributes();
        whl.gravity = Gravity.CENTER;
        getWindow().setAttributes(whl);
        // Back key and outside taps are both ignored, so rl_know is the only way to close.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    public DealStepDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.deal_dialog_deal_step);

        // The anonymous listener closes the dialog directly rather than going through onClick.
        findViewById(R.id.rl_know).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

    }

    @Override
    public void show() {
        super.show();
        WindowManager.LayoutParams wl = getWindow().getAttributes();
        wl.gravity = Gravity.CENTER;
        // Both dimensions wrap the content, so the layout alone decides the dialog's size.
        wl.width = WindowManager.LayoutParams.WRAP_CONTENT;
        wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        getWindow().setAttributes(wl);
    }

    @Override
    public void onClick(View v) {
        // Cancel and confirm only notify the listener and leave the dialog open. The close id and
        // any unmatched id dismiss it.
        switch (v.getId()) {
            case R.id.dialog_bt_cancel:
                if (listener != null) listener.onCancel();
                break;
            case R.id.dialog_bt_confirm:
                if (listener != null) listener.onConfirm();
                break;
            case R.id.dialog_update_iv_close:
                dismiss();
                break;
            default:
                dismiss();
                break;
        }
    }

    public interface DealStepListener {
        void onConfirm();

        void onCancel();
    }
}
