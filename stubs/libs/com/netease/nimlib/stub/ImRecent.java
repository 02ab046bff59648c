// Part of the stand-in for the NetEase IM SDK (NIM): the in-process store and client behind NIMClient.
package com.netease.nimlib.stub;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.util.HashMap;
import java.util.Map;

/** One session in an account's recent list: its newest message, unread count and the app's extension. */
class ImRecent implements RecentContact {
    final String contactId;
    final SessionTypeEnum sessionType;
    ImMessage last;
    int unreadCount;
    Map<String, Object> extension;

    ImRecent(String contactId, SessionTypeEnum sessionType) {
        this.contactId = contactId;
        this.sessionType = sessionType;
    }

    /** A snapshot handed to callers; changes reach the store through MsgService.updateRecent. */
    ImRecent copy() {
        ImRecent copy = new ImRecent(contactId, sessionType);
        // The snapshot shares the same message object, so its status and content getters follow
        // later changes to that message even after the copy is made.
        copy.last = last;
        copy.unreadCount = unreadCount;
        copy.extension = extension == null ? null : new HashMap<>(extension);
        return copy;
    }

    static String key(String contactId, SessionTypeEnum sessionType) {
        return sessionType + "/" + contactId;
    }

    @Override
    public String getContactId() {
        return contactId;
    }

    @Override
    public String getFromAccount() {
        return last.getFromAccount();
    }

    @Override
    public SessionTypeEnum getSessionType() {
        return sessionType;
    }

    @Override
    public String getRecentMessageId() {
        return last.getUuid();
    }

    @Override
    public MsgTypeEnum getMsgType() {
        return last.getMsgType();
    }

    @Override
    public MsgStatusEnum getMsgStatus() {
        return last.getStatus();
    }

    @Override
    public int getUnreadCount() {
        return unreadCount;
    }

    @Override
    public String getContent() {
        return last.getContent();
    }

    @Override
    public long getTime() {
        return last.getTime();
    }

    @Override
    public MsgAttachment getAttachment() {
        return last.getAttachment();
    }

    @Override
    public Map<String, Object> getExtension() {
        return extension;
    }

    @Override
    public void setExtension(Map<String, Object> extension) {
        this.extension = extension;
    }
}
