/*
 * Shows the user's friends, sorted into friend groups fetched from the server, in a floating-group
 * expandable list, and doubles as a friend picker in two select modes. initIntentData fixes the
 * mode at creation. In normal mode a header with local contacts, groups and verify notices is
 * shown, and a friend tap opens a chat or a profile. With isSelect a tap shares the carried object
 * to that friend; with the select action a confirm dialog returns the picked friend to the caller
 * as the result. groupList is the one list behind the adapter: requestGroupList replaces its
 * contents, the add-group menu appends, and deleteFriend and the broadcast receiver edit it, each
 * followed by notifyDataSetChanged.
 */
package com.norvarel.lansarex.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norvarel.lansarex.NorvaRelApplication;
import com.norvarel.lansarex.R;
import com.norvarel.lansarex.db.extend.InviteMsgDaoImpl;
import com.norvarel.lansarex.helper.image.FriendGroupApi;
import com.norvarel.lansarex.helper.image.ImageHelper;
import com.norvarel.lansarex.helper.image.LoginHelper;
import com.norvarel.lansarex.helper.image.ShareHelper2;
import com.norvarel.lansarex.net.bean.friendgroup.FriendGroupDetailData;
import com.norvarel.lansarex.net.bean.friendgroup.GroupIncludeFriendDetailData;
import com.norvarel.lansarex.net.bean.friendgroup.ShareFriendDetailData;
import com.norvarel.lansarex.net.request.HttpRequester;
import com.norvarel.lansarex.ui.activity.search.SearchContactsActivity;
import com.norvarel.lansarex.ui.adapter.FriendGroupAdapter;
import com.norvarel.lansarex.ui.base.BaseActivity;
import com.norvarel.lansarex.ui.base.BaseResponseBean;
import com.norvarel.lansarex.ui.custom.contacts.CircleImageView;
import com.norvarel.lansarex.ui.custom.expandableListView.ExpandableAdapterWrapper;
import com.norvarel.lansarex.ui.custom.expandableListView.FloatingGroupExpandableListView;
import com.norvarel.lansarex.ui.custom.loadStatus.MultipleStatusView;
import com.norvarel.lansarex.utils.CommonUtils;
import com.norvarel.lansarex.utils.DialogHelper;
import com.norvarel.lansarex.utils.ExtraKeys;
import com.norvarel.lansarex.utils.LogUtils;
import com.norvarel.lansarex.utils.NetworkStateUtils;
import com.norvarel.lansarex.utils.ScreenUtils;
import com.norvarel.lansarex.utils.SpUtils;
import com.norvarel.lansarex.utils.ToastUtils;
import com.norvarel.lansarex.utils.api.ActionKeys;
import com.norvarel.lansarex.utils.api.LoginStatusChecker;
import com.norvarel.lansarex.utils.api.UrlConstants;
import com.norvarel.lansarex.yxim.ImHelper;
import com.norvarel.lansarex.yxim.contact.UserPageHelper;
import com.norvarel.lansarex.yxim.group.GroupListActivity;
import com.norvarel.lansarex.yxim.group.VerityNoticeActivity;
import com.norvarel.lansarex.yxim.session.SessionHelper;
import com.norvarel.photopicker.permission.PermissionRequest;
import com.norvarel.photopicker.permission.PermissionUtils;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.SystemMessageService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Acts as the click listener for the toolbar and header views, as the friend-action listener for
 * FriendGroupAdapter rows, and as the PermissionUtils callback for the contacts permission
 * request.
 */
