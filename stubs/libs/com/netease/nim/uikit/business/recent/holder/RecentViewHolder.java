// Stand-in for NetEase NIM UIKit (com.netease.nim.uikit), which is not served: a small working version
// with only the members the app uses.
package com.netease.nim.uikit.business.recent.holder;

import android.view.View;
import android.widget.TextView;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.business.recent.RecentContactsCallback;
import com.netease.nim.uikit.business.uinfo.UserInfoHelper;
import com.netease.nim.uikit.common.ui.drop.DropFake;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseQuickAdapter;
import com.netease.nim.uikit.common.ui.recyclerview.holder.BaseViewHolder;
import com.netease.nim.uikit.common.util.sys.TimeUtil;
import com.netease.nimlib.sdk.msg.model.RecentContact;

/** One row of the recent-contacts list (nim_recent_contact_list_item): name, digest, time, unread count. */
public abstract class RecentViewHolder {
    protected final BaseQuickAdapter adapter;
    private TextView nameText;
    private TextView messageText;
    private TextView onlineStateText;
    private TextView timeText;
    private DropFake unreadText;

    public RecentViewHolder(BaseQuickAdapter adapter) {
        this.adapter = adapter;
    }

    /** Finds the row's views; runs before each refresh. */
    public void inflate(BaseViewHolder holder, RecentContact recent) {
        nameText = holder.getView(R.id.tv_nickname);
        messageText = holder.getView(R.id.tv_message);
        onlineStateText = holder.getView(R.id.tv_online_state);
        timeText = holder.getView(R.id.tv_date_time);
        unreadText = holder.getView(R.id.unread_number_tip);
    }

    /**
     * The row here sets only the name, digest, online state, time and unread count. The library's
     * row also shows the contact's avatar.
     */
    public void refresh(BaseViewHolder holder, RecentContact recent, int position) {
        nameText.setText(UserInfoHelper.getUserTitleName(recent.getContactId(), recent.getSessionType()));
        messageText.setText(getContent(recent));
        String onlineState = getOnlineStateContent(recent);
        onlineStateText.setText(onlineState);
        onlineStateText.setVisibility(onlineState == null || onlineState.isEmpty() ? View.GONE : View.VISIBLE);
        timeText.setText(TimeUtil.getTimeShowString(recent.getTime(), true));
        int unread = recent.getUnreadCount();
        unreadText.setVisibility(unread > 0 ? View.VISIBLE : View.GONE);
        unreadText.setText(unread > 99 ? "99+" : String.valueOf(unread));
    }

    protected abstract String getContent(RecentContact recent);

    protected String getOnlineStateContent(RecentContact recent) {
        return "";
    }

    protected RecentContactsCallback getCallback() {
        return adapter instanceof RecentContactAdapter ? ((RecentContactAdapter) adapter).getCallback() : null;
    }
}
