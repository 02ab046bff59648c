/*
 * Shows one friend invitation passed in from the list screen. It fetches the sender's profile over
 * HTTP by fromAccount and fills the views once the request succeeds. The invite bean must be read
 * from the intent before initViews, because both the initial button label and later clicks depend
 * on its status. A status of 1 makes the bottom button open the chat. Any other status makes it
 * accept the request through the NIM FriendService, delete the local invite row, open the chat and
 * close this screen. Failed loads show the error view, and pulling to refresh retries until one
 * load succeeds.
 */
package com.norvarel.lansarex.activity;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.reflect.TypeToken;
import com.norvarel.lansarex.NorvaRelApplication;
import com.norvarel.lansarex.R;
import com.norvarel.lansarex.net.HttpRequest;
import com.norvarel.lansarex.base.BaseActivity;
import com.norvarel.lansarex.base.BaseResponse;
import com.norvarel.lansarex.bean.contact.FriendAddResponseBean;
import com.norvarel.lansarex.util.ToastUtils;
import com.norvarel.lansarex.util.DialogUtils;
import com.norvarel.lansarex.util.AvatarResources;
import com.norvarel.lansarex.util.LogUtil2;
import com.norvarel.lansarex.util.ApiUrls;
import com.norvarel.lansarex.db.dao.impl.FriendDao;
import com.norvarel.lansarex.db.bean.InviteMsgBean;
import com.norvarel.lansarex.im.ChatHelper;
import com.norvarel.lansarex.improve.widget.CustomNetErrorWeight;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.friend.FriendService;

import java.lang.reflect.Type;

import okhttp3.Call;
import okhttp3.Response;

public class InviteMsgDetailActivity extends BaseActivity implements View.OnClickListener, CustomNetErrorWeight.NetErrorViewClickListener {

	private ImageView backButton;
	private CustomNetErrorWeight errorView; //错误布局
	private SwipeRefreshLayout refreshLayout;
	private RelativeLayout contentLayout;  //主要内容布局


	private TextView  phoneView;  //手机

	private TextView companyNameView;  //公司名称
	private TextView companyLocatView;  //公司定位
	private TextView norvarelView;  //恒哈指数
	private TextView registerView; //注册
	private TextView reasonView; //理由
	private ImageView avatarView;  //头像
	private TextView nickView; //昵称
	private TextView descriptionView; //描述


	private TextView actionButton;   //底部按钮 (进入聊天 或 通过验证)