public class ContactActivity extends BaseActivity implements View.OnClickListener,
        FriendGroupAdapter.OnFriendActionListener, PermissionUtils.PermissionCallback {

    /* -------------------- → View ←-------------------- */
    private ImageView backButton; // 返回
    private LinearLayout searchLayout; // 搜索框
    /**
     * Found in headerView, not in the activity layout, so it exists even in select modes where the
     * header is never added to the list.
     */
    private CardView localContactCard;
    /**
     * Switched between loading, content, empty, error and no-network states by requestGroupList
     * and its callback.
     */
    private MultipleStatusView statusView;
    private ImageView inviteLocalContactButton;  // 获取本地通讯录及邀请好友、新建分组
    private FloatingGroupExpandableListView expandableListView;
    /**
     * Built by initLoadingDialog as a non-cancelable dialog; in this class it is shown only for
     * the first-run contacts tip.
     */
    private Dialog loadingDialog;
    /**
     * Stays null until the first tap on the invite button, when showPopupMenu builds it; later
     * taps only show the same window again.
     */
    private PopupWindow popupWindow;

    /**
     * Added to the list only in normal mode; see initViews.
     */
    private View headerView;
    /* -------------------- ←Data→ -------------------- */
    private List<FriendGroupDetailData> groupList; // 好友分组列表数据
    /**
     * Built over groupList in initAdapter, so every change to groupList must be followed by
     * notifyDataSetChanged for the rows to update.
     */
    private FriendGroupAdapter groupAdapter;
    /**
     * Registered in initViews and unregistered in onDestroy; it listens for group edits, group
     * adds or deletes, and the close-with-result broadcast.
     */
    private ContactActionReceiver receiver;
    /**
     * The Serializable passed to startSelectMode; stays null in the other modes and is handed
     * unchanged to ShareHelper2 or SearchContactsActivity.
     */
    private Object shareObject;
    /**
     * True only when the "value" bundle from startSelectMode says so; it hides the header and
     * skips the first-run tip.
     */
    private boolean isSelect = false;
    /**
     * Read only when action is skipToGroupFriendForSelectAction; startWithUserInfo fills this and
     * leaves team unset.
     */
    private NimUserInfo userInfo;
    /**
     * Read only under the select action; startWithTeam fills this and leaves userInfo unset, so
     * one of the two is usually null.
     */
    private Team team;
    /**
     * The intent action, kept so click handlers and openSearch can tell the card-sharing select
     * mode from normal mode.
     */
    private String action;

    /* -------------------- →验证消息 /待处理消息 部分( ←-------------------- */
    private LinearLayout groupItemLayout;
    private RelativeLayout verifyNoticeLayout;
    private TextView unreadCountView; // 未读的条目显示（验证提醒）
    /* -------------------- →删除好友( ←-------------------- */
    private String targetAccount;

    /**
     * Runs on the main thread and handles only message 1, which showContactTipOnce posts 3 s after
     * showing the first-run tip; it hides the tip and moves on to the local contacts screen.
     */
    public Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // This is the only place in the class that closes the tip dialog, which cannot
                    // be cancelled by the user.
                    loadingDialog.dismiss();
                    openLocalContacts();
                    break;
            }
        }
    };

    /**
     * Opens the list in share-to-friend mode. Nothing happens unless the user is logged in and the
     * object is Serializable. The object and flag travel in a Bundle under "value", which
     * initIntentData reads back.
     */
    public static void startSelectMode(Context context, Object object) {
        if (LoginHelper.checkLoggedIn(context)) {
            if (object instanceof Serializable) {
                Intent intent = new Intent(context, ContactActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("info", (Serializable) object);
                bundle.putBoolean("isSelect", true);
                intent.putExtra("value", bundle);
                // Started from outside a screen, the contacts open in a new task.
                if (!(context instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(intent);
            }
        }
    }

    /**
     * Opens the list in card-sharing select mode for a user's card. From an Activity it is started
     * for a result, so the ShareFriendDetailData set in showShareDialog reaches the caller's
     * onActivityResult with requestCode; from any other context it is started plainly, requestCode
     * is unused and no result comes back.
     */
    public static void startWithUserInfo(Context context, int requestCode, NimUserInfo userInfo) {
        Intent intent = new Intent(context, ContactActivity.class);
        intent.setAction(ActionKeys.skipToGroupFriendForSelectAction);
        intent.putExtra(ExtraKeys.skipToGroupUserInfoKey, userInfo);
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, requestCode);
            ((Activity) context).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        } else {
            context.startActivity(intent);
        }
    }

    /**
     * Same as startWithUserInfo but carries a team, so showShareDialog shows the team's name and a
     * fixed group-chat image as the share target.
     */
    public static void startWithTeam(Context context, int requestCode, Team team) {
        Intent intent = new Intent(context, ContactActivity.class);
        intent.setAction(ActionKeys.skipToGroupFriendForSelectAction);
        intent.putExtra(ExtraKeys.shareTargetTeam, team);
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, requestCode);
            ((Activity) context).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        } else {
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters. initIntentData must set isSelect and action before initViews
        // decides whether to add the header. initViews creates loadingDialog and the views that
        // setListeners and showContactTipOnce use.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact);
        initIntentData();
        initViews();
        initAdapter();
        setListeners();
        if (!isSelect) {
            showContactTipOnce();
        }
    }

    /**
     * Reads both launch styles. The "value" bundle exists only for startSelectMode; the userInfo
     * and team extras are read only under the select action, and an extra that was not put comes
     * back as null.
     */
    private void initIntentData() {
        Bundle bundle = getIntent().getBundleExtra("value");
        if (bundle != null) {
            isSelect = bundle.getBoolean("isSelect", false);
            shareObject = bundle.getSerializable("info");
        }
        Intent intent = getIntent();
        action = intent.getAction();
        if (ActionKeys.skipToGroupFriendForSelectAction.equals(action)) {
            userInfo = (NimUserInfo) intent.getSerializableExtra(ExtraKeys.skipToGroupUserInfoKey);
            team = (Team) intent.getSerializableExtra(ExtraKeys.shareTargetTeam);
        }
    }

    /**
     * Runs after initViews, since every view used here is created there, including the header
     * views that are only attached to the list in normal mode.
     */
    private void setListeners() {
        // 监听
        backButton.setOnClickListener(this);
        inviteLocalContactButton.setOnClickListener(this);
        localContactCard.setOnClickListener(this);
        searchLayout.setOnClickListener(this);
        groupItemLayout.setOnClickListener(this);
        verifyNoticeLayout.setOnClickListener(this);

        // A retry re-runs the same request; the loading state appears again only if groupList is
        // still empty.
        statusView.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestGroupList();
            }
        });
    }

    /**
     * Shows the tip at most once per install. The flag is saved at once, before the delayed
     * message fires, so leaving the screen within the 3 s still counts as shown.
     */
    private void showContactTipOnce() {
        boolean value = SpUtils.getBoolean(this, ExtraKeys.isShowedGetContactTip, false);
        if (!value) {
            // After 3000 ms, messageHandler closes the tip and opens local contacts; onDestroy
            // removes this message if the screen closes first.
            messageHandler.sendEmptyMessageDelayed(1, 3000);
            loadingDialog.show();
            SpUtils.put(this, ExtraKeys.isShowedGetContactTip, true);
        }
    }

    /**
     * Request code 1 here matches the code passed to requestPermissions below and the check in
     * onPermissionsDenied.
     */
    @PermissionRequest(1)
    private void openLocalContacts() {
        String[] perm = {Manifest.permission.READ_CONTACTS};
        // With READ_CONTACTS granted it goes straight to LocalContactsActivity; otherwise it asks
        // for the permission with an explanation text and opens nothing this time.
        if (PermissionUtils.hasPermissions(this, perm)) {
            startActivity(new Intent(this, LocalContactsActivity.class));
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        } else {
            PermissionUtils.requestPermissions(this, "查询联系人需要以下权限:\n\n" +
                    "①.访问您设备的本地通讯录", 1, perm);
        }
    }

    /**
     * Must run after initIntentData, because the header decision below reads action and isSelect.
     */
    private void initViews() {
        // 初始化id
        statusView = findViewTyped(R.id.multi_status_contact);
        backButton = (ImageView) findViewById(R.id.contacts_iv_back);
        inviteLocalContactButton = (ImageView) findViewById(R.id.invite_local_contact);
        expandableListView = findViewTyped(R.id.contacts_elv_list);

        // Inflated with no parent, so it only appears once addHeaderView attaches it in normal
        // mode.
        headerView = View.inflate(this, R.layout.item_contacts_list_header, null);
        localContactCard = (CardView) headerView.findViewById(R.id.item_local_contact);
        groupItemLayout = (LinearLayout) headerView.findViewById(R.id.ll_group_item);
        verifyNoticeLayout = (RelativeLayout) headerView.findViewById(R.id.rl_verify_notice);
        verifyNoticeLayout.setVisibility(View.GONE);
        unreadCountView = (TextView) headerView.findViewById(R.id.tv_verity_notice_count_unread);
        searchLayout = findViewTyped(R.id.contacts_ll_search);

        // In both select modes the header (local contacts, groups, verify notice) is left out of
        // the list. Its views are still inflated, so the listeners in setListeners and
        // updateUnreadBadge can use them without null checks.
        if (ActionKeys.skipToGroupFriendForSelectAction.equals(action) ||
                isSelect) {
            inviteLocalContactButton.setVisibility(View.GONE);
        } else {
            expandableListView.addHeaderView(headerView);
            inviteLocalContactButton.setVisibility(View.VISIBLE);
        }
        initLoadingDialog();
        // Created before initAdapter passes it to FriendGroupAdapter, and before the receiver
        // below can try to iterate it.
        groupList = new ArrayList<>(); // 分组的数据
        receiver = new ContactActionReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ActionKeys.editFriendGroupBroadcast);
        filter.addAction(ActionKeys.deleteOrAddFriendGroupBroadcast);
        filter.addAction(ActionKeys.closeGroupFriendBroadcast);
        // Registered with the broadcast filter on the activity context; the matching
        // unregisterReceiver is in onDestroy.
        registerReceiver(receiver, filter);
    }

    private void initLoadingDialog() {
        View view = View.inflate(this, R.layout.widget_dialog_tv, null);
        loadingDialog = new Dialog(this, R.style.ShowDialogStyle);
        loadingDialog.setCancelable(false);
        // Sizes the content to 80% of the screen width by 80 dp; on a 1080 px wide screen that is
        // 864 px wide.
        loadingDialog.setContentView(view,
                new LinearLayout.LayoutParams((int) (ScreenUtils.getScreenWidth(this) * 0.8),
                        ScreenUtils.dp2px(this, 80.0F)));
    }

    private void initAdapter() {
        groupAdapter = new FriendGroupAdapter(this, groupList);
        // FriendGroupAdapter is wrapped in ExpandableAdapterWrapper before it is set on the
        // floating-group list view; the listener is set on the inner adapter.
        ExpandableAdapterWrapper mExpandableListAdapter = new ExpandableAdapterWrapper(groupAdapter);
        expandableListView.setAdapter(mExpandableListAdapter);
        groupAdapter.setOnFriendActionListener(this);

        // The first load is started here, once the adapter exists to receive the data.
        requestGroupList();
    }

    /**
     * Fetches every friend group with its friends. The loading state is shown only when groupList
     * is empty, so a refresh keeps the current rows on screen until the answer arrives.
     */
    private void requestGroupList() {
        if (groupList.size() == 0) {
            statusView.showLoading();
        }
        HttpRequester<BaseResponseBean<Object>> requester = new HttpRequester<>(this);
        // The TypeToken keeps the full generic type, so the response is parsed into a list of
        // FriendGroupDetailData; the callbacks then cast data back to that type.
        Type type = new TypeToken<BaseResponseBean<ArrayList<FriendGroupDetailData>>>() {
        }.getType();
        requester.getForType(UrlConstants.imFriendGroup + "?operation=getAllGroup",
                type, "ContactActivity");
        requester.setListener(new HttpRequester.ResultCallback() {
            @Override
            public void success(Object data) {
                BaseResponseBean<ArrayList<FriendGroupDetailData>> bean =
                        (BaseResponseBean<ArrayList<FriendGroupDetailData>>) data;
                LogUtils.printLong("ContactActivity", "请求数据成功");
                ArrayList<FriendGroupDetailData> responseData = bean.data;
                // A null or empty data list shows the empty state; only a non-empty answer updates
                // the rows.
                if (responseData == null || responseData.size() == 0) {
                    statusView.showEmpty();
                } else {
                    statusView.showContent();
                    // Clearing and refilling, instead of assigning a new list, keeps the same list
                    // object the adapter was built with.
                    groupList.clear();
                    groupList.addAll(responseData);
                    groupAdapter.notifyDataSetChanged();
                    LogUtils.printLong("ContactActivity", "数据-" + new Gson().toJson(responseData));
                }
                // Logs the group count, with null counted as 0; for example, three groups log 3.
                LogUtils.printLong("ContactActivity", "请求数据成功 ----- " + (responseData == null ? 0 : responseData.size()));
            }

            @Override
            public void errorDueToVerify(Object msg) {
                BaseResponseBean<ArrayList<FriendGroupDetailData>> bean =
                        (BaseResponseBean<ArrayList<FriendGroupDetailData>>) msg;
                ToastUtils.show(bean.err_msg);
                statusView.showError();
                // A verification error clears the stored user token before sending the user to the
                // login screen.
                SpUtils.put(ContactActivity.this, ExtraKeys.userToken, "");
                LoginStatusChecker.gotoLogin(ContactActivity.this, null);
            }

            @Override
            public void errorDueToNull(String errorMsg) {
                // Logs the message and shows the empty state.
                LogUtils.printLong("ContactActivity", errorMsg);
                statusView.showEmpty();
            }

            @Override
            public void failure(Call call, Response response, Exception e) {
                // Tells a missing connection apart from a server or parse failure, so each gets
                // its own status screen.
                if (!NetworkStateUtils.isNetworkAvailable(ContactActivity.this)) {
                    statusView.showNoNetwork();
                } else {
                    LogUtils.printLong("ContactActivity", "请求失败" + e);
                    statusView.showError();
                }
            }

            @Override
            public void errorDueToOthers(Object msg) {
                BaseResponseBean<ArrayList<FriendGroupDetailData>> bean =
                        (BaseResponseBean<ArrayList<FriendGroupDetailData>>) msg;
                // Shows the server's err_msg and the error state, but keeps the stored token,
                // unlike errorDueToVerify.
                ToastUtils.show(bean.err_msg);
                statusView.showError();
            }
        });
    }

    /**
     * 删除好友
     */
    private void deleteFriend(int parentPos, int childPos) {
        // Uses the targetAccount field set by onFriendDelete, while the positions come in as
        // arguments; both describe the row that was tapped.
        final Dialog dialog = DialogHelper.createLoadingDialog(this, "正在删除好友");
        dialog.show();
        NIMClient.getService(FriendService.class).deleteFriend(targetAccount)
                .setCallback(new RequestCallback<Void>() {
                    @Override
                    public void onSuccess(Void param) {
                        dialog.dismiss();
                        // 数据删除
                        InviteMsgDaoImpl inviteMsgDao = new InviteMsgDaoImpl(
                                NorvaRelApplication.getInstance().getApplicationContext());
                        // On success, the local invite messages stored for that account are
                        // removed first.
                        inviteMsgDao.deleteInviteMessages(targetAccount);
                        // 最近联系人数据的删除
                        NIMClient.getService(MsgService.class).deleteRecentContact2(targetAccount, SessionTypeEnum.P2P);
                        ToastUtils.show("成功删除好友");
                        // 刷新最近联系人列表
                        ImHelper.getInstace().notifySessionRefresh();
                        // 删除好友分组中好友集合中的数据
                        FriendGroupDetailData groupData = groupList.get(parentPos);
                        if (groupData != null) {
                            ArrayList<GroupIncludeFriendDetailData> groupIncludeFriendDetailData = groupData.includeFriend;
                            if (groupIncludeFriendDetailData != null) {
                                groupIncludeFriendDetailData.remove(childPos);
                            }
                        }
                        groupAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFailed(int code) {
                        dialog.dismiss();
                        // Code 408 gets the network-unavailable message; every other code is shown
                        // as a raw "on failed:" toast.
                        if (code == 408) {
                            Toast.makeText(ContactActivity.this, R.string.network_is_not_available,
                                    Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(ContactActivity.this, "on failed:" + code,
                                    Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onException(Throwable exception) {
                        // The loading dialog is closed on every outcome: success, failure and
                        // exception.
                        dialog.dismiss();
                        Toast.makeText(ContactActivity.this, "on exception:" + exception, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * 更新红点
     */
    private void updateUnreadBadge() {
        // Reads the unread system-message count directly, so the result is ready at once.
        int count = NIMClient.getService(SystemMessageService.class).querySystemMessageUnreadCountBlock();
        // Examples: 0 hides the badge, 5 shows "5", and 150 is capped to "99+".
        if (count > 0) {
            unreadCountView.setVisibility(View.VISIBLE);
            if (count > 99) {
                unreadCountView.setText("99+");
            } else {
                unreadCountView.setText(String.valueOf(count));
            }
        } else {
            unreadCountView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.contacts_iv_back:
                finishActivityWithSlide(this);
                break;
            case R.id.invite_local_contact: // 弹窗操作
                // The first tap builds and shows the menu; later taps reuse the same window and
                // show it again at the top-left of the content root.
                if (popupWindow == null) {
                    showPopupMenu();
                } else {
                    popupWindow.showAtLocation(((ViewGroup) findViewById(android.R.id.content)).getChildAt(0),
                            Gravity.TOP | Gravity.LEFT, 0, 0);
                }
                break;
            case R.id.contacts_ll_search: // 跳到搜索界面
                openSearch();
                break;
            case R.id.item_local_contact:
                openLocalContacts();
                break;
            // This header row stays hidden by initViews, so it can only be clicked once something
            // makes it visible.
            case R.id.rl_verify_notice:
                VerityNoticeActivity.start(this);
                break;
            case R.id.ll_group_item: // 跳到群列表
                // 0x00020002 (131074) is GroupListActivity.ADVANCED_TEAM: the advanced groups are listed.
                GroupListActivity.start(this, 0x00020002);
                break;
            default:
                break;
        }
    }

    /**
     * 跳到搜索界面
     */
    private void openSearch() {
        // The intent is only used in the else branch; select mode goes through launchSelect with
        // the shared object.
        Intent intent = new Intent(this, SearchContactsActivity.class);
        if (isSelect) { // 转发
            SearchContactsActivity.launchSelect(this, shareObject);
        } else {  // 普通模式或从个人/群名片中转发跳转过来的
            if (ActionKeys.skipToGroupFriendForSelectAction.equals(action)) {
                intent.setAction(ActionKeys.skipToGroupFriendForSelectAction);
            }
            // userInfo and team are passed even when null, so the search screen can carry on the
            // same card-sharing flow the caller started here.
            intent.putExtra(ExtraKeys.skipToGroupUserInfoKey, userInfo);
            intent.putExtra(ExtraKeys.shareTargetTeam, team);
            startActivityWithSlide(this, intent);
        }
    }

    /**
     * 弹出分组管理的菜单
     */
    private void showPopupMenu() {
        // Builds a full-screen overlay whose menu sits just below the invite button. A spacer view
        // pushes the menu down, and a tap anywhere else on the overlay dismisses it.
        View view = View.inflate(this, R.layout.popup_friend_group_operation, null);
        LinearLayout contentLayout = (LinearLayout) view.findViewById(R.id.group_opera_ll_content);
        RelativeLayout allContentLayout = (RelativeLayout) view.findViewById(R.id.group_opera_all_content);

        // 获取按钮在屏幕上的位置
        int[] position = new int[2];
        inviteLocalContactButton.getLocationOnScreen(position);
        int top = position[1];

        // 逻辑上讲按钮出现的位置 应该是 上面的按钮加上按钮自身的高度
        View view1 = view.findViewById(R.id.group_opera_view1);
        // Example: a button top at 200 px and 120 px high on a 2000 px tall screen gives 200 + 120
        // - 32 = 288 px of spacer.
        view1.getLayoutParams().height = top + inviteLocalContactButton.getHeight() - (int) (ScreenUtils.getScreenHeight(this) * 0.016);
        LinearLayout llEdit = (LinearLayout) view.findViewById(R.id.group_opera_ll_edit);
        LinearLayout llAdd = (LinearLayout) view.findViewById(R.id.group_opera_ll_add);

        // 新建popwindow
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {

            }
        });
        allContentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
            }
        });
        // 监听
        llEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes the menu after starting group management, so it is not still open when
                // the user comes back.
                openGroupManage(true);
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
            }
        });

        llAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 添加.
                DialogHelper.showGroupNameDialog(ContactActivity.this, "添加分组", "",
                        new DialogHelper.GroupNameListener() {
                            @Override
                            public void onNameSubmit(String name) {
                                // The new group name goes to the server; on success the reply
                                // holds the created group or groups.
                                FriendGroupApi.addGroup(name, ContactActivity.this, "ContactActivity",
                                        new FriendGroupApi.ResultCallback<ArrayList<FriendGroupDetailData>>() {
                                            @Override
                                            public void onResult(BaseResponseBean<ArrayList<FriendGroupDetailData>> bean) {
                                                ArrayList<FriendGroupDetailData> groupDetailData = bean.data;
                                                // An empty or null reply changes nothing.
                                                if (groupDetailData == null || groupDetailData.size() == 0) {
                                                    return;
                                                }
                                                // Appends to the current list instead of reloading
                                                // it, unlike the deleteOrAddFriendGroupBroadcast
                                                // path, which refetches everything.
                                                groupList.addAll(groupDetailData);
                                                groupAdapter.notifyDataSetChanged();
                                            }
                                        });
                            }
                        });
                // The menu closes as soon as the name dialog opens; the add completes later in the
                // callback.
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
            }
        });
        popupWindow.setAnimationStyle(R.style.FilterPopwindowAnimStyle);
        // A background drawable together with outside-touchable lets touches outside the window
        // dismiss it.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // With clipping off, the window drawn at 0,0 can cover the whole screen, so the spacer
        // height measured with getLocationOnScreen still lines up with the button.
        popupWindow.setClippingEnabled(false);
        popupWindow.showAtLocation(((ViewGroup) findViewById(android.R.id.content))
                .getChildAt(0), Gravity.TOP | Gravity.LEFT, 0, 0);
    }

    /**
     * 跳转到分组管理
     */
    private void openGroupManage(boolean isManaged) {
        FriendGroupManageActivity.start(this, true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops a pending tip message, so the handler never dismisses the dialog or starts an
        // activity after this screen is gone.
        messageHandler.removeMessages(1);
        // Matches the registerReceiver call in initViews.
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("ContactActivity");
        MobclickAgent.onResume(this);
        // 如果存在验证消息
        updateUnreadBadge();
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("ContactActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the result to PermissionUtils, which reports back through the
        // PermissionCallback methods below.
        PermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> list) {
        //  do nothing
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> list) {
        // Only request code 1, the contacts permission, produces a message.
        if (requestCode == 1) {
            Toast.makeText(this, "您拒绝了「获取联系人」所需要的相关权限!", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onBackPressed() {
        // Finishes with the reverse slide animation. No setResult is made here, so a caller that
        // started this screen for a result gets RESULT_CANCELED.
        finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    /**
     * Behaves in three ways, by mode. Share mode sends shareObject to the friend's faccId and
     * closes when ShareHelper2 reports done. Card-sharing mode opens the confirm dialog. Normal
     * mode opens a chat with "lansarex" and the profile page for anyone else.
     */
    @Override
    public void onFriendClick(int groupPosition, int childPosition, String targetAccount,
                              GroupIncludeFriendDetailData friend) {
        // 从名片分享跳转过来的界面.
        if (isSelect) {
            ShareHelper2.shareToSession(this, shareObject, friend.faccId, new ShareHelper2.ShareCallback() {
                @Override
                public void onDone() {
                    finish();
                }
            });
        } else if (ActionKeys.skipToGroupFriendForSelectAction.equals(action)) {
            // A user card cannot go to the user it describes; for example, sharing the card of
            // account "a1" and tapping "a1" falls through to the team check, then to the toast.
            if (userInfo != null && (!TextUtils.isEmpty(userInfo.getAccount()) && !userInfo.getAccount().equals(targetAccount))) {
                showShareDialog(friend);
            } else if (team != null) {
                showShareDialog(friend);
            } else {
                ToastUtils.show("不能够分享当前对话的用户");
            }
        } else {
            // 打开会话或用户主页
            if ("lansarex".equals(targetAccount)) {
                SessionHelper.startP2PSession(this, targetAccount);
            } else {
                UserPageHelper.OnUserInfoClick(this, targetAccount);
            }
        }
    }

    /**
     * 删除好友
     */
    @Override
    public void onFriendDelete(int groupPosition, int childPosition, final String targetAccount) {
        // Kept in a field because deleteFriend reads targetAccount from there.
        this.targetAccount = targetAccount;
        // The fixed "lansarex" account can never be deleted; no dialog is shown for it.
        if (!"lansarex".equals(this.targetAccount)) {
            DialogHelper.createListenerConfirmDialog(this, "温馨提示", "您确认删除该联系人?",
                    new DialogHelper.DialogListener() {
                        @Override
                        public void onConfirm(Dialog dialog) {
                            dialog.dismiss();
                            // Both positions are passed through unchanged; deleteFriend reads the
                            // account from the field set above.
                            deleteFriend(groupPosition, childPosition);
                        }

                        @Override
                        public void onCancel(Dialog dialog) {
                            dialog.dismiss();
                        }

                        @Override
                        public void onDialogDismissed() {

                        }

                        @Override
                        public void onDialogShown() {

                        }
                    }).show();
        }
    }

    /**
     * Matches onFriendClick in both select modes; in normal mode it always opens the profile, even
     * for the "lansarex" account.
     */
    @Override
    public void onFriendInfoClick(int groupPosition, int childPosition, String targetAccount,
                                  GroupIncludeFriendDetailData friend) {
        if (isSelect) {
            ShareHelper2.shareToSession(this, shareObject, friend.faccId, new ShareHelper2.ShareCallback() {
                @Override
                public void onDone() {
                    finish();
                }
            });
        } else if (ActionKeys.skipToGroupFriendForSelectAction.equals(action)) {
            if (userInfo != null && (!TextUtils.isEmpty(userInfo.getAccount()) && !userInfo.getAccount().equals(targetAccount))) {
                showShareDialog(friend);
            } else if (team != null) {
                showShareDialog(friend);
            } else {
                ToastUtils.show("不能够分享当前对话的用户");
            }
        } else {
            // 用户主页
            UserPageHelper.OnUserInfoClick(this, targetAccount);
        }
    }

    /**
     * 弹出分享确认对话框
     */
    private void showShareDialog(final GroupIncludeFriendDetailData friend) {

        // Builds a confirm dialog showing the share target (the user or team from the intent) and
        // the friend whose card is being shared, with an optional remark. Confirming returns the
        // result and closes this screen.
        View customizeView = View.inflate(this, R.layout.dialog_share_people, null);

        // 赠言
        final EditText et = (EditText) customizeView.findViewById(R.id.dialog_share_et_remarks);
        // 上部分分享的数据
        CircleImageView userIcon = (CircleImageView) customizeView.findViewById(R.id.dialog_share_target_user_head);
        TextView userName = (TextView) customizeView.findViewById(R.id.dialog_share_target_user_name);
        TextView shareUserName = (TextView) customizeView.findViewById(R.id.dialog_shared_user_name);
        // A friend with no name is shown as an unknown user instead of an empty card label.
        String shareTo = TextUtils.isEmpty(friend.userName) ?
                "[个人名片] 未知用户" :
                "[个人名片] " + friend.userName;
        shareUserName.setText(shareTo);

        String name = "";
        String avatar = "";
        // userInfo wins when both are set; a team gets a fixed group-chat image instead of its own
        // avatar.
        if (userInfo != null) {
            name = userInfo.getName();
            avatar = userInfo.getAvatar();

        } else if (team != null) {
            name = team.getName();
            avatar = "https://cdn.example/groupchat.png";
        }
        // Both avatar kinds go through replaceCdnHost before loading; an empty name falls back to
        // the unknown-user label.
        avatar = ImageHelper.replaceCdnHost(avatar);
        userName.setText(TextUtils.isEmpty(name) ? "未知用户" : name);
        // An exception thrown by the Glide call is printed, and the dialog is still shown without
        // the image.
        try {
            Glide.with(this)
                    .load(avatar)
                    .apply(new RequestOptions()
                            .placeholder(R.drawable.default_picture))
                    .into(userIcon);
        } catch (Exception e) {
            e.printStackTrace();
        }
        final Button bt_confirm = (Button) customizeView.findViewById(R.id.dialog_bt_confirm); // 确定
        Button bt_cancel = (Button) customizeView.findViewById(R.id.dialog_bt_cancel); // 取消
        final Dialog dialog = new Dialog(ContactActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(customizeView);

        bt_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // 赠言,分享到Session界面,返回
        bt_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtils.hideKeyboard(bt_confirm, ContactActivity.this);
                String giftedText = et.getText().toString();
                // The friend and the typed remark are packed into one Serializable for the caller.
                ShareFriendDetailData shareData = new ShareFriendDetailData(friend, giftedText);
                LogUtils.printLong("CESHI", "返回的数据是(联系人界面): " + new Gson().toJson(shareData));
                // 设置结果并且返回
                Intent intent = new Intent();
                intent.putExtra(ExtraKeys.skipToGroupUserInfoKey, shareData);
                // The result uses the same extra key the caller used to pass userInfo in;
                // RESULT_OK reaches it only if this screen was started for a result.
                setResult(RESULT_OK, intent);
                // The activity is finished before the dialog is dismissed, so no further taps
                // reach this screen.
                finishActivityWithSlide(ContactActivity.this);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private class ContactActionReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // This local action is the broadcast's action, not the activity's launch mode.
            String action = intent.getAction();
            if (ActionKeys.editFriendGroupBroadcast.equals(action)) {
                FriendGroupDetailData data = (FriendGroupDetailData) intent
                        .getSerializableExtra(ExtraKeys.skipToGroupSettingKey);
                // 手动刷新界面
                for (FriendGroupDetailData friendGroupDetailData : groupList) {
                    // Only the group names in place are updated, with no new request; groups that
                    // match no id are left as they are.
                    if (friendGroupDetailData.id == data.id) {
                        friendGroupDetailData.groupName = data.groupName;
                    }
                }
                groupAdapter.notifyDataSetChanged();
            } else if (ActionKeys.deleteOrAddFriendGroupBroadcast.equals(action)) {
                // Adding or deleting a group changes the whole structure, so the full list is
                // fetched again.
                requestGroupList();
            } else if (ActionKeys.closeGroupFriendBroadcast.equals(action)) {
                // The share result built on another screen arrives here and becomes this screen's
                // own RESULT_OK result, so it reaches whoever started this screen.
                ShareFriendDetailData shareData = (ShareFriendDetailData) intent
                        .getSerializableExtra(ExtraKeys.skipToGroupUserInfoKey);
                LogUtils.printLong("CESHI", "返回的数据是(广播): " + new Gson().toJson(shareData));
                Intent intent1 = new Intent();
                intent1.putExtra(ExtraKeys.skipToGroupUserInfoKey, shareData);
                ContactActivity.this.setResult(RESULT_OK, intent1);
                finishActivityWithSlide(ContactActivity.this);
            }
        }
    }
}
