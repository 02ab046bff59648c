package com.norvarel.lansarex.helper.image.util;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.norvarel.lansarex.module.notice.NoticeBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 云信最近会话的未读数统计。"lansarex" 是哼哈助手的账号。
 */
public class MsgUnreadHelper {
    private static final String ASSISTANT_ACCOUNT = "lansarex";

    private static List<RecentContact> queryRecentContacts() {
        List<RecentContact> contacts = NIMClient.getService(MsgService.class).queryRecentContactsBlock();
        return contacts == null ? new ArrayList<RecentContact>() : contacts;
    }

    /** 去掉群聊会话 */
    public static List<RecentContact> filterChatContacts(List<RecentContact> contacts) {
        List<RecentContact> result = new ArrayList<>();
        if (contacts != null) {
            for (RecentContact contact : contacts) {
                if (contact.getSessionType() != SessionTypeEnum.Team) {
                    result.add(contact);
                }
            }
        }
        return result;
    }

    public static RecentContact findRecentContact(String account) {
        for (RecentContact contact : queryRecentContacts()) {
            if (account.equals(contact.getContactId())) {
                return contact;
            }
        }
        return null;
    }

    /** 哼哈助手的未读数 */
    public static int getAssistantUnreadCount() {
        RecentContact contact = findRecentContact(ASSISTANT_ACCOUNT);
        return contact == null ? 0 : contact.getUnreadCount();
    }

    /** 除哼哈助手外所有会话的未读数 */
    public static int getOtherUnreadCount() {
        int count = 0;
        for (RecentContact contact : queryRecentContacts()) {
            if (!ASSISTANT_ACCOUNT.equals(contact.getContactId())) {
                count += contact.getUnreadCount();
            }
        }
        return count;
    }

    /** 会话未读 + 提醒未读 + 消息中心未读 */
    public static int getTotalUnreadCount(NoticeBean notice) {
        int count = getOtherUnreadCount() + getAssistantUnreadCount();
        if (notice != null) {
            count += notice.getTotalUnread() + notice.getServerUnreadCount();
        }
        return count;
    }
}
