/*
 * Shows the message history of the IM session containing a given message. start passes that
 * message as a serializable extra. onCreate inflates the layout, loadIntentData recovers the
 * message and takes the session id, type and title from it, and only then is a MessageListPanel
 * built on a Container for that session. As the ModuleProxy, the activity refuses sends and
 * ignores input-panel events while allowing long clicks, and Umeng analytics is told of each
 * resume and pause.
 */
package com.norvarel.lansarex.im;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.norvarel.lansarex.R;
import com.netease.nim.uikit.common.activity.UI;
import com.netease.nim.uikit.model.ToolBarOptions;
import com.netease.nim.uikit.business.session.module.Container;
import com.netease.nim.uikit.business.session.module.ModuleProxy;
import com.netease.nim.uikit.business.session.module.list.MessageListPanel;
import com.netease.nim.uikit.business.uinfo.UserInfoHelper;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.umeng.analytics.MobclickAgent;

public class DisplayMessageActivity extends UI implements ModuleProxy {
    private static String EXTRA_ANCHOR="anchor";
    private IMMessage message;
    private String sessionId;
    private SessionTypeEnum sessionType;

    private MessageListPanel messagePanel;

    public static void start(Context context, IMMessage anchor){
        Intent intent = new Intent();
        intent.setClass(context, DisplayMessageActivity.class);
        // If an instance already sits in the task, the activities above it are closed and that
        // instance receives the intent, instead of a new one being created.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra(EXTRA_ANCHOR,anchor);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View contentView = LayoutInflater.from(this).inflate(R.layout.im_message_history_activity, null);
        setContentView(contentView);
        // 设置toolbar
        ToolBarOptions options = new ToolBarOptions();
        setToolBar(R.id.toolbar, options);

        // Must run before the Container is built, because it supplies sessionId and sessionType.
        loadIntentData();

        Container container = new Container(this, sessionId, sessionType, this);
        messagePanel = new MessageListPanel(container, contentView, message, true, false);
        // The list opens scrolled to its first item.
        messagePanel.scrollToItem(0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The panel is released after the activity's own teardown.
        messagePanel.onDestroy();
    }

    protected void loadIntentData() {
        // The extra is required; without it the next line throws before any session field is set.
        message = (IMMessage) getIntent().getSerializableExtra(EXTRA_ANCHOR);
        sessionId = message.getSessionId();
        sessionType = message.getSessionType();

        // The title comes from the UI kit's name lookup for this session id and type.
        setTitle(UserInfoHelper.getUserTitleName(sessionId, sessionType));
    }
    @Override
    public boolean sendMessage(IMMessage message) {
        // Returning false declines every send request coming from the message list.
        return false;
    }

    @Override
    public void onInputPanelExpand() {

    }

    @Override
    public void shouldCollapseInputPanel() {
    }

    @Override
    public boolean isLongClickEnabled() {
        // Long clicks on messages stay enabled even though sending is refused.
        return true;
    }



    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the call in onPause, so the analytics session covers the time this screen is
        // in the foreground.
        MobclickAgent.onResume(DisplayMessageActivity.this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(DisplayMessageActivity.this);
    }

}
