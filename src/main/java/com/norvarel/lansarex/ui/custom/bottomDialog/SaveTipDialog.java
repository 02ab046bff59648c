/*
 * A confirm dialog built in code, with a message and two equal-width buttons on a white rounded
 * background. Each button first dismisses the dialog and then calls the listener, onRefuse for the
 * grey button and onConfirm for the orange one. With no listener set, the buttons only close the
 * dialog. Closing it any other way calls neither method.
 */
package com.norvarel.lansarex.ui.custom.bottomDialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Asked when leaving a half-filled form: keep the entered data (onConfirm) or drop it
 * (onRefuse). Either choice closes the dialog.
 */
public class SaveTipDialog extends Dialog {

    /**
     * Read at tap time, so it may be set after construction.
     */
    private SaveTipListener listener;

    public SaveTipDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        int padding = TipDialog.dp(context, 20);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        // The bottom padding is smaller than on the other sides. The buttons add their own
        // vertical padding below the message.
        root.setPadding(padding, padding, padding, TipDialog.dp(context, 8));
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(TipDialog.dp(context, 8));
        root.setBackground(bg);

        TextView message = new TextView(context);
        message.setText("是否保存已填写的内容？");
        message.setGravity(Gravity.CENTER);
        message.setTextColor(Color.parseColor("#333333"));
        message.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        message.setPadding(0, 0, 0, TipDialog.dp(context, 16));
        root.addView(message);

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        buttons.addView(createButton(context, "不保存", "#999999", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the callback, so the callback runs with the
                // dialog already closing.
                dismiss();
                if (listener != null) {
                    listener.onRefuse();
                }
            }
        }));
        buttons.addView(createButton(context, "保存", "#FF6C00", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.onConfirm();
                }
            }
        }));
        root.addView(buttons);
        setContentView(root);
        if (getWindow() != null) {
            // A GradientDrawable with nothing set replaces the default window background, so only
            // the root's rounded white shape is visible.
            getWindow().setBackgroundDrawable(new GradientDrawable());
        }
    }

    private static TextView createButton(Context context, String text, String color, View.OnClickListener listener) {
        TextView button = new TextView(context);
        button.setText(text);
        button.setGravity(Gravity.CENTER);
        button.setTextColor(Color.parseColor(color));
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        button.setPadding(0, TipDialog.dp(context, 10), 0, TipDialog.dp(context, 10));
        button.setOnClickListener(listener);
        // Width 0 with weight 1 on both buttons splits the row into two equal halves.
        button.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        return button;
    }

    public void setListener(SaveTipListener listener) {
        this.listener = listener;
    }

    public interface SaveTipListener {
        void onConfirm();

        void onRefuse();
    }
}
