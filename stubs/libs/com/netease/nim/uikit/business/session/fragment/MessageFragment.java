// Stand-in for NetEase NIM UIKit (com.netease.nim.uikit), which is not served: a small working version
// with only the members the app uses.
package com.netease.nim.uikit.business.session.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.api.model.session.SessionCustomization;
import com.netease.nim.uikit.business.session.actions.BaseAction;
import com.netease.nim.uikit.business.session.module.Container;
import com.netease.nim.uikit.business.session.module.ModuleProxy;
import com.netease.nim.uikit.business.session.module.list.MsgAdapter;
import com.netease.nim.uikit.common.fragment.TFragment;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * One chat: the session's messages, a text input with a send button and the input-panel actions.
 * Arguments: "account" (the session id), "type" (SessionTypeEnum), optional "customization"
 * and "anchor" (a message to scroll to).
 */
public class MessageFragment extends TFragment implements ModuleProxy {
    /** How many of the newest messages are loaded when the chat opens. */
    private static final int LOAD_COUNT = 100;

    protected View rootView;
    protected SessionCustomization customization;
    protected String sessionId;
    protected SessionTypeEnum sessionType;

    private IMMessage anchor;
    private final List<IMMessage> items = new ArrayList<>();
    private RecyclerView messageListView;
    private MsgAdapter adapter;
    private EditText editTextMessage;
    private List<BaseAction> actions = new ArrayList<>();

    private final Observer<List<IMMessage>> incomingMessageObserver = new Observer<List<IMMessage>>() {
        @Override
        public void onEvent(List<IMMessage> messages) {
            onMessageIncoming(messages);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.nim_message_fragment, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle arguments = getArguments();
        sessionId = arguments.getString("account");
        sessionType = (SessionTypeEnum) arguments.getSerializable("type");
        customization = (SessionCustomization) arguments.getSerializable("customization");
        anchor = (IMMessage) arguments.getSerializable("anchor");

        messageListView = rootView.findViewById(R.id.messageListView);
        messageListView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new MsgAdapter(messageListView, items);
        messageListView.setAdapter(adapter);

        editTextMessage = rootView.findViewById(R.id.editTextMessage);
        rootView.findViewById(R.id.buttonSendMessage).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = editTextMessage.getText().toString();
                if (TextUtils.isEmpty(text.trim())) {
                    return;
                }
                if (sendMessage(MessageBuilder.createTextMessage(sessionId, sessionType, text))) {
                    editTextMessage.setText("");
                }
            }
        });
        initActions();

        NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(incomingMessageObserver, true);
        loadMessages();
    }

    private void initActions() {
        actions = getActionList();
        LinearLayout actionsLayout = rootView.findViewById(R.id.actionsLayout);
        Container container = new Container(getActivity(), sessionId, sessionType, this);
        for (int i = 0; i < actions.size(); i++) {
            final BaseAction action = actions.get(i);
            action.setContainer(container);
            action.setIndex(i);
            TextView item = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.nim_actions_item, actionsLayout, false);
            item.setCompoundDrawablesWithIntrinsicBounds(0, action.getIconResId(), 0, 0);
            item.setText(action.getTitleId());
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    action.onClick();
                }
            });
            actionsLayout.addView(item);
        }
    }

    private void loadMessages() {
        NIMClient.getService(MsgService.class).queryMessageList(sessionId, sessionType, 0, LOAD_COUNT)
                .setCallback(new RequestCallbackWrapper<List<IMMessage>>() {
                    @Override
                    public void onResult(int code, List<IMMessage> result, Throwable exception) {
                        if (code != 200 || result == null || adapter == null) {
                            return;
                        }
                        items.clear();
                        items.addAll(result);
                        adapter.notifyDataSetChanged();
                        int position = items.size() - 1;
                        for (int i = 0; anchor != null && i < items.size(); i++) {
                            if (anchor.isTheSame(items.get(i))) {
                                position = i;
                            }
                        }
                        if (position >= 0) {
                            messageListView.scrollToPosition(position);
                        }
                    }
                });
    }

    @Override
    public void onResume() {
        super.onResume();
        // This stub only clears the unread count. The library instead marks this session as the
        // one being chatted in, which also clears the count, and unmarks it when the chat pauses.
        NIMClient.getService(MsgService.class).clearUnreadCount(sessionId, sessionType);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(incomingMessageObserver, false);
    }

    private void onMessageIncoming(List<IMMessage> messages) {
        List<IMMessage> added = new ArrayList<>();
        for (IMMessage message : messages) {
            if (message.getSessionType() == sessionType && TextUtils.equals(message.getSessionId(), sessionId)
                    && !contains(message)) {
                added.add(message);
            }
        }
        if (added.isEmpty()) {
            return;
        }
        items.addAll(added);
        adapter.notifyDataSetChanged();
        messageListView.scrollToPosition(items.size() - 1);
        if (isResumed()) {
            NIMClient.getService(MsgService.class).clearUnreadCount(sessionId, sessionType);
        }
        customOnMsgIncoming(added);
    }

    private boolean contains(IMMessage message) {
        for (IMMessage item : items) {
            if (item.isTheSame(message)) {
                return true;
            }
        }
        return false;
    }

    /** Called with the new messages of this chat after they are shown. */
    protected void customOnMsgIncoming(List<IMMessage> messages) {
    }

    /** Shows the message at once and sends it; its row is redrawn when the send ends. */
    @Override
    public boolean sendMessage(IMMessage message) {
        items.add(message);
        adapter.notifyDataSetChanged();
        messageListView.scrollToPosition(items.size() - 1);
        NIMClient.getService(MsgService.class).sendMessage(message, false).setCallback(new RequestCallbackWrapper<Void>() {
            @Override
            public void onResult(int code, Void result, Throwable exception) {
                adapter.notifyDataSetChanged();
            }
        });
        return true;
    }

    /** The input-panel actions; by default the ones the customization brings. */
    protected List<BaseAction> getActionList() {
        // This stub lists only the customization's actions. The library's version puts its own
        // image, video and location actions ahead of them.
        List<BaseAction> list = new ArrayList<>();
        if (customization != null && customization.actions != null) {
            list.addAll(customization.actions);
        }
        return list;
    }

    /** Hands a result to the action whose request code it carries. */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        int index = (requestCode >> 8) - 1;
        if (index >= 0 && index < actions.size()) {
            actions.get(index).onActivityResult(requestCode & 0xff, resultCode, data);
        }
    }
}
