/*
 * Lets the user search contacts by keyword and act on a result in one of three ways chosen at
 * launch. onCreate reads the launch intent, builds the views and the adapter, then wires
 * listeners. The search button and the status view's retry both call searchContacts, which sends a
 * GET request and routes each callback into the states of the MultipleStatusView and into the
 * adapter. Clicking a result shares it straight away in select mode, sends a contact card through
 * a confirm dialog when launched with the group-select action, or otherwise opens that user's
 * page. Both sharing paths broadcast closeGroupFriendBroadcast and then finish the screen.
 */
package com.norvarel.lansarex.ui.activity.search;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norvarel.lansarex.R;
import com.norvarel.lansarex.helper.image.ImageHelper;
import com.norvarel.lansarex.helper.image.ShareHelper2;
import com.norvarel.lansarex.net.bean.contact.FriendAddResponseBean;
import com.norvarel.lansarex.net.bean.friendgroup.ShareFriendDetailData;
import com.norvarel.lansarex.net.request.HttpRequester;
import com.norvarel.lansarex.ui.adapter.FriendSearchRecyclerViewAdapter;
import com.norvarel.lansarex.ui.base.BaseActivity;
import com.norvarel.lansarex.ui.base.BaseResponseBean;
import com.norvarel.lansarex.ui.custom.contacts.CircleImageView;
import com.norvarel.lansarex.ui.custom.loadStatus.MultipleStatusView;
import com.norvarel.lansarex.utils.CommonUtils;
import com.norvarel.lansarex.utils.ExtraKeys;
import com.norvarel.lansarex.utils.LogUtils;
import com.norvarel.lansarex.utils.NetworkStateUtils;
import com.norvarel.lansarex.utils.SpUtils;
import com.norvarel.lansarex.utils.ToastUtils;
import com.norvarel.lansarex.utils.api.ActionKeys;
import com.norvarel.lansarex.utils.api.LoginStatusChecker;
import com.norvarel.lansarex.utils.api.UrlConstants;
import com.norvarel.lansarex.yxim.contact.UserPageHelper;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 搜索联系人界面
 */
