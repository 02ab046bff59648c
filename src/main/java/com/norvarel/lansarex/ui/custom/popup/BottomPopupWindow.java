/*
 * A popup menu built in code: a vertical white column holding two text rows. Tapping a row
 * dismisses the popup and then calls the matching method of the optional listener. The popup wraps
 * its content, takes focus, and accepts outside touches. setBackgroundAlpha changes the host
 * activity's whole window, and nothing in this class puts it back on dismiss.
 */
package com.norvarel.lansarex.ui.custom.popup;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * Small menu of the messages page: "create group" and "add friend".
 */
public class BottomPopupWindow extends PopupWindow {

    private final Activity activity;
    /**
     * Optional; when it is null, a tap only dismisses the popup.
     */
    private BottomPopupListener popupListener;

    public BottomPopupWindow(Activity activity) {
        super(activity);
        this.activity = activity;
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(Color.WHITE);
        content.addView(createItem("发起群聊", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is dismissed before the callback, so whatever the listener opens is
                // shown with the menu already gone.
                dismiss();
                if (popupListener != null) {
                    popupListener.onCreateGroup();
                }
            }
        }));
        content.addView(createItem("添加好友", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (popupListener != null) {
                    popupListener.onAddFriend();
                }
            }
        }));
        setContentView(content);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        // PopupWindow relies on a non-null background for outside-touch dismissal on older
        // platforms; a transparent one adds no visible frame.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    private TextView createItem(String text, View.OnClickListener listener) {
        TextView item = new TextView(activity);
        // 14dp is converted to pixels and used as the vertical padding, and twice that (28dp) as
        // the horizontal padding.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, activity.getResources().getDisplayMetrics());
        item.setPadding(padding * 2, padding, padding * 2, padding);
        item.setGravity(Gravity.CENTER_VERTICAL);
        item.setTextColor(Color.parseColor("#333333"));
        item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        item.setText(text);
        item.setOnClickListener(listener);
        return item;
    }

    /** Dims (alpha < 1) or restores (1) the activity window behind the popup. */
    public void setBackgroundAlpha(float alpha) {
        // The attributes are written back with setAttributes because changing the returned object
        // alone does not update the window.
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = alpha;
        activity.getWindow().setAttributes(lp);
    }

    public void setPopupListener(BottomPopupListener listener) {
        this.popupListener = listener;
    }

    public interface BottomPopupListener {
        void onCreateGroup();

        void onAddFriend();
    }
}
