/*
 * Builds a centered notice dialog entirely in code, with no layout file: a rounded white vertical
 * column holds a title, a message and a text button that dismisses the dialog. The constructor
 * does all the work, sizing padding and corners through dp, so the dialog is ready to show once
 * constructed.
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
 * Centered notice with a title, a message and one button that closes it.
 */
public class TipDialog extends Dialog {

    public TipDialog(Context context, String title, String content, String buttonText) {
        super(context);
        // This has to come before setContentView at the end of the constructor, since Android
        // rejects feature requests once content is set. It drops the default title area.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        int padding = dp(context, 20);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        // The bottom padding is 8dp rather than 20dp because the button adds 10dp of its own below
        // its text.
        root.setPadding(padding, padding, padding, dp(context, 8));
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(dp(context, 8));
        root.setBackground(bg);

        TextView titleView = new TextView(context);
        titleView.setText(title);
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextColor(Color.parseColor("#333333"));
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        root.addView(titleView);

        TextView contentView = new TextView(context);
        contentView.setText(content);
        contentView.setTextColor(Color.parseColor("#666666"));
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        // 12dp above and below separates the message from the title and the button.
        contentView.setPadding(0, dp(context, 12), 0, dp(context, 12));
        root.addView(contentView);

        TextView button = new TextView(context);
        button.setText(buttonText);
        button.setGravity(Gravity.CENTER);
        button.setTextColor(Color.parseColor("#FF6C00"));
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        button.setPadding(0, dp(context, 10), 0, dp(context, 10));
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        root.addView(button);
        setContentView(root);
        if (getWindow() != null) {
            // A GradientDrawable with no colour set draws nothing. This hides the default window
            // frame, so only the rounded white root shows.
            getWindow().setBackgroundDrawable(new GradientDrawable());
        }
    }

    /**
     * Converts dp to pixels with the screen density, truncating the result. For example, at
     * density 1.33125, 8dp gives 10.65, which becomes 10px.
     */
    static int dp(Context context, float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.getResources().getDisplayMetrics());
    }
}
