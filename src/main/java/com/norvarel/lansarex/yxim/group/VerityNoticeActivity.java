/*
 * Loads up to MAX_COUNT IM system messages from the local store and shows each one as a friend
 * request naming its sender. Tapping a row asks the user to accept or decline. The answer goes to
 * the friend service, and the list is reloaded whatever the outcome. notices and texts are
 * parallel lists rebuilt together in load, so a row position picks the message to answer.
 */
package com.norvarel.lansarex.yxim.group;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.norvarel.lansarex.utils.ToastUtils;
import com.netease.nim.uikit.business.uinfo.UserInfoHelper;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.msg.SystemMessageService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.SystemMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * 验证消息: friend requests not answered yet; a tap asks whether to accept or decline.
 */
public class VerityNoticeActivity extends AppCompatActivity {
    /**
     * The limit for the single query in load. Messages past the first 100 are not listed.
     */
    private static final int MAX_COUNT = 100;

    /**
     * Rebuilt in load; index i matches texts and row i.
     */
    private final List<SystemMessage> notices = new ArrayList<>();
    private final List<String> texts = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private TextView emptyHint;

    public static void start(Context context) {
        context.startActivity(new Intent(context, VerityNoticeActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setText("验证消息");
        title.setTextSize(17);
        title.setPadding(24, 24, 24, 24);
        root.addView(title);
        emptyHint = new TextView(this);
        emptyHint.setText("暂无验证消息");
        emptyHint.setPadding(24, 24, 24, 24);
        root.addView(emptyHint);
        ListView listView = new ListView(this);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, texts);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                answer(notices.get(position));
            }
        });
        root.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
        // load runs here once the adapter exists, and again after each answer. It does not run on
        // resume.
        load();
    }

    private void load() {
        notices.clear();
        texts.clear();
        // Offset 0 with limit MAX_COUNT fetches the first page only.
        notices.addAll(NIMClient.getService(SystemMessageService.class).querySystemMessagesBlock(0, MAX_COUNT));
        for (SystemMessage notice : notices) {
            String name = UserInfoHelper.getUserTitleName(notice.getFromAccount(), SessionTypeEnum.P2P);
            // With content "hi", the line ends in "：hi". With null or empty content, the colon and
            // text are left out.
            texts.add(TextUtils.isEmpty(notice.getContent()) ? name + " 请求添加你为好友" : name + " 请求添加你为好友：" + notice.getContent());
        }
        adapter.notifyDataSetChanged();
        // The hint is visible only when the query returned no messages.
        emptyHint.setVisibility(notices.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private void answer(final SystemMessage notice) {
        // The dialog offers only accept or decline. Dismissing it with Back sends no answer.
        new AlertDialog.Builder(this)
                .setMessage("是否同意添加好友？")
                .setPositiveButton("同意", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ack(notice, true);
                    }
                })
                .setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ack(notice, false);
                    }
                })
                .show();
    }

    private void ack(SystemMessage notice, final boolean agree) {
        // The request is answered by the sender's account: true accepts and false declines. Only
        // the sender is read from the SystemMessage.
        NIMClient.getService(FriendService.class).ackAddFriendRequest(notice.getFromAccount(), agree)
                .setCallback(new RequestCallbackWrapper<Void>() {
                    @Override
                    public void onResult(int code, Void result, Throwable exception) {
                        // Only code 200 counts as success. Any other code, including one that
                        // comes with an exception, shows the failure toast.
                        if (code == 200) {
                            ToastUtils.show(agree ? "已同意" : "已拒绝");
                        } else {
                            ToastUtils.show("操作失败");
                        }
                        // The reload runs on both outcomes, so the list is queried again after
                        // every answer.
                        load();
                    }
                });
    }
}