	/**
	 * This is read from the launching intent in onCreate before initViews, which already needs its
	 * status; status 1 means the invite was accepted.
	 */
	private InviteMsgBean inviteMsg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_invite_msg_detail);

		// These keys match those InviteMsgActivity writes when it opens this screen.
		Bundle bundle = getIntent().getBundleExtra("value");
		inviteMsg = (InviteMsgBean) bundle.getSerializable("msg");
		LogUtil2.logDebug("wang", "" + inviteMsg.fromAccount);
		initViews();
		bindListeners();
		// The content stays hidden until this request returns data; the spinner shows in the
		// meantime.
		loadFriendInfo();
	}

	/**
	 * 绑定监听器
	 */
	private void bindListeners() {
		actionButton.setOnClickListener(this);
	}


	private void showFriendInfo(FriendAddResponseBean friendAddResponseBean){
		// A success without data stops the spinner but leaves both the content and the error view
		// hidden.
		if (friendAddResponseBean == null){
			return;
		}
		//显示加载成功的内容
		errorView.hide();
		contentLayout.setVisibility(View.VISIBLE);
		nickView.setText(friendAddResponseBean.username);
		registerView.setText(friendAddResponseBean.create_date);
		norvarelView.setText(friendAddResponseBean.henghascore);
		companyLocatView.setText(friendAddResponseBean.company_region);
		// An empty or null reason shows the default message instead of a blank line.
		reasonView.setText(TextUtils.isEmpty(inviteMsg.reason) ? "用户没有填写添加理由" : inviteMsg.reason);
		// portrait_id is 1-based: a value of 1 loads PORTRAIT_IDS[0] and 5 loads PORTRAIT_IDS[4],
		// so it must lie between 1 and the array's length.
		Glide.with(this).load(Integer.valueOf(AvatarResources.PORTRAIT_IDS[friendAddResponseBean.portrait_id - 1])).into(avatarView);
		// Company name and phone are filled in and turned black only for an accepted invite;
		// otherwise they keep the text from the layout.
		if (inviteMsg.status == 1) {
			actionButton.setText("进入聊天");
			companyNameView.setText(friendAddResponseBean.company_name);
			companyNameView.setTextColor(Color.BLACK);
			phoneView.setTextColor(Color.BLACK);
			phoneView.setText(friendAddResponseBean.phone);

		} else {
			actionButton.setText("通过验证");

		}
	}
	/**
	 * 初始化控件
	 */
	private void initViews() {
		backButton = (ImageView) findView(R.id.issue_demand_iv_back);
		backButton.setOnClickListener(this);
		errorView = (CustomNetErrorWeight) findViewById(R.id.error_view);
		errorView.setOnNetErrorViewClick(this);
		refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
		refreshLayout.setColorSchemeColors(getResources().getColor(R.color.srl_color1), getResources().getColor(R.color.srl_color2));
		// Pulling reruns the profile request; this stays possible only until a load succeeds.
		refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				loadFriendInfo();
			}
		});

		contentLayout = (RelativeLayout) findViewById(R.id.content);
		// The content is hidden until showFriendInfo receives data, so a failed load shows only
		// the error view.
		contentLayout.setVisibility(View.GONE);

		reasonView = (TextView) findViewById(R.id.tv_reason);
		registerView = (TextView) findViewById(R.id.tv_register);
		avatarView = (ImageView) findViewById(R.id.iv_avatar);
		nickView = (TextView) findViewById(R.id.tv_nick);
		norvarelView = (TextView) findViewById(R.id.tv_norvarel);
		descriptionView = (TextView) findViewById(R.id.tv_description);
		companyLocatView = (TextView) findViewById(R.id.tv_company_locat);

		companyNameView = (TextView) findViewById(R.id.tv_company_name);
		phoneView = (TextView) findViewById(R.id.tv_phone);


		actionButton = (TextView) findViewById(R.id.btn_btn);
		// This sets the label from status before the profile arrives; showFriendInfo sets it again
		// with the same rule.
		if (inviteMsg.status == 1) {
			actionButton.setText("进入聊天");
		} else {
			actionButton.setText("通过验证");

		}
	}


	/**
	 * 加载好友详情
	 */
	private void loadFriendInfo() {
		refreshLayout.setRefreshing(true);
		HttpRequest<BaseResponse<FriendAddResponseBean>> request = new HttpRequest<>(this);
		final Type type = new TypeToken<BaseResponse<FriendAddResponseBean>>() {}.getType();
		// The sender's account goes in as facc_id together with the fixed operation=getfriend.
		request.get(ApiUrls.FRIEND_INFO + "?facc_id="+inviteMsg.fromAccount+"&operation=getfriend", type, "wang");
		request.setCallback(new HttpRequest.HttpCallback<BaseResponse<FriendAddResponseBean>>() {

			@Override
			public void onSuccess(BaseResponse<FriendAddResponseBean> t) {
				refreshLayout.setRefreshing(false);
				// Refresh is disabled only after a success, so the profile is loaded once; on
				// every failure path below it stays enabled, and the user can pull to retry.
				refreshLayout.setEnabled(false);
				showFriendInfo(t.data);
			}

			@Override
			public void onErrorResponse(BaseResponse<FriendAddResponseBean> t) {
				// All four failure paths behave the same: they stop the spinner and show the error
				// view, while the content stays hidden if it never loaded.
				refreshLayout.setRefreshing(false);
				errorView.show();
			}

			@Override
			public void onFailure(BaseResponse<FriendAddResponseBean> t) {
				refreshLayout.setRefreshing(false);
				errorView.show();
			}

			@Override
			public void onErrorMessage(String message) {
				refreshLayout.setRefreshing(false);
				errorView.show();
			}

			@Override
			public void onRequestError(Call call, Response response, Exception e) {
				refreshLayout.setRefreshing(false);
				errorView.show();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_btn:
				// Status 1 means the invite is already accepted, so the button opens the chat
				// instead of accepting again.
				if (inviteMsg.status == 1) {
					ChatHelper.startChat(this,inviteMsg.fromAccount);
				} else {
					acceptFriendRequest(0, inviteMsg);
				}
				break;
			case R.id.issue_demand_iv_back:
				finish();
				break;
		}
	}


	/**
	 * 同意好友请求
	 */
	private void acceptFriendRequest(final int position, final InviteMsgBean bean) {
		final Dialog dialog = DialogUtils.createLoadingDialog(InviteMsgDetailActivity.this, "正在处理");
		dialog.show();
		// Passing true accepts the request; the loading dialog is dismissed in whichever branch
		// the SDK calls.
		NIMClient.getService(FriendService.class).ackAddFriendRequest(bean.fromAccount, true)
				.setCallback(new RequestCallback<Void>() {
					@Override
					public void onSuccess(Void param) {
						///把数据删除成为已添加
						FriendDao friendDao = new FriendDao(NorvaRelApplication.getInstance().getApplicationContext());
						// Deleting the invite row means the list screen drops this invitation on
						// its next reload.
						friendDao.deleteInviteMsg(bean.msgId);
						dialog.dismiss();
						ChatHelper.startChat(InviteMsgDetailActivity.this,bean.fromAccount);
						// This screen closes right after the chat starts, so leaving the chat
						// returns to whatever opened this screen.
						InviteMsgDetailActivity.this.finish();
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


	@Override
	public void onRetryClick() {

	}
}
