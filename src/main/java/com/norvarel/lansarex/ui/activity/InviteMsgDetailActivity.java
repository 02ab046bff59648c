/*
 * Shows one friend request in detail and lets the user accept it or open a chat. The InviteMsgBean
 * arrives in the intent's "value" bundle under "msg". Its fromAccount is used to fetch the
 * requester's profile through HttpRequester, and showFriendInfo fills the views from that profile.
 * The single action button depends on inviteMsg.status: 1 opens a P2P chat, and any other value
 * accepts the request through FriendService, marks it accepted in the database, opens the chat and
 * closes this screen. A swipe refresh repeats the fetch until the first success, and any failed
 * fetch shows errorView.
 */
package com.norvarel.lansarex.ui.activity;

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
import com.norvarel.lansarex.db.bean.InviteMsgBean;
import com.norvarel.lansarex.db.extend.InviteMsgDaoImpl;
import com.norvarel.lansarex.net.bean.contact.FriendAddResponseBean;
import com.norvarel.lansarex.net.request.HttpRequester;
import com.norvarel.lansarex.ui.base.BaseActivity;
import com.norvarel.lansarex.ui.base.BaseResponseBean;
import com.norvarel.lansarex.ui.custom.widget.CustomNetErrorWeight;
import com.norvarel.lansarex.utils.DialogHelper;
import com.norvarel.lansarex.utils.LogUtils;
import com.norvarel.lansarex.utils.ToastUtils;
import com.norvarel.lansarex.utils.api.UrlConstants;
import com.norvarel.lansarex.yxim.session.SessionHelper;
import com.netease.nim.uikit.custom.common.util.HeadImageUtils;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.friend.FriendService;

import java.lang.reflect.Type;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 好友请求详情页
 *
 */
public class InviteMsgDetailActivity extends BaseActivity implements View.OnClickListener, CustomNetErrorWeight.OnRetryListener
{

    private SwipeRefreshLayout  swipeRefreshLayout;
    private ImageView     backButton;
    private CustomNetErrorWeight errorView;

    private TextView  nickText;
    private TextView  reasonText;
    private TextView  registerText;
    private ImageView avatarImage;

    private RelativeLayout contentLayout;
    private TextView       scoreText;
    private TextView       descriptionText;
    private TextView       locationText;
    private TextView       companyNameText;
    private TextView       phoneText;
    private TextView actionButton;

