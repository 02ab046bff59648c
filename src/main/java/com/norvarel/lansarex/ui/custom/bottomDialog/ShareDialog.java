/*
 * A bottom share sheet built in code: a title line, a row of three equal-width entries, and a
 * cancel line. Each entry dismisses the sheet and then calls the matching listener method, while
 * cancel only dismisses. The third entry can be hidden or given other text. The title line is
 * written by the overridden setTitle, since the window title feature is removed.
 */
package com.norvarel.lansarex.ui.custom.bottomDialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Bottom share sheet: WeChat friends, WeChat moments and (optionally) in-app contacts, plus
 * cancel. A choice closes the sheet and is passed to the listener.
 */
public class ShareDialog extends Dialog {

    private ShareListener listener;
    /**
     * These two views are kept as fields because setTitle, setForwardVisible and setForwardText
     * change them after construction.
     */
    private final TextView titleView;
    private final TextView contactsItem;

    public ShareDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        // Built with the same helper as the entries, then given a smaller grey style.
        titleView = createItem(context, "分享到");
        titleView.setTextColor(Color.parseColor("#999999"));
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        root.addView(titleView);

        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        TextView friendItem = createItem(context, "微信好友");
        TextView momentsItem = createItem(context, "朋友圈");
        contactsItem = createItem(context, "优品汇好友");
        // Equal weights give each entry a third of the row. When the contacts entry is GONE, the
        // other two split the row in halves.
        for (TextView item : new TextView[]{friendItem, momentsItem, contactsItem}) {
            row.addView(item, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        root.addView(row);

        TextView cancel = createItem(context, "取消");
        root.addView(cancel);

        friendItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each entry dismisses first and then reports. With no listener set, a tap only
                // closes the sheet.
                dismiss();
                if (listener != null) {
                    listener.onShareToWechatFriend();
                }
            }
        });
        momentsItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.onShareToMoments();
                }
            }
        });
        contactsItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.onShareToContacts();
                }
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setContentView(root);
        Window window = getWindow();
        if (window != null) {
            // The transparent window background lets only the root's white show. Bottom gravity
            // and full width turn the dialog into a sheet along the bottom edge.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.gravity = Gravity.BOTTOM;
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(lp);
        }
    }

    private static TextView createItem(Context context, String text) {
        TextView item = new TextView(context);
        item.setText(text);
        item.setGravity(Gravity.CENTER);
        item.setTextColor(Color.parseColor("#333333"));
        item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        int padding = TipDialog.dp(context, 14);
        item.setPadding(0, padding, 0, padding);
        return item;
    }

    /** Whether the in-app forwarding entry (share to contacts) is offered; shown by default. */
    public void setForwardVisible(boolean visible) {
        // GONE takes the entry out of the layout, so the row is shared between the two remaining
        // entries.
        contactsItem.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /** Names the third entry for what the caller does with it (优品汇好友 unless set). */
    public void setForwardText(int resId) {
        // Takes a string resource id. The click still calls onShareToContacts.
        contactsItem.setText(resId);
    }

    @Override
    public void setTitle(CharSequence title) {
        // Writes into the sheet's own title line, not the window title.
        titleView.setText(title);
    }

    public void setListener(ShareListener listener) {
        this.listener = listener;
    }

    /**
     * onShareToWechatFriend: share to a WeChat friend; onShareToMoments: share to WeChat
     * moments; onShareToContacts: send to an in-app contact.
     */
    public interface ShareListener {
        void onShareToWechatFriend();

        void onShareToMoments();

        void onShareToContacts();
    }
}
