/*
 * Builds rows for a message centre list. The first constructor maps a MsgCentre, picking icon and
 * title from its type; createNpcItem builds a type 4 row from a NIM recent contact and the
 * assistant unread count, starting from the empty constructor.
 */
package com.norvarel.lansarex.net.bean.deal;

import com.norvarel.lansarex.R;
import com.norvarel.lansarex.helper.image.util.MsgUnreadHelper;
import com.norvarel.lansarex.utils.DateUtils2;
import com.netease.nim.uikit.common.util.sys.TimeUtil;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.io.Serializable;

public class LocalMsgCentreItem implements Serializable {

    public String title;
    public String newest_content;
    public String time;
    public String time_describe;
    public int unread;
    public int img_id; // 本地使用
    public int type;
    public int label_id;

    public LocalMsgCentreItem(MsgCentre centre) {
        // Types 1 to 3 pick icon and title; any other type leaves img_id at 0 and title null, yet
        // the copies below still run.
        switch (centre.type) {
            case 1://系统消息
                this.img_id = R.drawable.icon_system_notice;
                this.title = "系统通知";
                this.label_id = centre.label_id;
                break;
            case 2: // 买家消息
                this.img_id = R.drawable.icon_buyer_notice;
                this.title = "购买订单消息";
                this.label_id = centre.label_id;
                break;
            case 3: // 卖家消息
                this.img_id = R.drawable.icon_selfer_notice;
                this.title = "售出订单消息";
                this.label_id = centre.label_id;
                break;
        }
        // These copies run for every type, so label_id always ends equal to centre.label_id.
        this.newest_content = centre.newest_content;
        this.time = centre.create_time;
        this.type = centre.type;
        this.unread = centre.unread_count;
        this.label_id = centre.label_id;
        this.time_describe = centre.time_describe;
    }

    public LocalMsgCentreItem() {
    }

    public static LocalMsgCentreItem createNpcItem() {
        // Looks up the recent contact by a fixed account id; if none is found, newest_content,
        // time and time_describe stay null.
        RecentContact recentContact = MsgUnreadHelper.findRecentContact("lansarex");
        LocalMsgCentreItem item = new LocalMsgCentreItem();
        if (recentContact != null) {
            item.newest_content = recentContact.getContent();
            item.time = DateUtils2.formatTimestamp(recentContact.getTime());
            item.time_describe = TimeUtil.getTimeShowString(recentContact.getTime(), true);
        }
        // Type 4 lies outside the 1 to 3 handled by the MsgCentre constructor.
        item.type = 4;
        item.unread = MsgUnreadHelper.getAssistantUnreadCount();
        item.img_id = R.drawable.icon_lansarex;
        item.title = "哼哈助手";
        return item;
    }

}
