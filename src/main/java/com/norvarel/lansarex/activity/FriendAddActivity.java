/*
 * Shows a chat user's nickname and avatar and sends that user a friend request through the NIM
 * FriendService, with the typed text as the verification message. The user comes as a serialized
 * NimUserInfo in the intent extras under "userInfo", so start is the entry point that loadUserInfo
 * depends on. Tapping the user row opens UserCardActivity for the same account and closes this
 * screen. A successful send closes the screen, and a failure leaves it open with a toast.
 */
package com.norvarel.lansarex.activity;

import android.content.Context;
import android.content.Intent;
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
import com.norvarel.lansarex.base.BaseActivity;
import com.netease.nim.uikit.common.ui.dialog.DialogMaker;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.friend.constant.VerifyType;
import com.netease.nimlib.sdk.friend.model.AddFriendData;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

public class FriendAddActivity extends BaseActivity implements View.OnClickListener{

    private RelativeLayout itemLayout;
    private ImageView backButton;
    private TextView nickText;
    private ImageView avatarView;
    private EditText reasonInput;
    private EditText remarkInput;
    private TextView sendButton;

    private NimUserInfo userInfo;

    /**
     * Stores the NimUserInfo as a Serializable extra under "userInfo", the key loadUserInfo reads
     * back.
     */
    public static void start(Context context, NimUserInfo userInfo) {
        Intent intent = new Intent(context, FriendAddActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("userInfo", userInfo);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend_add);
        itemLayout = (RelativeLayout)findViewById(R.id.rl_item);
        sendButton = (TextView)findViewById(R.id.btn_send);
        remarkInput = (EditText)findViewById(R.id.et_beizhu);
        reasonInput = (EditText)findViewById(R.id.et_reason);
        sendButton.setOnClickListener(this);
        nickText = (TextView)findViewById(R.id.tv_nick);
        avatarView = (ImageView)findViewById(R.id.iv_avatar);
        backButton = (ImageView)findViewById(R.id.iv_back);
        backButton.setOnClickListener(this);
        itemLayout.setOnClickListener(this);
        loadUserInfo();
    }

    private void loadUserInfo() {
        Bundle args = getIntent().getExtras();
        // Reads the user packed by start. userInfo is used throughout the screen, including by
        // sendRequest and the row click.
        userInfo = (NimUserInfo) args.get("userInfo");
        // A null or empty name falls back to the fixed "未知用户" label.
        if(!TextUtils.isEmpty(userInfo.getName())) {
            nickText.setText(userInfo.getName());
        }else{
            nickText.setText("未知用户");
        }
        // Glide loads the avatar URL asynchronously into the image view, tied to this activity's
        // lifecycle.
        Glide.with(this).load(userInfo.getAvatar()).into(avatarView);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.iv_back:
                super.finish();
                break;
            case R.id.btn_send:
                sendRequest();
                break;
            case R.id.rl_item:
                // Hands the account id to the card screen and closes this one, so going back from
                // the card skips this screen.
                UserCardActivity.start(FriendAddActivity.this, userInfo.getAccount());
                super.finish();
                break;
        }
    }

    private void sendRequest() {
        // The reason is trimmed and sent even when empty.
        String reason = reasonInput.getText().toString().trim();
        // VERIFY_REQUEST sends the request for the other user to accept rather than adding the
        // friend directly.
        final AddFriendData data = new AddFriendData(userInfo.getAccount(), VerifyType.VERIFY_REQUEST, reason);

        NIMClient.getService(FriendService.class).addFriend(data).setCallback(new RequestCallback() {
            @Override
            public void onSuccess(Object o) {
                // Each of the three outcomes dismisses the shared progress dialog before it
                // reports its result.
                DialogMaker.dismissProgressDialog();
                Toast.makeText(FriendAddActivity.this, "添加好友请求发送成功", Toast.LENGTH_SHORT).show();
                FriendAddActivity.this.finish();
            }

            @Override
            public void onFailed(int code) {
                DialogMaker.dismissProgressDialog();
                // Code 408 shows the network-unavailable string. Any other code is shown raw, for
                // example "on failed:403".
                if (code == 408) {
                    Toast.makeText(FriendAddActivity.this, R.string.network_is_not_available, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(FriendAddActivity.this, "on failed:" + code, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onException(Throwable throwable) {
                DialogMaker.dismissProgressDialog();
                // An exception gets a generic send-failed toast and, unlike success, keeps the
                // screen open.
                Toast.makeText(FriendAddActivity.this, "添加好友请求发送失败", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
