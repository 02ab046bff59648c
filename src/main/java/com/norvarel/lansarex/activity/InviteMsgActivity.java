/*
 * Lists the signed-in account's pending friend invitations from the local database and lets the
 * user accept one in the row or open its detail screen. Every load runs on the UI thread through
 * recyclerView.post: it queries FriendDao, hands the rows to the adapter, then sends handler
 * message 1 to redraw. initData registers this activity as a NoticeManager listener, onDestroy
 * removes it, and each notice reloads the list. Accepting goes through the NIM FriendService. On
 * success it deletes the invite row, marks the row's bean as added, opens the chat and sends a
 * greeting text.
 */
package com.norvarel.lansarex.activity;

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
import com.norvarel.lansarex.adapter.InviteMsgListAdapter;
import com.norvarel.lansarex.base.BaseActivity;
import com.norvarel.lansarex.base.BaseRecyclerViewAdapter;
import com.norvarel.lansarex.util.ToastUtils;
import com.norvarel.lansarex.util.DialogUtils;
import com.norvarel.lansarex.util.LogUtil2;
import com.norvarel.lansarex.db.bean.InviteMsgBean;
import com.norvarel.lansarex.im.ChatHelper;
import com.norvarel.lansarex.im.improve.notice.NoticeBean;
import com.norvarel.lansarex.im.improve.notice.NoticeManager;
import com.norvarel.lansarex.db.dao.impl.FriendDao;
import com.norvarel.lansarex.im.improve.FriendManager;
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
 * 邀请消息列表
 */
public class InviteMsgActivity extends BaseActivity implements View.OnClickListener, NoticeManager.NoticeListener{

	/**
	 * It is only colored and then disabled in initViews, so pulling never reloads; reloads come
	 * from onResume and from notices.
	 */
	private SwipeRefreshLayout swipeRefreshLayout;
	private RecyclerView recyclerView;

	/**
	 * This is handed to the adapter once at construction; later loads go through the adapter's own
	 * methods, and clicks read rows back via adapter.getItems().
	 */
	private List<InviteMsgBean> inviteMsgs;
	private InviteMsgListAdapter adapter;

	private ImageView backButton;

