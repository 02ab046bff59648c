/*
 * Lists the friend requests stored locally for the current IM account and lets the user open or
 * accept them. Each load reads InviteMsgDaoImpl on the UI thread by posting to recyclerView, hands
 * the rows to the adapter, then sends handler message 1 to redraw. Tapping a row opens
 * InviteMsgDetailActivity with the bean in bundle "value" under key "msg". The add button accepts
 * through the IM SDK's FriendService, marks the row accepted in the database and locally, opens a
 * P2P chat and sends a text message to the requester. While the screen exists it listens to
 * NoticeManager, so a new notice reloads the list and clears unread count 1.
 */
package com.norvarel.lansarex.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.norvarel.lansarex.NorvaRelApplication;
import com.norvarel.lansarex.R;
import com.norvarel.lansarex.db.bean.InviteMsgBean;
import com.norvarel.lansarex.db.extend.InviteMsgDaoImpl;
import com.norvarel.lansarex.module.notice.NoticeBean;
import com.norvarel.lansarex.module.notice.NoticeManager;
import com.norvarel.lansarex.ui.adapter.InviteMsgListAdapter;
import com.norvarel.lansarex.ui.base.BaseActivity;
import com.norvarel.lansarex.ui.base.BaseRecyclerViewAdapter;
import com.norvarel.lansarex.utils.DialogHelper;
import com.norvarel.lansarex.utils.LogUtils;
import com.norvarel.lansarex.utils.ToastUtils;
import com.norvarel.lansarex.yxim.ImHelper;
import com.norvarel.lansarex.yxim.session.SessionHelper;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * 对方请求添加好友
 *
 */
public class InviteMsgActivity extends BaseActivity implements View.OnClickListener, NoticeManager.NoticeListener
{
    private RecyclerView    recyclerView;
    /**
     * Only the starting backing list for the adapter; later loads replace the adapter's data
     * through setData instead of changing this list.
     */
    private List<InviteMsgBean> msgList;

