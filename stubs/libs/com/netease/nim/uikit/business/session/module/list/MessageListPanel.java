// Stand-in for NetEase NIM UIKit (com.netease.nim.uikit), which is not served: a small working version
// with only the members the app uses.
package com.netease.nim.uikit.business.session.module.list;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.business.session.module.Container;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * A session's messages in the root view's messageListView, scrolled to the anchor message once
 * they are loaded. The messages come from the local store, which here holds the whole history.
 */
public class MessageListPanel {
    /** How many of the newest messages are loaded. */
    private static final int LOAD_COUNT = 100;

    private final List<IMMessage> items = new ArrayList<>();
    private final RecyclerView messageListView;
    private final MsgAdapter adapter;
    private final IMMessage anchor;
    private boolean destroyed;

    public MessageListPanel(Container container, View rootView, IMMessage anchor, boolean recordOnly, boolean remote) {
        this.anchor = anchor;
        messageListView = (RecyclerView) rootView.findViewById(R.id.messageListView);
        messageListView.setLayoutManager(new LinearLayoutManager(container.activity));
        adapter = new MsgAdapter(messageListView, items);
        messageListView.setAdapter(adapter);
        NIMClient.getService(MsgService.class).queryMessageList(container.account, container.sessionType, 0, LOAD_COUNT)
                .setCallback(new RequestCallbackWrapper<List<IMMessage>>() {
                    @Override
                    public void onResult(int code, List<IMMessage> result, Throwable exception) {
                        if (destroyed || code != 200 || result == null) {
                            return;
                        }
                        items.clear();
                        items.addAll(result);
                        adapter.notifyDataSetChanged();
                        for (int i = 0; MessageListPanel.this.anchor != null && i < items.size(); i++) {
                            if (MessageListPanel.this.anchor.isTheSame(items.get(i))) {
                                scrollToItem(i);
                            }
                        }
                    }
                });
    }

    public void scrollToItem(int position) {
        messageListView.scrollToPosition(position);
    }

    public void onDestroy() {
        destroyed = true;
    }
}
