/*
 * Shows another user's profile card for the account id passed in the intent extra "accid", loaded
 * from the friend-detail endpoint. onCreate reads the id and the friend status, initViews binds
 * the views and starts the refresh spinner, and initData either shows the empty page or labels the
 * action button and calls requestUserInfo. The request callback stops the spinner and then shows
 * the error view, the empty page or the filled card through showUserInfo. The action button opens
 * a chat with a friend, or adds the user as a friend and then runs initData again to relabel the
 * button and reload the card.
 */
package com.norvarel.lansarex.activity;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.reflect.TypeToken;
import com.norvarel.lansarex.R;
import com.norvarel.lansarex.base.BaseActivity;
import com.norvarel.lansarex.base.BaseResponse;
import com.norvarel.lansarex.bean.contact.FriendAddResponseBean;
import com.norvarel.lansarex.im.improve.FriendManager;
import com.norvarel.lansarex.im.improve.chat.ChatLauncher;
import com.norvarel.lansarex.improve.widget.CustomNetErrorWeight;
import com.norvarel.lansarex.net.HttpRequest;
import com.norvarel.lansarex.util.ApiUrls;
import com.norvarel.lansarex.util.AvatarResources;
import com.norvarel.lansarex.util.LogUtil2;
import com.norvarel.lansarex.util.LoginUtils;
import com.norvarel.lansarex.util.ToastUtils;
import com.norvarel.lansarex.yxim.contact.FriendHelper;

import okhttp3.Call;
import okhttp3.Response;

public class UserCardActivityTemp extends BaseActivity implements View.OnClickListener,CustomNetErrorWeight.NetErrorViewClickListener{

    // 视图部分
    private ImageView backView;
    private SwipeRefreshLayout refreshLayout;
    private CustomNetErrorWeight errorView;
    private RelativeLayout emptyView;
    private RelativeLayout contentView;
    private TextView actionButton;
    private ImageView avatarView;
    private TextView nickView;
    private TextView norvarelScoreView;
    private TextView descriptionView;
    private TextView companyLocationView;
    private TextView companyNameView;
    private TextView phoneView;
    private TextView btnView;
    private TextView registerTimeView;

