package com.norvarel.lansarex.yxim;

/**
 * IM类传值使用到的key常量
 * <p>
 */
public interface IMCode {

    /**
     * action
     */
    String INVITE_MSG_RECEIVE="com.norvarel.lansarex.im.improve.IMCode.INVITE_MSG_RECEIVE";

    /**
     * 邀请信息实体类
     */
    String INVITE_MSG_BEAN="invite_msg_bean";

    /**
     * 服务器未读信息列表
     */
    String MESSAGE_SERVER_UNREAD="message_server_unread";

    /**
     * 新消息列表广播，extra key
     */
    String MESSAGE_RECEIVE_JSON="message_receive_json";

    /**
     * 获取联系人完成
     */
    String GET_CONTACT_COMPLETE="get_contact_cpmplete";
}