    /**
     * The request shown here; status 1 is treated as accepted, which sets the button label, the
     * click action and whether company name and phone are shown.
     */
    private InviteMsgBean inviteMsg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_msg_detail);
        Bundle extra = getIntent().getBundleExtra("value");
        // Requires the "value" bundle holding a serializable "msg", as InviteMsgActivity sends it
        // on an item click.
        inviteMsg = (InviteMsgBean) extra.getSerializable("msg");
        LogUtils.printLong("devlog",inviteMsg.fromAccount+"");
        // Order matters: initViews finds actionButton, swipeRefreshLayout and errorView,
        // which setListeners and loadFriendInfo use.
        initViews();
        setListeners();
        loadFriendInfo();
    }

    private void setListeners() {
        actionButton.setOnClickListener(this);
    }

    private void showFriendInfo(FriendAddResponseBean data) {
        // A null payload changes nothing, so on a first load the content layout stays hidden.
        if(data != null){
            errorView.hide();
            contentLayout.setVisibility(View.VISIBLE);

            nickText.setText(data.username);
            registerText.setText(data.create_date);
            scoreText.setText(data.henghascore);
            locationText.setText(data.company_region);
            reasonText.setText(TextUtils.isEmpty(inviteMsg.reason)?"用户没有填写添加理由":inviteMsg.reason);
            // portrait_id is used as a 1-based index into headimgArray; for example, portrait_id 3
            // loads element 2.
            Glide.with(this)
                    .load(HeadImageUtils.headimgArray[data.portrait_id-1])
                    .into(avatarImage);

            // Company name and phone are only filled in and turned black for an accepted request;
            // otherwise they keep their layout defaults.
            if (inviteMsg.status == 1){
                actionButton.setText("进入聊天");
                companyNameText.setText(data.company_name);
                companyNameText.setTextColor(Color.BLACK);
                phoneText.setTextColor(Color.BLACK);
                phoneText.setText(data.phone);
            }else{
                actionButton.setText("通过验证");
            }

        }
    }

    private void initViews(){
        backButton = (ImageView) findViewTyped(R.id.issue_demand_iv_back);
        backButton.setOnClickListener(this);
        errorView = (CustomNetErrorWeight) findViewById(R.id.error_view);
        errorView.setOnNetErrorViewClick(this);

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.srl_color1), getResources().getColor(
                R.color.srl_color2));
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadFriendInfo();
            }
        });

        contentLayout = (RelativeLayout) findViewById(R.id.content);
        // Hidden until a successful fetch makes it visible in showFriendInfo.
        contentLayout.setVisibility(View.GONE);

        reasonText = (TextView) findViewById(R.id.tv_reason);
        registerText = (TextView) findViewById(R.id.tv_register);
        avatarImage = (ImageView) findViewById(R.id.iv_avatar);
        nickText = (TextView) findViewById(R.id.tv_nick);
        scoreText = (TextView) findViewById(R.id.tv_norvarel);
        descriptionText = (TextView) findViewById(R.id.tv_description);
        locationText = (TextView) findViewById(R.id.tv_company_locat);
        companyNameText = (TextView) findViewById(R.id.tv_company_name);
        phoneText = (TextView) findViewById(R.id.tv_phone);
        actionButton = (TextView) findViewById(R.id.btn_btn);

        // Sets the button label before any data arrives, using the same status rule that
        // showFriendInfo applies later.
        if (inviteMsg.status == 1){
            actionButton.setText("进入聊天");
        }else{
            actionButton.setText("通过验证");
        }
    }

    private void loadFriendInfo(){
        // Each callback path below stops this spinner; only success also disables the refresh
        // gesture.
        swipeRefreshLayout.setRefreshing(true);
        HttpRequester<BaseResponseBean<FriendAddResponseBean>> imf = new HttpRequester<>(this);
        Type type = new TypeToken<BaseResponseBean<FriendAddResponseBean>>() {} .getType();
        // The account is joined into the query string as it is; for example, fromAccount "abc"
        // gives imFriendsInfo?facc_id=abc&operation=getfriend.
        imf.getForType(UrlConstants.imFriendsInfo+ "?facc_id="+inviteMsg.fromAccount+"&operation=getfriend",type,"devlog");

        // Verify errors, other server errors, a null body and transport failures all end the same
        // way, with the spinner stopped and errorView shown; only success reaches showFriendInfo.
        imf.setListener(new HttpRequester.ResultCallback() {
            @Override
            public void errorDueToOthers(Object data) {
                handleOtherError((BaseResponseBean<FriendAddResponseBean>) data);
            }

            @Override
            public void errorDueToVerify(Object data) {
                handleVerifyError((BaseResponseBean<FriendAddResponseBean>) data);
            }

            @Override
            public void errorDueToNull(String msg) {
                swipeRefreshLayout.setRefreshing(false);
                errorView.show();
            }

            @Override
            public void success(Object data) {
                handleSuccess((BaseResponseBean<FriendAddResponseBean>) data);
            }

            @Override
            public void failure(Call call, Response response, Exception e) {
                swipeRefreshLayout.setRefreshing(false);
                errorView.show();
            }

            public void handleSuccess(BaseResponseBean<FriendAddResponseBean> data) {
                swipeRefreshLayout.setRefreshing(false);
                // After one successful load the page can no longer be refreshed by swiping.
                swipeRefreshLayout.setEnabled(false);
                showFriendInfo(data.data);
            }

            public void handleVerifyError(BaseResponseBean<FriendAddResponseBean> data) {
                swipeRefreshLayout.setRefreshing(false);
                errorView.show();
            }

            public void handleOtherError(BaseResponseBean<FriendAddResponseBean> data) {
                swipeRefreshLayout.setRefreshing(false);
                errorView.show();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.issue_demand_iv_back:
                finish();
                break;

            case R.id.btn_btn:
                // Uses the same status rule as the label, so the button always does what its label
                // says.
                if (inviteMsg.status == 1){
                    SessionHelper.startP2PSession(this, inviteMsg.fromAccount);
                }else{
                    // Accepts with the same FriendService call as the list screen; the list screen
                    // reloads from the database on resume, so it shows the acceptance recorded
                    // here.
                    acceptRequest(0,inviteMsg);
                }
                break;

        }
    }
    private void acceptRequest(int position, final InviteMsgBean data) {
        final Dialog dialog = DialogHelper.createTipDialog(this,"正在处理");
        dialog.show();
        NIMClient.getService(FriendService.class).ackAddFriendRequest(data.fromAccount,true).setCallback(new RequestCallback() {
            @Override
            public void onSuccess(Object o) {
                handleAccepted((Void)o);
            }

            @Override
            public void onFailed(int i) {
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


            // Records the acceptance by msgId, dismisses the dialog, opens the chat and closes
            // this screen; inviteMsg.status itself is not changed because the screen is finishing.
            public void handleAccepted(Void aVoid) {
                //去消息记录里修改
                InviteMsgDaoImpl impl = new InviteMsgDaoImpl(NorvaRelApplication.getInstance().getApplicationContext());
                impl.markAccepted(data.msgId);

                dialog.dismiss();
                //打开聊天界面
                SessionHelper.startP2PSession(InviteMsgDetailActivity.this, data.fromAccount);
                finish();
            }
        });
    }

    @Override
    public void onRetry() {

    }
}