    // 数据部分
    private String accountId;
    /**
     * Read in onCreate and set once a friend is added; it picks the button label and action.
     * showUserInfo asks FriendManager again instead of using this field.
     */
    private boolean isFriend;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_card);
        accountId = getIntent().getStringExtra("accid");
        // The friend status must be known before initData runs, because initData uses it to choose
        // the action button label.
        isFriend = FriendManager.getInstance().isFriend(accountId);

        LogUtil2.log("devtag","acc_account:" + accountId);

        initViews();
        initData();

    }

    /**
     * 视图相关的方法
     */
    private void initViews(){

        registerTimeView = (TextView) findView(R.id.register_time);
        backView = (ImageView) findView(R.id.mine_demand_iv_back);
        backView.setOnClickListener(this);

        errorView = (CustomNetErrorWeight) findViewById(R.id.error_view);
        errorView.setOnNetErrorViewClick(this);
        emptyView = (RelativeLayout) findView(R.id.rl_no);

        contentView = (RelativeLayout) findViewById(R.id.content_view);
        // Only showUserInfo makes this visible, so the error and empty paths leave the card
        // hidden.
        contentView.setVisibility(View.GONE);  // 数据刷新出来之前暂时隐藏

        // 下拉刷新
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        // The spinner starts at once because initData sends the request from onCreate, and every
        // branch of the request callback turns it off again.
        refreshLayout.setRefreshing(true);
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.srl_color1),
                getResources().getColor(R.color.srl_color2));

        actionButton = (TextView) findViewById(R.id.btn_btn);
        actionButton.setOnClickListener(this);
        avatarView = (ImageView) findViewById(R.id.iv_avatar);
        nickView = (TextView) findViewById(R.id.tv_nick);
        norvarelScoreView = (TextView) findViewById(R.id.tv_norvarel);

        descriptionView = (TextView) findViewById(R.id.tv_description);
        companyLocationView = (TextView) findViewById(R.id.tv_company_locat);

        companyNameView = (TextView) findViewById(R.id.tv_company_name);
        phoneView = (TextView) findViewById(R.id.tv_phone);
        btnView = (TextView) findViewById(R.id.btn_btn);

    }

    private void initData(){
        // A missing extra gives a null id, which lands here too, so no request is sent and the
        // empty page is shown instead.
        if (TextUtils.isEmpty(accountId)){
            // 没有找到ID的话，那么就隐藏刷新控件，显示没有内容的页面
            refreshLayout.setRefreshing(false);
            ToastUtils.show("没有找到当前用户");
            emptyView.setVisibility(View.VISIBLE);
        }else {
            if (isFriend){
                actionButton.setText("发送消息");
            }else {
                actionButton.setText("添加好友");
            }
            requestUserInfo();
        }

    }

    // 获取指定用户id的用户信息
    private void requestUserInfo(){
        String url = ApiUrls.FRIEND_DETAIL + "?" + "friend_id=" + accountId;
        LogUtil2.log("devtag","url:" + url);

        HttpRequest<FriendAddResponseBean> request = new HttpRequest<FriendAddResponseBean>(this);
        // The anonymous TypeToken subclass keeps the full generic type
        // BaseResponse<FriendAddResponseBean> at runtime, so the parser can build the nested bean
        // despite type erasure.
        request.load(url, new TypeToken<BaseResponse<FriendAddResponseBean>>() {
        }.getType(),"devtag");
        // Each of the four failure callbacks (failure, error, bad JSON, exception) does the same
        // thing: stop the spinner and show the network error view.
        request.setCallback(new HttpRequest.HttpCallback<BaseResponse<FriendAddResponseBean>>() {
            @Override
            public void onFailure(BaseResponse<FriendAddResponseBean> response) {
                refreshLayout.setRefreshing(false);
                errorView.show();
            }

            @Override
            public void onError(BaseResponse<FriendAddResponseBean> response) {
                refreshLayout.setRefreshing(false);
                errorView.show();
            }

            @Override
            public void onSuccess(BaseResponse<FriendAddResponseBean> response) {
                // A successful call with no data counts as "no such user" and shows the empty page
                // rather than the error view.
                if (response.data == null){
                    // 结果为空时停止刷新，显示没有内容的页面
                    refreshLayout.setRefreshing(false);
                    refreshLayout.setEnabled(true);
                    emptyView.setVisibility(View.VISIBLE);
                }else {
                    refreshLayout.setRefreshing(false);
                    showUserInfo(response.data);
                }
            }

            @Override
            public void onErrorJson(String errorJsonStr) {
                refreshLayout.setRefreshing(false);
                errorView.show();
            }

            @Override
            public void onException(Call call, Response response, Exception e) {
                refreshLayout.setRefreshing(false);
                errorView.show();
            }
        });
    }

    private void showUserInfo(FriendAddResponseBean userInfo){
        if (userInfo != null){

            // The error view may still be showing from an earlier failed attempt, so it is hidden
            // before the content appears.
            errorView.hide(); // 先隐藏错误显示的view
            contentView.setVisibility(View.VISIBLE); // 显示主体内容

            nickView.setText(userInfo.username);
            norvarelScoreView.setText("哼哈值:" + userInfo.henghascore);
            companyNameView.setText(userInfo.company_name);
            companyNameView.setTextColor(0xff000000);
            registerTimeView.setText(userInfo.create_date);
            // Region and phone are shown only when the viewer is logged in and FriendManager
            // reports the friendship at display time, so a reload after adding a friend reveals
            // them; otherwise both fields show the "visible after adding friend" placeholder.
            if (LoginUtils.isLoggedIn(this) && FriendManager.getInstance().isFriend(accountId)) {
                companyLocationView.setText(userInfo.company_region);
                companyLocationView.setTextColor(0xff000000);
                phoneView.setText(userInfo.phone);
                phoneView.setTextColor(0xff000000);
            }else {
                phoneView.setText("添加好友后可查看");
                companyLocationView.setText("添加好友后可查看");
            }
            // portrait_id is treated as 1-based: portrait_id 3 loads AVATAR_IDS[2], while 0 or a
            // negative value falls back to AVATAR_IDS[0].
            if (userInfo.portrait_id - 1 >= 0){
                Glide.with(this).load(AvatarResources.AVATAR_IDS[userInfo.portrait_id - 1]).into(avatarView);
            }else {
                Glide.with(this).load(AvatarResources.AVATAR_IDS[0]).into(avatarView);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.mine_demand_iv_back:
                finish();
                break;
            case R.id.btn_btn:
                // A friend's button opens the chat; otherwise the friend is added and the card
                // reloaded with the send-message label.
                if (isFriend) {
                    ChatLauncher.start(this,accountId);
                } else {
                    FriendHelper.doAddFriend(this, accountId, null, true, new FriendHelper.AddFriendListener() {
                        @Override
                        public void onSuccess() {
                            // The flag is set before initData so the button switches to the
                            // send-message label, and the request runs again to reload the card.
                            isFriend = true;
                            initData();
                        }
                    });
                }
                break;
        }
    }

    @Override
    public void onRetryClick() {

    }
}
