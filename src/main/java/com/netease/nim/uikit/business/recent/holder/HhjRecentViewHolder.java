/*
 * Adds a topic label and a colored, press-aware content background to a recent-contact row, both
 * read from the contact's extension map. inflate caches tvTopic and llContent, so it must run
 * before refresh. refresh calls the parent refresh and then updateTopic. getContent builds the
 * last-message digest through descOfMsg. P2P rows take their online-state text from the online
 * state provider when that feature is enabled.
 */
package com.netease.nim.uikit.business.recent.holder;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseQuickAdapter;
import com.netease.nim.uikit.common.ui.recyclerview.holder.BaseViewHolder;
import com.netease.nim.uikit.impl.NimUIKitImpl;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.util.Map;

public class HhjRecentViewHolder extends RecentViewHolder {

    /**
     * Set in inflate and read in updateTopic, so these stay null until inflate has run for this
     * holder.
     */
    private TextView tvTopic;
    private LinearLayout llContent;

    HhjRecentViewHolder(BaseQuickAdapter adapter) {
        super(adapter);
    }

    @Override
    public void inflate(BaseViewHolder holder, RecentContact recentContact) {
        super.inflate(holder, recentContact);
        tvTopic = holder.getView(R.id.tv_topic);
        llContent = holder.getView(R.id.ll_content);
    }

    @Override
    public void refresh(BaseViewHolder holder, RecentContact recent, int position) {
        super.refresh(holder, recent, position);
        updateTopic(holder, recent);
    }

    /**
     * A new StateListDrawable is built on every refresh. The pressed state shows a grey rectangle,
     * and every other state shows contentDrawable, colored from "topic_color" or white by default.
     * The label shows the "topic" value and is hidden when that key is missing or its text is
     * empty.
     */
    private void updateTopic(BaseViewHolder holder, RecentContact recent) {
        GradientDrawable contentDrawable = new GradientDrawable();
        StateListDrawable statDrawable = new StateListDrawable();//选择器
        contentDrawable.setShape(GradientDrawable.RECTANGLE);//矩形

        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(holder.getContext().getResources().getColor(R.color.split_line_grey_color_d9d9d9));
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);//矩形
        // The pressed entry is added before the empty catch-all entry because StateListDrawable
        // uses the first entry that matches. In the reverse order the grey pressed look would
        // never appear.
        statDrawable.addState(new int[]{android.R.attr.state_pressed},
                gradientDrawable);
        Map<String, Object> map = recent.getExtension();
        if (map != null) {
            Object obj = map.get("topic");
            if (obj != null) {
                // String.valueOf accepts any stored type, so a number 5 becomes the text "5".
                String topic = String.valueOf(obj);
                if (!TextUtils.isEmpty(topic)) {
                    tvTopic.setVisibility(View.VISIBLE);
                    tvTopic.setText(topic);
                } else {
                    tvTopic.setVisibility(View.GONE);
                }
            } else {
                tvTopic.setVisibility(View.GONE);
            }
            Object color = map.get("topic_color");
            if (color != null) {
                String colorStr = String.valueOf(color);
                if (!TextUtils.isEmpty(colorStr)) {
                    // Color.parseColor takes forms such as "#RRGGBB" or "#AARRGGBB", so "#FF0000"
                    // gives opaque red. A string it cannot parse throws IllegalArgumentException
                    // out of refresh.
                    int colorValue = Color.parseColor(colorStr);
                    contentDrawable.setColor(colorValue);
                } else {
                    contentDrawable.setColor(Color.WHITE);
                    llContent.setBackgroundColor(Color.WHITE);
                }
            } else {
                contentDrawable.setColor(Color.WHITE);
                llContent.setBackgroundColor(Color.WHITE);
                llContent.setBackgroundColor(Color.WHITE);
            }
        } else {
            contentDrawable.setColor(Color.WHITE);
            tvTopic.setVisibility(View.GONE);
            llContent.setBackgroundColor(Color.WHITE);
            llContent.setBackgroundColor(Color.WHITE);
        }
        // The empty state set matches every state, so this entry must stay last as the default.
        statDrawable.addState(new int[]{}, contentDrawable);
        // setBackground replaces any color set on llContent above, so the row always ends with
        // this selector as its background.
        llContent.setBackground(statDrawable);
    }

    @Override
    protected String getContent(RecentContact recent) {
        return descOfMsg(recent);
    }

    @Override
    protected String getOnlineStateContent(RecentContact recent) {
        // Only P2P sessions with online state enabled use the provider's short display for the
        // contact id; all other rows defer to the parent.
        if ((recent.getSessionType() == SessionTypeEnum.P2P) && NimUIKitImpl.enableOnlineState()) {
            return NimUIKitImpl.getOnlineStateContentProvider().getSimpleDisplay(recent.getContactId());
        } else {
            return super.getOnlineStateContent(recent);
        }
    }

    /**
     * Text messages return their raw content. Tip and attachment messages first ask the callback,
     * then fall back to the customization's default digest when the callback is absent or returns
     * null. Any other message gets the fixed "[未知]" text.
     */
    String descOfMsg(RecentContact message) {
        String content = null;
        if (message.getMsgType() == MsgTypeEnum.text) {
            content = message.getContent();
        } else if (message.getMsgType() == MsgTypeEnum.tip) {
            content = getCallback() == null ? null : getCallback().getDigestOfTipMsg(message);
            if (content == null) {
                content = NimUIKitImpl.getRecentCustomization().getDefaultDigest(message);
            }
        } else if (message.getAttachment() != null) {
            content = getCallback() == null ? null : getCallback().getDigestOfAttachment(message, message.getAttachment());
            if (content == null) {
                content = NimUIKitImpl.getRecentCustomization().getDefaultDigest(message);
            }
        } else {
            content = "[未知]";
        }

        return content;
    }
}
