/*
 * Adds chat-screen rules to the base message fragment. In one-to-one sessions it keeps sends to
 * non-friends local, and it shows throttled local safety tips when chat text contains
 * server-supplied keywords. onActivityCreated calls checkSecurity, which fetches the keyword list,
 * interval and tip text into mSecurityData. adapterSecurityResult then scans the last mUnReadCount
 * messages. Outgoing messages and incoming text messages are checked through checkMessageSecurity
 * once mSecurityData is loaded. A keyword match leads to filterSecurityMessage, which finds the
 * newest earlier tip and calls checkSecurityTipShow; that saves a new local tip only if none
 * exists or the interval has passed.
 */
package com.norvarel.lansarex.yxim.session.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.reflect.TypeToken;
import com.norvarel.lansarex.net.bean.CheckSecurity;
import com.norvarel.lansarex.net.squirrel.exception.ApiException;
import com.norvarel.lansarex.net.squirrel.module.request.callback.ExceptionCallback;
import com.norvarel.lansarex.net.squirrel.module.request.HttpRequests;
import com.norvarel.lansarex.ui.base.BaseResponseBean;
import com.norvarel.lansarex.utils.api.UrlConstants;
import com.norvarel.lansarex.utils.LogUtils;
import com.netease.nim.uikit.business.session.actions.BaseAction;
import com.netease.nim.uikit.business.session.actions.LocalImagePickerAction;
import com.netease.nim.uikit.business.session.actions.LocationAction;
import com.netease.nim.uikit.business.session.actions.TakePhotoAction;
import com.netease.nim.uikit.business.session.fragment.MessageFragment;
import com.netease.nim.uikit.impl.NimUIKitImpl;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomMessageConfig;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class HhjMessageFragment extends MessageFragment{

    /**
     * Key put in a tip's local extension to mark it as a safety tip; getSecurityMessageTime looks
     * for it to find when the last tip was shown.
     */
    public static final String CONSTANT_SECURITY_KEY = "isSecurity";//定义发出的消息是否是安全提示消息
    /**
     * Stays null until checkSecurity's request returns data, and checkMessageSecurity does no
     * keyword checks while it is null.
     */
    private CheckSecurity mSecurityData;
    /**
     * Number of unread messages to scan once keywords arrive; a value of 0 makes getUnreadMessage
     * skip the scan.
     */
    private int mUnReadCount;

    /**
     * A null args bundle is replaced by a new one; the "unreadCount" key written here is the one
     * onCreateView reads back.
     */
    public static HhjMessageFragment newInstance(Bundle args, SessionTypeEnum sessionType, int unReadCount) {
        if (args==null){
            args = new Bundle();
        }
        args.putSerializable("type", sessionType);
        args.putInt("unreadCount", unReadCount);
        HhjMessageFragment fragment = new HhjMessageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The request is started here; when it returns, it uses mUnReadCount, which onCreateView
        // has already set because that callback runs earlier in the fragment lifecycle.
        checkSecurity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        // Falls back to 0 when the argument is missing, which turns off the unread scan.
        mUnReadCount = bundle.getInt("unreadCount",0);
        return super.onCreateView(inflater,container,savedInstanceState);
    }

    @Override
    public boolean sendMessage(IMMessage message) {
        //发送任何消息,先检测是否是安全问题
        checkMessageSecurity(message.getContent());
        // The keyword check above runs first, so even a message that is blocked below can still
        // produce a safety tip.
        if (sessionType == SessionTypeEnum.P2P) {
            String account = NimUIKitImpl.getAccount();
            boolean isServiceMsg = false;
            // isServiceMsg is true when the logged-in account itself is "lansarex".
            if (!TextUtils.isEmpty(account)) isServiceMsg = "lansarex".equals(account);
            // A send is blocked only when the peer is not a friend and neither the peer nor the
            // own account is "lansarex". A local tip is saved in its place with unread counting
            // off, and false is returned so super.sendMessage never runs.
            if (!NIMClient.getService(FriendService.class).isMyFriend(message.getSessionId()) &&
                    !"lansarex".equals(message.getSessionId()) && !isServiceMsg) {//不是好友且不是客服账号时,只在本地显示提示消息,不发送
                IMMessage tipMessage = MessageBuilder.createTipMessage(message.getSessionId(), SessionTypeEnum.P2P);
                tipMessage.setContent(" 当前不是好友关系 ");
                CustomMessageConfig config = new CustomMessageConfig();
                config.enableUnreadCount = false;
                tipMessage.setConfig(config);
                tipMessage.setStatus(MsgStatusEnum.success);
                NIMClient.getService(MsgService.class).saveMessageToLocal(tipMessage, true);
                return false;
            }
        }
        return super.sendMessage(message);
    }

    /**
     * 收到消息后,检测是否是安全对话
     */
    @Override
    protected void customOnMsgIncoming(List<IMMessage> messages) {
        super.customOnMsgIncoming(messages);
        // The batch must be non-empty; only its last element is checked, so earlier messages in
        // the same batch are not scanned.
        IMMessage newestMessage = messages.get(messages.size() - 1);//取出最新的一条消息
        if (newestMessage!=null && newestMessage.getMsgType() == MsgTypeEnum.text){
            checkMessageSecurity(newestMessage.getContent());
        }
    }

    @Override
    protected List<BaseAction> getActionList() {
        // Fixed order: camera, image picker, location, then any actions from the customization
        // appended after them.
        List<BaseAction> actions = new ArrayList<>();
        actions.add(new TakePhotoAction());
        actions.add(new LocalImagePickerAction());
        actions.add(new LocationAction());
        if (customization != null && customization.actions != null) {
            actions.addAll(customization.actions);
        }
        return actions;
    }

    /**
     * 是否有安全隐患
     */
    private void checkSecurity(){
        // Skips the request entirely for the "lansarex" session, so mSecurityData stays null and
        // no tips appear there.
        if (!"lansarex".equals(sessionId)){
            //跳过客服账号
            String url = UrlConstants.securityUrl;
            Type type = new TypeToken<BaseResponseBean<CheckSecurity>>(){}.getType();
            Map<String,String> map = new HashMap<>();
            map.put("acc_id",sessionId);
            HttpRequests.getWithParams(getActivity(), url, map, new ExceptionCallback<BaseResponseBean<CheckSecurity>>(type) {
                @Override
                public void onSuccess(BaseResponseBean<CheckSecurity> responseBean, Call call, Response response) {
                    // A response without data, like a failed request, leaves mSecurityData null
                    // and all keyword checks off.
                    if (responseBean.data!=null){
                        //得到安全结果数据
                        adapterSecurityResult(responseBean.data);
                    }
                }

                @Override
                public void onDataOrNetError(ApiException e) {
                }
            });
        }
    }

    /**
     * 请求成功之后,角标取值,从未读消息中过滤安全tip
     */
    private void adapterSecurityResult(CheckSecurity data) {
        // Must be assigned before getUnreadMessage, because checkUnreadMessage reads its keyword
        // list.
        mSecurityData = data;
        //获取未读消息列表
        getUnreadMessage();
    }

    private void getUnreadMessage() {
        if (mUnReadCount>0){
            // Fetches mUnReadCount messages of this session, always with the P2P session type.
            NIMClient.getService(MsgService.class).queryMessageList(sessionId, SessionTypeEnum.P2P,
                    0, mUnReadCount).setCallback(new RequestCallback<List<IMMessage>>() {
                @Override
                public void onSuccess(List<IMMessage> param) {
                    checkUnreadMessage(param);
                }

                @Override
                public void onFailed(int code) {
                    LogUtils.printLong("MessageActivity", "queryMessageList ---- onFailed ---- " + code);
                }

                @Override
                public void onException(Throwable exception) {
                    LogUtils.printLong("MessageActivity", "queryMessageList ---- onFailed ---- " + exception.getLocalizedMessage());
                }
            });
        }else {
            LogUtils.printLong("MessageActivity","当前没有未读消息");
        }
    }

    /**
     * 从未读消息中过滤是否有恶意内容,如果有则取出最近的提示消息发出时间
     */
    private void checkUnreadMessage(List<IMMessage> messages) {
        boolean hasSecurity = false;
        // Stops at the first match. For example, with 3 messages and a keyword in the second, the
        // third is never read, and at most one tip check follows however many match.
        for (int i = 0; i < messages.size() && !hasSecurity; i++) {
            String messageText = messages.get(i).getContent();
            hasSecurity = checkMessageText(messageText,mSecurityData.security_info_trigger_keywords);
        }
        if (hasSecurity){
            //有安全内容,检测是否需要提示
            filterSecurityMessage();
        }
    }

    /**
     * 返回false代表没有黑名单;true代表有黑名单
     */
    private boolean checkMessageText(String sourse,List<String> compareList){
        // Plain substring test. Text "send it by transfer" with keywords ["transfer"] gives true;
        // empty or null text gives false without reading the list, which must otherwise be
        // non-null.
        boolean containResult = false;
        if (!TextUtils.isEmpty(sourse)){
            for (String info : compareList) {
                if (sourse.contains(info)) {
                    containResult = true;
                    break;//直接返回true
                }
            }
        }
        return containResult;
    }

    /**
     * 检测消息是否有恶意内容
     */
    private void checkMessageSecurity(String newestMsgText) {
        if (!"lansarex".equals(sessionId)){
            // Messages sent or received before the keyword request returns are never checked.
            if (mSecurityData!=null){//取出了安全检测内容
                //只有用户向进行过数据请求才会对消息进行检测
                boolean hasMessageSecurity = checkMessageText(newestMsgText,mSecurityData.security_info_trigger_keywords);
                if (hasMessageSecurity){
                    //有
                    filterSecurityMessage();
                }
            }
        }
    }

    /**
     * 查询本地提示消息,找出最近的安全提示
     */
    private void filterSecurityMessage() {
        // A fresh tip message for this session is used as the query anchor. A failed query is
        // ignored, so no tip is shown.
        IMMessage emptyMessage = MessageBuilder.createTipMessage(sessionId, SessionTypeEnum.P2P);
        NIMClient.getService(MsgService.class)
                .queryMessageListByType(MsgTypeEnum.tip, emptyMessage, 666)
                .setCallback(new RequestCallback<List<IMMessage>>() {
                    @Override
                    public void onSuccess(List<IMMessage> param) {
                        //找到最近的安全提示消息,记录其发送的时间
                        long time = getSecurityMessageTime(param);
                        //检测过期  安全提示的标准：和上次发送的时间对比,发送时间<当前时间-设定时间--即为过期
                        checkSecurityTipShow(time);
                    }

                    @Override
                    public void onFailed(int code) {
                    }

                    @Override
                    public void onException(Throwable exception) {
                    }
                });
    }

    /**
     * 记录最近一次安全提示消息发出的时间
     */
    private long getSecurityMessageTime(List<IMMessage> messages){
        // Stays 0 when no flagged tip is found; the first flagged message in the returned order is
        // taken as the latest and the loop ends there.
        long firstSecurityTipMessageTime = 0;
        for (IMMessage msg : messages) {
            Map<String,Object> localExtension = msg.getLocalExtension();
            boolean isSecurityMessage = false;
            // A missing key counts as false; the stored value must be a Boolean for the cast,
            // which sendSecurityMessage guarantees.
            if (localExtension!=null) isSecurityMessage = localExtension.containsKey(CONSTANT_SECURITY_KEY)?
                    (boolean) localExtension.get(CONSTANT_SECURITY_KEY):false;
            if (isSecurityMessage){
                long sendMessageTipTime = msg.getTime();
                firstSecurityTipMessageTime = sendMessageTipTime;
                LogUtils.printLong("MessageActivity","发现最近一条安全消息 ---- 其发出时间为 ---- "+msg.getTime());
                break;
            }
        }
        return firstSecurityTipMessageTime;
    }

    private void checkSecurityTipShow(long securityMessageTime) {
        //当前时间
        long currentTime = System.currentTimeMillis();
        // 0 means no earlier tip was found, so one is sent without checking the interval.
        if (securityMessageTime==0){
            //没有安全提示的发送过,直接发
            sendSecurityMessage();
        }else {
            //最近一次发送过安全提示,检测过期
            boolean willOutTime = compareSecurityTipTime(securityMessageTime,currentTime,mSecurityData.security_info_alert_interval);
            if (willOutTime){
                //过期, 发送安全信息
                sendSecurityMessage();
            }else {
                //不过期，不显示提示了
                LogUtils.printLong("MessageActivity","最近一条安全提示还未过期");
            }
        }
    }

    /**
     * 根据最近一次发送安全信息的时间,与当前时间进行对比,看是否过期
     */
    private boolean compareSecurityTipTime(long securityMessageTime,long currentTime,int alertInterval){
        // Elapsed milliseconds are cut to whole seconds, and the result must be strictly greater
        // than the interval. With an interval of 60, 61,500 ms gives 61, which is true; 60,999 ms
        // gives 60, which is false.
        return (currentTime-securityMessageTime)/1000>alertInterval;
    }

    /**
     * 发送安全提示消息
     *
     */
    private void sendSecurityMessage() {
        IMMessage tipMessage = MessageBuilder.createTipMessage(sessionId, SessionTypeEnum.P2P);
        if (mSecurityData!=null){
            // Server text is used when present; otherwise the fixed fallback below.
            tipMessage.setContent(mSecurityData.security_info);
        }else {
            tipMessage.setContent("提高警惕性，保障自身财产安全");
        }
        Map<String, Object> localExtension = new HashMap<>();
        // This flag is what lets a later getSecurityMessageTime find this tip and hold back
        // repeats within the interval.
        localExtension.put( CONSTANT_SECURITY_KEY, true);
        tipMessage.setLocalExtension(localExtension);
        CustomMessageConfig config = new CustomMessageConfig();
        // The tip adds nothing to the unread count and is saved as already successful, so it never
        // shows as pending.
        config.enableUnreadCount = false;
        tipMessage.setConfig(config);
        tipMessage.setStatus(MsgStatusEnum.success);
        // Stored with the current time as its message time, which is the value getTime returns in
        // the next interval check.
        NIMClient.getService(MsgService.class)
                .saveMessageToLocalEx(tipMessage,true,System.currentTimeMillis());
    }
}