	/**
	 * This is built on the activity's thread, so message 1 always redraws on the main thread;
	 * every load in this class sends it after changing the adapter's items, and other codes are
	 * ignored.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				adapter.notifyDataSetChanged();
				break;

			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_new_friend);
		initViews();
		initData();
	}

	/**
	 * 初始化控件
	 */
	private void initViews() {
		backButton = (ImageView) findViewById(R.id.iv_back);
		backButton.setOnClickListener(this);

		recyclerView = (RecyclerView) findViewById(R.id.fragment_home_rv_recommend);
		swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
		swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.srl_color1), getResources().getColor(R.color.srl_color2));
		// No refresh listener is set on this screen, so disabling it stops the pull gesture
		// entirely.
		swipeRefreshLayout.setEnabled(false);

		LinearLayoutManager manager = new LinearLayoutManager(this);
		recyclerView.setLayoutManager(manager);
		inviteMsgs = new ArrayList<InviteMsgBean>();
		adapter = new InviteMsgListAdapter(recyclerView, inviteMsgs);
		adapter.onAttachedToRecyclerView(recyclerView);
		recyclerView.setAdapter(adapter);
		recyclerView.setNestedScrollingEnabled(true);

		// The row's accept button goes straight to acceptFriendRequest with that row's position
		// and bean.
		adapter.setOnInviteClickListener(new InviteMsgListAdapter.OnInviteClickListener() {
			@Override
			public void onClick(final int position, final InviteMsgBean bean) {
				acceptFriendRequest(position, bean);
			}
		});
		//点击item动作,跳转到邀请详情页面
		adapter.setItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(View v, int position, long id) {
				// This guards against a click position beyond the current items, for example a
				// click that arrives after a reload shrank the list.
				if (adapter.getItems().size() > position) {
					InviteMsgBean inviteMsgBean = adapter.getItems().get(position);
					if (inviteMsgBean != null){
						LogUtil2.logDebug("wang", "" + inviteMsgBean.fromAccount);
						Intent intent = new Intent(InviteMsgActivity.this, InviteMsgDetailActivity.class);
						Bundle bundle = new Bundle();
						// The bean is passed as a Serializable inside a Bundle;
						// InviteMsgDetailActivity reads it back with these same "value" and "msg"
						// keys.
						bundle.putSerializable("msg", inviteMsgBean);
						intent.putExtra("value",bundle);
						startActivity(intent);
					}
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();

		// On first start this runs after the task posted by initData, because both are queued in
		// order on the view. updateItems then sets the list to the database rows, while initData
		// appends and onNoticeReceived also sets it.
		recyclerView.post(new Runnable() {
			@Override
			public void run() {
				//获取数据库里的消息数据
				List<InviteMsgBean> list = new FriendDao(InviteMsgActivity.this).queryInviteMsgs(FriendManager.getInstance().getAccountId());
				adapter.updateItems(list, 1);
				handler.sendEmptyMessage(1);
			}
		});
	}

	/**
	 * 同意好友请求
	 */
	private void acceptFriendRequest(final int position, final InviteMsgBean bean) {
		// Each of the three callback branches below dismisses this dialog.
		final Dialog dialog = DialogUtils.createLoadingDialog(InviteMsgActivity.this, "正在处理");
		dialog.show();

		// Passing true accepts the request; the SDK then reports success, a failure code or an
		// exception.
		NIMClient.getService(FriendService.class).ackAddFriendRequest(bean.fromAccount, true)
				.setCallback(new RequestCallback<Void>() {
					@Override
					public void onSuccess(Void param) {
						///把数据删除成为已添加
						FriendDao friendDao = new FriendDao(NorvaRelApplication.getInstance().getApplicationContext());
						// The row is removed by msgId, so the next reload drops it, while until
						// then the in-memory bean stays visible with its new status.
						friendDao.deleteInviteMsg(bean.msgId);
						dialog.dismiss();
						// bean was captured at click time, so a reload meanwhile does not move the
						// status to another row. Status 1 is what the detail screen reads as already
						// added and shows as enter chat.
						bean.status = 1;
						adapter.notifyDataSetChanged();

						// The chat opens before the greeting is sent, and the send result is not
						// awaited.
						ChatHelper.startChat(InviteMsgActivity.this,bean.fromAccount);

                        IMMessage textMessage = MessageBuilder.createTextMessage(bean.fromAccount, SessionTypeEnum.P2P, "我已经成功添加你为好友");
                        NIMClient.getService(MsgService.class).sendMessage(textMessage, false);
					}

					@Override
					public void onFailed(int code) {
						LogUtil2.logError("wang", "code:" + code);
						dialog.dismiss();
						ToastUtils.show("同意好友请求失败");
					}

					@Override
					public void onException(Throwable exception) {
						exception.printStackTrace();
						dialog.dismiss();
						ToastUtils.show("同意好友请求失败");
					}
				});
	}

	/**
	 * 初始化数据
	 * 获取数据库里的消息数据
	 */
	private void initData() {
		// Registering here and removing in onDestroy keeps onNoticeReceived active for the whole
		// life of the activity.
		NoticeManager.addListener(this);
		NoticeManager.refresh(this,1);
		recyclerView.post(new Runnable() {
			@Override
			public void run() {
				// With no account id there is nothing to query, so the list is left as it is.
				if(TextUtils.isEmpty(FriendManager.getInstance().getAccountId())){
					return;
				}
				//获取数据库里的消息数据
				List<InviteMsgBean> list = new FriendDao(InviteMsgActivity.this).queryInviteMsgs(FriendManager.getInstance().getAccountId());
				adapter.appendItems(list);
				handler.sendEmptyMessage(1);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back: // 返回
			super.finish();
			break;
		}
	}

	@Override
	public void onNoticeReceived(NoticeBean notice) {
		// The notice may arrive on any thread, so the query and the adapter change are posted to
		// run on the UI thread.
		recyclerView.post(new Runnable() {
			@Override
			public void run() {
				if(TextUtils.isEmpty(FriendManager.getInstance().getAccountId())){
					return;
				}
				//获取数据库里的消息数据
				List<InviteMsgBean> list = new FriendDao(InviteMsgActivity.this).queryInviteMsgs(FriendManager.getInstance().getAccountId());
				// updateItems replaces the items rather than appending, so repeated notices do not
				// duplicate rows.
				adapter.updateItems(list, 1);
				handler.sendEmptyMessage(1);
				// The notice refresh is called again after the list is reloaded.
				NoticeManager.refresh(InviteMsgActivity.this,1);
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregistering stops later notices from posting work against this destroyed activity's
		// views.
		NoticeManager.removeListener(this);
	}
}