public class SearchContactsActivity extends BaseActivity implements View.OnClickListener
        , FriendSearchRecyclerViewAdapter.OnItemClickListener {

    private ImageView backButton;
    private EditText searchInput;
    private TextView searchButton;
    private RecyclerView resultList;
    private MultipleStatusView statusView;
    private FriendSearchRecyclerViewAdapter adapter;
    /**
     * Launch action. Only skipToGroupFriendForSelectAction changes behaviour: it loads userInfo
     * and team and turns on contact-card sending.
     */
    private String action;
    /**
     * Chat partner the card is meant for. onItemClick also compares its account with the clicked
     * user to refuse sharing a user with themselves.
     */
    private NimUserInfo userInfo;
    /**
     * Last accepted keyword, kept so the retry button repeats the same search.
     */
    private String keyword;

    /**
     * 用来存放分享的数据
     */
    private Object sharedObject;
    /**
     * 判断是不是选择模式;如果是选择模式的话,选取了人就直接回执信息了;
     */
    private boolean isSelectMode = false;


    //选择模式启动
    public static void launchSelect(Context context, Object sharedObject) {
        // sharedObject is cast to Serializable, so an object that is not Serializable throws
        // ClassCastException here. Both values travel in a Bundle under "value", which
        // getDataFromIntent reads back.
        Intent intent = new Intent(context, SearchContactsActivity.class);
        Bundle data = new Bundle();
        data.putBoolean("isSelect", true);
        data.putSerializable("obj", (Serializable) sharedObject);
        intent.putExtra("value", data);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        // The order matters: initAdapter needs resultList from initViews, and bindListeners needs
        // the adapter from initAdapter.
        getDataFromIntent();
        initViews();
        initAdapter();
        bindListeners();
    }

    private void getDataFromIntent() {
        Intent intent = getIntent();
        action = intent.getAction();
        // equals is called on the constant, so an intent with no action simply skips this branch.
        if (ActionKeys.skipToGroupFriendForSelectAction.equals(action)) {
            userInfo = (NimUserInfo) intent.getSerializableExtra(ExtraKeys.skipToGroupUserInfoKey);
            team = (Team) intent.getSerializableExtra(ExtraKeys.shareTargetTeam);
        }

        // Without the "value" Bundle, isSelectMode stays false and sharedObject stays null.
        Bundle data = intent.getBundleExtra("value");
        if (data != null) {
            isSelectMode = data.getBoolean("isSelect", false);
            sharedObject = data.getSerializable("obj");
        }

    }
    //分享目标群组
    private Team team;

    //初始化Adapter--------------------------------------------------------------------------------------------------------
    private void initAdapter() {
        //RecyclerView的相关设置(条目占用宽/高的模式,设置动画,设置适配器)
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        resultList.setLayoutManager(linearLayoutManager);
        resultList.setItemAnimator(new DefaultItemAnimator());
        resultList.setHasFixedSize(true);
        // Starts with an empty list; handleSuccess fills it through setData after a search returns
        // results.
        adapter = new FriendSearchRecyclerViewAdapter(resultList, new ArrayList<FriendAddResponseBean>(), this);
        //设置是否支持上拉加载,暂时设置为不需要,所以false
        adapter.setLoadMoreEnabled(false);
        resultList.setAdapter(adapter);
    }

    //初始化Views---------------------------------------------------------------------------------------------------------
    private void initViews() {
        backButton = (ImageView) findViewTyped(R.id.search_iv_back);
        searchInput = (EditText) findViewTyped(R.id.search_et_input);
        searchButton = (TextView) findViewTyped(R.id.search_tv_button);
        resultList = (RecyclerView) findViewTyped(R.id.content_view);
        statusView = (MultipleStatusView) findViewTyped(R.id.multi_status_contact);
    }

    //注册所有监听-----------------------------------------------------------------------------------------------------------
    private void bindListeners() {
        backButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        adapter.setOnItemClickListener(this);

        // Retry reruns the search with the stored keyword instead of reading the input field
        // again.
        statusView.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchContacts(keyword);
            }
        });
    }

    //点击事件-----------------------------------------------------------------------------------------------------------
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_iv_back:
                finishActivityWithSlide(this);
                break;

            case R.id.search_tv_button:
                // Blank or whitespace-only input is rejected before keyword is overwritten, so
                // retry still repeats the previous search.
                String input = searchInput.getText().toString().trim();
                if (TextUtils.isEmpty(input)) {
                    ToastUtils.show("请输入所要搜索的关键字");
                    return;
                } else {
                    keyword = input;
                    CommonUtils.hideKeyboard(searchButton, this);
                    searchContacts(keyword);
                }
                break;
        }
    }

    /**
     * 查询请求
     *
     * @param wd
     */
    private void searchContacts(String wd) {
        // Loading is shown first; every callback below replaces it with content, empty, error or
        // no-network.
        statusView.showLoading();
        //检索,并解析实体类
        HttpRequester<BaseResponseBean<ArrayList<FriendAddResponseBean>>> requester = new HttpRequester<>(this);
        // The TypeToken captures the full nested generic type, so the response can be parsed into
        // a list of FriendAddResponseBean inside BaseResponseBean.
        Type type = new TypeToken<BaseResponseBean<ArrayList<FriendAddResponseBean>>>() {
        }.getType();
        // The keyword is URL-encoded before it is appended as the keyword query parameter after
        // operation=search.
        String encode = CommonUtils.urlEncode(wd);
        //拼接请求地址并调用requester
        requester.getForType(UrlConstants.imFriendsInfo + "?operation=" + "search" + "&keyword="
                + encode, type, "SearchContactsActivity");

        requester.setListener(new HttpRequester.ResultCallback() {
            @Override
            public void success(Object data) {
                handleSuccess((BaseResponseBean<ArrayList<FriendAddResponseBean>>) data);
            }

            //访问成功但是verify出错
            @Override
            public void errorDueToVerify(Object data) {
                handleVerifyError((BaseResponseBean<ArrayList<FriendAddResponseBean>>) data);
            }

            //访问成功但是由于其他原因出错
            @Override
            public void errorDueToOthers(Object data) {
                handleOtherError((BaseResponseBean<ArrayList<FriendAddResponseBean>>) data);
            }

            //访问成功但是数据为空(请求成功,但是没有返回数据)
            @Override
            public void errorDueToNull(String msg) {
                LogUtils.printLong("SearchContactsActivity", msg);
                statusView.showEmpty();
            }

            //访问失败
            @Override
            public void failure(Call call, Response response, Exception e) {
                // Separates a failed request on a working connection (error state and
                // request-failure tip) from having no network at all.
                if (NetworkStateUtils.isNetworkAvailable(SearchContactsActivity.this)) {
                    LogUtils.printLong("SearchContactsActivity", "请求失败" + e);
                    ToastUtils.showResource(R.string.request_netword_failure_tips1);
                    statusView.showError();
                } else {
                    ToastUtils.showResource(R.string.network_exception_tip);
                    statusView.showNoNetwork();
                }

            }

            //处理访问成功的方法
            private void handleSuccess(BaseResponseBean<ArrayList<FriendAddResponseBean>> data) {
                LogUtils.printLong("SearchContactsActivity", "请求数据成功");
                ArrayList<FriendAddResponseBean> list = data.data;
                // A null list and an empty list both lead to the empty state and the toast.
                if (list == null || list.size() == 0) {
                    statusView.showEmpty();
                    ToastUtils.show("抱歉,您搜索的用户离家出走了~");
                } else {
                    statusView.showContent();
                    LogUtils.printLong("SearchContactsActivity", "数据-" + new Gson().toJson(list));
                    adapter.setData(list, 1);
                }
                // The logged count uses 0 for a null list, so this line cannot throw.
                LogUtils.printLong("SearchContactsActivity", "请求数据成功 ----- " + (list == null ? 0 : list.size()));
            }

            //访问成功但是verify出错
            private void handleVerifyError(BaseResponseBean<ArrayList<FriendAddResponseBean>> data) {
                statusView.showError();
                ToastUtils.show(data.err_msg);
                // A verify error clears the stored user token and sends the user to the login
                // screen.
                SpUtils.put(SearchContactsActivity.this, ExtraKeys.userToken, "");
                LoginStatusChecker.gotoLogin(SearchContactsActivity.this, null);
            }

            //访问成功但是由于其他原因出错
            private void handleOtherError(BaseResponseBean<ArrayList<FriendAddResponseBean>> data) {
                ToastUtils.show(data.err_msg);
                statusView.showError();
            }
        });

    }

    //发送名片-------------------------------------------------------------------------------------------------
    private void sendContactCard(final FriendAddResponseBean bean) {
        // Select mode skips the dialog. ShareHelper2 sends sharedObject to the clicked user's
        // facc_id, and the broadcast and finish happen only once onDone is called.
        if (isSelectMode) {
            ShareHelper2.shareToSession(this, sharedObject, bean.facc_id, new ShareHelper2.ShareCallback() {
                @Override
                public void onDone() {
                    //发送广播关闭activity
                    Intent intent = new Intent();
                    intent.setAction(ActionKeys.closeGroupFriendBroadcast);
                    sendBroadcast(intent);
                    finishActivityWithSlide(SearchContactsActivity.this);
                }
            });
            return;
        }
        //否则,转发信息到聊天界面
        final View view = View.inflate(this, R.layout.dialog_share_people, null);
        // The remark typed in this field is sent with the card.
        final EditText editText = (EditText) view.findViewById(R.id.dialog_share_et_remarks);
        CircleImageView imageView = (CircleImageView) view.findViewById(R.id.dialog_share_target_user_head);
        TextView name = (TextView) view.findViewById(R.id.dialog_share_target_user_name);
        TextView shareName = (TextView) view.findViewById(R.id.dialog_shared_user_name);
        //获取文本----------------------------------------
        shareName.setText(TextUtils.isEmpty(bean.username) ? "[个人名片] 未知用户" : "[个人名片] " + bean.username);

        // The dialog header shows the conversation target, and userInfo takes precedence over team
        // when both are set. With neither, the name falls back to 未知用户 and the icon stays empty.
        String uName = "";
        String uIcon = "";
        if (userInfo != null) {
            uName = userInfo.getName();
            uIcon = userInfo.getAvatar();
        } else if (team != null) {
            uName = team.getName();
            uIcon = team.getIcon();
        }
        // The icon URL goes through ImageHelper.replaceCdnHost before Glide loads it.
        uIcon = ImageHelper.replaceCdnHost(uIcon);
        //找到TextView进行更改
        name.setText(TextUtils.isEmpty(uName) ? "未知用户" : uName);
        // Image-load errors are caught and printed so the dialog still opens.
        try {
            Glide.with(this).load(uIcon).apply(new RequestOptions().placeholder(R.drawable.default_picture)).into(imageView);
        } catch (Exception e) {
            e.printStackTrace();
        }

        final Button btConfirm = (Button) view.findViewById(R.id.dialog_bt_confirm);
        Button btCancel = (Button) view.findViewById(R.id.dialog_bt_cancel);
        //设置自定义界面
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        //取消按钮监听
        btCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        //确定按钮监听
        btConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtils.hideKeyboard(btConfirm, SearchContactsActivity.this);
                // The remark is taken as typed, without trimming.
                String s = editText.getText().toString();
                //把接口返回的实体类数据添加一条,并且把用户的身份加在外层,这样就构成了一个新的实体类
                ShareFriendDetailData receive = new ShareFriendDetailData(bean, s);
                LogUtils.printLong("CESHI", "返回的数据是(搜索界面): " + new Gson().toJson(receive));
                //发送广播并且返回
                Intent intent = new Intent();
                intent.setAction(ActionKeys.closeGroupFriendBroadcast);
                // The card and remark travel inside the close broadcast itself, under
                // skipToGroupUserInfoKey.
                intent.putExtra(ExtraKeys.skipToGroupUserInfoKey, receive);
                sendBroadcast(intent);
                finishActivityWithSlide(SearchContactsActivity.this);
                // The dialog is dismissed after finish has been requested, in the same click.
                dialog.dismiss();
            }
        });
        dialog.show();

    }


    @Override
    public void onBackPressed() {
        // The back key uses the same slide exit as the back icon.
        finishActivityWithSlide(this);
    }

    @Override
    public void onItemClick(int position, FriendAddResponseBean bean) {
        // Select mode is checked before the action, so a select launch that also carries the group
        // action still shares directly. With the group action, a chat partner blocks sending to a
        // user whose facc_id equals the partner's account.
        if (isSelectMode) {
            sendContactCard(bean);
        } else if (ActionKeys.skipToGroupFriendForSelectAction.equals(action)) {
            //如果用户发送名片的时候是从聊天点击进入的,那么需要添加判断条件,这个是拒绝分享当前对话的用户的
            if (userInfo != null && !TextUtils.isEmpty(userInfo.getAccount()) && !userInfo.getAccount().equals(bean.facc_id)) {
                sendContactCard(bean);
            } else if (team != null) {
                // Also reached when userInfo is null, has an empty account, or matches the clicked
                // user, so a set team still allows the card to be sent.
                sendContactCard(bean);
            } else {
                // Reached only with the group action when neither the chat-partner check passes
                // nor a team is set.
                ToastUtils.show("不能够分享当前对话的用户");
            }
        } else {
            //跳转到用户主页
            UserPageHelper.OnUserInfoClick(this, bean.facc_id);
        }
    }
}
