/*
 * Shows the person passed in the launching intent and sends that person a friend request through
 * the NIM friend service. onCreate binds the views and calls showUserInfo, which reads the
 * NimUserInfo from the intent extras and fills in the nickname and avatar. That userInfo is then
 * used both by the send path and by a tap on the user row. Each result of a send is reported by
 * toast, and the screen closes after a successful send.
 */
package com.norvarel.lansarex.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.norvarel.lansarex.R;
import com.norvarel.lansarex.ui.activity.account.UserCardActivity;
import com.norvarel.lansarex.ui.base.BaseActivity;
import com.netease.nim.uikit.common.ui.dialog.DialogMaker;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.friend.constant.VerifyType;
import com.netease.nimlib.sdk.friend.model.AddFriendData;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

public class FriendAddActivity extends BaseActivity implements View.OnClickListener {


    private EditText remarkEdit;  //好友添加备注
    private EditText reasonEdit;  //好友添加原因
    private TextView sendButton;  //发送添加请求
    private ImageView backButton;  //返回按钮
    private NimUserInfo userInfo;   //好友的用户信息
    private RelativeLayout userItem;  //朋友用户块
    private TextView nickNameView;
    private ImageView avatarView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_friend_add);

        userItem = (RelativeLayout) findViewById(R.id.rl_item);   //用户模块

        sendButton = (TextView) findViewById(R.id.btn_send);   //添加发送
        remarkEdit = (EditText) findViewById(R.id.et_beizhu);   //备注
        reasonEdit = (EditText) findViewById(R.id.et_reason);  //添加好友理由

        sendButton.setOnClickListener(this);

        nickNameView = (TextView) findViewById(R.id.tv_nick);
        avatarView = (ImageView) findViewById(R.id.iv_avatar);
        backButton = (ImageView) findViewById(R.id.iv_back);   //返回按钮
        backButton.setOnClickListener(this);
        userItem.setOnClickListener(this);

        showUserInfo();
    }

    private void showUserInfo() {

        // The extras must hold a NimUserInfo under the key "userInfo".
        userInfo = (NimUserInfo) getIntent().getExtras().get("userInfo");
        // A null or empty name is replaced by a fixed placeholder label.
        if (!TextUtils.isEmpty(userInfo.getName())) {
            nickNameView.setText(userInfo.getName());
        }else {
            nickNameView.setText("未知用户");
        }
        Glide.with(this).load(userInfo.getAvatar()).into(avatarView);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                super.finish();
                break;
            case R.id.btn_send:
                sendFriendRequest();
                break;
            case R.id.rl_item:
                // Opening the user card also finishes this screen, so going back from the card
                // skips this form.
                UserCardActivity.start(this,userInfo.getAccount());
                super.finish();
                break;
            default:
                break;
        }
    }

    private void sendFriendRequest() {
        // Only the trimmed reason text goes into the request; an empty reason still sends, with an
        // empty message.
        String message = reasonEdit.getText().toString().trim();
        NIMClient.getService(FriendService.class).addFriend(new AddFriendData(userInfo.getAccount(),
                VerifyType.VERIFY_REQUEST, message)).setCallback(new RequestCallback<Void>() {
            @Override
            public void onSuccess(Void param) {
                DialogMaker.dismissProgressDialog();
                Toast.makeText(FriendAddActivity.this, "添加好友请求发送成功", Toast.LENGTH_SHORT).show();
                // The screen closes only on success, so after a failure the user can send again
                // with the same text.
                FriendAddActivity.this.finish();
            }

            @Override
            public void onFailed(int code) {
                DialogMaker.dismissProgressDialog();

                // Code 408 gets the network-unavailable message; any other code is shown raw, e.g.
                // "on failed:500".
                if (code == 408) {
                    Toast.makeText(FriendAddActivity.this, R.string.network_is_not_available, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(FriendAddActivity.this, "on failed:" + code, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onException(Throwable exception) {
                // An exception gets a generic send-failed toast and keeps the screen open.
                DialogMaker.dismissProgressDialog();
                Toast.makeText(FriendAddActivity.this, "添加好友请求发送失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

}