    private InviteMsgListAdapter    adapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    private ImageView           backButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_friend);
        // Order matters: initViews creates the views and adapter, and
        // loadInviteMessages posts to recyclerView and fills adapter.
        initViews();
        loadInviteMessages();
    }

    private void initViews() {
        backButton = (ImageView) findViewById(R.id.iv_back);
        backButton.setOnClickListener(this);
        recyclerView = (RecyclerView) findViewById(R.id.fragment_home_rv_recommend);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.srl_color1), getResources().getColor(
                R.color.srl_color2));
        // The refresh gesture is turned off; the layout is kept only for its colours, and reloads
        // come from resume and notices.
        swipeRefreshLayout.setEnabled(false);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);
        msgList = new ArrayList<>();

        //adapter需要的数据数组
        adapter = new InviteMsgListAdapter(recyclerView,msgList);
        adapter.onAttachedToRecyclerView(recyclerView);
        recyclerView.setAdapter(adapter);
        recyclerView.setNestedScrollingEnabled(true);

        //绑定适配器clickListener
        adapter.setOnAddClickListener(new InviteMsgListAdapter.OnAddClickListener() {
            @Override
            public void onClick(int position, InviteMsgBean data) {
                acceptRequest(position, data);
            }
        });
        adapter.setItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, long id) {
                // Guards against a position past the current data, which can happen when a reload
                // has shortened the list, and skips null rows.
                if (adapter.getData().size() > position){
                    InviteMsgBean msg = adapter.getData().get(position);
                    if (msg == null) return;
                    LogUtils.printLong("devlog",msg.fromAccount+"");
                    Intent intent =  new Intent(InviteMsgActivity.this,InviteMsgDetailActivity.class);
                    // InviteMsgDetailActivity unpacks this bundle from the "value" extra and the
                    // bean from the "msg" key, so the two names must match there.
                    Bundle extra = new Bundle();
                    extra.putSerializable("msg",msg);
                    intent.putExtra("value",extra);
                    startActivity(intent);
                }
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reloads from the database on every resume, so a request accepted on the detail screen
        // shows as accepted here. On first start the list is loaded twice, here and in
        // loadInviteMessages.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                InviteMsgDaoImpl impl = new InviteMsgDaoImpl(InviteMsgActivity.this);
                List<InviteMsgBean> msgs = impl.getInviteMessages(ImHelper.getInstace().getCurrentAccId());
                // Uses the two-argument setData form, like onNoticeArrived; loadInviteMessages
                // uses the one-argument form.
                adapter.setData(msgs,1);
                handler.sendEmptyMessage(1);
            }
        });
    }
    /**
     * Built as an instance field, so it binds to the looper of the thread creating the activity,
     * the main thread. Only what 1 is handled: it redraws the whole list after any of the three
     * loads.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 1:
                    adapter.notifyDataSetChanged();
                    break;
            }
        }
    };

    private void acceptRequest(final int position, final InviteMsgBean data) {
        final Dialog dialog = DialogHelper.createTipDialog(this,"正在处理");
        dialog.show();
        // Passing true accepts the request from data.fromAccount; the result comes back through
        // one of the three callbacks below.
        NIMClient.getService(FriendService.class).ackAddFriendRequest(data.fromAccount,true).setCallback(new RequestCallback() {
            @Override
            public void onSuccess(Object o) {
                handleAccepted((Void)o);
            }

            @Override
            public void onFailed(int i) {
                // Each failure path logs or prints the error, dismisses the dialog and shows the
                // same failure toast, leaving the row and database unchanged.
                LogUtils.debug("devlog","code:"+i);
                dialog.dismiss();
                ToastUtils.show("同意好友请求失败");
            }

            @Override
            public void onException(Throwable throwable) {
                throwable.printStackTrace();
                dialog.dismiss();
                ToastUtils.show("同意好友请求失败");
            }


            // Runs only after the SDK reports success: it records the acceptance in the database
            // by msgId, then updates the in-memory bean, so both the list now and a later reload
            // show the row as accepted.
            public void handleAccepted(Void aVoid) {
                //去消息记录里修改
                InviteMsgDaoImpl impl = new InviteMsgDaoImpl(NorvaRelApplication.getInstance().getApplicationContext());
                impl.markAccepted(data.msgId);

                dialog.dismiss();
                //刷新
                data.status = 1;
                adapter.notifyDataSetChanged();
                //打开聊天界面
                SessionHelper.startP2PSession(InviteMsgActivity.this, data.fromAccount);

                //发一个信息给对方
                IMMessage message = MessageBuilder.createTextMessage(data.fromAccount, SessionTypeEnum.P2P,"我已经成功添加你为好友");

                NIMClient.getService(MsgService.class).sendMessage(message,false);
            }
        });
    }

    private void loadInviteMessages() {
        // Registering here means onNoticeArrived can fire from this point until onDestroy removes
        // the listener.
        NoticeManager.addListener(this);
        // Clears unread count 1 when the list opens; onNoticeArrived clears the same count after
        // each reload.
        NoticeManager.clearUnread(this,1);

        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                // With no current account the list is not loaded and stays empty.
                if (TextUtils.isEmpty(ImHelper.getInstace().getCurrentAccId())){
                    return;
                }
                InviteMsgDaoImpl impl = new InviteMsgDaoImpl(InviteMsgActivity.this);
                List<InviteMsgBean> msgs = impl.getInviteMessages(ImHelper.getInstace().getCurrentAccId());
                adapter.setData(msgs);
                handler.sendEmptyMessage(1);
            }
        });



    }

    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.iv_back:
                super.finish();
                break;

        }
    }

    @Override
    public void onNoticeArrived(NoticeBean noticeBean) {
        // Posting to recyclerView moves the database read and the adapter update onto the UI
        // thread, whatever thread delivers the notice.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(ImHelper.getInstace().getCurrentAccId())){
                    return;
                }
                InviteMsgDaoImpl impl = new InviteMsgDaoImpl(InviteMsgActivity.this);
                List<InviteMsgBean> msgs = impl.getInviteMessages(ImHelper.getInstace().getCurrentAccId());
                adapter.setData(msgs,1);
                handler.sendEmptyMessage(1);

                // Cleared after the reload, so a notice that arrives while this screen is open
                // does not leave an unread count behind.
                NoticeManager.clearUnread(InviteMsgActivity.this,1);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Pairs with NoticeManager.addListener in loadInviteMessages.
        NoticeManager.removeListener(this);
    }
}
